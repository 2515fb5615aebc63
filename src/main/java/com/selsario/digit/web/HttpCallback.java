/*
 * Callback set for an HTTP call: transformed maps the intermediate value to the Result that
 * doSuccess receives, and doFail receives an Exception.
 */
package com.selsario.digit.web;

/**
 * http调用回调
 *
 * @param <Transformed> 中转数据类型，没有临时数据可传 null
 * @param <Result>      主要数据类型
 */
public interface HttpCallback<Transformed, Result> {
	/**
	 * 获取中转数据
	 *
	 * @param response 中转数据
	 */
	Result transformed(Transformed response);

	/**
	 * 返回主要数据
	 *
	 * @param model 主要数据
	 */
	void doSuccess(Result model);

	void doFail(Exception message);
}
