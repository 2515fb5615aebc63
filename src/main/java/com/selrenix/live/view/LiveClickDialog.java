/*
 * Bottom sheet for a live comment with two actions, reply and delete. Both buttons reach onClick
 * through RxView subscriptions set up in initView. Reply opens a CommentDialog; delete asks for
 * confirmation and then runs LiveDeleteModel, and this dialog shows the outcome as a toast. The
 * sheet closes itself after either tap.
 */
package com.selrenix.live.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.base.bean.BaseResult;
import com.app.base.dialog.BaseDialog;
import com.app.base.dialog.CommonAlertDialog;
import com.app.base.dialog.CommonDialog;
import com.app.base.dialog.CommonDialogListener;
import com.app.base.utils.ToastUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.selrenix.common.R;
import com.selrenix.common.comment.CommentDialog;
import com.selrenix.live.api.LiveDeleteModel;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;

public class LiveClickDialog extends BaseDialog implements View.OnClickListener
        , OnResponseView<BaseResult>,OnErrorView {

    private int aid;
    /**
     * A value of 1 marks the target as a reply: the comment dialog then uses "reply" and delete
     * goes to the comment endpoint. Any other value uses "comment" and deletes the live item.
     */
    private int type;
    private ViewHolder mViewHolder;
    private String username;
    /**
     * Passed on to CommentDialog; it stays false unless setChat() runs before reply is tapped.
     */
    private boolean isChat;

    public LiveClickDialog(Context context,int aid,int type,String username) {
        super(context);
        this.aid = aid;
        this.type = type;
        this.username = username;
    }

    @Override
    protected CommonDialog createDialog(Context context) {
        return CommonDialog.builder(context).setContentView(R.layout.dialog_live_click)
                .matchWidth().gravity(Gravity.BOTTOM)
                .create();
    }

    @Override
    protected void initView(Context context) {
        mViewHolder = new ViewHolder(getCommonDialog());
        // Clicks reach onClick only through these subscriptions, since no click listener is set on
        // the views themselves.
        RxView.debounceClick(mViewHolder.mTvReply)
                .subscribe(new OnAction<TextView>() {
                    @Override
                    public void action(TextView view) {
                        onClick(view);
                    }
                });
        RxView.debounceClick(mViewHolder.mTvDelete)
                .subscribe(new OnAction<TextView>() {
                    @Override
                    public void action(TextView view) {
                        onClick(view);
                    }
                });
    }


    public static class ViewHolder{
        public TextView mTvReply;
        public TextView mTvDelete;

        public ViewHolder(Dialog root){
            mTvReply = (TextView) root.findViewById(R.id.tv_reply);
            mTvDelete = (TextView) root.findViewById(R.id.tv_delete);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_reply){
            new CommentDialog(getContext(),aid,5)
                    .setCommentType(type==1?"reply":"comment")
                    .setUserName(username)
                    .setChat(isChat)
                    .show();
        } else if(v.getId()==R.id.tv_delete){
            // The confirmation is a separate dialog, so it stays open after the dismiss() below
            // closes this sheet; the delete runs only when its right button is pressed.
            CommonAlertDialog.builder(getContext())
                    .setTitle("提示")
                    .setMessage("是否要删除该评论?")
                    .setMiddleButton("取消")
                    .setRightButton("确定",new CommonDialogListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            // call() reads aid and the comment flag, so both are set before
                            // execute(); binding this dialog sends success to onResponse and
                            // failure to onError.
                            new LiveDeleteModel()
                                    .setId(aid)
                                    .deleteComment(type==1)
                                    .bindView(LiveClickDialog.this)
                                    .bindErrorView(LiveClickDialog.this)
                                    .execute();
                        }
                    }).show();
        }
        // Runs for either button, right after the comment or confirmation dialog is shown.
        dismiss();
    }


    @Override
    public void onResponse(boolean success, BaseResult result) {
        // Shows the server's message whether or not success is true.
        ToastUtils.showShort(result.getMessage());
    }

    @Override
    public void onError(int code, boolean failure, String message) {
        ToastUtils.showShort(message);
    }

    public LiveClickDialog setChat(boolean chat) {
        isChat = chat;
        return this;
    }
}
