/*
 * Holds one home-feed or search-result item and decides which list row layout it uses. Getters and
 * setters carry the fields. The recycler adapter calls recycleType(), which on its first call
 * derives a HomeAdapter view type from cwid, type and the image or cover fields, then caches it in
 * recyclerType. A nonzero recyclerType passed to the constructor skips that derivation. The nested
 * AD subclass wraps a MobileAdData and picks its view type from the ad instead.
 */
package com.app.home.bean;

import android.text.TextUtils;

import com.app.addition.ad.MobileAdData;
import com.app.base.bean.AuthorInfo;
import com.app.home.adapter.HomeAdapter;
import com.app.tool.Tools;
import com.selrenix.common.bean.BaseExtraBean;
import com.selrenix.network.SelrenixTypes;
import com.evil.recycler.inface.IRecyclerData;

import java.util.List;

public class HomeBean extends BaseExtraBean implements IRecyclerData {
    protected int disagree_num;
    protected String url;
    protected int cwid;
    protected int type;
    //首页列表
    protected List<String> imgs_url;
    protected int agree_num;
    protected List<TestlyBean> items;
    protected AuthorInfo author;
    protected String relativeTime;
    protected ExtraBean extra;
    protected String title;
    protected String cover;

    //搜索
    protected String summary;
    protected String keyword;

    /**
     * Zero means not yet derived; any other value is returned as is by recycleType().
     */
    protected int recyclerType = 0;

    public HomeBean() {
    }

    /**
     * Forces a fixed row type, so the content fields are never consulted for the layout.
     */
    public HomeBean(int recyclerType) {
        this.recyclerType = recyclerType;
    }

    @Override
    public int recycleType() {
        // The derived value is cached, so later changes to cwid, type or imgs_url do not change
        // the row type once it has been read. If type() itself returns 0 the cache stays empty and
        // the derivation repeats on each call.
        if (recyclerType == 0) {
            recyclerType = type();
        }
        return recyclerType;
    }


    /**
     * Checks run in a fixed order. The cwid values come first and win over type, then REPORT
     * without a cover, then FEED and REVIEW split by image count, then VIDEO. A REPORT that has a
     * cover continues to the checks below it.
     */
    private int type() {
        if (cwid == 14) {
            return HomeAdapter.HOME_ADVERT_TYPE;
        }
        if (cwid == 15) {
            return HomeAdapter.HOME_TESTLY_PRODUCT_TYPE;
        }
        if (cwid == 16) {
            return HomeAdapter.HOME_NEW_PRODUCT_TYPE;
        }
        if (cwid == 22) {
            return HomeAdapter.HOME_SHOP_TYPE;
        }
        if (type == SelrenixTypes.REPORT && TextUtils.isEmpty(cover)) {
            return HomeAdapter.HOME_TESTLY_EXPER_NO_IMAGE_TYPE;
        }
        // Image count picks the layout: none, one, two, or three and more. For example, a FEED
        // item with four urls returns HOME_INTEREST_MORE_TYPE, and one with a null list returns
        // HOME_INTEREST_NOT_TYPE.
        if (type == SelrenixTypes.FEED) {
            if (Tools.Empty.isEmpty(imgs_url)) {
                return HomeAdapter.HOME_INTEREST_NOT_TYPE;
            }
            if (imgs_url.size() == 1) {
                return HomeAdapter.HOME_INTEREST_ONE_TYPE;
            }
            if(imgs_url.size() == 2){
                return HomeAdapter.HOME_INTEREST_TWO_TYPE;
            }
            return HomeAdapter.HOME_INTEREST_MORE_TYPE;
        }
        if(type == SelrenixTypes.REVIEW){
            if (Tools.Empty.isEmpty(imgs_url)) {
                return HomeAdapter.HOME_REMARK_NOT_PIC_TYPE;
            }
            if (imgs_url.size() == 1) {
                return HomeAdapter.HOME_REMARK_ONE_PIC_TYPE;
            }
            if(imgs_url.size() == 2){
                return HomeAdapter.HOME_REMARK_TWO_PIC_TYPE;
            }
            return HomeAdapter.HOME_REMARK_MORE_PIC_TYPE;
        }
        if (type == SelrenixTypes.VIDEO) {
            return HomeAdapter.HOME_VIDEO_TYPE;
        }
        // Any other type is used directly, so the adapter receives the raw content type as the
        // view type.
        return type;
    }

