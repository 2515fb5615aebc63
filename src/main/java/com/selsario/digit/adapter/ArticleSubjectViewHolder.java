/*
 * Shows one subject as a card whose horizontal list of articles loads more pages as the user
 * scrolls, five articles per page. The Subject object carries all state between binds: its article
 * list, the last page downloaded, the total page count, a reset flag and the saved scroll
 * position. setSubject decides whether to reuse that list or start a new loader, and each page is
 * fetched by a background task. When the task finishes it appends the page to the subject, but
 * only if the holder still shows that subject. saveListState and recoverListState store and
 * restore the scroll position on the same Subject.
 */
package com.selsario.digit.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ZhuanTiActivity;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Subject;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.web.ApiCaller;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import smartisanos.api.OneStepHelper;

public class ArticleSubjectViewHolder extends RecyclerView.ViewHolder {
    private SubjectListAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private PullToRefreshUtil pullToRefreshUtil;
    private Subject subject;
    private Context context;
    /**
     * The adapter reads this field directly, so it must be reassigned before notifyDataSetChanged;
     * initData and a page-1 result replace it, and later pages are appended to it.
     */
    private ArrayList<Article> articles = new ArrayList<>();
    private OneStepHelper mOneStepHelper;

    private TextView tvTitle;
    private TextView tvGotoSubject;
    private TextView tvType;
    private XRecyclerView rvSubject;
    private LinearLayout llContent;

