/*
 * Drives paged loading for an XRecyclerView, optionally with a SwipeRefreshLayout for
 * pull-to-refresh. It tracks the current page (starting at 1), the page size (20 by default) and a
 * no-more flag, and reports each load to the registered callback as page, size and whether it is a
 * refresh. A refresh resets to page 1, load-more increments the page before calling, and
 * loadMoreError rolls it back. The serverError and refreshLimit flags block refreshes and are
 * cleared later by Timer tasks on background threads.
 */
package com.selsario.digit.util;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.xrecyclerview.XRecyclerView;

import java.util.Timer;
import java.util.TimerTask;

public class PullToRefreshUtil {
	private XRecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private int currentPage = 1;
	private int currentPageSize = 20;
	private boolean isNoMore = false;
	private boolean loadingMoreEnabled = true;
	private PullToRefreshUtilCallback callback;
	private boolean  refreshLimit = false;
	private boolean serverError = false;
	private long lastRefreshTime = 0;
	/**
	 * With this constructor there is no swipe listener, and its load-more handler ignores
	 * loadingMoreEnabled and checks only the no-more flag.
	 */
	public PullToRefreshUtil(XRecyclerView Recyclerview){
		recyclerView = Recyclerview;
		initialize2();
	}
	public PullToRefreshUtil(XRecyclerView Recyclerview, SwipeRefreshLayout swipeRefreshLayout){
		recyclerView = Recyclerview;
		this.swipeRefreshLayout = swipeRefreshLayout;
		initialize();
	}

	public interface PullToRefreshUtilCallback{
		void execute(int page, int pageSize, final boolean isRefresh);
	}

	private void initialize() {
		if(swipeRefreshLayout != null){
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// While a reported server error is active, a pull stops the spinner and shows
					// a toast instead of loading.
					if(serverErrorCheck()) return;

					// A refresh clears the no-more state so load-more works again after the list
					// had reached its end.
					setNoMore(false);

					currentPage = 1;
					if(callback != null){
						callback.execute(getCurrentPage(), getPageSize(), true);
					}
				}
			});
		}
		if(recyclerView != null){
			recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
				@Override
				public void onLoadMore() {
					if(isNoMore || !getLoadingMoreEnabled()) return;
					
					currentPage++;
					if(callback != null){
						callback.execute(getCurrentPage(), getPageSize(), false);
					}
				}
			});
		}
	}

	private void initialize2() {
		if(recyclerView != null){
			recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
				@Override
				public void onLoadMore() {
					if(isNoMore()) return;
					
					currentPage++;
					if(callback != null){
						callback.execute(getCurrentPage(), getPageSize(), false);
					}
				}
			});
		}
	}

	/**
	 * Returns true when a refresh should be blocked. The first call records the time and allows
	 * it. A later call within 5000 ms of the last allowed refresh is blocked and starts a 5-second
	 * lockout, and any call during the lockout is also blocked. Example: allowed at 0 ms, then a
	 * call at 3000 is blocked, a call at 6000 is blocked by the lockout, and a call at 9000 is
	 * allowed and records 9000. Blocked calls leave the recorded time unchanged.
	 */
	public boolean refreshLimit(){
		boolean ret = true;
		long  currentTime = System.currentTimeMillis();
		if(lastRefreshTime != 0 && !refreshLimit && !serverError){// 有了时间限制，同时没有进行限制，服务没有故障。
			if(currentTime - lastRefreshTime < 5000){// 同时快速刷新，才会进入限制
				refreshLimit = true;
				refreshComplete();
				new Timer().schedule(new TimerTask() {
					public void run() {
						refreshLimit = false;
					}
				}, 5000);
				if(recyclerView != null)
					Toast.makeText(recyclerView.getContext(), "刷新次数过多，请稍后尝试", Toast.LENGTH_SHORT).show();
			}else{
				lastRefreshTime = currentTime;
				ret = false;
			}
		}else if(lastRefreshTime == 0){
			lastRefreshTime = currentTime;
			ret = false;
		}else if(refreshLimit){
			refreshComplete();
			if(recyclerView != null)
				Toast.makeText(recyclerView.getContext(), "刷新次数过多，请稍后尝试", Toast.LENGTH_SHORT).show();
		}else if(serverError){
			refreshComplete();
			if(recyclerView != null)
				Toast.makeText(recyclerView.getContext(), "远程网络故障，暂时无法刷新内容", Toast.LENGTH_SHORT).show();
		}else{
			ret = false;
		}
		return  ret;
	}
	
	private boolean serverErrorCheck(){
		boolean ret = false;
		if(serverError){
			refreshComplete();
			if(recyclerView != null)
				Toast.makeText(recyclerView.getContext(), "远程网络故障，暂时无法刷新内容", Toast.LENGTH_SHORT).show();
			ret = true;
		}
		return  ret;
	}
	
	/**
	 * Only the first report starts the 15-second timer. Repeated reports during that window do not
	 * extend it.
	 */
	public void serverError(){
		if(!serverError){
			serverError = true;
			refreshComplete();
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					serverError = false;
				}
			}, 15000);
		}
	}
	
	/**
	 * Reloads the current page without changing it, flagged as a non-refresh load.
	 */
	public void loadCurrent(){
		if(callback != null){
			callback.execute(getCurrentPage(), getPageSize(), false);
		}
	}
	
	public void refreshComplete(){
		if(swipeRefreshLayout != null)
			swipeRefreshLayout.setRefreshing(false);
	}
	
	public void setRefreshing(boolean isRefreshing){
		if(swipeRefreshLayout != null)
			swipeRefreshLayout.setRefreshing(isRefreshing);
	}

	/**
	 * Undoes the increment made by onLoadMore, so a failed page 3 leaves the counter at 2 for a
	 * retry. The counter never drops below 1.
	 */
	public void loadMoreError(){
		currentPage--;
		if(currentPage < 1) currentPage = 1;
		if(recyclerView != null)
			recyclerView.loadMoreComplete();
	}

	public void loadMoreComplete(){
		if(recyclerView != null)
			recyclerView.loadMoreComplete();
	}
	
	public void setNoMore(boolean noMore){
		isNoMore = noMore;
		if(recyclerView != null)
			recyclerView.setNoMore(noMore);
	}
	
	/**
	 * Unlike setNoMore(true), this calls the view's noMoreLoading instead of setNoMore.
	 */
	public void noMoreLoading(){
		isNoMore = true;
		if(recyclerView != null)
			recyclerView.noMoreLoading();
	}
	
	public boolean isNoMore(){
		return isNoMore;
	}
	
	public boolean getLoadingMoreEnabled(){
		return loadingMoreEnabled;
	}
	
	public void setLoadingMoreEnabled(boolean Enabled){
		loadingMoreEnabled = Enabled;
		if(recyclerView != null)
			recyclerView.setLoadingMoreEnabled(Enabled);
	}
	
	public void setPullToRefreshUtilCallback(PullToRefreshUtilCallback callback){
		this.callback = callback;
	}
	
	
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public int getPageSize() {
		return currentPageSize;
	}
	public void setPageSize(int currentPageSize) {
		this.currentPageSize = currentPageSize;
	}
}
