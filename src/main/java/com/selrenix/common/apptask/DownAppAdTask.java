/*
 * Refreshes the locally cached ad list. It first calls deleteLoseAd on the cache, then requests ad
 * info from the server and walks each returned AdBean. Each ad gets a local file named from the
 * MD5 of its URL plus the URL's suffix. A missing file is downloaded, and the record is saved only
 * once that download finishes. An existing file instead leads to the old database row being
 * replaced, with its playDay carried over. Callbacks and downloads are asynchronous, so
 * runOnServer returns before any of this work is done.
 */
package com.selrenix.common.apptask;

import android.content.Context;
import android.net.ConnectivityManager;

import com.app.base.bean.BaseResult;
import com.app.base.config.CacheConfig;
import com.app.base.db.AdBean;
import com.app.kotlin.CharsUtilKt;
import com.app.lib.litepal.Condition;
import com.app.lib.litepal.RxLitePal;
import com.app.tool.Tools;
import com.selrenix.common.api.CommonApi;
import com.selrenix.common.server.ServerTask;
import com.selrenix.network.request.OkRequest;
import com.ok.request.OkDownload;
import com.ok.request.base.DownloadExecutor;
import com.ok.request.listener.OnDownloadListener;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownAppAdTask implements ServerTask {

    @Override
    public void runOnServer() {
        // Runs before the request is queued, so it happens even when the ad request later fails.
        CacheConfig.INSTANCE.deleteLoseAd();
        OkRequest.instance(CommonApi.class).getAdInfo().enqueue(new Callback<BaseResult<AdBean>>() {
            @Override
            public void onResponse(Call<BaseResult<AdBean>> call, Response<BaseResult<AdBean>> response) {
                // Read once per response, so every ad in this batch sees the same Wi-Fi state.
                boolean wifiConnected = isWifiConnected();
                if (response.isSuccessful()) {
                    List<AdBean> items = response.body().getItems();
                    for (final AdBean adBean : items) {
                        String path = adBean.getPath();
                        // Hashing the URL gives a stable file name: the same path always maps to
                        // the same local file, so an ad fetched on an earlier run takes the
                        // existing-file branch below.
                        String md5 = CharsUtilKt.md5Hex(path);
                        adBean.setMd5(md5);
                        String urlSuffix = Tools.Strings.getUrlSuffix(path);
                        final File adFile = CacheConfig.INSTANCE.createADFile(md5 + urlSuffix);
                        // Set before either save so the stored row points at the local copy.
                        adBean.setSandboxPath(adFile.getAbsolutePath());
                        if (!adFile.exists()) {
                            // A type 2 ad off Wi-Fi is skipped; later ads in the list are still
                            // handled.
                            if (adBean.getType() == 2 && !wifiConnected) {
                                continue;
                            }
                            OkDownload.download(adBean.getPath())
                                    .setSaveFile(adFile)
                                    .setDownloadListener(new OnDownloadListener() {
                                        @Override
                                        public void onComplete(DownloadExecutor executor) {
                                            // Only a finished download produces a saved row in
                                            // this branch; the record already carries the MD5 and
                                            // sandbox path set above.
                                            adBean.save();
                                        }

                                        @Override
                                        public void onFailure(DownloadExecutor executor) {
                                            // The partial file is removed at once, so a later run
                                            // does not take the cached-file branch for it.
                                            adFile.delete();
                                        }
                                    }).start();
                        } else {
                            // Looks up the most recent stored row with the same adId.
                            AdBean bean = RxLitePal.where("adId", Condition.equalTo)
                                    .addWhereValue(adBean.getAdId())
                                    .asWhere()
                                    .findLast(AdBean.class);
                            // The old row's playDay is copied onto the fresh bean and the old row
                            // is removed, so the counter survives the refresh; with no old row the
                            // bean is saved with the playDay it arrived with.
                            if (bean != null) {
                                int playDay = bean.getPlayDay();
                                bean.delete();
                                adBean.setPlayDay(playDay);
                            }
                            adBean.save();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<AdBean>> call, Throwable t) {

            }
        });
    }

    /**
     * True only when the Wi-Fi network reported by ConnectivityManager is connected; a device on
     * mobile data alone gets false.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Tools.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            return true;
        }
        return false;
    }

}
