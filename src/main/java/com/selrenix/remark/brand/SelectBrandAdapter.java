/*
 * Lists brands by name in bold. It maps between list positions and the first character of each
 * brand's letters string, so a letter can be turned into the first row that starts with it, and a
 * row back into its letter.
 */
package com.selrenix.remark.brand;

import android.view.View;
import android.widget.TextView;

import com.app.base.router.FontRouter;
import com.selrenix.remark.R;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

public class SelectBrandAdapter extends RecyclerViewAdapter<BrandInfo, SelectBrandAdapter.ViewHolder> {

    @Override
    public ViewHolder createViewHolder(View parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.item_brand;
    }

    public int getSectionForPosition(int position) {
        // Returns the first character as its char code, so 'B' gives 66; unlike the lookup below,
        // it is not upper-cased.
        return getData(position).getLetters().charAt(0);
    }

    public int getPositionForSection(int section) {
        // A linear scan returns the first row whose upper-cased first letter equals section, or -1
        // when no row does. getLetters must be non-empty for charAt(0).
        for (int i = 0; i < getItemCount(); i++) {
            char firstChar = getDatas().get(i).getLetters().toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean attachParent() {
        return true;
    }

    public static class ViewHolder extends RecyclerViewHolder<BrandInfo> {
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void initView(View convertView) {

            tvName = (TextView) convertView.findViewById(R.id.tvName);
            FontRouter.boldFont(tvName);

        }

        @Override
        public void onBindData(BrandInfo itemData) {
            tvName.setText(itemData.getBrand_title());
        }
    }
}
