/*
 * Uploads one file through Retrofit's CommonApi and reports its server id and url to an
 * UploadFileListener. upload() first looks up an UploadImageCache row for the same path, api type
 * title and reviewId. When reviewId is not positive and that row is under five hours old, it
 * reports the cached result without any network call. Otherwise uploadImage picks the endpoint,
 * and this presenter, acting as the Retrofit callback, saves a fresh cache row on success.
 */
package com.selrenix.common.upload;

import android.text.TextUtils;

import com.app.base.bean.BaseResult;
import com.app.base.bean.ImageResult;
import com.app.base.db.UploadImageCache;
import com.app.base.intface.UploadFileListener;
import com.app.lib.litepal.Condition;
import com.app.lib.litepal.RxLitePal;
import com.app.lib.log.LogUtils;
import com.selrenix.common.api.CommonApi;
import com.selrenix.network.SelrenixType;
import com.selrenix.network.RetrofitUtils;
import com.selrenix.network.base.BaseErrorFilter;

import okhttp3.MultipartBody;
import okhttp3.MultipartUriBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadFilePresenter implements Callback<BaseResult<ImageResult>> {

	/**
	 * Path of the one file to upload; it is also the cache key.
	 */
	private String mFiles;
	private UploadFileListener mUploadFileListener;
	private boolean isCover = false;
	private  SelrenixType mApiType;
	private int reviewId;

	public UploadFilePresenter(String file,
							   UploadFileListener uploadFileListener, SelrenixType apiType) {
		this.mFiles = file;
		this.mUploadFileListener = uploadFileListener;
		mApiType = apiType;
	}

	/**
	 * Not chainable. Set it before upload(), because it feeds both the cache query and the review
	 * endpoint.
	 */
	public void setReviewId(int reviewId) {
		this.reviewId = reviewId;
	}

	public UploadFilePresenter setCover(boolean isCover) {
		this.isCover = isCover;
		return this;
	}

	public UploadFilePresenter setApiType(SelrenixType apiType) {
		this.mApiType = apiType;
		return this;
	}

	public void upload() {
		if (TextUtils.isEmpty(mFiles)) {
			return;
		}
		// findLast takes the most recent matching row.
		UploadImageCache cache = RxLitePal.where("path", Condition.equalTo)
				.andWhere("apiType", Condition.equalTo)
				.andWhere("reviewId", Condition.equalTo)
				.addWhereValue(mFiles)
				.addWhereValue(mApiType.getTitle())
				.addWhereValue(reviewId)
				.asWhere()
				.findLast(UploadImageCache.class);

		LogUtils.e("UploadFilePresenter", "是否查询到数据库=" + (cache != null));
		// With a positive reviewId the cache is skipped and the file is always uploaded, although
		// success still saves a row.
		if(reviewId<=0) {
			// 5 * 60 * 60 * 1000 = 18,000,000 ms, which is five hours: a row saved four hours ago
			// is reused, and one saved six hours ago triggers a new upload.
			if (cache != null && System.currentTimeMillis() - cache.getTime() < 5 * 60 * 60 * 1000) {
				if (mUploadFileListener != null) {
					mUploadFileListener.uploadSuccess(cache.getUploadId(), cache.getUploadPath());
				}
				return;
			}
		}
		uploadImage(mFiles);
	}

	private void uploadImage(String file) {
		// 封面上传时 edit_type 传 1
		MultipartBody.Part bodyPart = MultipartUriBody.buildPart(file, "file");
		// Api type 6 is checked first, so the review endpoint ignores isCover.
		if(mApiType.getType() == 6){
			RetrofitUtils.postCreate(CommonApi.class).uploadReviewFile(reviewId, bodyPart).enqueue(this);
		}else if (isCover) {
			RetrofitUtils.postCreate(CommonApi.class).uploadFile(mApiType.getTitle(), 1, bodyPart).enqueue(this);
		} else {
			RetrofitUtils.postCreate(CommonApi.class).uploadFile(mApiType.getTitle(),  bodyPart).enqueue(this);
		}

	}

	@Override
	public void onResponse(Call<BaseResult<ImageResult>> call, Response<BaseResult<ImageResult>> data) {
		if (data.isSuccessful()) {
			ImageResult uploadBean = data.body().getResult();
			// Any exception while building or saving the cache row is reported as uploadError, and
			// no success is reported.
			try {
				if (data.body().isSuccess()) {
					UploadImageCache cache = new UploadImageCache(mFiles, "" + uploadBean.getId(), mApiType.getTitle());
					cache.setReviewId(reviewId);
					cache.setUploadPath(uploadBean.getImg_url());
					// This timestamp is what the five-hour check in upload() compares against.
					cache.setTime(System.currentTimeMillis());
					cache.save();
					if (mUploadFileListener != null) {
						mUploadFileListener.uploadSuccess("" + uploadBean.getId(), uploadBean.getImg_url());
					}
				} else {
					if (mUploadFileListener != null) {
						mUploadFileListener.uploadError(BaseErrorFilter.byNetErrorMessage(call, data));
					}
				}

			} catch (Exception e) {
				if (mUploadFileListener != null) {
					mUploadFileListener.uploadError(BaseErrorFilter.byNetErrorMessage(call, data));
				}
			}
		} else {
			if (mUploadFileListener != null) {
				mUploadFileListener.uploadError(BaseErrorFilter.byNetErrorMessage(call, data));
			}
		}
	}

	@Override
	public void onFailure(Call<BaseResult<ImageResult>> call, Throwable e) {
		if (mUploadFileListener != null) {
			mUploadFileListener.uploadError(BaseErrorFilter.byThrowableMessage(e));
		}
	}

}
