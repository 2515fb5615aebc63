/*
 * Pages recommended users and, once an adapter is bound, keeps a single recommended-user row near
 * the top of the interest feed. bindAdapter switches the request to the v2 endpoint and turns on
 * the adapter update. That update runs after the base result handling and only while the request
 * is active.
 */
package com.selrenix.interest.api;

import com.app.base.bean.BaseResult;
import com.app.tool.Tools;
import com.selrenix.interest.adapter.InterestAdapter;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.interest.bean.RecommendUser;
import com.selrenix.network.request.RequestMoreDataServer;

import java.util.List;

import retrofit2.Call;

public class RecommendUserApi extends RequestMoreDataServer<InterestApi, BaseResult<RecommendUser>, RecommendUserApi> {


    private InterestAdapter interestAdapter;
    /**
     * 0 uses the v1 endpoint without touching any adapter; bindAdapter sets it to 1.
     */
    private int type = 0;

    @Override
    protected Call<BaseResult<RecommendUser>> call(InterestApi api, int page) {
        if(type == 1){
            return api.getRecommendUserListV2(page);
        }
        return api.getRecommendUserList(page);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void result(BaseResult<RecommendUser> result) {
        super.result(result);
        if(!isActive()){
            return;
        }
        if(type == 1 && interestAdapter != null){
            List<RecommendUser> items = result.getItems();
            // An empty page removes the existing row without adding a new one.
            if(Tools.Empty.isEmpty(items)){
                remove();
            }else {
                // Removing first keeps at most one such row; the new row is then inserted at
                // position 1.
                remove();
                //-19 推荐用户条目类型
                InterestBean interestBean = new InterestBean(InterestAdapter.INTEREST_RECOMMEND_USER2);
                interestBean.setUserList(items);
                interestAdapter.insertDataAndNotify(1, interestBean);
            }
        }
    }

    //只在前2条中查找并移除推荐用户条目
    private void remove(){
        // Only rows 0 and 1 are scanned (a feed of 1 row checks only row 0), and only the first
        // match is removed.
        int count = interestAdapter.getDataCount() < 2 ? interestAdapter.getDataCount() :2;
        for(int i = 0;i<count;i++){
            InterestBean interestBean = interestAdapter.getData(i);
            if(interestBean.getRecyclerType() == InterestAdapter.INTEREST_RECOMMEND_USER2){
                interestAdapter.removeAndNotify(i);
                break;
            }
        }

    }

    public RecommendUserApi bindAdapter(InterestAdapter interestAdapter){
        this.interestAdapter = interestAdapter;
        this.type = 1;
        return this;
    }


}
