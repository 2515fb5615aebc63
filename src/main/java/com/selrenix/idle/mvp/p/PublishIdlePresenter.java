/*
 * Publishes a listing in two stages: the screen's image adapter first uploads the pictures, then
 * the listing is sent as form fields to the create or update endpoint. publishIdle starts the
 * upload with this class as the listener. The upload result arrives in onSuccess, which builds the
 * parameters and enqueues the request, and Retrofit then calls back onResponse or onFailure. One
 * non-cancelable progress dialog, created in init, spans both stages, so init must run before
 * publishIdle. Every failure path dismisses the dialog and re-enables publishing.
 */
package com.selrenix.idle.mvp.p;

import com.app.base.bean.BaseResult;
import com.app.base.db.ImageModel;
import com.app.base.db.UploadRecorder;
import com.app.base.utils.QiniuImageUtils;
import com.app.base.utils.ToastUtils;
import com.app.dialoglib.RxProgressDialog;
import com.app.lib.litepal.RxLitePal;
import com.app.tool.Tools;
import com.selrenix.common.upload.PostImageListener;
import com.selrenix.idle.api.IdleApi;
import com.selrenix.idle.bean.PublishIdle;
import com.selrenix.idle.bean.PublishImage;
import com.selrenix.idle.mvp.v.IPublishIdleView;
import com.selrenix.network.base.BaseErrorFilter;
import com.selrenix.network.request.OkRequest;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublishIdlePresenter implements PostImageListener, Callback<BaseResult> {

    private IPublishIdleView idleView;
    private PublishIdle model;
    private RxProgressDialog progressDialog;

    public PublishIdlePresenter(IPublishIdleView idleView, PublishIdle model) {
        this.idleView = idleView;
        this.model = model;
    }

    public void init() {
        progressDialog = new RxProgressDialog(idleView.getActivity()).style2();
    }

    public void publishIdle() {
        showProgress("正在上传图片");
        idleView.imageAdapter().onCheckUpload(this);
    }

    @Override
    public void onSuccess(String newUrl, ImageModel[] imgs) {
        Map params = new HashMap();
        String content = model.getContent();
        String trim = content.trim();
        // The title is the first 20 characters of the trimmed content. For example, 30 characters
        // of text give their first 20, while "  phone  " gives "phone". The content itself is sent
        // untrimmed.
        params.put("title", trim.substring(0, Math.min(trim.length(), 20)));
        params.put("content", content);
        Tools.Maps.putNoNull(params, "price", model.getPrice());
        Tools.Maps.putNoNull(params, "const", model.getConsts());
        Tools.Maps.putNoNull(params, "freight", model.getFreight());
        Tools.Maps.putNoNull(params, "category_id", String.valueOf(model.getCid()));
        Tools.Maps.putNoNull(params, "quality", String.valueOf(model.getQuality()));
        Tools.Maps.putNoNull(params, "address", model.getAddress());
        ImageModel image;
        // Uses the model's cover index when it falls inside the uploaded array, otherwise the
        // first image. For example, cover 5 with three images, or cover -1, both pick imgs[0].
        if (model.getCover() >= 0 && model.getCover() < imgs.length) {
            image = imgs[model.getCover()];
        } else {
            image = imgs[0];
        }
        Tools.Maps.putNoNull(params, "cover", QiniuImageUtils.removeSuffix(image.getUrl()));
        Tools.Maps.putNoNull(params, "image", newUrl);
        Tools.Maps.putNoNull(params, "url", model.getUrl());
        params.put("product_id", String.valueOf(model.getProduct_id()));

        // An update also carries the existing listing id, and both paths share the same Retrofit
        // callback.
        if(model.isUpdate()){
            showProgress("正在更新闲置");
            params.put("id", String.valueOf(model.getAid()));
            OkRequest.instance(IdleApi.class)
                    .updateIdle(params)
                    .enqueue(this);
        }else {
            showProgress("正在创建闲置");
            OkRequest.instance(IdleApi.class)
                    .createIdle(params)
                    .enqueue(this);
        }

    }

    @Override
    public void onSuccess(int position, ImageModel img) {

    }


    @Override
    public void onError(int code, String reason) {
        ToastUtils.showShort(reason);
        progressDialog.dismiss();
        idleView.onPublishClickable();
    }

    /**
     * Reuses the one dialog and swaps its message between the upload and request stages; it is set
     * non-cancelable while work is running.
     */
    private void showProgress(String message) {
        progressDialog.message(message)
                .cancelable(false)
                .show();
    }




    @Override
    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
        progressDialog.dismiss();
        // Success needs both an HTTP success and a success flag in the body. On success the
        // locally saved draft, its images and its upload records are deleted, so initDraft's
        // findLast will not restore this listing next time, and the screen closes.
        if (response.isSuccessful() && response.body().isSuccess()) {
            ToastUtils.showShort(response.body().getMessage());
            RxLitePal.deleteAll(PublishImage.class);
            RxLitePal.deleteAll(PublishIdle.class);
            RxLitePal.deleteAll(UploadRecorder.class);
            idleView.getActivity().finish();
        }else {
            String message = BaseErrorFilter.byNetErrorMessage(call, response);
            ToastUtils.showShort(message);
            idleView.onPublishClickable();
        }
    }

    @Override
    public void onFailure(Call<BaseResult> call, Throwable error) {
        progressDialog.dismiss();
        String message = BaseErrorFilter.byThrowableMessage(error);
        ToastUtils.showShort(message);
        idleView.onPublishClickable();
    }
}
