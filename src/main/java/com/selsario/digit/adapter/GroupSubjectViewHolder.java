/*
 * Binds one Subject to a list row: a themed title, a link to the subject page, and a horizontal
 * RecyclerView of the subject's articles followed by one trailing "more" cell. setSubject is the
 * entry point. It swaps in the subject's article list, which the inner adapter reads straight from
 * the holder's articles field, and points both the link and the trailing cell at ZhuanTiActivity
 * with the subject's cid. saveListState and recoverListState keep the horizontal scroll position
 * inside the Subject itself, so they need setSubject to have run first with a non-null subject.
 * setmOneStepHelper must run before article cells are created, because each cell takes the helper
 * only when it is built.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsario.digit.R;
import com.selsario.digit.activity.ZhuanTiActivity;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Subject;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;

import java.util.ArrayList;

import smartisanos.api.OneStepHelper;

public class GroupSubjectViewHolder extends RecyclerView.ViewHolder {

    private Subject subject;
    private TextView tvTitle;
    private TextView tvGotoSubject;
    private TextView tvType;
    private RecyclerView rvSubject;
    private LinearLayout llContent;
    private LinearLayoutManager layoutManager;
    private SubjectListAdapter mAdapter;
    /**
     * Starts empty, so before any subject is bound getItemCount reports only the trailing cell;
     * initData later replaces it by assignment.
     */
    private ArrayList<Article> articles = new ArrayList<>();
    private Context context;
    private OneStepHelper mOneStepHelper;

    public GroupSubjectViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvGotoSubject = (TextView) itemView.findViewById(R.id.tv_goto_subject);
        tvType = (TextView) itemView.findViewById(R.id.tv_type);
        rvSubject = (RecyclerView) itemView.findViewById(R.id.rv_subject);
        llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
        initView();
    }

    private void initView() {
        // The manager is kept in a field because saveListState and recoverListState query it
        // directly.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSubject.setLayoutManager(layoutManager);
        mAdapter = new SubjectListAdapter();
        rvSubject.setAdapter(mAdapter);
    }

    public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
        this.mOneStepHelper = mOneStepHelper;
    }

    public void checkTheme() {
        tvTitle.setTextColor(ThemeResUtil.getTitleColor());
        tvType.setTextColor(ThemeResUtil.getContentColor());
        llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
    }

    public void setSubject(Subject subject) {
        // Theme colours are reapplied on every bind, so a recycled holder picks up a theme change
        // made since it was last shown.
        checkTheme();
        this.subject = subject;
        // With a null subject, only this.subject changes; the previous articles and click listener
        // stay in place.
        if (subject != null) {
            initData();
            setTitle(subject.getName());
            tvGotoSubject.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    gotoSubJect();
                }
            });
        }
    }

    private void initData() {
        // The adapter reads this field on every callback, so notifying after the swap is enough to
        // rebuild the cells; the list must be non-null because getItemCount calls size on it.
        articles = subject.getArticleList();
        mAdapter.notifyDataSetChanged();
    }

    public void recoverListState() {
        // Restores the values saveListState stored, the adapter position of the leftmost cell and
        // its left edge in pixels; for example, position 2 with offset -40 puts cell 2 forty
        // pixels past the left edge.
        layoutManager.scrollToPositionWithOffset(subject.getLastPosition(), subject.getLastOffset());
    }

    public void saveListState() {
        // The first attached child is the leftmost visible cell, and getLeft is negative when it
        // is partly scrolled off. When no child is attached, nothing is stored and the subject
        // keeps its earlier values.
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            int lastOffset = topView.getLeft();
            int lastPosition = layoutManager.getPosition(topView);
            subject.setLastPosition(lastPosition);
            subject.setLastOffset(lastOffset);
        }
    }

    public void setTitle(String title) {
        // The title is passed through StringUtil.removeAMP and then parsed as HTML, so markup and
        // entities in it are rendered rather than shown literally.
        String s = StringUtil.removeAMP(title);
        tvTitle.setText(Html.fromHtml(s));
    }

    private void gotoSubJect() {
        // The header link and the trailing cell both end here; the cid travels as the topicid
        // extra.
        Intent intent = new Intent(context, ZhuanTiActivity.class);
        intent.putExtra("topicid", subject.getCid());
        context.startActivity(intent);
    }


    private class SubjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // One extra slot for the trailing more cell, so three articles give a count of four.
            return articles.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The slot just past the last article is type 0, the more cell, and every other
            // position is type 1; with three articles, positions 0 to 2 are articles and 3 is the
            // more cell.
            return position == articles.size() ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == 0) {
                // View.inflate with a null root keeps no layout params from the XML, which is why
                // MoreTopicViewHolder sets its own.
                holder = new MoreTopicViewHolder(View.inflate(viewGroup.getContext(), R.layout.moretopic_item, null), context);
            } else {
                SubjectTopicViewHolder subjectHolder = new SubjectTopicViewHolder(View.inflate(viewGroup.getContext(), R.layout.subject_topic_item, null), context);
                holder = subjectHolder;
                // The helper is read only at creation time, so cells built before
                // setmOneStepHelper keep a null helper.
                subjectHolder.setmOneStepHelper(mOneStepHelper);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Dispatch goes by holder class; position indexes articles only for article cells,
            // because the more cell sits at index articles.size().
            if (viewHolder instanceof SubjectTopicViewHolder)
                ((SubjectTopicViewHolder) viewHolder).setArticle(articles.get(position));
            else if (viewHolder instanceof MoreTopicViewHolder) {
                ((MoreTopicViewHolder)viewHolder).init();
            }
        }

    }

    private class MoreTopicViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMore;
        ImageView ivMore;
        Context context;

        public MoreTopicViewHolder(View itemView, Context context){
            super(itemView);
            this.context = context;
            // Wrap the width and fill the row height, since the layout was inflated without a
            // parent and has no params of its own.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            llMore = (LinearLayout) itemView.findViewById(R.id.ll_more);
            ivMore= (ImageView) itemView.findViewById(R.id.iv_more);
        }

        public void init(){
            // This calls the inner checkTheme, which hides the outer one, so only the more icon is
            // themed here.
            checkTheme();
            llMore.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    gotoSubJect();
                }
            });
        }

        private void checkTheme(){
            ivMore.setBackgroundResource(ThemeResUtil.getMoreTopicRes());
        }
    }
}
