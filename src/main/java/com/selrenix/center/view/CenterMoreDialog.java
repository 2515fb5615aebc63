/*
 * Shows a bottom-anchored, full-width action sheet for one user with three rows: report, block or
 * unblock, and open the user's detail page. initView builds the ViewHolder and routes debounced
 * taps on each row into onClick, which starts the chosen action and then closes the sheet. Block
 * and unblock requests go through BlackUserModel with this dialog bound as both error view and
 * response view, so their results come back to onError and onResponse. Only a successful result
 * reaches the OnBlackListener callback.
 */
package com.selrenix.center.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.base.bean.BaseResult;
import com.app.base.dialog.BaseDialog;
import com.app.base.dialog.CommonAlertDialog;
import com.app.base.dialog.CommonDialog;
import com.app.base.utils.ToastUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.app.tool.IntentBuilder;
import com.selrenix.center.R;
import com.selrenix.center.activity.DetailInfoActivity;
import com.selrenix.common.api.BlackUserModel;
import com.selrenix.common.report.ReportDialog;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;

public class CenterMoreDialog extends BaseDialog implements View.OnClickListener, OnErrorView, OnResponseView<BaseResult> {
    ViewHolder viewHolder;
    /**
     * Whether the user is blocked now; it sets the row label and decides whether a tap blocks or
     * unblocks.
     */
    boolean isBlack = false;
    String userId;
    OnBlackListener onBlackListener;

    /**
     * viewHolder is assigned only in initView, so it must already be set when super(context)
     * returns, or the setText calls below throw a NullPointerException.
     */
    public CenterMoreDialog(Context context, String userId, boolean isBlack, OnBlackListener onBlackListener) {
        super(context);
        this.isBlack = isBlack;
        this.userId = userId;
        this.onBlackListener = onBlackListener;
        // The label names the action a tap will take: unblock text when the user is already
        // blocked, add-to-blacklist text otherwise.
        if (isBlack) {
            viewHolder.mTvBlack.setText("取消屏蔽");
        } else {
            viewHolder.mTvBlack.setText("加入黑名单");
        }
    }

    @Override
    protected CommonDialog createDialog(Context context) {
        return CommonDialog
                .builder(context)
                .setContentView(R.layout.dialog_center_more)
                .gravity(Gravity.BOTTOM)
                .matchWidth()
                .create();
    }

    @Override
    protected void initView(Context context) {
        viewHolder = new ViewHolder(getCommonDialog());
        // All three rows feed the same onClick, which tells them apart by view id.
        RxView.debounceClick(viewHolder.mTvBlack).subscribe(new OnAction<TextView>() {
            @Override
            public void action(TextView view) {
                onClick(view);
            }
        });
        RxView.debounceClick(viewHolder.mTvReport).subscribe(new OnAction<TextView>() {
            @Override
            public void action(TextView view) {
                onClick(view);
            }
        });
        RxView.debounceClick(viewHolder.mTvDetail).subscribe(new OnAction<TextView>() {
            @Override
            public void action(TextView view) {
                onClick(view);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id; an id that matches no row goes straight to dismiss.
        int id = view.getId();
        if (id == R.id.tv_report) {
            new ReportDialog(view.getContext(), userId).show();
        } else if (id == R.id.tv_black) {
            // Unblocking is sent at once with setBlack(false), while blocking first shows a
            // confirmation alert and sends setBlack(true) only when the right button is pressed.
            if (isBlack) {
                new BlackUserModel().bindErrorView(this).bindView(this).setUserId(userId).setBlack(false).execute();
            } else {
                CommonAlertDialog.builder(view.getContext()).setTitle("确认加入黑名单？").setMessage("屏蔽对方后，你将不会查看到对方的动态、评论，对方将无法向你发私信、关注你、评论你的内容、使用 @ 提及你、给你点赞等互动行为。")
                        .setMiddleButton("取消").setRightButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Binds the outer dialog, so the result still reaches onError and
                        // onResponse even though the sheet was dismissed when the alert opened.
                        new BlackUserModel().bindErrorView(CenterMoreDialog.this).bindView(CenterMoreDialog.this).setUserId(userId).setBlack(true).execute();
                    }
                }).show();
            }
        } else if (id == R.id.tv_detail) {
            IntentBuilder.with(getContext()).clazz(DetailInfoActivity.class).putExtra("userId", userId).start();
        }
        // Runs after every branch, so the sheet closes on each tap, before the confirmation alert
        // is answered.
        dismiss();
    }

    @Override
    public void onError(int errorCode, boolean fromCache, String message) {
        // A failed request only shows a short toast; isBlack and the listener stay unchanged.
        ToastUtils.showShort(message);
    }

    @Override
    public void onResponse(boolean fromCache, BaseResult t) {
        // The listener fires only when the result reports success and a listener was supplied, so
        // a null listener is allowed.
        if (t.isSuccess() && onBlackListener != null) {
            onBlackListener.onBlack();
        }
        t.showError();
    }

    /**
     * Finds the three rows once in the dialog's content, so initView and the constructor can use
     * them.
     */
    public static class ViewHolder {
        public TextView mTvReport;
        public TextView mTvBlack;
        public TextView mTvDetail;

        public ViewHolder(CommonDialog view) {
            mTvReport = view.findViewById(R.id.tv_report);
            mTvBlack = view.findViewById(R.id.tv_black);
            mTvDetail = view.findViewById(R.id.tv_detail);
        }
    }

    /**
     * Called after a successful block or unblock; it takes no argument, so the host must track
     * which way the state changed.
     */
    public interface OnBlackListener {
        void onBlack();
    }
}
