/*
 * Downloads the attachments of one article in sequence. startDownload fetches and parses the
 * article on a background task, stores it in the database with type "home", builds one Image per
 * parsed URL, and after two seconds starts the queue. Each THREAD_BEGIN hands the attachment at
 * threadFinishedCount to DownloaderHelper2, or skips it if its file is already complete;
 * downloadComplete then advances the index and posts the next THREAD_BEGIN. state gates the steps:
 * setCancle sets STATE_CANCEL, which stops the queue and makes the helper callbacks return early
 * until the next start resets it. Events go to one DownloaderArticleCallback, such as
 * DownloaderMagazine2.
 */
package com.selsario.digit.downloader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selsario.digit.DigitApp;
import com.selsario.digit.logger.Logger;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DownloaderPage2 implements
		DownloaderHelper2.DowloaderCallback {
	public static final int THREAD_BEGIN = 1;
	public static final int THREAD_FINISHED = 2;
	public static final int STATE_COMPLETE = 1;
	public static final int STATE_CANCEL = 2;
	Context context;
	private Lock lock = new ReentrantLock();
	/**
	 * Index of the next attachment in threads, and also the number of attachments handled so far.
	 */
	private int threadFinishedCount = 0;
	private int count = 0;
	static DownloaderPage2 instance;

	public DownloaderPage2() {
		context = DigitApp.getInstance();
	}

	/**
	 * STATE_CANCEL stops the handler loop and makes the DownloaderHelper2 callbacks return early;
	 * the value is also passed as the state to DownloaderArticleComplete.
	 */
	int state = STATE_COMPLETE;

	public void setSate(int s) {
		state = s;
	}

	public int getState() {
		return state;
	}

	Article article;

	/**
	 * Resets the index and the in-flight map for a new article and registers this object with
	 * DownloaderHelper2; the attachment list itself is rebuilt only in startDownload.
	 */
	public void setArticle(final Article m) {
		article = m;
		threadFinishedCount = 0;
		count = 0;
		DownloaderHelper2.getInstance().setCallback(this);
		data = new HashMap<String, Attachment>();
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case THREAD_BEGIN:
				lock.lock();

				// A cancelled run posts no further message, which ends the loop.
				if (state == STATE_CANCEL) {
					break;
				} else if (threads.size() > threadFinishedCount) {
					Attachment t = threads.get(threadFinishedCount);
					String urlstr = t.getRemoteUrl();
					
					// A URL already in data is in flight, so the step goes to THREAD_FINISHED
					// rather than starting that URL again.
					if (data.containsKey(urlstr)
							|| threads.size() <= threadFinishedCount) {
						Message message = new Message();
						message.what = THREAD_FINISHED;
						sendMessage(message);
					} else if (t.isDownloaded()) {
						// Already on disk: skip it and report it as fully downloaded
						data.remove(threads.get(threadFinishedCount)
								.getRemoteUrl());
						threadFinishedCount++;
						// Keeps the index from passing the list size.
						if (threadFinishedCount >= threads.size()) {
							threadFinishedCount = threads.size();
						}
						// callback is checked for null here, as in the other calls.
						if (callback != null) {
							// Reports the skipped file as whole, with per-file figures of 1. For
							// example, when the second of five images is already on disk, the
							// index becomes 2 and the article fraction is 2 / 5.0 = 0.4.
							callback.DownloaderArticleProgress(article,
									threadFinishedCount / (threads.size() * 1.0),
									threadFinishedCount, threads.size(),
									t, 1, 1, 1);
						}
						Message message = new Message();
						message.what = THREAD_BEGIN;
						myHandler.sendMessage(message);
					} else {
						// Starts the real transfer; data marks the URL as in flight and maps it to
						// its attachment for the helper callbacks' lookups.
						DownloaderHelper2.getInstance().download(urlstr,
								t.getLocalFile());
						data.put(urlstr, t);
						if (callback != null) {
							callback.DownloaderArticleProgress(article,
									threadFinishedCount / (threads.size() * 1.0));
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

				// On cancel the callback receives STATE_CANCEL, which DownloaderMagazine2 treats
				// like any finished article and moves on to its next one.
				if (state == STATE_CANCEL) {
					if (callback != null) {
						callback.DownloaderArticleComplete(article, state);
					}
					break;
				} else if (threads.size() > threadFinishedCount) {
					Attachment t = threads.get(threadFinishedCount);
					data.remove(t.getRemoteUrl());
					threadFinishedCount++;
					Message message = new Message();
					message.what = THREAD_BEGIN;
					sendMessage(message);
				} else if (threads.size() == threadFinishedCount) {
					if (callback != null) {
						callback.DownloaderArticleComplete(article, STATE_COMPLETE);
					}
				}
				lock.unlock();
				break;

			default:
				break;

			}
		}
	};

	public static DownloaderPage2 getInstance() {
		if (instance == null) {
			instance = new DownloaderPage2();
		}
		return instance;

	}

	List<Attachment> threads = new ArrayList<Attachment>();
	Map<String, Attachment> data = new HashMap<String, Attachment>();

	/**
	 * Clears pending step messages, then does the network and database work off the main thread;
	 * threads is replaced there before the first THREAD_BEGIN is sent.
	 */
	public void startDownload() {
		myHandler.removeMessages(THREAD_FINISHED);
		myHandler.removeMessages(THREAD_BEGIN);
		myHandler.removeMessages(0);

		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {

				if (article != null) {
					ArrayList<Attachment> attachments = new ArrayList<Attachment>();
					// Loads the article body, then parses it into the list of URLs, each of which
					// becomes one Image.
					Article.getArticleContent(article);
					List<String> urls = Article.parseContent(article);
					ArrayList<Article> dbs = LogicControl
							.getArticlesWithAid(article.getAid());
					// Only the first stored article with the same aid is deleted before the new
					// copy is inserted.
					if (dbs != null && dbs.size() > 0) {
						LogicControl.deleteArticle(dbs.get(0));
					}
					article.setArticletype("home");
					LogicControl.insertArticle(article);
					for (int i = 0; i < urls.size(); i++) {
						Image image = new Image();
						image.setImageSrc(urls.get(i));
						attachments.add(image);
					}
					threads = attachments;

				}
				if (threads == null) {
					threads = new ArrayList<Attachment>();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// The queue starts two seconds after the background work ends, and resetting state
				// here clears any earlier cancel.
				myHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						setSate(STATE_COMPLETE);
						myHandler.sendEmptyMessage(THREAD_BEGIN);
						if (callback != null) {
							callback.DownloaderArticleStart(article);
						}

					}
				}, 2000);

				super.onPostExecute(result);
			}

		};

		task.execute();
	}

	/**
	 * Stops pending steps, marks the run cancelled and tells DownloaderHelper2 to cancel its
	 * current transfer; the callback is registered again first, so the helper reports back to this
	 * object.
	 */
	public void setCancle() {
		myHandler.removeMessages(THREAD_BEGIN);
		myHandler.removeMessages(THREAD_FINISHED);

		setSate(STATE_CANCEL);

		DownloaderHelper2.getInstance().setCallback(this);
		DownloaderHelper2.getInstance().setCancle();
	}

	public interface DownloaderArticleCallback {
		public void DownloaderArticleComplete(Article article, int index);

		public void DownloaderArticleStart(Article article);

		public void DownloaderArticleProgress(Article article, double ratio);

		public void DownloaderArticleProgress(Article article, double ratio,
				int index, int nsize, Attachment atttachment, double ratio2,
				int index2, int count);

		public void DownloaderArticleComplete(Article article, int index,
				Attachment attachment);

		public void DownloaderArticleStart(Article article,
				Attachment attachment);
	}

	DownloaderArticleCallback callback;

	@Override
	public void downloadStart(String url) {
		if (state == STATE_CANCEL) {
			return;
		}
		if (callback != null) {
			Attachment attachment = data.get(url);
			callback.DownloaderArticleStart(article, attachment);
		}
	}

	@Override
	public void downloadProgress(String localfile, double percent, int pageIndex,
			int nSize) {
		if (state == STATE_CANCEL) {

			return;
		}

		Logger.getLogger().setTag("DownloaderArticle");
		Logger.getLogger().d(
				"downloadProgress " + localfile + " " + percent + " " + pageIndex
						+ " " + nSize);
		if (callback != null) {
			int i = threadFinishedCount;
			int c = threads.size();
			// base is the fraction of attachments finished before the current one (3 of 8 gives
			// 0.375), while percent is the current file's own progress.
			double base = (i / (c * 1.0));
			Attachment attachment = data.get(localfile);
			callback.DownloaderArticleProgress(article, base, i, c, attachment, percent,
					pageIndex, nSize);
		}
	}

	@Override
	public void downloadComplete(String localfile) {
		if (state == STATE_CANCEL) {

			return;
		}
		// Each completed file advances the index and posts THREAD_BEGIN for the next attachment.
		if (threads.size() >= threadFinishedCount) {
			threadFinishedCount++;
			Message message = new Message();
			message.what = THREAD_BEGIN;
			myHandler.sendMessage(message);
		}
		if (callback != null) {
			Attachment attachment = data.get(localfile);
			callback.DownloaderArticleComplete(article, state, attachment);
		}
	}

	public void setDownloaderArticleCallback(DownloaderArticleCallback ltmp) {
		callback = ltmp;
	}
}
