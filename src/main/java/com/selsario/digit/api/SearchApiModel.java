/*
 * Runs the combined keyword search and groups the results into one SearchModel per display type.
 * call sends the stored keyword, and putData must set it first. convert folds the parsed items
 * into a LinkedHashMap keyed by type, so the groups keep the order in which their first item
 * appeared.
 */
package com.selsario.digit.api;

import com.app.base.bean.BaseResult;
import com.selrenix.common.bean.SearchBean;
import com.selrenix.common.bean.SearchModel;
import com.selrenix.network.request.RequestConvertDataServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class SearchApiModel extends RequestConvertDataServer<MainApi, List<SearchModel>, BaseResult<SearchBean>, SearchApiModel> {

    private String keyword;

    @Override
    protected List<SearchModel> convert(BaseResult<SearchBean> baseResult) {
        // groups results by display type, keeping first-seen order
        Map<Integer, SearchModel> searchModelMap = new LinkedHashMap<>();
        List<SearchBean> content = baseResult.getItems();
        if (content != null) {
            for (SearchBean bean : content) {
                int type = bean.getType();
                // Content_row 1 or 2 replaces the item's type with -1 or -2. Otherwise types 17 to
                // 19 fold into 25 and types 15 and 16 into 14, and other types stay unchanged. For
                // example, types 18, 3 and 19 give two groups: 25 with two beans, then 3.
                if (bean.getContent_row() == 1) {
                    type = -1;
                } else if (bean.getContent_row() == 2) {
                    type = -2;
                } else {
                    switch (type) {
                        case 17:
                        case 18:
                        case 19:
                            type = 25;
                            break;
                        case 15:
                        case 16:
                            type = 14;
                            break;
                    }
                }
                SearchModel searchModel = searchModelMap.get(type);
                if (searchModel == null) {
                    searchModel = new SearchModel(type);
                }
                // The keyword is set on every add, and putting the same model back under its key
                // changes nothing in the map's order.
                searchModel.setSearchKey(keyword);
                searchModel.addBean(bean);
                searchModelMap.put(type, searchModel);
            }
        }
        // Null items give an empty list.
        return new ArrayList<>(searchModelMap.values());
    }

    @Override
    protected Call<List<SearchModel>> call(MainApi mainApi) {
        return mainApi.synthesizeSearch(keyword);
    }


    public SearchApiModel putData(String keyword) {
        this.keyword = keyword;
        return this;
    }

}
