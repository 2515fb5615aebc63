/*
 * Draws the dark header and footer revealed by RefreshScrollDelegate, and decides from the drag
 * offset whether a release triggers a refresh or a load-more. With a listener attached, it shows a
 * prompt that switches at the threshold and an icon rotated by the offset; without one, it shows
 * fixed edge text. On a triggering release it shows a loading popup kept in the window field and
 * calls the listener. finishLoading dismisses and drops the popup, and isLoading blocks new
 * triggers while it is showing.
 */
package com.selrenix.network.web;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;

import com.app.base.popup.CommonPopupWindow;
import com.app.base.popup.Position;
import com.app.tool.Tools;
import com.selrenix.network.R;

public class WebViewRefreshStyle extends BaseRefreshStyle {

    /**
     * Reused across draw calls; each edge draw rewrites bounds before using it.
     */
    final TextPaint paint;

    final Rect bounds;

    private int backgroundColor = 0xFF282B2D;
    private int textColor = 0xFF6E7476;
    private int textSize;
    private int iconRadius;
    private float textCenterY;
    private float iconCenterY;

    /**
     * 刷新距离
     */
    private float scrollRefreshDistance;

    private Drawable refreshIcon;

    private String topText;

    private String bottomText;

    public WebViewRefreshStyle() {
        super();
        bounds = new Rect();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        backgroundColor = 0xFF282B2D;
        textColor = 0xFF6E7476;
        textSize = dp2px(14);
        iconRadius = dp2px(15);
        textCenterY = dp2px(32);
        iconCenterY = dp2px(60);
        // The threshold is four times the icon's bottom edge. If iconCenterY is 60 and iconRadius
        // is 15, it is 300. The band height is 36% of the offset, so the band is 108 tall at the
        // threshold and the icon is fully shown.
        scrollRefreshDistance = 4.0f * (iconCenterY + iconRadius);

        // Fixed texts drawn when no listener is attached to the matching edge.
        topText = "~\u5230\u9876\u4e86~";
        bottomText = "~\u5230\u5e95\u4e86~";

        paint.density = SYSTEM_DENSITY;
        paint.setTextSize(textSize);
        // Centre alignment makes each drawText x the horizontal middle of the text.
        paint.setTextAlign(Paint.Align.CENTER);
        refreshIcon = Tools.getContext()
                .getResources()
                .getDrawable(R.drawable.svg_refresh);
        // The icon's bounds start at the origin, and draw translates the canvas to place it.
        refreshIcon.setBounds(0, 0, iconRadius * 2, iconRadius * 2);

    }

    /**
     * The header grows down from the canvas top to 36% of the offset, so an offset of 300 gives a
     * 108 px band. The clip keeps text and icon inside the band, and left follows the horizontal
     * scroll.
     */
    @Override
    public void drawOverScrollTop(float offsetY, Canvas canvas, View overScrollView) {
        bounds.left = overScrollView.getScrollX();
        bounds.right = bounds.left + overScrollView.getWidth();

        bounds.top = 0;
        bounds.bottom = Math.round(offsetY * 0.36f);
        paint.setColor(backgroundColor);
        canvas.drawRect(bounds, paint);
        canvas.clipRect(bounds);
        paint.setColor(textColor);
        if (onWebRefreshListener != null) {
            if (offsetY >= scrollRefreshDistance) {
                canvas.drawText("~\u91ca\u653e\u5237\u65b0~", bounds.exactCenterX(), textCenterY, paint);
            } else {
                canvas.drawText("~\u7ee7\u7eed\u4e0b\u62c9\u5237\u65b0\u54e6~", bounds.exactCenterX(), textCenterY, paint);
            }
            canvas.save();
            float iconLeft = bounds.exactCenterX() - iconRadius;
            float iconTop = iconCenterY - iconRadius;
            // The rotation in degrees equals the offset, so 360 px of pull is one full turn.
            // Rotating before translating makes the icon spin about its own centre.
            canvas.rotate(offsetY, bounds.exactCenterX(), iconCenterY);
            canvas.translate(iconLeft, iconTop);
            refreshIcon.draw(canvas);
            canvas.restore();
        } else {
            canvas.drawText(topText, bounds.exactCenterX(), iconCenterY, paint);
        }
    }

