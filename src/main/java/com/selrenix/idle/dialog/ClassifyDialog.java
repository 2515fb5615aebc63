/*
 * Shows a bottom-anchored, full-width dialog that lists category strings; tapping a row marks it
 * as chosen and reports its text to a listener, without closing the dialog. The constructor builds
 * the dialog, finds its views through ViewHolder and attaches SelectClassifyAdapter to the list.
 * setData and setOnSelectResult feed the adapter and return the dialog so calls can be chained.
 * The adapter keeps the chosen index and rebinds every row after each tap, so the chosen row and
 * its two neighbours are styled apart from the rest.
 */
package com.selrenix.idle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.base.AdapterUtils;
import com.app.base.dialog.CommonDialog;
import com.app.base.router.FontRouter;
import com.app.lib.listview.ListBaseAdapter;
import com.app.lib.listview.ListViewHolder;
import com.selrenix.idle.R;
import com.skin.libs.SkinManager;

import java.util.List;

public class ClassifyDialog {
    private final ViewHolder mHolder;
    private final SelectClassifyAdapter mAdapter;

    public ClassifyDialog(Context context) {
        // Built once per instance and only shown or hidden afterwards, so the adapter and its
        // chosen index survive between show calls.
        mCommonDialog = CommonDialog.builder(context)
                .setContentView(R.layout.dialog_select_classify)
                .matchWidth().gravity(Gravity.BOTTOM).create();
        mHolder = new ViewHolder(mCommonDialog);
        mAdapter = new SelectClassifyAdapter();
        mHolder.mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonDialog.dismiss();
            }
        });
        mHolder.mLv.setAdapter(mAdapter);
    }

    private CommonDialog mCommonDialog;

    public ClassifyDialog setOnSelectResult(OnSelectResultListener selectResultListener) {
        // The row click calls this listener with no null check, so it must be set before any row
        // is tapped.
        this.mAdapter.mSelectResultListener = selectResultListener;
        return this;
    }

    public ClassifyDialog setData(List<String> classifyList) {
        // Replaces the rows but keeps the adapter's chosen index, so that index stays highlighted
        // in the new list.
        this.mAdapter.setData(classifyList);
        return this;
    }

    public void show() {
        mCommonDialog.show();
    }

    public void dismiss() {
        mCommonDialog.dismiss();
    }

    public static class ViewHolder {
        public ImageView mIvClose;
        public ListView mLv;

        public ViewHolder(Dialog dialog) {
            FontRouter.changeFont((TextView) dialog.findViewById(R.id.tv_title), true);
            mIvClose = dialog.findViewById(R.id.iv_close);
            mLv = dialog.findViewById(R.id.lv);
        }
    }

    /**
     * 分类选择器
     */
    public static class SelectClassifyAdapter extends ListBaseAdapter<String, SelectClassifyHolder> {
        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mData == null ? 0 : mData.size();
        }

        private OnSelectResultListener mSelectResultListener;
        /**
         * 当前选中值
         */
        private int selectPosition = -2;

        @Override
        public SelectClassifyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new SelectClassifyHolder(viewGroup.getContext());
        }

        @Override
        public void onBindData(SelectClassifyHolder holder, int position) {
            // A new listener is set on every bind and captures this row's position, so a reused
            // view reports the row it currently shows.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPosition = position;
                    mSelectResultListener.onSelect(getItem(position));
                    // Every row is rebound because the old chosen row, the new one and both sets
                    // of neighbours all change style, not only the tapped row.
                    notifyDataSetChanged();
                }
            });
            holder.mCb.setText(getItem(position));
            int padding = AdapterUtils.dp2px(holder.getContext(), 3);
            // The chosen row drops both margins, aligns its text to the top with 25dp of top
            // padding and uses the selected background.
            if (position == selectPosition) {
                int topPadding = AdapterUtils.dp2px(holder.getContext(), 25);
                holder.mCb.setChecked(true);
                ViewGroup.LayoutParams layoutParams = holder.mCb.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                }
                holder.mCb.setGravity(Gravity.TOP);
                holder.mCb.setBackgroundResource(R.drawable.pop_pitchon);
                holder.mCb.setPadding(holder.mCb.getPaddingLeft(), topPadding, holder.mCb.getPaddingRight(), 0);
            } else {
                int margin = AdapterUtils.dp2px(holder.getContext(), 9.5f);
                // Example with row 3 chosen: row 4 gets no top margin, a 9.5dp bottom margin and
                // 3dp bottom padding; row 2 gets the mirror of that; every other row gets 9.5dp
                // margins and 3dp padding on both sides.
                if (position == selectPosition + 1) {
                    //底部那个
                    ViewGroup.LayoutParams layoutParams = holder.mCb.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = margin;
                    }
                    holder.mCb.setPadding(holder.mCb.getPaddingLeft(), 0, holder.mCb.getPaddingRight(), padding);
                } else if (position == selectPosition - 1) {
                    //顶部那个
                    ViewGroup.LayoutParams layoutParams = holder.mCb.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = margin;
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                    }
                    holder.mCb.setPadding(holder.mCb.getPaddingLeft(), padding, holder.mCb.getPaddingRight(), 0);
                } else {
                    //中间
                    ViewGroup.LayoutParams layoutParams = holder.mCb.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = margin;
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = margin;
                    }
                    holder.mCb.setPadding(holder.mCb.getPaddingLeft(), padding, holder.mCb.getPaddingRight(), padding);
                }
                // Every unchosen row resets gravity, check state and background here, because a
                // reused view may still carry the chosen row's styling.
                holder.mCb.setGravity(Gravity.CENTER_VERTICAL);
                holder.mCb.setChecked(false);
                holder.mCb.setBackground(
                        SkinManager.getInstance().getDrawable(com.selrenix.commonview.R.drawable.drawable_select_address_item_bg));
            }
        }
    }

    public static class SelectClassifyHolder extends ListViewHolder {
        /**
         * Field initializers run after the ListViewHolder constructor returns, so this lookup
         * happens once the holder layout has been passed to super.
         */
        CheckBox mCb = (CheckBox) findViewById(R.id.cb_address);

        public SelectClassifyHolder(Context context) {
            super(context, R.layout.holder_dialog_select_address);
        }
    }

    public interface OnSelectResultListener {
        void onSelect(String classify);
    }
}
