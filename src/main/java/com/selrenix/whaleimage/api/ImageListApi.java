/*
 * Builds a paged request for picture items whose endpoint depends on a mode chosen through the
 * fluent methods. Each mode method stores a type code and returns this. Each time a page is
 * requested, call reads that code together with cid, order, userId, isDown, rule and isDigest.
 * Only the last mode set counts, because each mode call overwrites type.
 */
package com.selrenix.whaleimage.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.PictureItemsBean;
import com.selrenix.network.request.RequestMoreDataServer;

import retrofit2.Call;

public class ImageListApi extends RequestMoreDataServer<ImageApi, BaseResult<PictureItemsBean>, ImageListApi> {

    /**
     * Mode code: 0 means the plain list, and 1 to 8 are the modes set by userCenter through
     * special.
     */
    private int type = 0;
    private int cid;
    private int order;
    private String userId;
    private boolean isDown;
    private String rule;
    private boolean isDigest;

    public ImageListApi() {

    }

    @Override
    protected Call<BaseResult<PictureItemsBean>> call(ImageApi imageApi, int page) {
        // Types 4 to 6 ignore the page number and always ask for the same rank list.
        if (type == 1) {
            return imageApi.getUserCenter(userId, 5, page);
        } else if (type == 2) {
            return imageApi.getMyCollect(page);
        } else if (type == 3) {
            return imageApi.getMyCreate(page);
        } else if (type == 4) {
            return imageApi.getWhaleRank("expert");
        } else if (type == 5) {
            return imageApi.getWhaleRank("download");
        } else if (type == 6) {
            return imageApi.getWhaleRank("like");
        } else if (type == 7) {
            return imageApi.getRankList(isDown ? "download" : "like", rule, page);
        } else if (type == 8) {
            if (isDigest) {
                return imageApi.getDigestSpecial(cid, page);
            } else {
                return imageApi.getSpecial(cid, page);
            }
        } else if (cid != 0 && cid != -1 && cid != -2) {
            return imageApi.getWhaleList(cid, -order, page);
        }
        return imageApi.getWhaleList(cid, page);
    }

    public ImageListApi setCid(int cid) {
        this.cid = cid;
        return this;
    }

    public ImageListApi setOrder(int order) {
        this.order = order;
        return this;
    }

    public ImageListApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ImageListApi userCenter() {
        type = 1;
        return this;
    }

    public ImageListApi myCollect() {
        type = 2;
        return this;
    }

    public ImageListApi myCreate() {
        type = 3;
        return this;
    }

    public ImageListApi rank() {
        type = 4;
        return this;
    }

    public ImageListApi downRank() {
        type = 5;
        return this;
    }

    public ImageListApi likeRank() {
        type = 6;
        return this;
    }

    public ImageListApi rankList(boolean isDown, int rule) {
        type = 7;
        this.isDown = isDown;
        // Rule codes 1, 2 and 3 map to week, month and amount. Any other value, including 0, gives
        // day.
        switch (rule) {
            case 1:
                this.rule = "week";
                break;
            case 2:
                this.rule = "month";
                break;
            case 3:
                this.rule = "amount";
                break;
            default:
                this.rule = "day";
                break;
        }
        return this;
    }

    public ImageListApi special(boolean isDigest, int id) {
        type = 8;
        this.isDigest = isDigest;
        // The album id is stored in cid, so this overwrites any earlier setCid.
        this.cid = id;
        return this;
    }

}
