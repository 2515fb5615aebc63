/*
 * Registers app-wide defaults for the pull-to-refresh layout and prepares shared JSON handling at
 * startup. The static block runs once when the class loads, so refresh layouts created after that
 * get a Material-style header and a classic footer. onCreate then asks for the shared Gson
 * instance.
 */
package com.selrenix.common;

import android.app.Application;

import com.app.base.intface.IApplicationInit;
import com.app.base.ui.BaseSmartRefreshLayout;
import com.app.lib.gson.GsonUtils;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;

public class ComApplication implements IApplicationInit {

    static {
        BaseSmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            MaterialHeader header = new MaterialHeader(context);
            // Puts the new header through its finish step with success before it is handed to the
            // layout.
            header.onFinish(layout, true);
            return header;
        });
        BaseSmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) ->
                new ClassicsFooter(context) {
                    @Override
                    public int onFinish(RefreshLayout refreshLayout, boolean success) {
                        return 0;
                    }
                }.setDrawableSize(20));
    }

    @Override
    public void onCreate(Application context) {
        // The returned Gson is not used; the call is made only for any setup that getGson does
        // when it is first called.
        GsonUtils.getGson();
    }
}
