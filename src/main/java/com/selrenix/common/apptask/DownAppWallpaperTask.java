/*
 * Fetches the app wallpaper that suits this screen and keeps a local copy. Screen dimensions are
 * mapped to a size type inside an RxAndroid emitter that sends one value and completes. The
 * observer then requests the wallpaper for that type, saves the returned record, picks a URL by
 * media kind and downloads it. When the download completes, the local file path is written onto
 * the last stored AppWallpaper row. Request and download failures are ignored, so a failed
 * download leaves the saved record without a local path.
 */
package com.selrenix.common.apptask;

import com.app.base.AdapterUtils;
import com.app.base.db.AppWallpaper;
import com.app.lib.litepal.RxLitePal;
import com.app.lib.rxandroid.RxAndroid;
import com.app.lib.rxandroid.SimpleObserver;
import com.app.tool.Tools;
import com.selrenix.common.api.CommonApi;
import com.selrenix.common.server.ServerTask;
import com.selrenix.network.request.OkRequest;
import com.ok.request.OkDownload;
import com.ok.request.base.DownloadExecutor;
import com.ok.request.listener.OnDownloadListener;

import io.reactivex.ObservableEmitter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 下载开机/app默认背景
 * 网络下载背景
 */
public class DownAppWallpaperTask implements ServerTask{

    @Override
    public void runOnServer() {
        RxAndroid.createOnThread((ObservableEmitter<Integer> emitter) -> {
            int screenWidth = AdapterUtils.getScreenWidth();
            int screenHeight = AdapterUtils.getScreenHeight();
            int type;
            // Size type from width and height: under 1000 wide gives 1; 1440 or wider, or between
            // 1000 and 1440 (both exclusive) and at least 2000 tall, gives 3; everything else
            // gives 2. So 720x1280 is 1, 1080x1920 is 2, 1080x2340 is 3, and a width of exactly
            // 1000 is 2.
            if (screenWidth < 1000) {
                type = 1;
            } else if (screenWidth > 1000
                    && screenWidth < 1440 && screenHeight >= 2000
                    || screenWidth >= 1440) {
                type = 3;
            } else {
                type = 2;
            }
            emitter.onNext(type);
            emitter.onComplete();
        }).subscribe(new SimpleObserver<Integer>() {
            @Override
            public void onNext(Integer sizeType) {
                OkRequest.instance(CommonApi.class).getAppWallpaper(1,sizeType).enqueue(new Callback<AppWallpaper>() {
                    @Override
                    public void onResponse(Call<AppWallpaper> call, Response<AppWallpaper> response) {
                        if(response.isSuccessful()){
                            AppWallpaper data = response.body();
                            if(data != null){
                                // Saved before downloading, so the record exists even if the
                                // download later fails.
                                data.save();
                                String path;
                                // Images use imgs_url and videos use url; anything else falls back
                                // to the video field.
                                if(data.isImage()){
                                    path = data.getImgs_url();
                                } else if (data.isVideo()){
                                    path = data.getUrl();
                                } else {
                                    path = data.getVideo();
                                }
                                // With no URL nothing is downloaded and the saved record keeps no
                                // local path.
                                if(path == null){
                                    return;
                                }
                                // Only a file name is given, so the download library decides the
                                // directory; saveFile() in onComplete reports where the file was
                                // written.
                                OkDownload.download(path)
                                        .setFileName(Tools.Strings.getUrlFileName(path))
                                        .setDownloadListener(new OnDownloadListener() {
                                            @Override
                                            public void onComplete(DownloadExecutor executor) {
                                                // Updates whichever AppWallpaper row was saved last
                                                // rather than the data object; that is the row saved
                                                // above unless another save came in between.
                                                AppWallpaper lastBean = RxLitePal.findLast(AppWallpaper.class);
                                                lastBean.setLocalPath(executor.saveFile().getAbsolutePath());
                                                lastBean.save();
                                            }

                                            @Override
                                            public void onFailure(DownloadExecutor executor) {

                                            }
                                        }).start();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AppWallpaper> call, Throwable t) {

                    }
                });
            }
        });
    }

}
