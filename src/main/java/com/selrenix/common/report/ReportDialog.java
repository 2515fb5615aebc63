/*
 * A bottom sheet that files a report against either a content item or a user. The constructor
 * chosen decides which ids the shared ReportModel carries. The user picks exactly one of four
 * preset reasons, which becomes the report type, and then sends it through ReportTipApiModel.
 * Choosing "other" hands the same model to InputReportDialog for free text and closes this sheet.
 * Any response or error toasts its message and dismisses the sheet.
 */
package com.selrenix.common.report;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.base.bean.BaseResult;
import com.app.base.dialog.BaseDialog;
import com.app.base.dialog.CommonDialog;
import com.app.base.utils.ToastUtils;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.app.special.ClickButton;
import com.selrenix.common.R;
import com.selrenix.common.adapter.SelectReportAdapter;
import com.selrenix.common.api.ReportTipApiModel;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ReportDialog extends BaseDialog implements OnErrorView, OnResponseView<BaseResult> {

    ViewHolder mViewHolder;
    ReportModel mReportModel;

    /**
     * Content report: aid identifies the item, and apiType and isArticle are passed through to the
     * request model unchanged.
     */
    public ReportDialog(Context context, int aid, boolean isArticle, int apiType) {
        super(context);
        mReportModel = new ReportModel();
        mReportModel.setAid(aid);
        mReportModel.setReportArticle(isArticle);
        mReportModel.setApiType(apiType);
        mReportModel.setReportUser(false);
    }

    /**
     * User report: only the user id is set and the reportUser flag is turned on.
     */
    public ReportDialog(Context context, String userid) {
        super(context);
        mReportModel = new ReportModel();
        mReportModel.setUserId(userid);
        mReportModel.setReportUser(true);
    }


    @Override
    protected CommonDialog createDialog(Context context) {
        return CommonDialog.builder(context).setContentView(R.layout.dialog_report).matchWidth().gravity(Gravity.BOTTOM).create();
    }

    @Override
    protected void initView(Context context) {
        mViewHolder = new ViewHolder(getCommonDialog());
        List<String> data = new ArrayList<>();
        // List order matters, because a tag's index plus one becomes the report type, giving 1 to
        // 4; type 5 is reserved for free text.
        data.add("垃圾广告内容");
        data.add("色情、暴力、血腥内容");
        data.add("歧视、挑衅、辱骂");
        data.add("政治敏感内容");
        mViewHolder.mTagView.setAdapter(new SelectReportAdapter(data));
        // Only one reason can be selected at a time, so the selected set holds zero or one index.
        mViewHolder.mTagView.setMaxSelectCount(1);
        mViewHolder.mTagView.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Set<Integer> selectList = mViewHolder.mTagView.getSelectedList();
                // The submit button is enabled only while a reason is selected. For example,
                // tapping the third tag sets type 3. Deselecting disables the button but leaves
                // the previously stored type in the model.
                boolean can = selectList != null && selectList.size() > 0;
                mViewHolder.mTvSure.setCanClick(can);
                if (can) {
                    mReportModel.setType(can ? position + 1 : 0);
                }
                return true;
            }
        });
        // Debounced so a quick double tap does not open two input dialogs. The model, with ids
        // already set, moves to the input dialog and this sheet closes.
        RxView.debounceClick(mViewHolder.mTvOther).subscribe(new OnAction<TextView>() {
            @Override
            public void action(TextView textView) {

                new InputReportDialog(getContext(), mReportModel).show();
                dismiss();
            }
        });
        // The send goes out with whatever type the last selection stored; the button is only
        // clickable after a reason was chosen.
        mViewHolder.mTvSure.setOnCanClickListener(() -> {
            new ReportTipApiModel().setModel(mReportModel).bindErrorView(ReportDialog.this)
                    .bindView(ReportDialog.this).execute();
            return false;
        });
    }

    @Override
    public void onError(int code, boolean isNetError, String msg) {
        // Unlike the free-text dialog, failure also dismisses, so the user must reopen the sheet
        // to retry.
        ToastUtils.showShort(msg);
        dismiss();
    }

    @Override
    public void onResponse(boolean isCache, BaseResult result) {
        ToastUtils.showShort(result.getMessage());
        dismiss();
    }

    public static class ViewHolder {
        public TextView mTvTitle;
        public TagFlowLayout mTagView;
        public TextView mTvOther;
        public ClickButton mTvSure;

        public ViewHolder(Dialog dialog) {
            this.mTvTitle = dialog.findViewById(R.id.tv_title);
            this.mTagView = dialog.findViewById(R.id.tag_view);
            this.mTvOther = dialog.findViewById(R.id.tv_other);
            this.mTvSure = dialog.findViewById(R.id.tv_sure);
        }
    }
}
