/*
 * Shows a bottom sheet where the user casts a vote for one of two sides of an exercise. The
 * constructor fills both sides' vote counts and points from the ExerciseBean and sends taps on
 * both vote buttons to onClick. onClick sends a VoteApiModel request for the tapped side and
 * closes the sheet. The request result comes back through onResponse or onError. Only a successful
 * response reaches the IVoteListener.
 */
package com.selrenix.exercise.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.base.bean.BaseResult;
import com.app.base.dialog.CommonDialog;
import com.app.base.router.FontRouter;
import com.app.base.utils.ToastUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.app.tool.Tools;
import com.selrenix.exercise.R;
import com.selrenix.exercise.api.VoteApiModel;
import com.selrenix.exercise.bean.ExerciseBean;
import com.selrenix.exercise.listener.IVoteListener;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;

public class UnVoteDialog implements View.OnClickListener, OnErrorView, OnResponseView<BaseResult> {
    private CommonDialog mCommonDialog;
    private ViewHolder mViewHolder;
    private IVoteListener mListener;
    /**
     * Holds the side of the last vote request, because onResponse gets only the result and needs
     * this value to tell the listener which side was voted.
     */
    private boolean isSquare;
    private ExerciseBean mDetailBean;

    public UnVoteDialog(Context context, IVoteListener listener,
                        ExerciseBean detailBean) {
        mCommonDialog = CommonDialog.builder(context)
                .setContentView(R.layout.dialog_un_vote).matchWidth().gravity(Gravity.BOTTOM)
                .create();
        mViewHolder = new ViewHolder(mCommonDialog);
        this.mListener = listener;
        this.mDetailBean = detailBean;
        // Each side's label joins a fixed prefix, that side's vote count from the bean and a fixed
        // suffix.
        mViewHolder.mTvSquare.setText(Tools.Strings.join("正方（",detailBean.getAgree_num()," 票）"));
        mViewHolder.mTvNegative.setText(Tools.Strings.join("反方（",detailBean.getDisagree_num()," 票）"));
        mViewHolder.mTvSquareInfo.setText(detailBean.getAgree_point());
        mViewHolder.mTvNegativeInfo.setText(detailBean.getDisagree_point());
        // Both vote buttons pass through RxView.debounceClick into the same onClick, which tells
        // them apart by view id.
        RxView.debounceClick(mViewHolder.mTvSquareVote).subscribe(new OnAction<TextView>() {
            @Override
            public void action(TextView view) {
                onClick(view);
            }
        });
        RxView.debounceClick(mViewHolder.mTvNegativeVote).subscribe(new OnAction<TextView>() {
            @Override
            public void action(TextView view) {
                onClick(view);
            }
        });
    }

    public void show() {
        mCommonDialog.show();
    }

    @Override
    public void onClick(View view) {
        // A tap on tv_negative_vote gives square = false, passes the check below and sends
        // setSquare(false). A view with any other id does nothing.
        boolean square = view.getId() == R.id.tv_square_vote;
        if (square || view.getId() == R.id.tv_negative_vote) {
            this.isSquare = square;
            new VoteApiModel().setId(mDetailBean.getId()).setSquare(square)
                    .bindErrorView(this)
                    .bindView(this).execute();
            // The sheet closes right after the request is sent, without waiting for it. The toast
            // and the listener call can therefore come after the dialog is gone.
            if (null != mCommonDialog) mCommonDialog.dismiss();
        }
    }


    @Override
    public void onError(int id, boolean openCache, String errorMsg) {
        ToastUtils.showShort(errorMsg);
    }

    @Override
    public void onResponse(boolean offline, BaseResult baseResult) {
        ToastUtils.showShort(baseResult.getMessage());
        // The listener is called only on success. A failed response only shows the server's
        // message.
        if (baseResult.isSuccess()) {
            mListener.vote(isSquare);
        }
    }

    public static class ViewHolder {
        public TextView mTvTitle;
        public TextView mTvSquare;
        public TextView mTvSquareInfo;
        public TextView mTvSquareVote;
        public TextView mTvNegative;
        public TextView mTvNegativeInfo;
        public TextView mTvNegativeVote;

        public ViewHolder(Dialog dialog) {
            mTvTitle = dialog.findViewById(R.id.tv_title);
            mTvSquare = dialog.findViewById(R.id.tv_square);
            mTvSquareInfo = dialog.findViewById(R.id.tv_square_info);
            mTvSquareVote = dialog.findViewById(R.id.tv_square_vote);
            mTvNegative = dialog.findViewById(R.id.tv_negative);
            mTvNegativeInfo = dialog.findViewById(R.id.tv_negative_info);
            mTvNegativeVote = dialog.findViewById(R.id.tv_negative_vote);
            FontRouter.boldFont( mTvTitle,mTvSquareVote,mTvNegativeVote);
        }
    }
}
