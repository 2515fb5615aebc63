package com.app.tool;

/**
 * 对比工具类
 *
 * @param <T> 泛型
 */
public interface Comparator<T> {
    /**
     * 比较
     *
     * @param item 数据源项
     * @return 是否为所需
     */
     boolean compare(T item);
}
