/*
 * Pages interest feed lists through one of several InterestApi endpoints, chosen by a mode that
 * the chained mode methods set, and can merge native feed ads into the results. On refresh,
 * interceptExecute starts an ad load when the bound AdNativeModel allows it. result then hands the
 * page to that model instead of the base class. The model is bound with this object as its
 * listener, and onGdtResult passes the merged page on to the base handling. For the follow feed,
 * lastAid remembers the last item's id so later pages are fetched by cursor.
 */
package com.selrenix.interest.api;

import android.text.TextUtils;

import com.app.base.bean.BaseResult;
import com.app.tool.Tools;
import com.selrenix.common.sdk.AdNativeModel;
import com.selrenix.common.sdk.MobileAdSdk;
import com.selrenix.interest.bean.InterestBean;
import com.selrenix.network.request.RequestMoreDataServer;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import retrofit2.Call;

public class InterestApiModel extends RequestMoreDataServer<InterestApi, BaseResult<InterestBean>, InterestApiModel> implements MobileAdSdk.OnGdtResultListener<InterestBean> {
    //0我的关注 1首页推荐 2收藏 3创作 4个人中心 5精选 6搜索 7短视频
    private int type = 0;


    /**
     * Supplies the list's current row count; on load-more, result routes a page through the ad
     * model only while this count is below 25.
     */
    private OnRecyclerSize onRecyclerSize;
    private AdNativeModel<InterestBean> feedModel;
    private int id;
    private String userId;
    private String keyword;
    private int followType = 0;
    /**
     * Returned by needLogin; it stays false unless isNeedLogin is called.
     */
    private boolean needLogin = false;
    /**
     * Id of the last item of the latest page, sent as last_oid in the follow feed once page is
     * above 1.
     */
    private String lastAid;
    private boolean isNext = false;

    /**
     * Recycles the previously bound ad model before replacing it, and registers this object as the
     * new model's result listener; passing null only unbinds the old model.
     */
    public InterestApiModel setFeedModel(AdNativeModel<InterestBean> feedModel) {
        if(this.feedModel != null){
            this.feedModel.recycler();
        }
        if(feedModel!=null){
            feedModel.bindCallback(this);
        }
        this.feedModel = feedModel;
        return this;
    }

    @Override
    protected Call<BaseResult<InterestBean>> call(InterestApi api, int page) {
        // Any type outside 1 to 7, including the default 0, falls through to the follow feed at
        // the end.
        if (type == 1) {
            return api.getRecommendList(page);
        } else if (type == 2) {
            return api.getMyCollect(page);
        } else if (type == 3) {
            return api.getMyCreate(page);
        } else if (type == 4) {
            return api.getUserCenter(userId,0,page);
        } else if (type == 5) {
            return api.getChoicenessFeed(id, page);
        }else if (type == 6) {
            return api.searchDynamic(keyword, page);
        }else if(type == 7){
            // Short video lists ignore the page number and page by item id and direction:
            // setNext(true) sends "next", otherwise "prev".
            return api.getShortVideoList(id,isNext?"next":"prev");
        }else {
            // Page 1, or a missing cursor, uses page numbers; from page 2 the cursor is used. For
            // example, page 2 with lastAid set calls getFollowList2(lastAid) when followType is 0.
            if (page>1 && !TextUtils.isEmpty(lastAid)){
                if(followType == 0){
                    return api.getFollowList2(lastAid);
                }
                return api.getV2FollowList2(followType,lastAid);
            }
            if (followType == 0){
                return api.getFollowList(page);
            }
            return api.getV2FollowList1(followType,page);
        }
    }

    @Override
    public BaseResult<InterestBean> convert(TypeAdapter<?> adapter, String value) throws IOException {
        // Search results get the current keyword stamped on every item after the base conversion;
        // other modes return the parsed result unchanged.
        BaseResult<InterestBean> result = super.convert(adapter, value);
        if(type == 6 && result != null && result.getItems() != null){
            for(InterestBean bean: result.getItems()){
                bean.setKeyword(keyword);
            }
        }
        return result;
    }

    private void updateLastAid(BaseResult<InterestBean> result){
        // When no last item is found, lastAid keeps its earlier value.
        InterestBean lastData = Tools.Lists.getLastData(result.getItems());
        if (lastData != null) {
            lastAid = lastData.get_id();
        }
    }

    @Override
    protected boolean interceptExecute() {
        // Ads are requested only on refresh, and the method always returns false.
        if(isRefresh){
            if(feedModel != null && feedModel.checkCanUpdateAd()){
                MobileAdSdk.loadFeedAd(feedModel);
            }
        }
        return false;
    }

    @Override
    protected void result(BaseResult<InterestBean> result) {
        if(isRefresh){
            // lastAid is updated before the page goes to the ad model, because this path skips the
            // base result handling.
            if(feedModel != null && feedModel.isNeedCall()){
                updateLastAid(result);
                feedModel.putDataResult(result);
                return;
            }
        }else {
            // On load-more, the ad model gets the page only while the list holds fewer than 25
            // rows, and it also receives that row count; for example, with 18 rows it is passed
            // 18.
            if(feedModel != null && onRecyclerSize != null && onRecyclerSize.onRecyclerSize() < 25){
                if(feedModel.isNeedCall()){
                    updateLastAid(result);
                    int size = onRecyclerSize.onRecyclerSize();
                    feedModel.putDataResult(result,size);
                    return;
                }
            }
        }
        // Reached when no ad model takes the page; here the cursor is updated after the base
        // handling.
        super.result(result);
        updateLastAid(result);
    }

    @Override
    public void onGdtResult(BaseResult<InterestBean> result) {
        // Calls the base handling directly, bypassing this class's own result, so a merged page is
        // not routed to the ad model again.
        super.result(result);
    }

    public InterestApiModel choiceness() {
        this.type = 5;
        return this;
    }

    public InterestApiModel isNeedLogin() {
        this.needLogin = true;
        return this;
    }

    public InterestApiModel myCollect(){
        this.type = 2;
        return this;
    }

    public InterestApiModel myCreate(){
        this.type = 3;
        return this;
    }

    @Override
    protected boolean needLogin() {
        return this.needLogin;
    }

    public InterestApiModel recommend(){
        this.type = 1;
        return this;
    }

    public InterestApiModel search(){
        this.type = 6;
        return this;
    }

    public InterestApiModel setFollowType(int type){
        this.followType = type;
        return this;
    }

    public InterestApiModel setId(int id) {
        this.id = id;
        return this;
    }

    public InterestApiModel setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public InterestApiModel setNext(boolean next) {
        isNext = next;
        return this;
    }

    public InterestApiModel setOnRecyclerSize(OnRecyclerSize onRecyclerSize) {
        this.onRecyclerSize = onRecyclerSize;
        return this;
    }

    public InterestApiModel setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public InterestApiModel shortVideo(){
        this.type = 7;
        return this;
    }

    public InterestApiModel userCenter(){
        this.type = 4;
        return this;
    }

    public interface OnRecyclerSize{
        int onRecyclerSize();
    }
}
