/*
 * An about screen that inflates the about_new layout to fill itself, shows the app version in the
 * title, and sizes the about image once its first layout pass is done.
 */
package com.selsario.digit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsario.digit.R;
import com.selsario.digit.define.Define;

public class AboutView extends LinearLayout {

    private Context context;
    TextView tv_title;
    /**
     * Only a default, since initView replaces it with Define.getAppVersion(false) before it is
     * shown.
     */
    String version = "3.0";
    ImageView iv_about;

    public AboutView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, then added with fill-parent params so the layout takes the
        // whole view.
        View contentView = inflater.inflate(R.layout.about_new, null);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.addView(contentView, lp);
        initialize();
    }

    private void initialize() {
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        version = Define.getAppVersion(false);
        tv_title.setText("DGMobile Ver " + version);
        iv_about = (ImageView) findViewById(R.id.iv_about);
        // 版面配置完成後，依圖片實際寬度設定寬度，高度自適應
        ViewTreeObserver viewTreeObserver = iv_about.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so resizing happens only after the first layout
                // pass, when getWidth returns the measured width.
                iv_about.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams para;
                para = iv_about.getLayoutParams();
                // Fixes the width at the measured width and lets the height follow the content.
                // Max height is five times the width, so an image 600px wide may grow up to 3000px
                // tall.
                para.width = iv_about.getWidth();
                para.height = LayoutParams.WRAP_CONTENT;
                iv_about.setLayoutParams(para);
                iv_about.setMaxWidth(iv_about.getWidth());
                iv_about.setMaxHeight(iv_about.getWidth() * 5);
            }
        });
    }


    public void onDestroy(){

    }
}
