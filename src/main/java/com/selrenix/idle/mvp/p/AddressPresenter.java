/*
 * Keeps the listing's address in the shared publish model in step with the screen. init shows any
 * address already in the model. selectAddress opens an area picker that is created once and
 * reused. The picker's result is written to the model, shown on screen, and used to refresh the
 * publish button state.
 */
package com.selrenix.idle.mvp.p;

import android.text.TextUtils;

import com.app.tool.Tools;
import com.selrenix.common.dialog.SelectAreaDialog;
import com.selrenix.idle.bean.PublishIdle;
import com.selrenix.idle.mvp.v.IPublishIdleView;

public class AddressPresenter implements SelectAreaDialog.OnSelectAddressResult {

    private PublishIdle publishModel;
    private IPublishIdleView iPublishIdleView;
    private SelectAreaDialog mSelectAddressDialog;

    public AddressPresenter(PublishIdle publishModel, IPublishIdleView iPublishIdleView) {
        this.publishModel = publishModel;
        this.iPublishIdleView = iPublishIdleView;
    }

    public void init() {
        if (!TextUtils.isEmpty(publishModel.getAddress())) {
            iPublishIdleView.onSetAddress(publishModel.getAddress());
        }
    }

    public void selectAddress() {
        // The dialog is built on first use and kept, so later taps reopen the same dialog.
        if (mSelectAddressDialog == null) {
            mSelectAddressDialog = new SelectAreaDialog(iPublishIdleView.getActivity())
                    .setOnSelectAddressResult(this);
        }
        mSelectAddressDialog.show();
    }

    @Override
    public void onResult(String province, String city) {
        String address = Tools.Strings.join(new String[]{province, " ", city});
        publishModel.setAddress(address);
        iPublishIdleView.onSetAddress(address);
        iPublishIdleView.onPublishClickable();
    }
}
