/*
 * Downloads one image URL to the app cache file given by Define.getFilenameForUrl, then broadcasts
 * an "image_downloaded" intent for every tag id that uses it. Static lists shared by all tasks let
 * a task reuse a finished download, or fail when another task is already fetching the same URL.
 */
package com.selsario.digit.view.contentview.cache;

import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.Define;
import com.selsario.digit.module.task.Task;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ImageCacheTask extends Task {
    /**
     * Shared by every task: finished images with their paths, and images whose download is under
     * way.
     */
    private static List<Image> imagesDownloaded = Collections.synchronizedList(new ArrayList<Image>());
    private static List<Image> imagesDownloading = new ArrayList<Image>();

    private Image image;
    private List<String> idList = new ArrayList<String>();

    ImageCacheTask(@NonNull Image param) {
        image = param;
        priority = 7;
    }

    public void addId(String id) {
        idList.add(id);
    }

    /**
     * Forgets finished downloads only. Files already on disk are still picked up later through
     * hasCache.
     */
    static void clearCache() {
        imagesDownloaded.clear();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof ImageCacheTask && image.equals(((ImageCacheTask) o).image);
    }

    @Override
    protected void onFail() {
        super.onFail();
    }

    @Override
    protected boolean onRun() {
        boolean success = true;

        // Checks run in order: reuse a recorded path, fail if another task holds the URL, take an
        // existing file, and otherwise download. Entries in the in-progress list are removed after
        // download whatever the result.
        if (imagesDownloaded.contains(image)) {
            Image image = imagesDownloaded.get(imagesDownloaded.indexOf(this.image));
            this.image.path = image.path;
        } else if (imagesDownloading.contains(image)) {
            success = false;
        } else if (hasCache(image.url)) {
            this.image.path = Define.getFilenameForUrl(image.url);
            imagesDownloaded.add(this.image);
        } else {
            imagesDownloading.add(image);

            success = download();

            imagesDownloading.remove(image);
        }

        return success;
    }

    @Override
    protected void onSuccess() {
        sendResult();
    }

    private boolean download() {
        boolean isSuccess = true;

        String path = download(image.url);

        if (!TextUtils.isEmpty(path)) {
            image.path = path;
            imagesDownloaded.add(image);
        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    private String download(String url) {
        String filename = Define.getFilenameForUrl(url);
        //判断下载结果,下载失败置空path
        if(!ApiCaller.getPicture(url, filename, null)){
            filename = "";
        }
        return filename;
    }

    private boolean hasCache(String url) {
        String filename = Define.getFilenameForUrl(url);
        return new File(filename).exists();
    }

    /**
     * Sends one broadcast for each added id, then one for the primary image id. For example, a
     * task for (a,u1) with added id b sends b first and a last.
     */
    private void sendResult() {
        for (String id : idList) {
            Intent intent = new Intent("image_downloaded");
            intent.putExtra("id", id);
            intent.putExtra("url", image.url);
            intent.putExtra("path", image.path);
            DigitApp.getContext().sendBroadcast(intent);
        }

        Intent intent = new Intent("image_downloaded");
        intent.putExtra("id", image.id);
        intent.putExtra("url", image.url);
        intent.putExtra("path", image.path);
        DigitApp.getContext().sendBroadcast(intent);
    }
}
