/*
 * View contract that receives loaded data and learns whether it came from cache.
 */
package com.selrenix.network.mvp;

import com.app.base.intface.SuperErrorView;

public interface LoadDataView<T> extends SuperErrorView {

    /**
     * 从本地或者网络加载到数据
     */
    void onLoadResult(boolean isLocal, T t);
}
