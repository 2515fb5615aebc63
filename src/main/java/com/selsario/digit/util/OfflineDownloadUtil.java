/*
 * Starts automatic offline downloading of articles. checkAndstartAutoDownload proceeds only when
 * the auto setting is on, no download is marked running, and the device is on Wi-Fi. GetDataTask
 * then fetches the top articles in the background, with the count taken from settings, and on the
 * UI thread hands them to DownloaderMagazine2 after resetting DownloaderHelper2. The downloading
 * flag is static and shared: the task sets it, and only downloadFinish clears it.
 */
package com.selsario.digit.util;

import android.os.AsyncTask;

import com.selsario.digit.DigitApp;
import com.selsario.digit.downloader.DownloaderHelper2;
import com.selsario.digit.downloader.DownloaderMagazine2;
import com.selsario.digit.modle.Article;

import java.util.ArrayList;

public class OfflineDownloadUtil {
	static boolean manual = false;
	static boolean downloading = false;
	
	public static int getNum() {
		DigitApp.getInstance().persistLoad();
		return DigitApp.getInstance().getAppSettings().offline_download_num;
	}
	
	public static boolean isManual() {
		return manual;
	}
	
	public static void setManual(boolean ismanual) {
		manual = ismanual;
	}
	
	public static void downloadStart() {
		downloading = true;
	}
	
	public static void downloadFinish() {
		downloading = false;
	}
	
	public static void checkAndstartAutoDownload(){
		DigitApp.getInstance().persistLoad() ;

		if(!DigitApp.getInstance().getAppSettings().auto_offline_download) return;
		if(downloading){
			return;
		} else{
			if(DigitApp.getInstance().isWifi()){
				new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
	
	static class GetDataTask extends AsyncTask<String, Integer, ArrayList<Article>>{

		@Override
		protected ArrayList<Article> doInBackground(String... params) {
			// Resets the app's cancel state and marks a download as running, so later auto checks
			// return early until downloadFinish is called.
			DigitApp.getInstance().retsetCanceldownload();
			downloading = true;
			ArrayList<Article> list = Article.getTop20Articles(getNum());
			// A null result becomes an empty list, so onPostExecute always passes the downloader a
			// list.
			if(list == null) list = new ArrayList<Article>();
			
			
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Article> result) {
			DownloaderHelper2.getInstance().reSet();
			DownloaderMagazine2.getInstance().setArticles(result);
			DownloaderMagazine2.getInstance().startDownload();
			super.onPostExecute(result);
		}
		
	}
}
