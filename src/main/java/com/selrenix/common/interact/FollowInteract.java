/*
 * Keeps the follow state for one user and turns two views into follow and unfollow buttons. These
 * call AddFollowedModel with setFocus true or false. setData supplies the user id and the starting
 * state, and the click handlers read the fields when clicked, so they do nothing until a user id
 * has been set. Every outcome, errors included, is reported through OnFollowListener as the follow
 * state the UI should show.
 */
package com.selrenix.common.interact;

import android.content.Context;
import android.view.View;

import com.app.base.utils.LoginUtils;
import com.app.base.utils.ToastUtils;
import com.app.tool.Tools;
import com.selrenix.common.api.AddFollowedModel;

public class FollowInteract {
    private OnFollowListener listener;
    private String userId;
    private boolean isFollow;
    // 当前用户是否为我
    private boolean isMySelf;
    public FollowInteract(OnFollowListener listener) {
        this.listener = listener;
    }

    /**
     * 关注控制状态
     */
    public void setData(String userId, boolean isFollow) {
        this.userId = userId;
        this.isFollow = isFollow;
        isMySelf = LoginUtils.isMe(userId);
        if(isMySelf) {
            // Only views already stored by addFollowClick or removeFollowClick can be hidden here,
            // so calling those first lets this branch hide them. For the current user the listener
            // is not called.
            Tools.Views.hideView(followView);
            Tools.Views.hideView(cancelView);
        }else{
            listener.onFollowChange(isFollow);
        }
    }
    private View followView;
    private View cancelView;

    public void addFollowClick(Context context, View view) {
        followView = view;
        if(view != null) {
            view.setOnClickListener(v -> {
                if(isMySelf) return;
                if(userId == null) return;
                if(!LoginUtils.checkIsLogin(context)) return;
                // Skipped when already following, so a second tap after success sends no second
                // request.
                if(isFollow) return;
                new AddFollowedModel()
                        .bindErrorView((layout, state, error) -> {
                            ToastUtils.showShort(error);
                            // On error the listener is told false, which restores the not-followed
                            // display.
                            listener.onFollowChange(false);
                        })
                        .setFocus(true)
                        .setUid(userId)
                        .bindView((layout, result) -> {
                            boolean success = result.isSuccess();
                            // isFollow changes only on success. The listener receives the success
                            // flag itself, so a failed response reports not followed.
                            if (success) isFollow = true;
                            listener.onFollowChange(success);
                        }).execute();

            });
        }
    }

    public void removeFollowClick(Context context, View view) {
        // Unlike addFollowClick, a null view returns before cancelView is replaced, so a cancel
        // view stored earlier is kept.
        if(view == null) return;
        cancelView = view;
        view.setOnClickListener(v -> {
            if(isMySelf) return;
            if(userId == null) return;
            if(!LoginUtils.checkIsLogin(context)) return;
            if(!isFollow) return;
            new AddFollowedModel()
                    .bindErrorView((layout, state, error) -> {
                        ToastUtils.showShort(error);
                        listener.onFollowChange(true);
                    })
                    .setFocus(false)
                    .setUid(userId)
                    .bindView((layout, result) -> {
                        boolean success = result.isSuccess();
                        if (success) isFollow = false;
                        // The value is inverted: success means the user is no longer followed, so
                        // the listener gets false, while failure reports true, the unchanged
                        // state.
                        listener.onFollowChange(!success);
                    }).execute();

        });
    }

    public interface OnFollowListener {
        /**
         * 关注状态改变
         * @param isFollow 是否关注
         */
        void onFollowChange(boolean isFollow);
    }
}
