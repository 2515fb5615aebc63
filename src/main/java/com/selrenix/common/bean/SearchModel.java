/*
 * Wraps a list of SearchBean items together with a search key and a row type that recycleType
 * returns unchanged, so the type passed to the constructor or setter selects the list layout.
 */
package com.selrenix.common.bean;

import com.evil.recycler.inface.IRecyclerData;

import java.util.ArrayList;
import java.util.List;

public class SearchModel implements IRecyclerData {
    private int type;
    private List<SearchBean> beans;
    private String searchKey;

    public SearchModel() {
    }

    public SearchModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Creates the list on first use; getBeans stays null until addBean or setBeans is called, and
     * after setBeans new items go into the caller's list.
     */
    public void addBean(SearchBean bean){
        if (beans == null){
             beans = new ArrayList<>();
        }
        beans.add(bean);
    }

    public List<SearchBean> getBeans() {
        return beans;
    }

    public void setBeans(List<SearchBean> beans) {
        this.beans = beans;
    }

    /**
     * Returns 0 when the no-argument constructor was used and setType was never called.
     */
    @Override
    public int recycleType() {
        return type;
    }

    public String searchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

}
