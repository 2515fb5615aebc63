/*
 * Downloads articles and their images for offline reading, one article at a time, and posts
 * progress notifications only for manually started runs. startDownload or
 * checkAndStartAutoDownload runs GetArticleListTask, which fetches the article list sized by the
 * saved setting; then a DownloadSingleArticleTask per index fetches content and image URLs in the
 * background. Image URLs become ImageDownloadTasks queued on TaskManager, and an Observer on
 * EventCenter counts their "offlineDownload_<aid>" events before moving to the next index. The
 * tasks share articleList, currentDownloadArticle, observer and the downloading flag, which
 * downloadComplete, cancel and reset clear.
 */
package com.selsario.digit.offlinedownload;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import androidx.core.app.NotificationCompat;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.modle.Article;
import com.selsario.digit.module.event.EventCenter;
import com.selsario.digit.module.event.Observer;
import com.selsario.digit.module.task.TaskManager;

import java.util.ArrayList;
import java.util.Date;

public class OfflineDownloader {

	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static OfflineDownloader offlineDownloader;
	private ArrayList<Article> articleList;
	private int downloadSuccessCount;
	private Observer observer;
	private Article currentDownloadArticle;
	private ArrayList<ImageDownloadTask> imageDownloadTasks;
	private GetArticleListTask getArticleListTask;
	private DownloadSingleArticleTask downloadSingleArticleTask;
	/**
	 * One fixed id, so the start, progress, error and completion notifications replace each other
	 * in a single notification.
	 */
	private final int NOTIFICATION_ID = 5000;
	private NotificationCompat.Builder mBuilder = null;
	private NotificationManager manager = null;
	/**
	 * Set in GetArticleListTask.onPreExecute and cleared on completion, list error or cancel;
	 * while true, new runs are ignored.
	 */
	private boolean downloading = false;
	/**
	 * Gates every notification method; checkAndStartAutoDownload clears it, so automatic runs stay
	 * silent.
	 */
	private boolean manual = false;

	private OfflineDownloader() {
		articleList = new ArrayList<Article>();
		imageDownloadTasks = new ArrayList<ImageDownloadTask>();
		downloadSuccessCount = 0;
		initNotification();
	}

	public static OfflineDownloader getInstance() {
		if (offlineDownloader == null) {
			synchronized (OfflineDownloader.class) {
				offlineDownloader = new OfflineDownloader();
			}
		}
		return offlineDownloader;
	}

