package com.selrenix.network.request;

/**
 * 返回值管控
 *
 * @param <DATA> 实体
 */

public interface OnResponseView<DATA> {
    /**
     * cache: see each caller for the meaning it passes.
     */
    void onResponse(boolean cache,
                    DATA data);
}