    @Override
    public void drawOverScrollBottom(float offsetY, Canvas canvas, View overScrollView) {
        bounds.left = overScrollView.getScrollX();
        bounds.right = bounds.left + overScrollView.getWidth();

        // The offset is negative here, so the band rises above the canvas bottom by 36% of its
        // size: -300 gives top = bottom - 108.
        bounds.bottom = getOverScrollViewCanvasBottom(overScrollView);
        bounds.top = bounds.bottom + Math.round(offsetY * 0.36f);

        paint.setColor(backgroundColor);
        canvas.drawRect(bounds, paint);

        paint.setColor(textColor);
        canvas.clipRect(bounds);

        if (onWebLoadMoreListener != null) {
            // The magnitude is compared because the offset is negative. Text and icon are placed
            // by measuring up from the band bottom.
            if (Math.abs(offsetY) >= scrollRefreshDistance) {
                canvas.drawText("~\u91ca\u653e\u52a0\u8f7d\u66f4\u591a~", bounds.exactCenterX(), bounds.bottom - textCenterY, paint);
            } else {
                canvas.drawText("~\u7ee7\u7eed\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a~", bounds.exactCenterX(), bounds.bottom - textCenterY, paint);
            }
            canvas.save();
            float iconLeft = bounds.exactCenterX() - iconRadius;
            float iconTop = bounds.bottom - iconCenterY - iconRadius;
            canvas.rotate(offsetY, bounds.exactCenterX(), bounds.bottom - iconCenterY);
            canvas.translate(iconLeft, iconTop);
            refreshIcon.draw(canvas);
            canvas.restore();
        } else {
            canvas.drawText(bottomText, bounds.exactCenterX(), bounds.bottom - textCenterY, paint);
        }
    }


    @Override
    public boolean overScrollToTop(float offsetY) {
        // A trigger needs a listener, the threshold reached and no loading popup showing, so a
        // second pull during loading does nothing.
        return onWebRefreshListener != null && offsetY >= scrollRefreshDistance && !isLoading();
    }

    @Override
    public boolean overScrollToBottom(float offsetY) {
        return onWebLoadMoreListener != null && Math.abs(offsetY) >= scrollRefreshDistance && !isLoading();
    }

    @Override
    public void finishLoading() {
        // Dropping the popup means the next triggering release builds a fresh one.
        if (window != null) {
            window.dismiss();
        }
        window = null;
    }

    @Override
    public boolean isLoading() {
        return window != null && window.isShowing();
    }

    private CommonPopupWindow window;

    @Override
    public void overScrollTouchUp(View overScrollView, int loadState) {
        if (loadState == RefreshScrollDelegate.LOAD_REFRESH) {
            if (window == null) {
                window = CommonPopupWindow.builder(overScrollView.getContext())
                        .setView(R.layout.window_webview_loading)
                        .setOutsideTouchable(false)

                        .create();
            }
            window.showAtLocation(overScrollView, Gravity.TOP, 0, 0);
            if (onWebRefreshListener != null) {
                onWebRefreshListener.onRefresh();
            }
        } else if (loadState == RefreshScrollDelegate.LOAD_MORE) {
            if (window == null) {
                window = CommonPopupWindow.builder(overScrollView.getContext())
                        .setView(R.layout.window_webview_loading)
                        .setOutsideTouchable(false)
                        .create();
            }
            window.showOnView(overScrollView, new Position(4)
                    .monitor(new Position.Monitor() {
                        @Override
                        public void monitor(Position position, int w, int h) {
                            position.yOff(-2 * h);
                        }
                    }));
            if (onWebLoadMoreListener != null) {
                onWebLoadMoreListener.onLoadMore();
            }
        }
    }

}
