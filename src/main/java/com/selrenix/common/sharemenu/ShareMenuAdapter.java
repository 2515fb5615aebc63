/*
 * Binds a list of share-menu titles to rows and pairs each position with an icon resource from a
 * parallel int array set through setDrawableRes. The base adapter inflates
 * holder_share_menu_recycler and builds a ViewHolder, which finds its views in initView and sets
 * the title in onBindData. After the base binding, onBindViewHolder applies that position's icon.
 */
package com.selrenix.common.sharemenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrenix.common.R;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.BaseRecyclerHolder;
import com.evil.recycler.holder.SimpleRecyclerViewHolder;
import com.skin.libs.SkinManager;

public class ShareMenuAdapter extends RecyclerViewAdapter<String, ShareMenuAdapter.ViewHolder> {

    private int[] drawableRes;
    @Override
    public ViewHolder createViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.holder_share_menu_recycler;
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
     * Entry i must be the icon for title i; the array is stored by reference, not copied.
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
         * Looks the drawable up through SkinManager.getInstance() instead of setting the resource
         * id directly, as EditMenuAdapter does.
         */
        public void setDrawableRes(int drawableRes) {
            mIvIcon.setImageDrawable(SkinManager.getInstance().getDrawable(drawableRes));
        }

        @Override
        public void initView(View itemView) {
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
