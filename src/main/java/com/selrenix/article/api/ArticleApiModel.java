/*
 * Builds the paged article-list request for one screen. Fluent setters record the filters and a
 * mode, and call chooses the ArticleApi endpoint for each page number it is given. The modes set
 * by userCenter, myCollect, myCreate and search are checked first. Otherwise the category list is
 * used, and it switches to time-based paging once setLastTime holds a positive value.
 */
package com.selrenix.article.api;

import com.app.base.bean.BaseResult;
import com.selrenix.article.bean.ArticleBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class ArticleApiModel extends RequestMoreDataServer<ArticleApi, BaseResult<ArticleBean>, ArticleApiModel> {

    private int cid;

    private String keyword;

    private int order;

    private String userId;

    /**
     * Timestamp that replaces page numbers after the first page; 0 or less keeps page-based
     * requests.
     */
    private long last_time;

    /**
     * Mode selector: 0 is the default category list, and 1, 3, 4 and 5 are set by userCenter,
     * myCollect, myCreate and search.
     */
    private int type = 0;

    public ArticleApiModel setId(int cid) {
        this.cid = cid;
        return this;
    }

    public ArticleApiModel setOrder(int order){
        this.order = order;
        return this;
    }

    public ArticleApiModel userCenter(){
        this.type = 1;
        return this;
    }

    public ArticleApiModel myCreate(){
        this.type = 4;
        return this;
    }

    public ArticleApiModel myCollect(){
        this.type = 3;
        return this;
    }

    public ArticleApiModel search(){
        this.type = 5;
        return this;
    }

    public ArticleApiModel setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public ArticleApiModel setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    protected Call<BaseResult<ArticleBean>> call(ArticleApi api, int page) {
        if (type == 1) {
            // The user-center list is always requested with type 2 and ignores cid, order and
            // keyword.
            return api.getCenterArticleList(userId, 2, page);
        } else if (type == 3) {
            return api.getMyCollect(page);
        } else if (type == 4) {
            return api.getMyCreate(page);
        } else if (type == 5) {//搜索文章
            return api.searchArticle(keyword, page);
        }
        // Page 1 is always fetched by page number. For example, with last_time=500, page 1 goes to
        // getArticleList and page 2 goes to getArticleList2.
        if(last_time > 0 &&  page > 1) {
            if (cid > 0) {
                return api.getArticleList2(cid, order, last_time);
            } else {
                // When cid is zero or negative, Math.abs(cid) becomes the first argument of the
                // two-argument overload, which ArticleApi sends as "order". For example, cid=-3
                // sends order=3.
                return api.getArticleList2(Math.abs(cid), last_time);
            }
        }
        if (cid > 0) {
            return api.getArticleList(cid, order, page);
        } else {
            return api.getArticleList(Math.abs(cid), page);
        }
    }

    public ArticleApiModel setLastTime(long last_time) {
        this.last_time = last_time;
        return this;
    }
}
