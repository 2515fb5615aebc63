/*
 * Carries comment results into a web page and keeps the parsed comments in memory. It implements
 * both listener interfaces, so one instance can serve both comment presenters, and
 * WebLoadDataPresenter.listener accepts exactly this type. Raw response strings go through
 * EmojiParser and into a script function on the H5Name object via loadJs. A refresh targets
 * "getNewThesis", a load-more targets "getMoreComment", and hot comments target
 * "getSplendidThesis". Parsed BaseResult results are merged into the id-keyed SparseArray and
 * switch the scroll helper's load-more flag.
 */
package com.selrenix.common.web;

import android.util.SparseArray;

import com.app.base.bean.BaseResult;
import com.app.base.emoji.EmojiParser;
import com.app.tool.Tools;
import com.selrenix.common.bean.CommentBean;
import com.selrenix.common.helper.WebScrollLoadMoreHelper;
import com.selrenix.network.web.BaseX5WebView;
import com.selrenix.network.web.RefreshWebView;

public class H5DetailCommentHelper implements
        LoadCommentListener, LoadHotCommentListener {
    private BaseX5WebView mWebView;
    private String H5Name;
    private WebScrollLoadMoreHelper moreHelper;
    /**
     * Comments from every page, keyed by id. A later bean with the same id replaces the earlier
     * one, and nothing here clears the array, so entries from before a refresh stay.
     */
    private SparseArray<CommentBean> mBeanSparseArray;

    public H5DetailCommentHelper(BaseX5WebView webView, String H5Name,
                           WebScrollLoadMoreHelper moreHelper) {
        this.mWebView = webView;
        this.H5Name = H5Name;
        this.moreHelper = moreHelper;
        mBeanSparseArray = new SparseArray<>();
    }

    /**
     * A null result is ignored. Otherwise each item is stored under its id.
     */
    public void disposeComment(BaseResult<CommentBean> result) {
        if (result == null) {
            return;
        }
        if (result != null) {
            for (CommentBean bean : result.getItems()) {
                mBeanSparseArray.put(bean.getId(), bean);
            }
        }
    }

    public SparseArray<CommentBean> getBeanSparseArray() {
        return mBeanSparseArray;
    }

    @Override
    public void loadComment(boolean isRefresh, String strResult) {
        String gxResult = EmojiParser.revisesEmotionPattern(strResult);
        // The string is only delivered when a web view was given. The choice of script function
        // depends only on isRefresh.
        if (mWebView != null) {
            if (isRefresh) {
                mWebView.loadJs(H5Name, "getNewThesis", gxResult);
            } else {
                mWebView.loadJs(H5Name, "getMoreComment", gxResult);
            }
        }
    }

    @Override
    public void loadComment(boolean isRefresh, BaseResult<CommentBean> result) {
        disposeComment(result);
        // Paging stays enabled unless Tools.Empty.isEmpty reports this page empty, so the first
        // empty page stops further load-more.
        moreHelper.setCanLoadMore(!Tools.Empty.isEmpty(result));
        // Only a RefreshWebView has a pending load indicator to finish. instanceof is also false
        // for a null view.
        if (mWebView instanceof RefreshWebView) {
            ((RefreshWebView) mWebView).finishLoad();
        }
    }

    @Override
    public void loadHotComment(String strResult) {
        if (mWebView != null) {
            String gxResult = EmojiParser.revisesEmotionPattern(strResult);
            mWebView.loadJs(H5Name, "getSplendidThesis", gxResult);
        }
    }

    @Override
    public void loadHotComment(BaseResult<CommentBean> bean) {
        disposeComment(bean);
        // Hot results also set the load-more flag, so whichever result arrives last decides
        // whether paging continues.
        moreHelper.setCanLoadMore(!Tools.Empty.isEmpty(bean));
    }
}