	private void initNotification() {
		mBuilder = new NotificationCompat.Builder(DigitApp.getContext())
				.setSmallIcon(R.drawable.ic_notification)
				.setLargeIcon(
						BitmapFactory.decodeResource(DigitApp.getContext()
								.getResources(), R.mipmap.icon))
				.setAutoCancel(true);
		manager = (NotificationManager) DigitApp.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	/**
	 * 获得离线下载文章数
	 */
	public int getNum() {
		// Reloads persisted settings first, so a newly changed count is used.
		DigitApp.getInstance().persistLoad();
		return DigitApp.getInstance().getAppSettings().offline_download_num;
	}

	private void setArticleList(ArrayList<Article> aList) {
		// A null list is ignored and the previous list is kept.
		if (aList != null) {
			articleList = aList;
		}
	}

	/**
	 * 开始下载
	 */
	public void startDownload(boolean ismanual) {
		// onPreExecute runs inside executeOnExecutor on the calling thread, so downloading is
		// already true when this returns.
		if (!downloading) {
			manual = ismanual;
			getArticleListTask = new GetArticleListTask();
			getArticleListTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
		}

	}

	private void startDownloadArticle() {
		if (articleList != null && !articleList.isEmpty()) {
			downloadSingleArticleTask = new DownloadSingleArticleTask(0);
			downloadSingleArticleTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
		}
	}

	private void downloadNextArticle(int index) {
		// Example with 3 articles: index 3 is not greater than 3, so a task runs for index 3, its
		// doInBackground returns null, and onPostExecute calls this with 4, which completes.
		if (index > articleList.size()) {
			downloadComplete();
		} else {
			downloadSingleArticleTask = new DownloadSingleArticleTask(index);
			downloadSingleArticleTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
		}
	}

	

	/**
	 * 任务完成后重置所以参数, 并更新
	 */
	private void downloadComplete() {
		// Shown before the manual flag is cleared, so a manual run gets its completion notification.
		this.setCompleteNotification();
		if (manual) {
			manual = false;
		}
		// downloadSuccessCount is left as is here; only reset() zeroes it.
		observer = null;
		currentDownloadArticle = null;
		downloading = false;
		articleList.clear();
	}

	/**
	 * 重置所有参数
	 */
	public void reset() {
		cancel();
		manual = false;
		downloadSuccessCount = 0;
	}

	/**
	 * 清除所有任务,但不清除下载校验记录
	 */
	public void cancel() {
		if (getArticleListTask != null) {
			getArticleListTask.cancel(true);
			getArticleListTask = null;
		}

		if (downloadSingleArticleTask != null) {
			downloadSingleArticleTask.cancel(true);
			downloadSingleArticleTask = null;
		}
		// Queued image tasks are withdrawn from TaskManager so they do not keep fetching after a
		// cancel.
		if (imageDownloadTasks.size() > 0) {
			for (ImageDownloadTask imageDownloadTask : imageDownloadTasks) {
				TaskManager.removeTask(imageDownloadTask);
			}
			imageDownloadTasks.clear();
		}

		// Unregisters the observer so late image events cannot start the next article.
		if (currentDownloadArticle != null && observer != null) {

			EventCenter.getInstance().removeObserver(
					"offlineDownload_" + currentDownloadArticle.getAid(),
					observer);

			currentDownloadArticle = null;
			observer = null;
		}
		articleList.clear();
		// Only manual runs posted a notification, so only they need it removed.
		if (manual) {
			manager.cancel(NOTIFICATION_ID);
		}
		downloading = false;

	}

	/**
	 * 在wifi下，检查是否需要自动下载
	 */
	public void checkAndStartAutoDownload() {

		DigitApp.getInstance().persistLoad();
		
		// Stops here when automatic offline download is turned off in settings.
		if (!DigitApp.getInstance().getAppSettings().auto_offline_download)
			return;

		// Runs only when idle and on Wi-Fi.
		if (!downloading && DigitApp.getInstance().isWifi()) {
			if (manual) {
				manual = false;
			}
			getArticleListTask = new GetArticleListTask();
			getArticleListTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
		}
	}

	private void setStartNotification() {
		if (manual) {
			mBuilder.setContentTitle("离线下载");
			mBuilder.setWhen(new Date().getTime());
			mBuilder.setContentText("正在处理...");
			manager.notify(NOTIFICATION_ID, mBuilder.build());
		}

	}

	private void setErrorNotification() {
		if (manual) {
			mBuilder.setContentTitle("离线下载");
			mBuilder.setWhen(new Date().getTime());
			mBuilder.setSmallIcon(R.drawable.ic_clear_white_24dp);
			mBuilder.setContentText("下载出错，请重试");
			manager.notify(NOTIFICATION_ID, mBuilder.build());
		}
	}

	private void setCompleteNotification() {
		if (manual) {
			mBuilder.setContentTitle("离线下载已完成");
			mBuilder.setWhen(new Date().getTime());
			mBuilder.setProgress(0, 0, false);
			// Example: 20 articles with 18 successes gives 20 - 18 = 2 failures in the text.
			if (downloadSuccessCount >= this.getArticleTotal()) {
				mBuilder.setContentText("共缓存了" + getArticleTotal() + "篇文章");
			} else {
				int errorCount = this.getArticleTotal() - downloadSuccessCount;
				mBuilder.setContentText("共缓存了" + downloadSuccessCount
						+ "篇文章, " + errorCount + "篇下载失败");
			}

			manager.notify(NOTIFICATION_ID, mBuilder.build());
		}
	}

	private void updateNotification(int downloading) {
		if (manual) {
			// The title shows the 0-based index plus one; the bar uses the list size as max and
			// the index as progress.
			mBuilder.setContentTitle("正在缓存第" + (downloading + 1) + "篇文章...");
			mBuilder.setWhen(new Date().getTime());
			mBuilder.setProgress(getArticleTotal(), downloading, false);
			mBuilder.setContentText("");
			manager.notify(NOTIFICATION_ID, mBuilder.build());
		}

	}

	private void downloadSingleArticleImages(ArrayList<String> imageList,
			int index) {

		// An article with no images counts as a success at once and moves straight on.
		if (imageList.isEmpty()) {
			downloadSuccessCount++;
			downloadNextArticle(index + 1);

		} else {
			// The observer is registered before the image tasks are queued, so events from those
			// tasks find it.
			createObserver(imageList.size(), index);
			createImagesDownloadTask(imageList);

		}

	}

	private void createImagesDownloadTask(ArrayList<String> imageList) {
		for (int i = 0; i < imageList.size(); i++) {

			ImageDownloadTask imageDownloadTask = new ImageDownloadTask(
					imageList.get(i), currentDownloadArticle.getAid());
			imageDownloadTasks.add(imageDownloadTask);
			TaskManager.addTask(imageDownloadTask);
		}

	}

	/**
	 * Counts one event per image; options[0] is the finished task, removed from
	 * imageDownloadTasks. When the count reaches size, the article counts as a success, the next
	 * index starts and the observer unregisters itself.
	 */
	private void createObserver(final int size, final int index) {
		observer = new Observer() {

			int downloadedCount = 0;

			@Override
			public void onEvent(String id, Object... options) {
				imageDownloadTasks.remove(options[0]);
				downloadedCount++;
				if (downloadedCount == size) {
					downloadSuccessCount++;
					downloadNextArticle(index + 1);
					EventCenter.getInstance().removeObserver(
							"offlineDownload_"
									+ currentDownloadArticle.getAid(), observer);
				}

			}

		};
		EventCenter.getInstance().addObserver(
				"offlineDownload_" + currentDownloadArticle.getAid(), observer);
	}

	/**
	 * Fetches one article's content and image list off the main thread, then hands the result back
	 * to the outer chain.
	 */
	private class DownloadSingleArticleTask extends
			AsyncTask<String, Integer, ArrayList<String>> {
		int index = 0;

		public DownloadSingleArticleTask(int index) {
			super();
			this.index = index;
		}

		@Override
		protected void onPreExecute() {
			updateNotification(index);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {

			// An index at or past the end yields null, which ends the chain through
			// downloadNextArticle.
			if (index < articleList.size()) {
				currentDownloadArticle = articleList.get(index);
				// Cancellation is checked before and after the content fetch, so a cancelled task
				// skips the image-list step and returns null.
				if (!isCancelled()) {
					ArticleUtil.getArticleContent(currentDownloadArticle);
				}
				if (!isCancelled()) {
					return ArticleUtil.getArticleImageList(currentDownloadArticle);
				} else {
					return null;
				}

			} else {
				return null;
			}

		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// A null result, from cancellation or an out-of-range index, skips to the next index
			// without counting a success.
			if (result != null) {
				downloadSingleArticleImages(result, index);
			} else {
				downloadNextArticle(index + 1);
			}
			super.onPostExecute(result);
		}

	}

	private class GetArticleListTask extends
			AsyncTask<String, Integer, ArrayList<Article>> {

		@Override
		protected void onPreExecute() {
			downloading = true;
			setStartNotification();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Article> doInBackground(String... params) {
			// The article count comes from getNum, which reads the saved offline download setting.
			return ArticleUtil.getTop20Articles(getNum());

		}

		@Override
		protected void onPostExecute(ArrayList<Article> result) {
			// A null or empty list ends the run with an error notification instead of starting any
			// downloads.
			if (result != null && !result.isEmpty()) {
				setArticleList(result);
				startDownloadArticle();
			} else {
				downloading = false;
				setErrorNotification();
			}

			super.onPostExecute(result);
		}

	}

	public boolean isManual() {
		return manual;
	}

	public void setManual(boolean isManual) {
		this.manual = isManual;
	}

	/**
	 * Once downloadComplete or cancel clears the list, this returns 0.
	 */
	private int getArticleTotal() {
		return articleList.size();
	}

	/**
	 * True from construction and after completion, list error or cancel.
	 */
	public boolean isFinished() {
		return !downloading;
	}

}
