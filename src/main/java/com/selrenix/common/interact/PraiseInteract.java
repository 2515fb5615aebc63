/*
 * A like toggle for one item. A click on any of the given views first shows the flipped state
 * through OnPraiseListener, then sends the request through CommonPresenter, and the stored state
 * is updated only in its like callback. A two-second lock, released by run through postDelayed,
 * ignores clicks made in between.
 */
package com.selrenix.common.interact;

import android.view.View;

import com.app.base.utils.ToastUtils;
import com.selrenix.common.api.CommonPresenter;

public class PraiseInteract implements View.OnClickListener, CommonPresenter.ContentPresenterLikeCallback, Runnable {
    private OnPraiseListener listener;
    private View[] praiseViews;
    private int apiType;
    public PraiseInteract(OnPraiseListener listener, int apiType, View... views) {
        this.listener = listener;
        this.praiseViews = views;
        this.apiType = apiType;
        setOnClick();
        isCanClick = true;
    }

    private void setOnClick () {
        for (View view : praiseViews) {
            if(view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    private int aid = 0;
    private boolean isPraise = false;
    private volatile boolean isCanClick = true;
    private int praiseNumber = 0;
    public void setPraiseData(int aid, boolean isPraise, int praiseNumber) {
        this.aid = aid;
        this.isPraise = isPraise;
        this.praiseNumber = praiseNumber;
        listener.onCheckChange(isPraise, praiseNumber);
    }

    @Override
    public void onClick(View v) {
        if(!isCanClick) return;
        // aid stays 0 until setPraiseData supplies a positive id. Until then a click only shows an
        // error toast and does not set the lock.
        if(aid <= 0) {
            ToastUtils.showShort("数据格式错误");
            return;
        }
        isCanClick = false;
        v.postDelayed(this, 2000);
        boolean isPraise = !this.isPraise;
        // Previews the toggled state without changing any field. For example, not liked with 10
        // likes shows liked with 11, and unliking at 0 shows 0 rather than -1.
        listener.onCheckChange(isPraise, isPraise ? praiseNumber + 1 : Math.max(0, praiseNumber - 1) );
        // Passes the current state, not the toggled one. The outcome arrives in like.
        new CommonPresenter(aid, apiType)
                .like(this.isPraise, this);
    }

    /**
     * 点赞
     */
    @Override
    public void like(boolean isPraise, boolean success) {
        // The success flag is not read. State and count follow isPraise, with the count floored at
        // 0, and the listener is called again, so it sees the preview first and then this value.
        this.isPraise = isPraise;
        if(isPraise) {
            this.praiseNumber ++;
        }else{
            this.praiseNumber = Math.max(this.praiseNumber - 1, 0);
        }
        listener.onCheckChange(isPraise, this.praiseNumber);
    }

    @Override
    public void run() {
        isCanClick = true;
    }

    public interface OnPraiseListener {
        void onCheckChange(boolean isPraise, int praiseNumber);
    }
}
