/*
 * Builds a popup that shows one article's image and title and opens ContentActivity for that
 * article when its row is tapped. The constructor inflates the layout and wires its listeners
 * once. show or showAsDropDown then wraps that same view in a new PopupWindow, and disMiss and
 * isShowing act on whichever window was created last.
 */
package com.selsario.digit.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;

public class SystemMsgPopup {

    public interface WriteThreadBaseViewPopupCallBack {
        void writeThreadBaseViewPopupOnItemClick(int t);
    }

    private WriteThreadBaseViewPopupCallBack callBack;
    private Context context;
    private View view;
    private Article article;
    private PopupWindow popupWindow;

    private ImageView iv_icon;

    @SuppressLint("NewApi")
    public SystemMsgPopup(Context ctx, Article msgArticle) {
        this.context = ctx;
        this.article = msgArticle;
        // A null article is replaced with an empty Article so the getters used below and in the
        // click handler have an object to call on.
        if (this.article == null) {
            this.article = new Article();
        }
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = mLayoutInflater.inflate(R.layout.system_msg_popup, null);

        // Any touch that reaches the root view closes the popup, and returning true marks the
        // touch as consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disMiss();
                return true;
            }

        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the back key is consumed; other keys return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    disMiss();
                    result = true;
                }
                return result;
            }
        });

        LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup before starting ContentActivity. The article id is sent under
                // both the aid and id keys, with idtype naming it an aid.
                disMiss();
                Intent intent = new Intent(context, ContentActivity.class);
                intent.putExtra("aid", article.getAid());
                intent.putExtra("id", article.getAid());
                intent.putExtra("idtype", "aid");
                context.startActivity(intent);
            }
        });

        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        setImage(article.getPic_url());

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        // removeAMP runs on the raw title before Html.fromHtml renders any markup in it.
        String title = StringUtil.removeAMP(article.getTitle());
        tv_title.setText(Html.fromHtml(title));
    }

    public void setImage(String url) {
        // The URL goes through revisesRemoteImageURLTo680px first, and Glide shows article_default
        // until the load finishes.
        url = HtmlParseUtil.revisesRemoteImageURLTo680px(url);
        Glide.with(context).load(url).dontAnimate()
                .placeholder(R.drawable.article_default).into(iv_icon);
    }

    public void disMiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns false before any show call, since no PopupWindow exists yet.
     */
    public boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    public void show(View parentView, int[] location, int whith, int hight, int anim) {
        // A missing parent or location, or -1 for width or height, leaves the popup unshown; -1
        // for anim keeps the default animation.
        if (parentView == null
                || location == null
                || whith == -1
                || hight == -1) {
            return;
        }

        popupWindow = new PopupWindow(view, whith, hight);
        // A focusable window receives key events, which the back-key listener needs.
        popupWindow.setFocusable(true);
        if (anim != -1) {
            popupWindow.setAnimationStyle(anim);
        }

        // location holds x at index 0 and y at index 1, used as offsets from the parent with
        // gravity 0.
        popupWindow.showAtLocation(parentView, 0, location[0], location[1]);
    }

    public void showAsDropDown(View v, int width, int height) {
        // Unlike show, this method checks no arguments and anchors the popup below v.
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);
    }

    public void setWriteThreadBaseViewPopupCallBack(WriteThreadBaseViewPopupCallBack call) {
        this.callBack = call;
    }
}
