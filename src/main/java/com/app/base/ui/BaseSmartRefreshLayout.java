/*
 * Extends SmartRefreshLayout so the refresh and load-more listeners can be fired directly, without
 * the pull gesture or header animation. A first-refresh flag gates the two first-refresh methods,
 * and only callers set it, through setFirstRefreshComplete.
 */
package com.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class BaseSmartRefreshLayout extends SmartRefreshLayout {
	/**
	 * Starts false and is never set by this class itself.
	 */
	private volatile boolean isFirstRefreshComplete = false;

	public BaseSmartRefreshLayout(Context context) {
		super(context);
	}

	public BaseSmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Calls the listener directly, without the pull animation.
	 */
	public void quietnessRefresh() {
		if (null != mRefreshListener) {
			mRefreshListener.onRefresh(this);
		}
	}

	public void quietnessLoadMore() {
		if (null != mLoadMoreListener) {
			mLoadMoreListener.onLoadMore(this);
		}
	}

	public void firstRefresh() {
		// Once callers mark the first refresh complete, this does nothing.
		if (!isFirstRefreshComplete) {
			quietnessRefresh();
		}
	}

	public void firstRefreshWithAnim() {
		if (!isFirstRefreshComplete) {
			autoRefresh();
		}
	}

	public boolean isFirstRefreshComplete() {
		return isFirstRefreshComplete;
	}

	/**
	 * 注意，本方法会手动设置第一次下拉刷新的状态
	 */
	public void setFirstRefreshComplete(boolean isFirstRefreshComplete) {
		this.isFirstRefreshComplete = isFirstRefreshComplete;
	}
}
