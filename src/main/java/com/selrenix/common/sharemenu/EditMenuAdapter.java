/*
 * Binds a list of menu titles to rows and pairs each position with an icon resource from a
 * parallel int array set through setDrawableRes. The base adapter inflates
 * holder_edit_menu_recycler and builds a ViewHolder, which finds its views in initView and sets
 * the title in onBindData. After the base binding, onBindViewHolder sets that position's icon.
 */
package com.selrenix.common.sharemenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrenix.common.R;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.BaseRecyclerHolder;
import com.evil.recycler.holder.SimpleRecyclerViewHolder;

public class EditMenuAdapter extends RecyclerViewAdapter<String, EditMenuAdapter.ViewHolder> {

    private int[] drawableRes;
    @Override
    public ViewHolder createViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_edit_menu_recycler;
    }

    @Override
    public boolean attachParent() {
        return false;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // A null array, or one shorter than the title list, throws here; the exception is printed
        // and the row keeps whatever icon its view already had.
        try {
            ((ViewHolder) holder).setDrawableRes(drawableRes[position]);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Entry i must be the icon for title i; the array is stored by reference, so later changes to
     * it show on the next bind.
     */
    public void setDrawableRes(int[] drawableRes) {
        this.drawableRes = drawableRes;
    }

    public static class ViewHolder extends SimpleRecyclerViewHolder<String> {
        public ImageView mIvIcon;
        public TextView mTvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        public void onBindData(String data) {
            mTvTitle.setText(data);
        }

        /**
         * Sets the resource id directly, unlike ShareMenuAdapter, which looks the drawable up
         * through SkinManager.
         */
        public void setDrawableRes(int drawableRes) {
            mIvIcon.setImageResource(drawableRes);
        }

        @Override
        public void initView(View itemView) {
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
