/*
 * Horizontal list of group cards: setData stores the FindGroup list and installs a fresh
 * NewGroupAdapter, which inflates find_group_item cards and binds each one through
 * NewGroupViewHolder. A card shows the group's banner, icon and name, plus up to two article
 * slots. Tapping the card opens GroupActivity, and tapping a slot opens TopicActivity, each with
 * ids taken from the bound model. ItemLinearLayoutManager sizes the list's height from the first
 * card, so the horizontal RecyclerView can wrap its content. Theme colors are applied on every
 * bind, and changeTheme rebinds all cards to pick up new colors.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsario.digit.R;
import com.selsario.digit.activity.GroupActivity;
import com.selsario.digit.activity.TopicActivity;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.FindGroup;
import com.selsario.digit.modle.Group;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.ThemeResUtil;

import java.util.ArrayList;

public class ViewPaperGalleryByFindGroup extends LinearLayout {

    Context context;
    private RecyclerView recyclerView;
    NewGroupAdapter adapter;

    /**
     * Backing list for the adapter, held by reference from setData; changes to it show only after
     * a rebind.
     */
    public ArrayList<FindGroup> groups;

    public ViewPaperGalleryByFindGroup(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_paper_gallery_findgroup, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initialize();
    }
    public ViewPaperGalleryByFindGroup(Context context, AttributeSet attrs) {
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
        groups = new ArrayList<FindGroup>();
    }

    public void setData(ArrayList<FindGroup> groups) {
        // A null list is ignored, and the previous cards stay.
        if (groups != null) {
            this.groups = groups;
            loadData();
        }
    }

    private void loadData() {
        // Drops the current child views; the new adapter then replaces the old one, so every card
        // is created and bound again.
        recyclerView.removeAllViews();
        adapter = new NewGroupAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void changeTheme() {
        // Rebinding runs checkTheme in each holder. The adapter exists only after setData has
        // received a non-null list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Caches the card's child views once at creation, so binding only sets content.
     */
    private class NewGroupViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_grouppic;
        CircleImageView cv_groupicon;
        TextView tv_title;
        LinearLayout ll_content;

        LinearLayout ll_topic1;
        LinearLayout ll_topic2;

        RoundedImageView iv_topic1;
        RoundedImageView iv_topic2;

        TextView tv_title1;
        TextView tv_title2;

        CardView find_container;

        public NewGroupViewHolder(View itemView) {
            super(itemView);
            iv_grouppic = (ImageView) itemView.findViewById(R.id.iv_grouppic);
            cv_groupicon = (CircleImageView) itemView.findViewById(R.id.cv_groupicon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);

            ll_topic1 = (LinearLayout) itemView.findViewById(R.id.ll_topic1);
            ll_topic2 = (LinearLayout) itemView.findViewById(R.id.ll_topic2);

            iv_topic1 = (RoundedImageView) itemView.findViewById(R.id.iv_topic1);
            iv_topic2 = (RoundedImageView) itemView.findViewById(R.id.iv_topic2);

            tv_title1 = (TextView) itemView.findViewById(R.id.tv_title1);
            tv_title2 = (TextView) itemView.findViewById(R.id.tv_title2);

            find_container = (CardView) itemView.findViewById(R.id.find_container);
        }

        /**
         * Reads colors from ThemeResUtil on each bind, so recycled cards show the current theme.
         */
        public void checkTheme() {
            ll_content.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
            tv_title.setTextColor(ThemeResUtil.getTitleColor());
            tv_title1.setTextColor(ThemeResUtil.getTitleColor());
            tv_title2.setTextColor(ThemeResUtil.getTitleColor());
        }

        public void setFindGroup(final FindGroup findgroup) {
            // The theme is applied even when findgroup is null.
            checkTheme();
            if (findgroup != null) {
                // Name, banner and icon come from the Group, while the two article slots come from
                // the FindGroup itself.
                final Group group = findgroup.getGroup();
                tv_title.setText(group.getName());
                setGroupImage(group.getBanner());
                Glide.with(context).load(group.getIcon()).dontAnimate().placeholder(R.drawable.icon).into(cv_groupicon);
                setArticle1(findgroup.getArticle1());
                setArticle2(findgroup.getArticle2());
                // The listener is replaced on each bind, so a recycled card opens the group it now
                // shows, not its earlier one.
                find_container.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent i = new Intent(context, GroupActivity.class);
                        // GroupActivity receives the group's fid, name and icon URL under these
                        // keys.
                        i.putExtra("fid", group.getFid());
                        i.putExtra("groupname", group.getName());
                        i.putExtra("groupurl", group.getIcon());

                        context.startActivity(i);
                    }
                });


            }
        }

        /**
         * When article is null, the slot is hidden, so a recycled card shows none of its earlier
         * image, title or click action.
         */
        public void setArticle1(final Article article) {
            ll_topic1.setVisibility(article != null ? View.VISIBLE : View.INVISIBLE);
            if (article != null) {
                // The picture URL passes through HtmlParseUtil.revisesRemoteImageURLTo320px before
                // Glide loads it, with article_default shown meanwhile.
                String url = HtmlParseUtil.revisesRemoteImageURLTo320px(article.getPic());
                Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.article_default).into(iv_topic1);
                tv_title1.setText(article.getTitle());
                ll_topic1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent i = new Intent(context, TopicActivity.class);
                        // TopicActivity gets both the article's aid and its id.
                        i.putExtra("aid", article.getAid());
                        i.putExtra("id", article.getId());
                        context.startActivity(i);
                    }
                });
            }
        }

        /**
         * Same as setArticle1 for the second slot.
         */
        public void setArticle2(final Article article) {
            ll_topic2.setVisibility(article != null ? View.VISIBLE : View.INVISIBLE);
            if (article != null) {
                String url = HtmlParseUtil.revisesRemoteImageURLTo320px(article.getPic());
                Glide.with(context).load(url).dontAnimate().placeholder(R.drawable.article_default).into(iv_topic2);
                tv_title2.setText(article.getTitle());

                ll_topic2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent i = new Intent(context, TopicActivity.class);
                        i.putExtra("aid", article.getAid());
                        i.putExtra("id", article.getId());
                        context.startActivity(i);
                    }
                });

            }
        }


        public void setGroupImage(String imageUrl) {
            // Center-cropped into the banner view, with article_default shown until the load
            // finishes.
            Glide.with(context).load(imageUrl).dontAnimate().centerCrop().placeholder(R.drawable.article_default).into(iv_grouppic);
        }

    }


    private class NewGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Zero when groups is null, so the list shows nothing.
            return groups != null ? groups.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Inflated with no root, so the XML root's layout params are not applied; RecyclerView
            // sets params when it takes the view.
            View view = View.inflate(viewGroup.getContext(), R.layout.find_group_item, null);
            NewGroupViewHolder holder = new NewGroupViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Always true, since onCreateViewHolder makes only NewGroupViewHolder.
            if (viewHolder instanceof NewGroupViewHolder) {
                ((NewGroupViewHolder) viewHolder).setFindGroup(groups.get(position));
            }
        }

    }


    private class ItemLinearLayoutManager extends LinearLayoutManager {

        /**
         * Scratch pair reused across measures: [0] is the first item's width and [1] its height,
         * each including margins.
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
                // Measures item 0 with the list's own width spec and an unbounded height, so the
                // item reports its natural height.
                measureScrapChild(recycler, 0, widthSpec,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        mMeasuredDimension);
            } catch (IndexOutOfBoundsException e) {
                // An empty list makes getViewForPosition(0) throw; the catch leaves
                // mMeasuredDimension holding the last measure's values, or zero if there were
                // none.
                e.printStackTrace();
            }
            // For a horizontal list, the height is the first item's measured height; for example,
            // a 200 px card with 8 px top and bottom margins gives 216.
            if (getOrientation() == HORIZONTAL) {
                width = width + mMeasuredDimension[0];
                height = mMeasuredDimension[1];
            } else {
                width = mMeasuredDimension[0];
                height = height + mMeasuredDimension[1];
            }
            // Only EXACTLY replaces the measured height with the parent's size; AT_MOST and
            // UNSPECIFIED keep item 0's height, since no other item is measured.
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
                // Builds the child height spec from the given spec, this manager's vertical
                // padding and the item's own layout height.
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(widthSpec, childHeightSpec);

                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                // Returns the measured view to the recycler, so layout can reuse it.
                recycler.recycleView(view);
            }
        }
    }

}
