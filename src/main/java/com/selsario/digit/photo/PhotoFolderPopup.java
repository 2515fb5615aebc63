/*
 * Shows a list of photo folders in a PopupWindow, built from a caller-supplied adapter. The
 * constructor inflates the layout once and wires its listeners. Each show call wraps that view in
 * a new PopupWindow. An item click refreshes the adapter, then after a short delay reports the
 * position to the callback and closes the popup. The callback also hears about dismissal, but only
 * for popups opened through show.
 */
package com.selsario.digit.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selsario.digit.R;
import com.selsario.digit.define.Define;

public class PhotoFolderPopup {
    private PhotoFolderPopupCallBack callBack;
    private View view;
    private ListView lv_category;
    private Context context;
    private PopupWindow popupWindow;
    /**
     * Package-visible adapter, kept so that item clicks can refresh it.
     */
    BaseAdapter mAdapter;

    /**
     * With a null context nothing is inflated, and both show methods then do nothing because view
     * stays null.
     */
    @SuppressLint("NewApi")
    public PhotoFolderPopup(Context mContext, BaseAdapter mAdapter) {
        this.context = mContext;
        this.mAdapter = mAdapter;
        if (mContext != null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.photo_folder_popup, null);
            lv_category = (ListView) view.findViewById(R.id.lv_category);
            // A touch that reaches the root view, and is not taken by the list, closes the popup
            // and is consumed.
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dissMiss();
                    return true;
                }
            });
            // Back closes the popup and is consumed. Other keys pass through.
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean flag = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dissMiss();
                        flag = true;
                    }
                    return flag;
                }
            });
            lv_category.setFadingEdgeLength(0);
            lv_category.setScrollbarFadingEnabled(true);
            lv_category.setSmoothScrollbarEnabled(true);
            lv_category.setVerticalScrollBarEnabled(true);
            lv_category.setScrollingCacheEnabled(false);
            // Build.VERSION.SDK is the API level as a string. Over-scroll glow is turned off from
            // API 9 on.
            if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
                lv_category.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View ii, int position, long id) {
                    // Header rows are subtracted so that the index matches the adapter's data. For
                    // example, position 3 with one header gives index 2.
                    final int index = position - lv_category.getHeaderViewsCount();
                    if (PhotoFolderPopup.this.mAdapter != null) {
                        PhotoFolderPopup.this.mAdapter.notifyDataSetChanged();
                    }
                    // The 100 ms delay lets the refreshed list draw before the callback runs and
                    // the popup closes.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.PhotoFolderPopupOnItemClick(index);
                            }
                            dissMiss();
                        }
                    }, 100);

                }

            });
            if (mAdapter != null) {
                lv_category.setAdapter(mAdapter);
            }
        }

    }

    /**
     * Same behaviour as dismiss(). It is safe to call before any show or after the popup is
     * already closed.
     */
    public void dissMiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 是否正在显示
     */
    public boolean isShowing() {
        // Reports false until a show method has created the popup window.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    /**
     *
     * @param width     宽度
     * @param height    高度
     * @param style     动画效果样式
     */
    public void show(View parent, int[] positions, int width, int height, int style) {
        // positions must hold at least an x and a y. Each call builds a new window around the same
        // inflated view. A style of -1 keeps the default animation.
        if (view != null && parent != null) {
            popupWindow = new PopupWindow(view, width, height);
            // Focus lets the popup receive the back key handled in the constructor.
            popupWindow.setFocusable(true);

            if (style != -1) {
                popupWindow.setAnimationStyle(style);
            }

            // Only this path installs the dismiss listener, so PhotoFolderPopupDismiss is called
            // for popups opened with show.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (callBack != null) {
                        callBack.PhotoFolderPopupDismiss();
                    }
                }
            });
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, positions[0], positions[1]);
        }
    }

    public void showAsDropDown(View parent) {
        if (view != null && parent != null) {
            // Fixed size of 201 by 305 scaled by Define.DENSITY, cast down to whole pixels. No
            // dismiss listener is set here.
            popupWindow = new PopupWindow(view, (int)(Define.DENSITY*201), (int)(Define.DENSITY*305));
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(parent);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }



    /**
     * Receives folder clicks, as adapter indexes with header rows removed, and dismissal of popups
     * opened through show.
     */
    public interface PhotoFolderPopupCallBack {
        public void PhotoFolderPopupDismiss();

        public void PhotoFolderPopupOnItemClick(int position);
    }

    public void setPhotoFolderPopupCallBack(PhotoFolderPopupCallBack callBack) {
        // May be set at any time, since the listeners read the field only when they fire.
        this.callBack = callBack;
    }
}
