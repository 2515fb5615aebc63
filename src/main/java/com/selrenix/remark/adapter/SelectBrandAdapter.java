/*
 * Lists brands by title in bold and maps between list positions and letter sections for an
 * alphabetical index. A section is the character code of the first character of a brand's letters
 * string. getPositionForSection scans forward for the first brand whose uppercased first letter
 * matches.
 */
package com.selrenix.remark.adapter;

import android.view.View;
import android.widget.TextView;

import com.app.base.router.FontRouter;
import com.selrenix.remark.R;
import com.selrenix.remark.bean.BrandInfo;
import com.evil.recycler.adapter.RecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

public class SelectBrandAdapter extends RecyclerViewAdapter<BrandInfo, SelectBrandAdapter.ViewHolder> {

    @Override
    public int onCreateLayoutRes(int viewType) {
        return R.layout.item_brand;
    }

    @Override
    public ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    public int getSectionForPosition(int position) {
        // For letters "Apple" the section is 'A', returned as the int 65.
        return getData(position).getLetters().charAt(0);
    }

    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getDatas().get(i).getLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        // -1 signals that no brand starts with that letter; the scan is linear over every item.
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
        public void initView(View itemView) {
            tvName = itemView.findViewById(R.id.tvName);
            FontRouter.boldFont(tvName);
        }

        @Override
        public void onBindData(BrandInfo data) {
            tvName.setText(data.getBrand_title());
        }
    }
}
