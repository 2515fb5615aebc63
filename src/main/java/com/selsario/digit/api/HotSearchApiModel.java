/*
 * Runs a paged keyword search against either the digest or the hot endpoint and maps each result
 * into a HomeBean. putData stores the keyword and digest switches the endpoint. call reads both
 * for every page, so set them before the first request. convert overrides parsing: it reads the
 * raw JSON as a BaseResult of SearchBean and copies the fields across.
 */
package com.selsario.digit.api;

import com.app.base.bean.BaseResult;
import com.app.home.bean.ExtraBean;
import com.app.home.bean.HomeBean;
import com.app.lib.gson.GsonUtils;
import com.app.tool.Tools;
import com.selrenix.common.bean.SearchBean;
import com.selrenix.network.request.RequestMoreDataServer;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class HotSearchApiModel extends RequestMoreDataServer<MainApi, List<HomeBean>, HotSearchApiModel> {

    public HotSearchApiModel digest() {
        // Nothing clears this flag, so an instance stays on the digest endpoint once it is set.
        digest = true;
        return this;
    }

    private boolean digest;
    private String keyword;

    @Override
    public List<HomeBean> convert(TypeAdapter<?> adapter, String json) throws IOException {
        // The adapter argument is ignored; the body is always parsed as BaseResult<SearchBean>,
        // whatever type call declares.
        BaseResult<SearchBean> result = (BaseResult<SearchBean>) GsonUtils.get(json, new TypeToken<BaseResult<SearchBean>>() {
        }.getType());
        List<SearchBean> items = result.getItems();
        List<HomeBean> mData = new ArrayList<>();
        // A result without items yields an empty list, not null.
        if (items == null) {
            return mData;
        }
        for (SearchBean searchBean : items) {
            HomeBean homeBean = new HomeBean();
            // The string id becomes an int through Tools.Strings.toInt, and aid is set to the same
            // number.
            homeBean.setId(Tools.Strings.toInt(searchBean.getId()));
            homeBean.setAid(homeBean.getId());
            homeBean.setTitle(searchBean.getTitle());
            homeBean.setSummary(searchBean.getContent());
            homeBean.setCreated_at(searchBean.getCreated_at());
            homeBean.setUpdated_at(searchBean.getUpdated_at());
            homeBean.setRelativeTime(searchBean.getRelativeTime());
            homeBean.setLiketimes(searchBean.getLiketimes());
            homeBean.setIs_like(searchBean.getIs_like());
            homeBean.setStatus(searchBean.getStatus());
            homeBean.setCover(searchBean.getCover());
            homeBean.setCommentnum(searchBean.getCommentnum());
            homeBean.setAuthor(searchBean.getAuthor());
            homeBean.setStart_time(searchBean.getStart_time());
            homeBean.setEnd_time(searchBean.getEnd_time());
            homeBean.setIs_focus(searchBean.getIs_focus());
            homeBean.setImgs_url(searchBean.getHomeUrl());
            homeBean.setType(searchBean.getType());
            // Every item carries the keyword used for this request.
            homeBean.setKeyword(keyword);
            ExtraBean extraBean = new ExtraBean();
            // Live status and times are copied only when the extra block exists; the remaining
            // extra fields are always set, so the HomeBean never gets a null extra.
            if (searchBean.getExtra() != null) {
                extraBean.setLive_status(searchBean.getExtra().getLive_status());
                extraBean.setStart_time(searchBean.getExtra().getStart_time());
                extraBean.setEnd_time(searchBean.getExtra().getEnd_time());
            }
            extraBean.setFrom(searchBean.getFrom());
            extraBean.setContent(searchBean.getContent());
            extraBean.setTime(searchBean.getIssue_date());
            extraBean.setUnit(searchBean.getUnit());
            extraBean.setNum(searchBean.getNum());
            homeBean.setExtra(extraBean);
            mData.add(homeBean);
        }
        return mData;
    }

    @Override
    protected Call<List<HomeBean>> call(MainApi mainApi, int page) {
        // Checked on each page request, so changing digest mid-paging switches endpoints.
        if (digest) {
            return mainApi.digestSearch(keyword, page);
        } else {
            return mainApi.hotSearch(keyword, page);
        }
    }

    public HotSearchApiModel putData(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
