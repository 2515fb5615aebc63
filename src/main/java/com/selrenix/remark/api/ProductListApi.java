/*
 * Pages product lists from one of six endpoints chosen by the type mode, with the base class
 * passing the page number into call. The mode setters unlisted, myCenter, guessLike, search and
 * score set type to 1 through 5; left untouched, type stays 0 and new listings are fetched. The
 * separate index field is not the page: modes 2 and 5 send it as the center type path segment or
 * as the order parameter, and mode 4 sends the keyword instead.
 */
package com.selrenix.remark.api;

import com.app.base.bean.BaseResult;
import com.selrenix.network.request.RequestMoreDataServer;
import com.selrenix.remark.bean.ProductBean;

import retrofit2.Call;

public class ProductListApi extends RequestMoreDataServer<RemarkApi, BaseResult<ProductBean>, ProductListApi> {

    private int index;
    private int type = 0; //0:新品,1:未上架,2:晒数码 3:猜你喜欢 4:搜索 5:按评分排列
    private String keyword;

    @Override
    protected Call<BaseResult<ProductBean>> call(RemarkApi remarkApi, int index) {
        if (type == 1){
            return remarkApi.getUnlistedList(index);
        }
        if (type == 2){
            return remarkApi.getCenterProduct(this.index,index);
        }
        if (type == 3){
            return remarkApi.guessLikeProductList(index);
        }
        if (type == 4){
            return remarkApi.searchProduct(keyword,index);
        }
        if (type == 5){
            return remarkApi.scoreProduct(this.index,index);
        }
        return remarkApi.getNewListedList(index);
    }

    public ProductListApi setIndex(int index){
        this.index = index;
        return this;
    }

    public ProductListApi setKeyword(String keyword){
        this.keyword = keyword;
        index = 0x04;
        return this;
    }

    public ProductListApi unlisted(){
        type = 0x01;
        return this;
    }

    public ProductListApi search(){
        type = 0x04;
        return this;
    }

    public ProductListApi score(){
        type = 0x05;
        return this;
    }

    public ProductListApi guessLike(){
        type = 0x03;
        return this;
    }

    public ProductListApi myCenter(){
        type = 0x02;
        return this;
    }
}
