/*
 * Background task that caches one image for an offline article. It runs at priority 3, so
 * default-priority tasks go first. Its name is built from the article id, so the completion event
 * that Worker posts is keyed per article.
 */
package com.selsario.digit.offlinedownload;

import android.util.Log;

import com.selsario.digit.define.Define;
import com.selsario.digit.module.task.Task;
import com.selsario.digit.web.ApiCaller;
import com.selsario.digit.web.HttpClientUtil;

import java.io.File;
import java.io.IOException;

public class ImageDownloadTask extends Task{

    private String picUrl;
    private String articleId;

    public ImageDownloadTask(String picUrl, String articleId){
        this.picUrl = picUrl;
        this.articleId = articleId;
        setPriority(3);
    }

    @Override
    protected boolean onRun() {
        downloadSingleImage(picUrl);
        // Always reports success, whatever the download did.
        return true;
    }

    @Override
    public String getName() {
        return  "offlineDownload_" + articleId;
    }

    private void downloadSingleImage(String url){
        String fileNamString = Define.getFilenameForUrl(url);
        File imgaeCacheFile = new File(fileNamString);
        long cacheFileLength;
        long imageLength = 0;
        //检测图片缓存情况
        if (imgaeCacheFile.exists()){
            cacheFileLength = imgaeCacheFile.length();
            try {
                // If the length request throws, imageLength stays 0, so any non-empty cached file
                // is downloaded again.
                imageLength = HttpClientUtil.getSynContentLength(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Size is the only freshness check; a cached file of equal length is kept.
            if (cacheFileLength != imageLength){
                Log.d("offlineDownload" , "image length different and " +
                        "downloading, url: " + url);
                ApiCaller.getPicture(url, fileNamString, null);
            }
            Log.d("offlineDownload", "image cache exists, url: " + url);
        } else {
            Log.d("offlineDownload", "image downloading, url: " + url);
            ApiCaller.getPicture(url, fileNamString, null);
        }
    }
}
