/*
 * Singleton front end that queues downloads on a two-thread executor, keeps one Downloader per
 * URL, and passes DownloadRunable callbacks on to the application's DowloaderCallback through a
 * Handler. download looks up or creates the Downloader, marks it downloading and submits a
 * DownloadRunable with this object as its callback. Each callback becomes a Message with what 1 to
 * 4, which mHandler handles on its own looper thread. setCancle drops pending messages, stops the
 * executor and forgets every downloader, and reSet must then create a new executor. While state is
 * STATE_CANCEL, every message is ignored.
 */
package com.selsario.digit.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selsario.digit.DigitApp;
import com.selsario.digit.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloaderHelper2 implements DownloadRunable.DownloadRunableCallBack {

    /**
     * Application listener; when null, events are only logged.
     */
    DowloaderCallback callback;

    // ExecutorService 同时启动2个下载线程
    public ExecutorService service = Executors.newFixedThreadPool(2);

    // 按 url 保存的下载器
    private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
    /**
     * Passed to each new Downloader as its segment count, so a change affects only downloaders
     * created afterwards.
     */
    int threadcount;

    static DownloaderHelper2 instance;

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static DownloaderHelper2 getInstance() {
        if (instance == null) {
            instance = new DownloaderHelper2();
        }
        return instance;
    }

    public void setCallback(DowloaderCallback cb) {
        callback = cb;
    }

    public DowloaderCallback getCallback() {
        return callback;
    }

    public void setSate(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public final static int STATE_COMPLETE = 1;
    public final static int STATE_CANCEL = 2;
    /**
     * Copied into each DownloadRunable when it is submitted, and checked by mHandler before it
     * handles any message.
     */
    int state;

    public DownloaderHelper2() {
        threadcount = 2;
        state = STATE_COMPLETE;
    }

    /**
     * Removes pending messages for every what code in use, interrupts running tasks through
     * shutdownNow and drops all Downloader entries. A runnable interrupted during one of its
     * sleeps takes its failure path and deletes its partial file. The failure message it then
     * posts is ignored because state is STATE_CANCEL. The executor accepts no tasks until reSet
     * replaces it.
     */
    public void setCancle() {

        state = STATE_CANCEL;
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);
        service.shutdownNow();
        downloaders.clear();

    }

    /**
     * Required after setCancle before new downloads can be submitted; the Downloader map is left
     * as it is.
     */
    public void reSet() {

        state = STATE_COMPLETE;
        service = Executors.newFixedThreadPool(2);

    }
    
    
    /**
     * Application context handed to the Dao inside each new Downloader.
     */
    Context context = DigitApp.getInstance();
    /**
     * 处理下载回调发来的消息
     */

    private Handler mHandler = new Handler() {

        // Runs on the Handler's looper thread. what 1 is reported as a start, and Downloader
        // segment threads also post what 1 with the URL. what 2 is progress and also signals
        // completion when downloadSize equals totalSize. what 3 is ignored. what 4 is a failure,
        // which reaches the listener through downloadComplete after the Downloader is dropped.
        @Override
        public void handleMessage(android.os.Message msg) {
            if (state != STATE_CANCEL) {
                if (msg.what == 1) {
                    String url = (String) msg.obj;
                    if (callback != null) {
                        callback.downloadStart(url);

                    }
                    Logger.getLogger().setTag("downloader");
                    Logger.getLogger().d("下载开始!");
                } else if (msg.what == 2) {
                    HashMap<String, Object> orginMap = (HashMap<String, Object>) msg.obj;
                    double percent = (Double) orginMap.get("percent");
                    long downloadSize = (Long) orginMap.get("downloadSize");
                    long totalSize = (Long) orginMap.get("totalSize");

                    // DownloadRunable's own completion arrives as what 3, which is ignored.
                    // Completion is detected from progress instead, usually the final 100% report
                    // where both sizes match, for example 1.0, 5000, 5000 for a 5000-byte file.
                    String url = (String) orginMap.get("urlStr");
                    // 完成
                    if (downloadSize == totalSize) {
                        Logger.getLogger().setTag("downloader");
                        Logger.getLogger().d(
                                "url" + url + String.format("%1$.00f" , percent)
                                        + "%");
                        Logger.getLogger().d(
                                "url" + url + "loader.getDownloadSize() "
                                        + downloadSize + "loader.getFileSize() "
                                        + totalSize);
                        Logger.getLogger().d("下载完成!");
                        // Dropping the entry makes the next download call for this URL create a
                        // fresh Downloader and start again.
                        downloaders.remove(url);
                        if (callback != null) {
                            callback.downloadComplete(url);
                        }
                    }
                    Logger.getLogger().setTag("downloader");
                    Logger.getLogger().d("下载中!");
                    Logger.getLogger().setTag("downloader");
                    Logger.getLogger().d(
                            "url" + url + String.format("%1$.00f" , percent)
                                    + "%");
                    Logger.getLogger().d(
                            "url" + url + "loader.getDownloadSize() "
                                    + downloadSize + "loader.getFileSize() "
                                    + totalSize);

                    if (callback != null) {
                        // Sizes are narrowed to int for the listener. On completion the listener
                        // receives downloadComplete before this last progress call.
                        callback.downloadProgress(url, percent,
                                (int) downloadSize, (int) totalSize);
                    }

                } else if (msg.what == 3) {

                } else if (msg.what == 4) {

                    HashMap<String, Object> orginMap = (HashMap<String, Object>) msg.obj;
                    double percent = (Double) orginMap.get("percent");
                    long downloadSize = (Long) orginMap.get("downloadSize");
                    long totalSize = (Long) orginMap.get("totalSize");

                    String url = (String) orginMap.get("urlStr");

                    Logger.getLogger().setTag("downloader");
                    Logger.getLogger().d("下载失败!");

                    // Same cleanup as on completion, so the URL can be downloaded again.
                    downloaders.remove(url);
                    if (callback != null) {
                        callback.downloadComplete(url);
                    }
                }
            }
        };
    };

    /**
     * Returns the cached Downloader for the URL. localfile is used only when a new one is created,
     * so a later call with another path keeps the first path.
     */
    public Downloader finDownloader(String urlstr, String localfile) {

        Downloader downloader = downloaders.get(urlstr);
        if (downloader == null) {
            downloader = new Downloader(urlstr, localfile, threadcount, context,
                    mHandler);
            downloaders.put(urlstr, downloader);

        }

        return downloader;

    }

    /**
     * Checks only whether the local file exists; urlstr plays no part, and a file of any size
     * counts.
     */
    public static boolean isDownloaded(String urlstr, String localfile) {

        File checkFile = new File(localfile);
        if (checkFile.exists()) {

            return true;
        } else {

            return false;
        }

    }

    public void setThreadCount(int i) {

        threadcount = i;

    }

    public int getThreadCount() {

        return threadcount;

    }

    private void downloadFileByExecutors(Downloader downloader, String urlstr,
            String localfile) {
        downloader.setdownloading();
        // The runnable receives a copy of the current state, so a later setCancle does not change
        // its field; only the executor's interruption can reach it.
        service.submit(new DownloadRunable(urlstr, localfile, state, this));

    }

    /**
     * A URL whose Downloader is already marked downloading is not submitted again. After
     * completion or failure the entry is removed, so the next call creates a new Downloader and
     * downloads again.
     */
    public void download(String urlstr, String localfile) {

        Downloader downloader = finDownloader(urlstr, localfile);
        if (downloader.isdownloading()) {
            if (downloader.getFileSize() > 0) {
          
                if (downloader.getFileSize() > 0) {
                    double percent = downloader.getDownloadSize()
                            / (downloader.getFileSize() * 1.0) * 100;
                   
                }
            }
        } else {
           
            downloader.setdownloading();
            downloadFileByExecutors(downloader, urlstr, localfile);

        }
    }

    /**
     * Listener whose methods run on the Handler's thread; failures also arrive through
     * downloadComplete.
     */
    public interface DowloaderCallback {

        public void downloadStart(String urlString);

        public void downloadProgress(String urlString, double percent,
                int downloadSize, int totalSize);

        public void downloadComplete(String urlString);

    }

    @Override
    public void downloadStart(String urlStr) {
        // Runs on the executor thread; wrapping the event in a Message moves the listener call
        // onto the Handler's thread.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = urlStr;
        mHandler.sendMessage(msg);
    }

    @Override
    public void downloadProgress(String urlStr, double percent,
            long downloadSize, long totalSize) {
        Message msg = new Message();
        msg.what = 2;
        // The map keys must match the names handleMessage reads back, and the sizes stay boxed as
        // Long, which the handler's casts expect.
        HashMap<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.put("urlStr", urlStr);

        objectMap.put("percent", percent);
        objectMap.put("downloadSize", downloadSize);
        objectMap.put("totalSize", totalSize);
        msg.obj = objectMap;
        mHandler.sendMessage(msg);
    }

    @Override
    public void downloadComplete(String urlStr, double percent,
            long downloadSize, long totalSize) {
        Message msg = new Message();
        // Sent as what 3, which handleMessage ignores.
        msg.what = 3;
        HashMap<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.put("urlStr", urlStr);
        objectMap.put("percent", percent);
        objectMap.put("downloadSize", downloadSize);
        objectMap.put("totalSize", totalSize);
        msg.obj = objectMap;
        mHandler.sendMessage(msg);
    }

    @Override
    public void downloadFail(String urlStr, double percent, long downloadSize,
            long totalSize) {
        Message msg = new Message();
        // DownloadRunable always passes 1 for the percent and both sizes, so only the URL carries
        // information here.
        msg.what = 4;
        HashMap<String, Object> objectMap = new HashMap<String, Object>();
        objectMap.put("urlStr", urlStr);
        objectMap.put("percent", percent);
        objectMap.put("downloadSize", downloadSize);
        objectMap.put("totalSize", totalSize);
        msg.obj = objectMap;
        mHandler.sendMessage(msg);

    }

}