    /**
     * aid is inherited from BaseExtraBean; these overrides only read and write it.
     */
    @Override
    public int getAid() {
        return aid;
    }

    @Override
    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getAgree_num() {
        return agree_num;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public int getCwid() {
        return cwid;
    }

    public int getDisagree_num() {
        return disagree_num;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public List<String> getImgs_url() {
        return imgs_url;
    }

    public List<TestlyBean> getItems() {
        return items;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getRelativeTime() {
        return relativeTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Maps the content type to a display label. Any type not listed gets the same label as
     * ARTICLE.
     */
    public String getTypeString() {
        if (type == SelrenixTypes.WHALE_NEWS) {
            return "鲸闻";
        } else if (type == SelrenixTypes.ARTICLE) {
            return "文章";
        } else if (type == SelrenixTypes.PRODUCT) {
            return "众测产品";
        } else if (type == SelrenixTypes.REPORT) {
            return "众测体验";
        } else if (type == SelrenixTypes.ACTIVITY_SALON) {
            return "尾巴沙龙";
        } else if (type == SelrenixTypes.FEED) {
            return "动态";
        } else if (type == SelrenixTypes.WHALE_DIARY) {
            return "每日一言";
        } else if (type == SelrenixTypes.ACTIVITY_SUBJECT) {
            return "专题";
        } else if (type == SelrenixTypes.ACTIVITY_CLUB) {
            return "深夜俱乐部";
        } else if (type == SelrenixTypes.WHALE_ACTIVITY) {
            return "鲸图活动";
        } else if (type == SelrenixTypes.WHALE_SPECIAL) {
            return "鲸图专辑";
        } else if (type == SelrenixTypes.REVIEW) {
            return "点评";
        }
        return "文章";
    }

    public String getUrl() {
        return url;
    }

    public void setAgree_num(int agree_num) {
        this.agree_num = agree_num;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCwid(int cwid) {
        this.cwid = cwid;
    }

    public void setDisagree_num(int disagree_num) {
        this.disagree_num = disagree_num;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public void setImgs_url(List<String> imgs_url) {
        this.imgs_url = imgs_url;
    }

    public void setItems(List<TestlyBean> items) {
        this.items = items;
    }

    /**
     * Returns this so the call can be chained, unlike the other setters.
     */
    public HomeBean setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Feed entry that carries an ad instead of content. ad must not be null, because the
     * constructor reads it at once.
     */
    public static class AD extends HomeBean{
        public final MobileAdData ad;

        public AD(MobileAdData ad) {
            this.ad = ad;
            // type is set so that getType() reports one of the AD codes; three or more images
            // select AD_CODE_3.
            if(ad.getImgList() != null && ad.getImgList().size() >= 3){
                type = AD_CODE_3;
            }else{
                type = AD_CODE;
            }
        }

        public static final int AD_CODE_TEMP1 = 153;
        public static final int AD_CODE_TEMP2 = 2456;
        public static final int AD_CODE_TEMP3 = 2457;
        public static final int AD_CODE = 2453;
        public static final int AD_CODE_3 = 2454;

        /**
         * Unlike the base class, this is not cached and ignores recyclerType, so the result
         * follows the ad's current state. An ad with its own view is placed by index: 1 gives
         * AD_CODE_TEMP2, 2 gives AD_CODE_TEMP3, and anything else gives AD_CODE_TEMP1. Otherwise
         * the same image-count rule as the constructor applies.
         */
        @Override
        public int recycleType() {
            if(ad.getAdView() != null){
                switch (ad.getIndex()){
                    case 1:
                        return AD_CODE_TEMP2;
                    case 2:
                        return AD_CODE_TEMP3;
                }
                return AD_CODE_TEMP1;
            }
            if(ad.getImgList() != null && ad.getImgList().size() >= 3){
                return AD_CODE_3;
            }
            return AD_CODE;
        }

    }


}
