/*
 * Downloads a list of articles one after another by driving the shared DownloaderPage2 instance
 * through a Handler, and reports start, progress and completion to a single
 * DownloaderMagazineCallback. setArticles resets the queue and registers this object as the page
 * downloader's callback, so it must run before startDownload. A THREAD_BEGIN message hands the
 * article at threadFinishedCount to DownloaderPage2 and records its id in data. When the page
 * downloader reports that article complete, the index advances and the next THREAD_BEGIN is
 * posted. Page-level progress from DownloaderPage2 is passed on with the magazine-wide position
 * added.
 */
package com.selsario.digit.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selsario.digit.DigitApp;
import com.selsario.digit.modle.Article;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DownloaderMagazine2 implements
		DownloaderPage2.DownloaderArticleCallback {
	public static final int THREAD_BEGIN = 1;
	public static final int THREAD_FINISHED = 2;
	Context context;
	private Lock lock = new ReentrantLock();
	/**
	 * Index of the next article in threads, and also the number of articles done, so progress is
	 * threadFinishedCount / threads.size().
	 */
	private int threadFinishedCount = 0;
	private int count = 0;
	static DownloaderMagazine2 instance;

	public DownloaderMagazine2() {
		context = DigitApp.getInstance();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the instance, so every
	 * queue step runs on that thread, one at a time.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case THREAD_BEGIN:
				lock.lock();
				if (threads.size() > threadFinishedCount) {
					Article t = threads.get(threadFinishedCount);
					// An article id already in data has been started, so a THREAD_FINISHED is sent
					// to step past it instead of starting it twice.
					if (data.containsKey(t.getId())
							|| threads.size() <= threadFinishedCount) {
						Message message = new Message();
						message.what = THREAD_FINISHED;
						sendMessage(message);
					} else {
						DownloaderPage2.getInstance().setArticle(t);
						DownloaderPage2.getInstance().startDownload();
						data.put(t.getId(), t);
						if (callback != null) {
							// Reports the fraction of articles finished before this one; for
							// example, the third of four articles (index 2) gives 2 / 4.0 = 0.5.
							callback.DownloaderMagazineProgress(threads,
									(threadFinishedCount / (threads.size() * 1.0)),
									threadFinishedCount, threads.size());
						}
					}

				} else if (threads.size() <= threadFinishedCount) {
					Message message = new Message();
					message.what = THREAD_FINISHED;
					sendMessage(message);

				}
				lock.unlock();
				break;
			case THREAD_FINISHED:
				lock.lock();
				// Clears the current article's mark in data and moves to the next index before
				// THREAD_BEGIN starts it.
				if (threads.size() > threadFinishedCount) {
					Article t = threads.get(threadFinishedCount);
					data.remove(t.getId());
					threadFinishedCount++;
					Message message = new Message();
					message.what = THREAD_BEGIN;
					sendMessage(message);
				} else if (threads.size() <= threadFinishedCount) {
					if (callback != null) {
						callback.DownloaderMagazineComplete(threads);
					}
				}
				lock.unlock();
				break;
			default:
				break;
			}

		}
	};

	public static DownloaderMagazine2 getInstance() {
		if (instance == null) {
			instance = new DownloaderMagazine2();
		}
		return instance;
	}

	List<Article> threads = new ArrayList<Article>();
	Map<String, Article> data = new HashMap<String, Article>();

	/**
	 * The given list is used as the queue without being copied, so later addArticle calls add to
	 * the caller's list; null becomes an empty list.
	 */
	public void setArticles(ArrayList<Article> articles) {
		threads = articles;
		if (threads == null) {
			threads = new ArrayList<Article>();
		}
		threadFinishedCount = 0;
		count = 0;
		data = new HashMap<String, Article>();
		// Routes DownloaderPage2's article events back to this object.
		DownloaderPage2.getInstance().setDownloaderArticleCallback(this);
	}

	/**
	 * If the queue has run out, the new article restarts the loop at its own index; otherwise it
	 * waits at the end of the queue.
	 */
	public void addArticle(Article article) {
		if (isFinished()) {
			threads.add(article);
			startDownload();
		} else {
			threads.add(article);
		}
	}

	/**
	 * Cancels the article in progress, clears its mark and inserts the new one at the current
	 * index so it downloads next. The cancelled article shifts one place later and is fetched
	 * again after it.
	 */
	public void addArticleImedialy(Article article) {
		if (isFinished()) {
			threads.add(article);
			startDownload();
		} else {
			setCancle();
			data.remove(threads.get(threadFinishedCount).getId());
			threads.add(threadFinishedCount, article);
			startDownload();
		}
	}

	public void setCancle() {
		myHandler.removeMessages(THREAD_BEGIN);
		myHandler.removeMessages(THREAD_FINISHED);

		DownloaderPage2.getInstance().setCancle();
	}

	public boolean isFinished() {
		return threads.size() <= threadFinishedCount;
	}

	DownloaderMagazineCallback callback;

	public void setDownloaderMagazineCallback(DownloaderMagazineCallback ltmp) {
		callback = ltmp;
	}

	/**
	 * Drops any queued step messages first, so that a single THREAD_BEGIN drives the loop from the
	 * current index.
	 */
	public void startDownload() {
		myHandler.removeMessages(THREAD_BEGIN);
		myHandler.removeMessages(THREAD_FINISHED);
		myHandler.sendEmptyMessage(THREAD_BEGIN);
		if (callback != null) {
			callback.DownloaderMagazineStart(threads);
		}
	}

	/**
	 * Receives magazine-wide events; the overloads that take an Article and an Attachment carry
	 * per-attachment detail passed on from DownloaderPage2.
	 */
	public interface DownloaderMagazineCallback {
		public void DownloaderMagazineComplete(List<Article> articles);

		public void DownloaderMagazineStart(List<Article> articles);

		public void DownloaderMagazineProgress(List<Article> articles,
				double percent, int index, int count);

		public void DownloaderMagazineProgress(List<Article> articles,
				double percent, int index, int count, Article article,
				double articlePercent, int downloadSize, int totalSize,
				Attachment atttachment, double ratio2, int index2, int count2);

		public void DownloaderMagazineComplete(List<Article> articles,
				Article article, Attachment attachment);

		public void DownloaderMagazineStart(List<Article> articles,
				Article article, Attachment attachment);
	}

	@Override
	public void DownloaderArticleStart(Article article) {
	}

	@Override
	public void DownloaderArticleProgress(Article article, double ratio) {
	}

	@Override
	public void DownloaderArticleComplete(Article article, int state) {
		// Each finished article advances the index and posts THREAD_BEGIN for the next one.
		if (threads.size() >= threadFinishedCount) {
			threadFinishedCount++;
			Message message = new Message();
			message.what = THREAD_BEGIN;
			myHandler.sendMessage(message);
		}
	}

	@Override
	public void DownloaderArticleStart(Article article, Attachment attachment) {
		if (callback != null) {
			callback.DownloaderMagazineStart(threads, article, attachment);
		}
	}

	@Override
	public void DownloaderArticleProgress(Article article, double ratio,
			int pageIndex, int nSize, Attachment atttachment, double ratio2,
			int index2, int count2) {
		if (callback != null) {
			// Adds the magazine-level fraction of finished articles in front of the page-level
			// figures that come from DownloaderPage2.
			callback.DownloaderMagazineProgress(threads, (threadFinishedCount
					/ (threads.size() * 1.0)), threadFinishedCount,
					threads.size(), article, ratio, pageIndex, nSize, atttachment,
					ratio2, index2, count2);
		}
	}

	@Override
	public void DownloaderArticleComplete(Article article, int state,
			Attachment attachment) {
		if (callback != null) {
			callback.DownloaderMagazineComplete(threads, article, attachment);
		}
	}
}
