/*
 * Horizontal list of subject banners: setData stores the Subject list and installs a fresh adapter
 * whose ZhuantiViewHolder cards load each banner and open ZhuanTiActivity on tap. It reuses the
 * view_paper_gallery_findgroup container layout and a layout manager that measures only the first
 * item, so the list's height follows the first card. No theme handling is done, and the adapter is
 * not kept in a field.
 */
package com.selsario.digit.component;

import android.content.Context;
import android.content.Intent;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.ZhuanTiActivity;
import com.selsario.digit.modle.Subject;
import com.selsario.digit.util.HtmlParseUtil;

import java.util.ArrayList;

public class ViewPaperGalleryByFindZhuanti extends LinearLayout {

    Context context;
    private RecyclerView recyclerView;

    /**
     * Held by reference from setData; the adapter reads its size and items at bind time.
     */
    public ArrayList<Subject> zhuantiList;

    public ViewPaperGalleryByFindZhuanti(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_paper_gallery_findgroup, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initialize();
    }
    public ViewPaperGalleryByFindZhuanti(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_paper_gallery_findgroup, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initialize();
    }

    private void initialize() {
        initData();
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_horizontal);
        //layoutmanager
        LinearLayoutManager layoutManager = new ItemLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initData() {
        zhuantiList = new ArrayList<Subject>();
    }

    public void setData(ArrayList<Subject> zhuantiList) {
        // Null is ignored, leaving the earlier banners in place.
        if (zhuantiList != null) {
            this.zhuantiList = zhuantiList;
            loadData();
        }
    }

    private void loadData() {
        // Removes the current children; the new adapter then forces every card to be recreated and
        // bound.
        recyclerView.removeAllViews();
        NewGroupAdapter adapter = new NewGroupAdapter();
        recyclerView.setAdapter(adapter);
    }

    private class ZhuantiViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_zhuantipic;

       CardView find_container;

        public ZhuantiViewHolder(View itemView) {
            super(itemView);
            iv_zhuantipic = (ImageView) itemView.findViewById(R.id.iv_zhuantipic);

            find_container = (CardView) itemView.findViewById(R.id.find_container);
        }


        public void setFindGroup(final Subject subject) {
            if (subject != null) {
                setImage(subject.getBanner());
                // The listener is replaced on each bind, so a recycled card opens the subject it
                // now shows.
                find_container.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent i = new Intent(context, ZhuanTiActivity.class);
                        // ZhuanTiActivity gets the subject's cid under the key topicid.
                        i.putExtra("topicid",subject.getCid());
                        context.startActivity(i);
                    }
                });


            }
        }

        public void setImage(String imageUrl) {
            // The URL passes through HtmlParseUtil.revisesRemoteImageURLTo680px and is then loaded
            // center-cropped, with article_default shown until it arrives.
            String url = HtmlParseUtil.revisesRemoteImageURLTo680px(imageUrl);
            Glide.with(context).load(url).dontAnimate().centerCrop().placeholder(R.drawable.article_default).into(iv_zhuantipic);
        }

    }


    private class NewGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Zero items when zhuantiList is null.
            return zhuantiList != null ? zhuantiList.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Inflates find_zhuanti_item with no root, so RecyclerView supplies the layout params.
            View view = View.inflate(viewGroup.getContext(), R.layout.find_zhuanti_item, null);
            ZhuantiViewHolder holder = new ZhuantiViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Always true, since onCreateViewHolder builds only ZhuantiViewHolder.
            if (viewHolder instanceof ZhuantiViewHolder) {
                ((ZhuantiViewHolder) viewHolder).setFindGroup(zhuantiList.get(position));
            }
        }

    }


    private class ItemLinearLayoutManager extends LinearLayoutManager {

        /**
         * Holds the first item's width and height, each with margins, reused across measures.
         */
        private int[] mMeasuredDimension = new int[2]; //水平嵌套RecycleView时 高度对齐

        public ItemLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }


        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            final int heightMode = View.MeasureSpec.getMode(heightSpec);
            final int heightSize = View.MeasureSpec.getSize(heightSpec);

            int width = 0;
            int height = 0;
            try {
                // Only item 0 is measured, with the list's width spec and an unbounded height, and
                // its height becomes the list's height.
                measureScrapChild(recycler, 0, widthSpec,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        mMeasuredDimension);
            } catch (IndexOutOfBoundsException e) {
                // With an empty list, getViewForPosition(0) throws, and the previous measurement,
                // or zero, is used.
                e.printStackTrace();
            }
            if (getOrientation() == HORIZONTAL) {
                width = width + mMeasuredDimension[0];
                height = mMeasuredDimension[1];
            } else {
                width = mMeasuredDimension[0];
                height = height + mMeasuredDimension[1];
            }
            // EXACTLY takes the parent's height; the other modes keep the first item's height, so
            // a 180 px card with 4 px top and bottom margins gives 188.
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;
                case View.MeasureSpec.AT_MOST:
                case View.MeasureSpec.UNSPECIFIED:
            }
            setMeasuredDimension(widthSpec, height);
        }

        private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                       int heightSpec, int[] measuredDimension) {
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The child height spec combines the unbounded spec, this manager's vertical
                // padding and the item's own layout height.
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(widthSpec, childHeightSpec);

                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                // Hands the measured view back to the recycler for reuse during layout.
                recycler.recycleView(view);
            }
        }
    }
}