    public ArticleSubjectViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvGotoSubject = (TextView) itemView.findViewById(R.id.tv_goto_subject);
        tvType = (TextView) itemView.findViewById(R.id.tv_type);
        rvSubject = (XRecyclerView) itemView.findViewById(R.id.rv_subject);
        llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);

        initView();
    }

    /**
     * Runs once from the constructor, so the layout manager and adapter exist before the first
     * setSubject call.
     */
    private void initView() {
        rvSubject.setSubjectLoadMoreStyle();
        rvSubject.setLoadingMoreProgressStyle(-1);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSubject.setLayoutManager(layoutManager);
        mAdapter = new SubjectListAdapter();
        rvSubject.setAdapter(mAdapter);
        pullToRefreshUtil = new PullToRefreshUtil(rvSubject);
        pullToRefreshUtil.setPageSize(5);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isFirstLoad) {
                // Pages are 1-based and compared with the subject's total, so with totalPage 3 a
                // request for page 4 stops loading instead of starting a fetch.
                if (currentPage>subject.getTotalPage()) {
                    pullToRefreshUtil.noMoreLoading();
                }else {
                    new GetDataTaskArticle().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

    }
    public void setmOneStepHelper(OneStepHelper mOneStepHelper) {
        this.mOneStepHelper = mOneStepHelper;
    }
    public void checkTheme() {
        tvTitle.setTextColor(ThemeResUtil.getTitleColor());
        tvType.setTextColor(ThemeResUtil.getContentColor());
        llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
    }

    /**
     * Builds a fresh loader on every reset; a task started with the previous loader then fails the
     * identity check in onPostExecute and its result is dropped.
     */
    private void resetView() {
        pullToRefreshUtil = new PullToRefreshUtil(rvSubject);
        pullToRefreshUtil.setPageSize(5);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isFirstLoad) {
                if (currentPage>subject.getTotalPage()) {
                    pullToRefreshUtil.loadMoreComplete();
                    pullToRefreshUtil.noMoreLoading();
                }else {
                    new GetDataTaskArticle().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        // Clears any earlier no-more state, since the new loader may serve a subject that still
        // has pages left.
        pullToRefreshUtil.setNoMore(false);
        rvSubject.resetSubjectLoadMoreStyle();
    }


    /**
     * The subject may be null, in which case only the theme is refreshed and the previous click
     * listener and title stay in place.
     */
    public void setSubject(Subject subject) {
        checkTheme();
        this.subject = subject;
        if (subject != null) {
            if (subject.isreset()) {
                initData(true);
                subject.setIsreset(false);
                pullToRefreshUtil.loadMoreComplete();
            }else {
                // With 2 of 5 pages downloaded, the cached list is shown and the loader is set to
                // page 2, so the next scroll continues from there instead of starting at page 1.
                if (subject.getDownloadedPage() < subject.getTotalPage()) {
                    initData(true);
                    pullToRefreshUtil.setCurrentPage(subject.getDownloadedPage());
                    pullToRefreshUtil.loadMoreComplete();
                }else {
                    // Every page is already cached, so the current loader is kept and only marked
                    // as having nothing more to load.
                    initData(false);
                    pullToRefreshUtil.noMoreLoading();
                }
            }
            setTitle(subject.getName());
            tvGotoSubject.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context, ZhuanTiActivity.class);
                    intent.putExtra("topicid", subject.getCid());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * The list comes from the subject itself, so articles fetched earlier for this subject come
     * back without a network call when it is bound again.
     */
    private void initData(boolean isReset) {
        if (isReset) {
            resetView();
        }
        articles = subject.getArticleList();
        mAdapter.notifyDataSetChanged();
    }

    public void recoverListState() {
        layoutManager.scrollToPositionWithOffset(subject.getLastPosition(), subject.getLastOffset());
    }

    /**
     * Does nothing when the list has no child views; getLeft on the first visible child is
     * negative when that child is partly scrolled off the left edge.
     */
    public void saveListState() {
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            int lastOffset = topView.getLeft();
            int lastPosition = layoutManager.getPosition(topView);
            subject.setLastPosition(lastPosition);
            subject.setLastOffset(lastOffset);
        }
    }

    /**
     * One task per page request; it runs on the thread pool so several subject cards can load at
     * the same time.
     */
    private class GetDataTaskArticle extends AsyncTask<Object, Object, ArrayList<Article>> {
        /**
         * These are captured at construction on the UI thread, so doInBackground never reads
         * fields that a later bind could change.
         */
        private final Subject taskSubject = subject;
        private final PullToRefreshUtil taskLoader = pullToRefreshUtil;

        @Override
        protected ArrayList<Article> doInBackground(Object... params) {
            ArrayList<Article> result = null;
            result = ApiCaller.getSubjectArticleList(taskSubject.getCid(), taskLoader.getCurrentPage());
            return result;
        }



        @Override
        protected void onPostExecute(ArrayList<Article> result) {
            // The holder may have been rebound to another subject, or reset, while the request
            // ran; applying the result then would mix articles into the wrong card.
            if (taskSubject != subject || taskLoader != pullToRefreshUtil) {
                return;
            }
            if (result != null && result.size() > 0) {
                // Page 1 replaces the list and later pages are appended; the subject is then given
                // the list and page number so setSubject can restore them on the next bind.
                if (pullToRefreshUtil.getCurrentPage() == 1) {
                    articles = result;
                }else {
                    articles.addAll(result);
                }
                subject.setDownloadedPage(pullToRefreshUtil.getCurrentPage());
                subject.setArticleList(articles);
                mAdapter.notifyDataSetChanged();
                pullToRefreshUtil.loadMoreComplete();

            } else {
                // A null or empty page is treated as a load error either way; a toast is shown
                // only when the device reports no network.
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
                    pullToRefreshUtil.loadMoreError();;
                } else {
                    pullToRefreshUtil.loadMoreError();;
                }
            }
            super.onPostExecute(result);
        }
    }

    public void setTitle(String titleStr) {
        titleStr = StringUtil.removeAMP(titleStr);
        tvTitle.setText(Html.fromHtml(titleStr));
    }

    private class SubjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return articles.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each new row receives the current one-step helper, so setmOneStepHelper must be
            // called before rows are created for later rows to get it.
            View itemView = View.inflate(viewGroup.getContext(), R.layout.subject_article_item, null);
            SubjectArticleViewHolder subjectArticleViewHolder = new SubjectArticleViewHolder(itemView, context);
            subjectArticleViewHolder.setmOneStepHelper(mOneStepHelper);
            return subjectArticleViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof SubjectArticleViewHolder) {
                ((SubjectArticleViewHolder) viewHolder).setArticle(articles.get(i));
            }
        }
    }
}
