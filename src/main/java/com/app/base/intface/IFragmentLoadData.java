/*
 * Contract for fragments that can reload their data on demand.
 */
package com.app.base.intface;

public interface IFragmentLoadData {

    /**
     * 初始化数据
     */
    void refreshData();

}
