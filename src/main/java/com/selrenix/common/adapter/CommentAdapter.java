/*
 * Comment list adapter that maps each view type to a holder class and a layout, and passes
 * `apiType` to every holder it builds. Once `bindRecycler` has run, every data setter also
 * forwards its list to a `RecyclerViewLoadMore` helper and an empty-comment view is shown. Before
 * that, the setters only update the adapter.
 */
package com.selrenix.common.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.ui.BaseSmartRefreshLayout;
import com.selrenix.common.R;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.common.helper.RecyclerViewLoadMore;
import com.selrenix.common.holder.CommentHolder1;
import com.selrenix.common.holder.CommentHolder2;
import com.selrenix.common.holder.CommentHolder3;
import com.selrenix.common.holder.CommentHolder4;
import com.selrenix.common.holder.CommentHolder5;
import com.selrenix.common.holder.CommentHolder6;
import com.selrenix.common.holder.CommentHolder7;
import com.selrenix.common.holder.CommentHolder8;
import com.evil.recycler.adapter.ComRecyclerViewAdapter;
import com.evil.recycler.holder.RecyclerViewHolder;

import java.util.List;

public class CommentAdapter extends ComRecyclerViewAdapter<CommentBean, RecyclerViewHolder<CommentBean>> {
    public static final int COMMENT_TYPE_1 = 1;
    public static final int COMMENT_TYPE_2 = 2;
    public static final int COMMENT_TYPE_3 = 3;
    public static final int COMMENT_TYPE_4 = 4;
    /**
     * The value 9 sits after the quote-reply types 5–8. It shares `CommentHolder1` with type 1 but
     * uses its own layout.
     */
    public static final int COMMENT_TYPE_5 = 9;
    public static final int QUOTE_REPLY_TYPE_1 = 5;
    public static final int QUOTE_REPLY_TYPE_2 = 6;
    public static final int QUOTE_REPLY_TYPE_3 = 7;
    public static final int QUOTE_REPLY_TYPE_4 = 8;
    /**
     * Given to each holder's constructor, so every holder of this adapter shares the same value.
     */
    protected int apiType;
    /**
     * Null until `bindRecycler` runs. The data setters check for null, but `disabledLoading` does
     * not, so call `bindRecycler` first.
     */
    protected RecyclerViewLoadMore bindRecyclerView;

    public CommentAdapter(int apiType) {
        this.apiType = apiType;
    }

    /**
     * Links the list to its refresh layout for load-more handling and registers the empty-comment
     * layout.
     */
    public void bindRecycler(RecyclerView recyclerView, BaseSmartRefreshLayout smartRefreshLayout) {
        bindRecyclerView = RecyclerViewLoadMore.bindRecyclerView(recyclerView, smartRefreshLayout);
        setEmptyView(recyclerView, R.layout.empty_comment_holder);
    }

    public void disabledLoading() {
        bindRecyclerView.disabledLoading();
    }

    @Override
    public void setDatas(List<CommentBean> list) {
        // The superclass stores the data first, then the helper receives the same list object that
        // was passed in.
        super.setDatas(list);
        if (bindRecyclerView != null) {
            bindRecyclerView.bindData(list);
        }
    }

    @Override
    public void setDatasAndNotify(List<CommentBean> list) {
        super.setDatasAndNotify(list);
        if (bindRecyclerView != null) {
            bindRecyclerView.bindData(list);
        }
    }

    @Override
    public void addDatas(List<CommentBean> list) {
        // The helper gets only the appended page here, not the whole data set.
        super.addDatas(list);
        if (bindRecyclerView != null) {
            bindRecyclerView.bindData(list);
        }
    }

    @Override
    public void addDatasAndNotify(List<CommentBean> list) {
        super.addDatasAndNotify(list);
        if (bindRecyclerView != null) {
            bindRecyclerView.bindData(list);
        }
    }

    @Override
    public RecyclerViewHolder createViewHolder(View view, int viewType) {
        // Each type is resolved to its holder here and to its layout in `onCreateLayoutRes`, and
        // both must agree. For example, type 9 gives `CommentHolder1` with
        // `holder_comments_type9`, while an unknown type gives `CommentHolder1` with
        // `holder_comments_type1`.
        switch (viewType) {
            case COMMENT_TYPE_2:
                return new CommentHolder2(view, apiType);
            case COMMENT_TYPE_3:
                return new CommentHolder3(view, apiType);
            case COMMENT_TYPE_4:
                return new CommentHolder4(view, apiType);
            case QUOTE_REPLY_TYPE_1:
                return new CommentHolder5(view, apiType);
            case QUOTE_REPLY_TYPE_2:
                return new CommentHolder6(view, apiType);
            case QUOTE_REPLY_TYPE_3:
                return new CommentHolder7(view, apiType);
            case QUOTE_REPLY_TYPE_4:
                return new CommentHolder8(view, apiType);
            case COMMENT_TYPE_5:
                return new CommentHolder1(view, apiType);
            default:
            case COMMENT_TYPE_1:
                return new CommentHolder1(view, apiType);
        }
    }

    @Override
    public int onCreateLayoutRes(int viewType) {
        // Unknown view types fall back to the type-1 layout, matching the holder fallback above.
        switch (viewType) {
            default:
            case COMMENT_TYPE_1:
                return R.layout.holder_comments_type1;
            case COMMENT_TYPE_2:
                return R.layout.holder_comments_type2;
            case COMMENT_TYPE_3:
                return R.layout.holder_comments_type3;
            case COMMENT_TYPE_4:
                return R.layout.holder_comments_type4;
            case QUOTE_REPLY_TYPE_1:
                return R.layout.holder_comments_type5;
            case QUOTE_REPLY_TYPE_2:
                return R.layout.holder_comments_type6;
            case QUOTE_REPLY_TYPE_3:
                return R.layout.holder_comments_type7;
            case QUOTE_REPLY_TYPE_4:
                return R.layout.holder_comments_type8;
            case COMMENT_TYPE_5:
                return R.layout.holder_comments_type9;
        }
    }

    /**
     * Returns false, unlike `ReplyAdapter` and `SelectCheckAdapter`, which return true.
     */
    @Override
    public boolean attachParent() {
        return false;
    }
}
