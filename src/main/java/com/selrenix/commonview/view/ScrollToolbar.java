/*
 * Styles a title bar with return and more icons according to how far the page has scrolled. It
 * fades from clear with white icons at the top, through a partly tinted band, to a solid bar.
 * scroll() stores the position and sets the icon tint, the background and the system bar look
 * through ImmersionBar in a single pass. When the skin changes, apply() replays the stored
 * position, and the skin flag from SkinManager picks dark or light colours in each band.
 */
package com.selrenix.commonview.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.base.AdapterUtils;
import com.app.tool.Tools;
import com.selrenix.commonview.R;
import com.gyf.immersionbar.ImmersionBar;
import com.skin.libs.SkinManager;
import com.skin.libs.iface.ISkinItem;

/**
 * 会随页面滚动改变样式的工具栏
 */
public class ScrollToolbar extends RelativeLayout implements ISkinItem {
    private ImageView mIvReturn;
    private ImageView mIvMore;
    private int mBarHeight;
    /**
     * This holds the last value passed to scroll() so apply() can redraw the same state after a
     * skin change.
     */
    private float scrollPosition;

    public ScrollToolbar(Context context) {
        super(context);
        init();
    }

    public ScrollToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_scroll_toolbar, this);
        mIvReturn = findViewById(R.id.iv_return);
        mIvMore = findViewById(R.id.iv_more);
        // The fade distance is six status-bar heights; for example, a 24 px status bar gives 144
        // px.
        mBarHeight = AdapterUtils.getStatusBarHeight() * 6;
        // This starts in the top-of-page state. Because scroll() casts getContext() to Activity,
        // the view must be created with an Activity context or a ClassCastException is thrown.
        scroll(0);
    }

    /**
     * position is used directly as the alpha of a white background, so it only makes sense from 0
     * to 255.
     */
    public void transparentBackground(int position) {
        setBackgroundColor(Color.argb(position, 255, 255, 255));
    }

    public void scroll(float position) {
        scrollPosition = position;
        boolean hasSkin = SkinManager.getInstance().isHasSkin();
        // At or above the top the bar is clear, the icons are white and the status bar is
        // see-through with light content.
        if (position <= 0) {
            //变白
            Tools.Tint.tintDrawable(mIvReturn.getDrawable(), 0xFFFFFFFF);
            Tools.Tint.tintDrawable(mIvMore.getDrawable(), 0xFFFFFFFF);
            setBackgroundColor(0);
            ImmersionBar.with((Activity) getContext())
                    .transparentStatusBar()
                    .statusBarDarkFont(false)
                    .navigationBarDarkIcon(!SkinManager.getInstance().isHasSkin())
                    .navigationBarColorInt(SkinManager.getInstance().getColor(R.color.colorNavigationBar))
                    .init();
        } else if (position < mBarHeight) {
            // k is the fraction of the fade distance covered. For example, position 72 with
            // mBarHeight 144 gives k = 0.5 and alpha = round(127.5) = 128.
            float k = position / mBarHeight;
            int alpha = Math.round(k * 255);
            if (hasSkin) {
                Tools.Tint.tintDrawable(mIvReturn.getDrawable(), 0xFFFFFFFF);
                Tools.Tint.tintDrawable(mIvMore.getDrawable(), 0xFFFFFFFF);
            } else {
                // Without a skin the icons darken as the bar fills: alpha 128 gives grey 72. The
                // value is clamped because alpha above 200 would make it negative.
                int color = 200 - alpha;
                if (color < 0)
                    color = 0;
                color = Color.rgb(color, color, color);
                Tools.Tint.tintDrawable(mIvReturn.getDrawable(), color);
                Tools.Tint.tintDrawable(mIvMore.getDrawable(), color);
            }
            int colorOriginal;
            if (hasSkin) {
                // With a skin the background fades toward near-black, and without one toward
                // white, using the same alpha.
                colorOriginal = Tools.Color.setColorAlpha(0xFF010101, alpha);
            } else {
                colorOriginal = Tools.Color.setColorAlpha(0xFFFFFFFF, alpha);
            }
            setBackgroundColor(colorOriginal);
            ImmersionBar.with((Activity) getContext())
                    .statusBarColorInt(SkinManager.getInstance().getColor(R.color.colorPrimary))
                    .statusBarAlpha(k)
                    .statusBarDarkFont(hasSkin ? false : true)
                    .navigationBarDarkIcon(!SkinManager.getInstance().isHasSkin())
                    .navigationBarColorInt(SkinManager.getInstance().getColor(R.color.colorNavigationBar))
                    .init();
        } else {
            // At or beyond the fade distance the bar is fully opaque and the status bar alpha is
            // 1.
            int tint;
            if (hasSkin) {
                tint = 0xFFFFFFFF;
            } else {
                tint = 0xFF000000;
            }
            int color;
            if (hasSkin) {
                color = 0xFF010101;
            } else {
                color = 0xFFFFFFFF;
            }
            setBackgroundColor(color);
            Tools.Tint.tintDrawable(mIvReturn.getDrawable(), tint);
            Tools.Tint.tintDrawable(mIvMore.getDrawable(), tint);
            ImmersionBar.with((Activity) getContext())
                    .statusBarColorInt(SkinManager.getInstance().getColor(R.color.colorPrimary))
                    .statusBarAlpha(1f)
                    .statusBarDarkFont(hasSkin ? false : true)
                    .navigationBarDarkIcon(!SkinManager.getInstance().isHasSkin())
                    .navigationBarColorInt(SkinManager.getInstance().getColor(R.color.colorNavigationBar))
                    .init();
        }
    }

    /**
     * This replaces the icons' tint list directly and does not touch the scroll state. A later
     * scroll() or apply() re-tints the drawables.
     */
    public void setTint(int color) {
        setTintApi21(color);
    }

    private void setTintApi21(int color) {
        mIvReturn.setImageTintList(ColorStateList.valueOf(color));
        mIvMore.setImageTintList(ColorStateList.valueOf(color));
    }

    /**
     * This builds new tinted copies of the white icon drawables from SkinManager and sets them on
     * both icons.
     */
    private void setTintApiOld(int color) {
        Drawable left = Tools.Tint.tintDrawable(SkinManager.getInstance().getDrawable(R.drawable.in_backspace_white_icon), color);
        Drawable right = Tools.Tint.tintDrawable(SkinManager.getInstance().getDrawable(R.drawable.in_more_white_icon), color);
        mIvReturn.setImageDrawable(left);
        mIvMore.setImageDrawable(right);
    }

    /**
     * 设置返回监听
     */
    public void setReturnListener(View.OnClickListener l) {
        mIvReturn.setOnClickListener(l);
    }

    /**
     * 设置更多监听
     */
    public void setMoreListener(View.OnClickListener l) {
        mIvMore.setOnClickListener(l);
    }

    /**
     * A skin change reruns scroll() with the stored position, so the colours match the new skin
     * without a new scroll event.
     */
    @Override
    public void apply() {
        scroll(scrollPosition);
    }
}
