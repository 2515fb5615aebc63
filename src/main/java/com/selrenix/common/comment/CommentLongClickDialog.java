/*
 * Shows a bottom sheet of actions for one comment: reply, quote, copy, delete or report.
 * createDialog builds the sheet and, when the context is an AppCompatActivity, registers the
 * dialog as a lifecycle observer; initView binds the five rows and routes their debounced clicks
 * to onClick. onClick performs the chosen action and then closes the sheet. The observer is
 * removed again either when the activity pauses or when the sheet is dismissed.
 */
package com.selrenix.common.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.app.base.bean.BaseResult;
import com.app.base.dialog.BaseDialog;
import com.app.base.dialog.CommonAlertDialog;
import com.app.base.dialog.CommonDialog;
import com.app.base.dialog.CommonDialogListener;
import com.app.base.event.RefreshCommentEvent;
import com.app.base.utils.LoginUtils;
import com.app.base.utils.ToastUtils;
import com.app.lib.rxview.RxView;
import com.app.tool.Tools;
import com.selrenix.common.R;
import com.selrenix.common.api.CommonApi;
import com.selrenix.common.report.ReportDialog;
import com.selrenix.network.base.BaseResultCallback;
import com.selrenix.network.request.OkRequest;

import org.greenrobot.eventbus.EventBus;

public class CommentLongClickDialog extends BaseDialog implements View.OnClickListener, LifecycleEventObserver, DialogInterface.OnDismissListener {

    /**
     * Only read inside onClick, where it is passed to CommentDialog, which opens for both reply
     * and quote.
     */
    private int aid;
    private String content;
    private String username;
    private int commentid;
    /**
     * Chooses whether a reply from this sheet is sent as a reply or as a comment.
     */
    private boolean isReply;
    private ViewHolder mViewHolder;
    /**
     * Passed unchanged to every request and dialog opened from here, and to the refresh event
     * posted after a delete.
     */
    private int apiType;

    public static class ViewHolder {

        public TextView mTvReply;

        public TextView mTvQuote;

        public TextView mTvCopy;

        public TextView mTvDelete;

        public TextView mTvReport;

        /**
         * Looks the five rows up in the dialog's content, so the dialog must already be built; a
         * missing id leaves that field null.
         */
        public ViewHolder(Dialog mDialog) {
            mTvReply = mDialog.findViewById(R.id.tv_reply);
            mTvQuote = mDialog.findViewById(R.id.tv_quote);
            mTvCopy = mDialog.findViewById(R.id.tv_copy);
            mTvDelete = mDialog.findViewById(R.id.tv_delete);
            mTvReport = mDialog.findViewById(R.id.tv_report);
        }
    }

    public CommentLongClickDialog(Context context, int aid, int commentid, boolean isReply, String content, String username, int apiType) {
        super(context);
        this.aid = aid;
        this.commentid = commentid;
        this.isReply = isReply;
        this.content = content;
        this.username = username;
        this.apiType = apiType;
    }

    /**
     * Reads mViewHolder, which initView sets, so it must be called after initView or it hits a
     * null holder. The owner of uid sees Delete and not Report; anyone else sees Report and not
     * Delete.
     */
    public CommentLongClickDialog isMySelf(String uid) {
        mViewHolder.mTvDelete.setVisibility(LoginUtils.isMe(uid) ? View.VISIBLE : View.GONE);
        mViewHolder.mTvReport.setVisibility(LoginUtils.isMe(uid) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Also needs initView to have set mViewHolder.
     */
    public CommentLongClickDialog noQuote() {
        Tools.Views.hideView(mViewHolder.mTvQuote);
        return this;
    }

    @Override
    protected CommonDialog createDialog(Context context) {
        // Only an AppCompatActivity gives a lifecycle to observe; with any other context the sheet
        // is not closed on pause.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().addObserver(this);
        }
        // Registering this as the dismiss listener lets onDismiss unregister the lifecycle
        // observer however the sheet is closed.
        return CommonDialog.builder(context).setContentView(R.layout.dialog_long_click).matchWidth().gravity(Gravity.BOTTOM).setOnDismissListener(this).create();
    }

    @Override
    protected void initView(Context context) {
        mViewHolder = new ViewHolder(getCommonDialog());
        // A debounced click keeps a quick double tap from, for example, opening two comment
        // dialogs.
        RxView.debounceClick(mViewHolder.mTvReply).subscribe(view -> onClick(view));
        RxView.debounceClick(mViewHolder.mTvQuote).subscribe(view -> onClick(view));
        RxView.debounceClick(mViewHolder.mTvCopy).subscribe(view -> onClick(view));
        RxView.debounceClick(mViewHolder.mTvDelete).subscribe(view -> onClick(view));
        RxView.debounceClick(mViewHolder.mTvReport).subscribe(view -> onClick(view));
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.tv_reply) {
            // Both checks must pass before the comment dialog opens; if either fails, nothing
            // opens, though the sheet is still closed below.
            if (LoginUtils.ifGoLogin() && LoginUtils.checkBindPhone(getContext())) {
                new CommentDialog(getContext(), aid, apiType)
                        .setCommentId(commentid)
                        .setCommentType(isReply ? CommentType.reply : CommentType.comment)
                        .setUserName(username)
                        .show();
            }
        } else if (view.getId() == R.id.tv_quote) {
            if (LoginUtils.ifGoLogin() && LoginUtils.checkBindPhone(getContext())) {
                new CommentDialog(getContext(), aid, apiType)
                        .setCommentId(commentid)
                        .setCommentType(CommentType.quote)
                        .setUserName(username)
                        .show();
            }
        } else if (view.getId() == R.id.tv_copy) {
            Tools.Clipboard.copyText(content);
            // The toast text says the content was copied.
            ToastUtils.showShort("已复制内容");
        } else if (view.getId() == R.id.tv_report) {
            new ReportDialog(getContext(), commentid, false, apiType).show();
        } else if (view.getId() == R.id.tv_delete) {
            // The confirm dialog is built and shown before this sheet closes at the end of the
            // method, so it outlives the sheet.
            CommonAlertDialog.builder(getContext())
                    .setTitle("提示").setMessage("是否要删除该评论?")
                    .setMiddleButton("取消")
                    .setRightButton("确定", new CommonDialogListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            // The delete request is sent only after the right-hand button is
                            // pressed; the middle button only closes the confirm dialog.
                            OkRequest.instance(CommonApi.class).deleteComment(apiType,commentid).enqueue(new BaseResultCallback<BaseResult>() {
                                @Override
                                public void onSuccess() {
                                    // Other screens learn of the delete only through this event,
                                    // which carries apiType; nothing is posted when the request
                                    // fails.
                                    EventBus.getDefault().post(new RefreshCommentEvent(apiType));
                                }
                            });
                        }
                    }).show();
        }
        // Runs after every click, whatever the action and whether or not the login checks passed.
        dismiss();
    }


    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Pausing the activity closes the sheet and stops observing. This observer is only
        // registered when the context is an AppCompatActivity, which is what allows the cast.
        if (event == Lifecycle.Event.ON_PAUSE) {
            dismiss();
            ((AppCompatActivity) getContext()).getLifecycle().removeObserver(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removing an observer that is already gone, for example after ON_PAUSE, has no effect in
        // the androidx lifecycle.
        if (getContext() instanceof AppCompatActivity) {
            ((AppCompatActivity) getContext()).getLifecycle().removeObserver(this);
        }
    }
}
