/*
 * Pages a product's media, where type 0 lists videos and any other type lists images. For videos
 * it fills in each item's playback duration before the page is delivered. The duration is read
 * from a FastSaveUtils cache keyed by the media path; otherwise it is fetched from the path with
 * an avinfo query, then formatted, cached and written into the item's type field. Type 1 requests
 * image type 0, and any other nonzero type requests image type 1.
 */
package com.selrenix.remark.api;

import android.text.TextUtils;

import com.app.base.bean.BaseResult;
import com.app.save.FastSaveUtils;
import com.app.tool.Tools;
import com.selrenix.common.bean.ImagePath;
import com.selrenix.network.request.OkRequest;
import com.selrenix.network.request.RequestMoreDataServer;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Call;

public class RemarkImageApi extends RequestMoreDataServer<RemarkApi, BaseResult<ImagePath>,RemarkImageApi> {

    private int id;
    private int type;

    @Override
    public BaseResult<ImagePath> convert(TypeAdapter<?> adapter, String body) throws IOException {
        BaseResult<ImagePath> convert = super.convert(adapter, body);
        if (type == 0 && convert != null && Tools.Empty.isNotEmpty(convert.getItems())){
            for (ImagePath path : convert.getItems()){
                getVideoDuration(path);
            }
        }
        return convert;
    }

    /**
     * The lookup runs inside convert with a blocking execute, once for each item whose duration is
     * not cached.
     */
    private void getVideoDuration(ImagePath path){
        String duration = FastSaveUtils.getString(Tools.getContext(),path.getPath());
        if (!TextUtils.isEmpty(duration)){
            path.setType(duration);
        }else {
            Request.Builder r = new Request.Builder()
                    .url(path.getPath() + "?avinfo");
            try {
                OkHttpClient okHttpClient = OkRequest.okHttpBuilder()
                        .build();
                Response response = okHttpClient.newCall(r.build()).execute();
                // A failed response or any exception leaves the item's type unchanged and caches
                // nothing.
                if (response.isSuccessful()){
                    String body = response.body().string();
                    JSONObject root = new JSONObject(body);
                    JSONObject format = root.getJSONObject("format");
                    // The duration arrives in seconds and is scaled to milliseconds before
                    // formatting, so 12.5 becomes 12500.
                    String ploadTime = Tools.Strings.formatMusicTime((long) (format.getDouble("duration") * 1000));
                    FastSaveUtils.save(Tools.getContext(),path.getPath(),ploadTime);
                    path.setType(ploadTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Call<BaseResult<ImagePath>> call(RemarkApi remarkApi, int index) {
        if (type == 0){
            return remarkApi.getVideoList(id,index);
        }
        return remarkApi.getImageList(id,type == 1 ? 0 : 1,index);
    }

    public RemarkImageApi setId(int id){
        this.id = id;
        return this;
    }

    public RemarkImageApi setType(int type){
        this.type = type;
        return this;
    }
}
