/*
 * View that receives both parsed results and the raw response JSON.
 */
package com.selrenix.network.mvp;

public interface LoadWebDataView<T> extends LoadDataView<T>,LoadJsonView{}
