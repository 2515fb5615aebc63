/*
 * A bottom-anchored dialog where the user types a free-text report reason and sends it. It reuses
 * the ReportModel built by the caller and stamps it as type 5. The send button is enabled only
 * while the input is non-empty. A tap copies the text into the model and posts it through
 * ReportTipApiModel, and this dialog receives both the error and the response callbacks.
 */
package com.selrenix.common.report;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.widget.EditText;

import com.app.base.bean.BaseResult;
import com.app.base.dialog.BaseDialog;
import com.app.base.dialog.CommonDialog;
import com.app.base.utils.ToastUtils;
import com.app.lib.impl.TextWatcherImpl;
import com.app.special.ClickButton;
import com.app.special.OnCanClickListener;
import com.selrenix.common.R;
import com.selrenix.common.api.ReportTipApiModel;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;

public class InputReportDialog extends BaseDialog implements OnErrorView, OnResponseView<BaseResult> {

    private ViewHolder mViewHolder;
    private ReportModel mReportModel;

    public InputReportDialog(Context context, ReportModel model) {
        super(context);
        mReportModel = model;
        // This mutates the caller's model, so the preset-reason type (1 to 4 from ReportDialog) is
        // overwritten by the free-text type 5.
        model.setType(5);
    }

    @Override
    protected CommonDialog createDialog(Context context) {
        return CommonDialog.builder(context).setContentView(R.layout.dialog_report_input).matchWidth().gravity(Gravity.BOTTOM).create();
    }

    @Override
    protected void initView(Context context) {
        mViewHolder = new ViewHolder(getCommonDialog());
        mViewHolder.mEtInput.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void afterTextChanged(Editable s) {
                // A null or empty text disables the button, so an empty report cannot be sent.
                mViewHolder.mTvComment.setCanClick(s != null && s.length() > 0);
            }
        });
        mViewHolder.mTvComment.setOnCanClickListener(new OnCanClickListener() {
            @Override
            public boolean canClick() {
                // The text is read at tap time, not kept in sync on each edit, so the model holds
                // only what was in the box when sent.
                mReportModel.setContent(mViewHolder.mEtInput.getText().toString());
                new ReportTipApiModel().setModel(mReportModel).bindErrorView(InputReportDialog.this)
                        .bindView(InputReportDialog.this).execute();
                return false;
            }
        });
    }

    @Override
    public void onError(int code, boolean isNetError, String msg) {
        // Errors only toast, so the dialog stays open with the typed text for another try.
        ToastUtils.showShort(msg);
    }

    @Override
    public void onResponse(boolean isCache, BaseResult result) {
        ToastUtils.showShort(result.getMessage());
        // The server message is shown either way, but the dialog closes only on success, so a
        // rejected report keeps its input.
        if (result.isSuccess()) {
            dismiss();
        }
    }

    public static class ViewHolder {
        public EditText mEtInput;
        public ClickButton mTvComment;

        public ViewHolder(Dialog dialog) {
            this.mEtInput = dialog.findViewById(R.id.et_input);
            this.mTvComment = dialog.findViewById(R.id.tv_comment);
        }
    }
}
