/*
 * Settings screen for data saving and offline caching. Two toggles flip flags in DigitApp's
 * persisted appSettings. After a network check and a confirmation, the offline row fetches the
 * newest numOfArticle articles in GetDataTask and hands them to DownloaderMagazine2. As a
 * DownloaderMagazine2 callback, it reports progress through a progress dialog and one status-bar
 * notification built in initialize and kept in static fields. initialize must run before any
 * callback arrives, because the callbacks use the static notification and manager without null
 * checks.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.SlideMenuActivity;
import com.selsario.digit.component.MyToggleButton;
import com.selsario.digit.downloader.Attachment;
import com.selsario.digit.downloader.DownloaderHelper2;
import com.selsario.digit.downloader.DownloaderMagazine2;
import com.selsario.digit.logger.Logger;
import com.selsario.digit.modle.Article;
import com.selsario.digit.util.DateTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlowSettingView extends LinearLayout implements DownloaderMagazine2.DownloaderMagazineCallback {

	/**
	 * One fixed id, so every notify call replaces the same status-bar entry instead of adding
	 * another.
	 */
	public static final int NOTIFICATION_ID = 100;
	/**
	 * These are static, so all instances share them; each new view rebuilds both in initialize.
	 */
	public static Notification notification = null;
	public static NotificationManager manager = null;
	public Context context;
	MyToggleButton tb_saveflow;
	MyToggleButton tb_quest;
	/**
	 * This is both the number of articles requested and the count that marks the download as
	 * finished in DownloaderMagazineProgress.
	 */
	public static int numOfArticle = 20;
	
	/**
	 * Shown when caching starts and dismissed either by the confirmation timers or by
	 * DownloaderMagazineComplete, whichever comes first.
	 */
	private ProgressDialog dialog;
	
	public FlowSettingView(Context context, Intent intent) {
		super(context);
		this.context = context;
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.flow_setting, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		initialize();
	}
	
	private void initButtons() {
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
				
			}
		});
		
		LinearLayout ll_save_flow = (LinearLayout) findViewById(R.id.ll_save_flow);
		ll_save_flow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		LinearLayout ll_quest = (LinearLayout) findViewById(R.id.ll_quest);
		ll_quest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		LinearLayout ll_offline = (LinearLayout) findViewById(R.id.ll_offline);
		ll_offline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection, only a toast is shown and nothing is fetched.
				if (!DigitApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "网络没有连接", Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder b = new AlertDialog.Builder(context);
					b.setMessage("即将离线下载 " + numOfArticle + " 篇最新文章，建议使用无线网络。");
					b.setTitle("注意");
					b.setPositiveButton("继续", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (FlowSettingView.this.dialog != null) {
									FlowSettingView.this.dialog.setMessage("缓存中...");
									FlowSettingView.this.dialog.show();
								}
								// The dialog shows for about one second, then its text changes and
								// a further 3-second timer closes it. The dialog is therefore gone
								// roughly four seconds after confirming, whatever the download
								// state.
								postDelayed(new Runnable() {
									@Override
									public void run() {
										if (FlowSettingView.this.dialog != null) {
											FlowSettingView.this.dialog.setMessage("缓存正在后台进行...");
										}
										postDelayed(new Runnable() {
											@Override
											public void run() {
												if (FlowSettingView.this.dialog != null) {
													FlowSettingView.this.dialog.dismiss();
												}
											}
										}, 3000);
										// The fetch starts only after the first 1-second delay.
										// postDelayed on this view runs both runnables on the UI
										// thread.
										new GetDataTask().execute();
									}
								}, 1000);	
						}
					});
					b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					b.create().show();
				}
			}
		});
		
		tb_saveflow = (MyToggleButton) findViewById(R.id.tb_saveflow);
		tb_saveflow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settings are reloaded before flipping, so the toggle inverts the persisted
				// value. They are then saved and reloaded again, so the checked state shows what
				// was actually stored.
				DigitApp.getInstance().persistLoad();
				boolean value = DigitApp.getInstance().appSettings.saveflow;
				DigitApp.getInstance().appSettings.saveflow = !value;
				DigitApp.getInstance().persistSave();
				DigitApp.getInstance().persistLoad();
				if (DigitApp.getInstance().appSettings.saveflow) {
					tb_saveflow.setChecked(true);
				} else {
					tb_saveflow.setChecked(false);
				}
			}
		});
		tb_quest = (MyToggleButton) findViewById(R.id.tb_quest);
		tb_quest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same load, flip, save and reload sequence as the data-saving toggle, applied to
				// saveflow_quest.
				DigitApp.getInstance().persistLoad();
				boolean value = DigitApp.getInstance().appSettings.saveflow_quest;
				DigitApp.getInstance().appSettings.saveflow_quest = !value;
				DigitApp.getInstance().persistSave();
				DigitApp.getInstance().persistLoad();
				if (DigitApp.getInstance().appSettings.saveflow_quest) {
					tb_quest.setChecked(true);
				} else {
					tb_quest.setChecked(false);
				}
			}
		});
	}
	
	private void initialize() {
		// initButtons must come first, because it assigns tb_saveflow and tb_quest, which loadData
		// reads.
		initButtons();
		initProgressDialog();
		loadData();
		
		// 初始化通知
		notification = new Notification();
		// The notification uses a custom layout with a progress bar from 0 to 100. The detail line
		// stays hidden until the download completes.
		notification.icon = R.drawable.icon_48;
		notification.tickerText = "缓存中...";
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_progress);
		notification.contentView.setProgressBar(R.id.pr_progress, 100, 0, false);
		notification.contentView.setTextViewText(R.id.tv_title, "缓存中...");
		notification.contentView.setTextViewText(R.id.tv_time, DateTools.dateToStr(new Date(), "HH:mm"));
		notification.contentView.setViewVisibility(R.id.pr_progress, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.tv_detail, View.GONE);
		// Tapping the notification opens SlideMenuActivity with FLAG_ACTIVITY_CLEAR_TOP, so
		// activities above an existing instance in the task are removed.
		Intent i = new Intent(context, SlideMenuActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);
		notification.contentIntent = contentIntent;
		
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Reloads the persisted settings and sets both toggles from them.
	 */
	public void loadData() {
		DigitApp.getInstance().persistLoad();
		
		if (DigitApp.getInstance().appSettings.saveflow) {
			tb_saveflow.setChecked(true);
		} else {
			tb_saveflow.setChecked(false);
		}
		
		if (DigitApp.getInstance().appSettings.saveflow_quest) {
			tb_quest.setChecked(true);
		} else {
			tb_quest.setChecked(false);
		}
	}

	@Override
	public void DownloaderMagazineStart(final List<Article> threads) {
		notification.contentView.setTextViewText(R.id.tv_title, "正在缓存第1篇文章...");
		notification.contentView.setProgressBar(R.id.pr_progress, 100, 0, false);
		notification.contentView.setTextViewText(R.id.tv_time, DateTools.dateToStr(new Date(), "HH:mm"));
		notification.contentView.setViewVisibility(R.id.pr_progress, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.tv_detail, View.GONE);
		manager.notify(NOTIFICATION_ID, notification);
	}

	

	@Override
	public void DownloaderMagazineProgress(final List<Article> threads,
			double subtotalProgress, int subtotalDownloadedTid,
			int subtotalNeedTid, Article article,
			double threadTotalProgress, int threadDownloadedPid,
			int threadNeedPid, Attachment attachment,
			double attachmentTotalProgress,
			int attachmentDownloadedPage, int attachmentNeedPage) {
		// 当前文章及其附件都下载完成后，更新通知
		if (threadDownloadedPid >= threadNeedPid
				&& attachmentDownloadedPage == attachmentNeedPage){
			
			// Runs only once the current article's parts and attachment pages are all downloaded.
			// The +1 counts the article just finished. Example: 4 done and 20 needed gives (5.0 /
			// 20.0) * 100 = 25 percent. A subtotalNeedTid of 0 divides to infinity, and the int
			// cast yields Integer.MAX_VALUE.
			notification.contentView.setTextViewText(R.id.tv_title, "缓存了" + (subtotalDownloadedTid + 1) + "篇文章");
			int p = (int) (((subtotalDownloadedTid + 1) * 1.0) / (subtotalNeedTid * 1.0) * 100);
			notification.contentView.setProgressBar(R.id.pr_progress, 100, p, false);
			notification.contentView.setTextViewText(R.id.tv_time, DateTools.dateToStr(new Date(), "HH:mm"));
			notification.contentView.setViewVisibility(R.id.pr_progress, View.VISIBLE);
			notification.contentView.setViewVisibility(R.id.tv_detail, View.GONE);
			manager.notify(NOTIFICATION_ID, notification);
		}
		
		Logger.getLogger().d("downloaded " + subtotalDownloadedTid + " numOfArticle " + numOfArticle);
		// Completion is judged against numOfArticle rather than subtotalNeedTid, and only while
		// the network is connected. The branch hides the bar and shows the total in the detail
		// line.
		if (subtotalDownloadedTid + 1 == numOfArticle && DigitApp.getInstance().isConnectNet()) {
			// 如果下载个数和要求的个数相同，且网络已连接，则说明下载完成
			notification.contentView.setTextViewText(R.id.tv_title, "离线下载已完成");
			int p = 100;
			notification.contentView.setProgressBar(R.id.pr_progress, 100, p, false);
			notification.contentView.setTextViewText(R.id.tv_time, DateTools.dateToStr(new Date(), "HH:mm"));
			notification.contentView.setViewVisibility(R.id.pr_progress, View.GONE);
			notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
			notification.contentView.setTextViewText(R.id.tv_detail, "共缓存了" + numOfArticle + "篇文章");
			manager.notify(NOTIFICATION_ID, notification);
			
			Toast.makeText(context, "离线下载已完成", Toast.LENGTH_SHORT).show();
			
		}
	}

	@Override
	public void DownloaderMagazineComplete(final List<Article> threads) {
		
		
		// Closes the progress dialog if the confirmation timers have not already done so.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	private void initProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("缓存中...");
		// The dialog shows no percentage; numeric progress goes only to the notification.
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);		// 设置进度条是否可以按退回键取消
	}
	
	/**
	 * Loads the newest articles off the UI thread, then starts the offline download with them.
	 */
	class GetDataTask extends AsyncTask<String, Integer, ArrayList<Article>> {
		@Override
		protected ArrayList<Article> doInBackground(String... params) {
			ArrayList<Article> list = Article.getTop20Articles(numOfArticle);
			// A null result becomes an empty list, so onPostExecute always passes a non-null list
			// to the downloader.
			if (list == null) {
				list = new ArrayList<Article>();
			}
			
			return list;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Article> result) {
			// Runs on the UI thread. The helper is reset before the new article list is set and
			// the download is started.
			DownloaderHelper2.getInstance().reSet();
			DownloaderMagazine2.getInstance().setArticles(result);
            DownloaderMagazine2.getInstance().startDownload();
            
			super.onPostExecute(result);
		}
	}

	@Override
	public void DownloaderMagazineStart(List<Article> threads, Article thread,
			Attachment attachment) {
		
	}

	@Override
	public void DownloaderMagazineProgress(List<Article> threads,
			double subtotalProgress, int subtotalDownloadedTid,
			int subtotalNeedTid) {
		
	}

	@Override
	public void DownloaderMagazineComplete(List<Article> threads,
			Article thread, Attachment attachment) {
		
	}
}
