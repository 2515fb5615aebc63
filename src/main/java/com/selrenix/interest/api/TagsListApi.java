/*
 * Builds the retrofit call for a tag list and, in recommend mode, edits a bound InterestAdapter
 * with the answer. Followed tags are requested by default; recommendTag() with setPosition()
 * requests recommended tags instead. A recommend response replaces the recommend-tags row near the
 * top, inserting the new one at index 1 only when items came back.
 */
package com.selrenix.interest.api;

import com.app.base.bean.BaseResult;
import com.app.tool.Tools;
import com.selrenix.common.bean.TagsBean;
import com.selrenix.interest.adapter.InterestAdapter;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.network.request.RequestDataServer;

import java.util.List;

import retrofit2.Call;

public class TagsListApi extends RequestDataServer<InterestApi, BaseResult<TagsBean>, TagsListApi> {
    /**
     * 0 requests followed tags; 1, set by recommendTag(), requests recommended tags.
     */
    private int type = 0;
    private int position;
    private InterestAdapter interestAdapter;
    @Override
    protected Call<BaseResult<TagsBean>> call(InterestApi service) {
        if (type == 1) {
            return service.getRecommendTag(position);
        }
        return service.getTagFollow();
    }

    @Override
    protected void result(BaseResult<TagsBean> data) {
        super.result(data);
        // A followed-tags response only goes through super.result; the adapter is edited only in
        // recommend mode, while isActive() is true and an adapter is bound.
        if (isActive() && type == 1) {
            if (interestAdapter != null) {
                List<TagsBean> items = data.getItems();
                if (Tools.Empty.isEmpty(items)) {
                    remove();
                } else {
                    // Removing first means a repeated response replaces the row instead of adding
                    // a second one.
                    remove();
                    InterestBean interestBean = new InterestBean(InterestAdapter.INTEREST_RECOMMEND_TAGS);
                    interestBean.setTagsList(items);
                    interestAdapter.insertDataAndNotify(1, interestBean);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interestAdapter = null;
    }

    /**
     * Scans at most the first two rows: with 5 rows it checks indexes 0 and 1, with 1 row only
     * index 0. It removes just the first recommend-tags row it finds.
     */
    private void remove() {
        int count = interestAdapter.getDataCount();
        if (count < 2) {
            count = interestAdapter.getDataCount();
        } else {
            count = 2;
        }
        for (int i = 0; i < count; i++) {
            InterestBean interestBean = interestAdapter.getData(i);
            if (interestBean.getRecyclerType() == InterestAdapter.INTEREST_RECOMMEND_TAGS) {
                interestAdapter.removeAndNotify(i);
                return;
            }
        }
    }

    public TagsListApi bindAdapter(InterestAdapter interestAdapter) {
        this.interestAdapter = interestAdapter;
        return this;
    }

    @Override
    protected boolean needLogin() {
        return true;
    }

    public TagsListApi recommendTag() {
        this.type = 1;
        return this;
    }

    public TagsListApi setPosition(int position) {
        this.position = position;
        return this;
    }
}
