/*
 * Fetches the advert list and keeps at most one advert row in the interest feed adapter. result
 * runs the base handling first. Then, only while the request is active and an adapter was bound
 * through bindAdapter, it swaps the feed's advert row for the first returned advert, or removes
 * that row when the list is empty.
 */
package com.selrenix.interest.api;

import com.app.base.bean.BaseResult;
import com.app.base.db.RemoveAdvert;
import com.app.tool.Tools;
import com.selrenix.interest.adapter.InterestAdapter;
import com.selrenix.interest.bean.AdvertBean;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.network.request.RequestDataServer;

import java.util.List;

import retrofit2.Call;

public class AdvertApi extends RequestDataServer<InterestApi, BaseResult<AdvertBean>, AdvertApi> {

    /**
     * Set only by bindAdapter; while it is null, results go to the base class and the feed is left
     * untouched.
     */
    private InterestAdapter interestAdapter;

    @Override
    protected Call<BaseResult<AdvertBean>> call(InterestApi api) {
        return api.getAdvert();
    }

    @Override
    protected void result(BaseResult<AdvertBean> result) {
        super.result(result);
        if(!isActive() || interestAdapter == null){
            return;
        }
        List<AdvertBean> items = result.getItems();
        if(!Tools.Empty.isEmpty(items)){
            AdvertBean adverBean = items.get(0);
            // When the first advert's id is marked as removed, nothing happens, so any advert row
            // already in the feed stays.
            if(!RemoveAdvert.checkAdvertRemove(adverBean.getId())){
                // The old row is removed before the insert so the head of the feed never holds two
                // advert rows.
                removeAdvert();
                //25 广告条目类型
                InterestBean interestBean = new InterestBean(InterestAdapter.INTEREST_ADVERT);
                interestBean.setAdvert(adverBean);
                interestAdapter.insertDataAndNotify(5, interestBean);
            }
        }else {
            removeAdvert();
        }
    }

    //只在前6条中查找并移除广告条目
    private void removeAdvert(){
        // Caps the scan at the adapter size: with 3 rows it checks rows 0 to 2, and with 10 rows
        // only rows 0 to 5.
        int count = interestAdapter.getDataCount() < 6 ? interestAdapter.getDataCount() :6;
        for(int i = 0;i<count;i++){
            InterestBean interestBean = interestAdapter.getData(i);
            if(interestBean.getRecyclerType() == InterestAdapter.INTEREST_ADVERT){
                interestAdapter.removeAndNotify(i);
                // Only the first matching row is removed.
                break;
            }
        }

    }

    public AdvertApi bindAdapter(InterestAdapter interestAdapter){
        this.interestAdapter = interestAdapter;
        return this;
    }

}
