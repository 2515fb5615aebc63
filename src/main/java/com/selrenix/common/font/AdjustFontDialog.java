/*
 * Bottom sheet that lets the user pick a font level for a web page. show(BaseX5WebView, String)
 * stores the web view and page name and then shows the dialog. initView seeds the slider from
 * AppSwitch.fontAdjust(), and each selection the slider reports is saved back to AppSwitch and
 * pushed to the page. onSelect uses the stored web view, so the dialog has to be opened through
 * the two-argument show.
 */
package com.selrenix.common.font;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.app.base.bean.FontAdjust;
import com.app.base.config.AppSwitch;
import com.app.base.dialog.BaseDialog;
import com.app.base.dialog.CommonDialog;
import com.app.lib.gson.GsonUtils;
import com.selrenix.commonview.R;
import com.selrenix.network.web.BaseX5WebView;

public class AdjustFontDialog extends BaseDialog implements SlideSelectView.onSelectListener {

    private ViewHolder mViewHolder;

    private String h5Name;
    private BaseX5WebView mX5WebView;

    public AdjustFontDialog(Context context) {
        super(context);
    }


    @Override
    protected CommonDialog createDialog(Context context) {
        return CommonDialog.builder(context)
                .setContentView(R.layout.dialog_adjust_font)
                .matchWidth()
                .gravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(true)
                .create();
    }

    @Override
    protected void initView(Context context) {
        mViewHolder = new ViewHolder(getCommonDialog());
        mViewHolder.mSlideSelectView.setOnSelectListener(this);
        mViewHolder.mSlideSelectView.setCurrentPosition(AppSwitch.fontAdjust());
    }

    @Override
    public void onSelect(int position) {
        // The level is persisted first so the next dialog opens at it; a FontAdjust serialised to
        // JSON is then passed to the page's getFontStyle handler.
        AppSwitch.fontAdjust(position);
        String json = GsonUtils.toJson(new FontAdjust(position));
        mX5WebView.loadJs(h5Name,"getFontStyle", json);
    }

    public void show(BaseX5WebView mX5WebView, String h5Name) {
        this.mX5WebView = mX5WebView;
        this.h5Name = h5Name;
        super.show();
    }

    public static class ViewHolder {
        public SlideSelectView mSlideSelectView;

        public ViewHolder(Dialog dialog) {
            mSlideSelectView = dialog.findViewById(R.id.slide_select_view);
        }
    }
}
