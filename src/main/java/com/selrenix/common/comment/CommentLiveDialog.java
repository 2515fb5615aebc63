/*
 * Shows a bottom comment dialog for the live type that takes text, emoji and a grid of images, and
 * publishes them as a multipart liveDynamic request. Views, the keyboard manager, the image
 * adapter and the hint lookup are all set up in the constructor. show() fills the hint, opens the
 * dialog with the keyboard and registers on EventBus so ImageResultEvent updates reach the image
 * grid. onDismiss undoes the EventBus and keyboard registration. canClick shows a blocking
 * progress dialog, uploads any images before posting, and both Retrofit callbacks show a toast and
 * dismiss.
 */
package com.selrenix.common.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.AdapterUtils;
import com.app.base.bean.BaseResult;
import com.app.base.dialog.CommonDialog;
import com.app.base.intface.UploadFilesListener;
import com.app.base.keyboard.SmartKeyboardManager;
import com.app.base.utils.ToastUtils;
import com.app.dialoglib.RxProgressDialog;
import com.app.lib.impl.TextWatcherImpl;
import com.app.special.ClickButton;
import com.app.special.OnCanClickListener;
import com.app.tool.Tools;
import com.selrenix.common.R;
import com.selrenix.common.adapter.AddNetImageAdapter;
import com.selrenix.common.api.CommentHintModel;
import com.selrenix.common.api.CommonApi;
import com.selrenix.common.bean.AddImageBean;
import com.selrenix.common.bean.ImageResultEvent;
import com.selrenix.common.upload.UploadFilesPresenter;
import com.selrenix.common.upload.UploadImages;
import com.selrenix.commonview.emoji.EmojiBoardLayout;
import com.selrenix.network.SelrenixType;
import com.selrenix.network.base.BaseErrorFilter;
import com.selrenix.network.request.OkRequest;
import com.evil.recycler.helper.RecyclerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述: 底部Input弹窗
 */
public class CommentLiveDialog implements
        OnCanClickListener, DialogInterface.OnDismissListener, Callback<BaseResult> {

    /**
     * Looks up the dialog's child views once; the live layout must contain every id used here.
     */
    public static class ViewHolder {
        public EditText mEtInput;
        public ImageView mIvSticker;
        public ClickButton mTvComment;
        public RecyclerView mRecyclerView;
        public EmojiBoardLayout mEmojiBoardLayout;

        public ViewHolder(Dialog dialog) {
            mEtInput = dialog.findViewById(R.id.et_input);
            mIvSticker = dialog.findViewById(R.id.iv_sticker);
            mTvComment = dialog.findViewById(R.id.tv_comment);
            mRecyclerView = dialog.findViewById(R.id.recycler_view);
            mEmojiBoardLayout = dialog.findViewById(R.id.emoji_layout);
        }
    }

    private Context mContext;
    private CommonDialog mCommonDialog;
    private ViewHolder mViewHolder;
    private SmartKeyboardManager smartKeyboardManager;
    /**
     * Only aid, content and imgs_url from this model go into the request built in canClick.
     */
    private CommentModel mCommentModel;
    /**
     * Holds the images shown in the grid. canClick reads its data and onRefreshEvent updates it.
     */
    private AddNetImageAdapter addNetImageAdapter;
    /**
     * Non-cancelable progress shown while uploading and posting. It is dismissed in dismiss(),
     * onDismiss and both network callbacks.
     */
    private RxProgressDialog progressDialog;

    /**
     * The cast to Activity below requires the context to be an Activity, or construction throws
     * ClassCastException.
     */
    public CommentLiveDialog(Context context, int aid) {
        mContext = context;
        mCommentModel = new CommentModel();
        progressDialog = new RxProgressDialog(mContext).style2();
        mCommentModel.setAid(aid);
        CommonDialog dialog = CommonDialog.builder(mContext)
                .setContentView(R.layout.dialog_live_comment)
                .gravity(Gravity.BOTTOM)
                .matchWidth()
                .create();
        mCommonDialog = dialog;
        mViewHolder = new ViewHolder(dialog);
        // Unlike CommentDialog, no draft is kept; the watcher only enables send while the text is
        // non-empty.
        mViewHolder.mEtInput.addTextChangedListener(new TextWatcherImpl(){
            @Override
            public void afterTextChanged(Editable s) {
                mViewHolder.mTvComment.setCanClick(s != null && s.length() > 0);
            }
        });
        smartKeyboardManager = SmartKeyboardManager.builder((Activity) mContext)
                .setEditText(mViewHolder.mEtInput)
                .setEmotionKeyboard(mViewHolder.mEmojiBoardLayout)
                .setEmotionTrigger(mViewHolder.mIvSticker)
                .create();
        mViewHolder.mEmojiBoardLayout.bindEditText(mViewHolder.mEtInput);
        mViewHolder.mTvComment.setOnCanClickListener(this);
        addNetImageAdapter = new AddNetImageAdapter(SelrenixType.LIVE);
        // Image grid with 4 columns and 10 dp spacing, backed by addNetImageAdapter.
        RecyclerHelper.with(mViewHolder.mRecyclerView)
                .gridManager()
                .spanCount(4)
                .addCommonDecoration()
                .space(AdapterUtils.dp2px(getContext(), 10))
                .animation()
                .adapter(addNetImageAdapter)
                .init();

        // Ties EventBus and keyboard cleanup to every dismissal, including ones not made through
        // dismiss().
        mCommonDialog.setOnDismissListener(this);

        // Sets the hint unconditionally whenever the lookup delivers, so a later result replaces
        // the hint chosen in show().
        new CommentHintModel()
                .setType(SelrenixType.LIVE.getType())
                .bindView((fromCache, hint) -> mViewHolder.mEtInput.setHint(hint))
                .byCache()
                .execute();
    }

    /**
     * Chooses the hint and label with the same rules as CommentDialog. Each show() must be
     * followed by a dismissal before the next one, because the EventBus registration below is
     * undone only in onDismiss.
     */
    public void show() {
        if (mCommonDialog != null) {
            if (!TextUtils.isEmpty(mCommentModel.getUsername())) {
                if ("quote".equals(mCommentModel.getCommentType())) {
                    mViewHolder.mEtInput.setHint(Tools.Strings.join("引用: ", mCommentModel.getUsername(), " 的评论"));
                    mViewHolder.mTvComment.setText("评论");
                } else if ("reply".equals(mCommentModel.getCommentType())) {
                    mViewHolder.mEtInput.setHint(Tools.Strings.join("回复: ", mCommentModel.getUsername()));
                    mViewHolder.mTvComment.setText("回复");
                } else{
                    mViewHolder.mEtInput.setHint(Tools.Strings.join("回复: " , mCommentModel.getUsername()));
                    mViewHolder.mTvComment.setText("评论");
                }
            } else {
                mViewHolder.mEtInput.setHint("说说你的看法吧");
            }
            mCommonDialog.show();
            // The emoji board is hidden so the keyboard manager opens on the soft keyboard.
            hideEmojiBroad();
            smartKeyboardManager.register().show(200);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread because it changes the adapter. It passes the new image list and the
     * deleted ids to the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(ImageResultEvent eventBus) {
        if (addNetImageAdapter != null) {
            addNetImageAdapter.onResult(eventBus.getmList(), eventBus.getmDeleteIds());
        }
    }

    protected void hideEmojiBroad() {
        if (mViewHolder != null) {
            Tools.Views.hideView(mViewHolder.mEmojiBoardLayout);
        }
    }

    protected void hideKeyBoard() {
        if (mViewHolder != null) {
            Tools.Keyboard.hideSoftInput(getContext(), mViewHolder.mEtInput);
        }
    }

    /**
     * Hides the keyboard before dismissing; the dismiss listener then runs the rest of the cleanup
     * in onDismiss.
     */
    public void dismiss() {
        hideKeyBoard();
        if (mCommonDialog != null) {
            mCommonDialog.dismiss();
        }
        progressDialog.dismiss();
    }

    /**
     * Builds one UploadImages per grid item. An http image carries its URL plus its update id as a
     * string, and a local image carries its path. With no images, the post is sent directly.
     * Otherwise the images are uploaded first and uploadAllSuccess posts with the returned data as
     * imgs_url. For example, one http image with update id 5 yields setHttpUrl(url, "5").
     */
    @Override
    public boolean canClick() {
        progressDialog.message("正在发布").cancelable(false).show();
        mCommentModel.setContent(mViewHolder.mEtInput.getText().toString());
        ArrayList<UploadImages> files = new ArrayList<>();
        List<AddImageBean> images = addNetImageAdapter.getDatas();
        if (images != null) {
            for (AddImageBean image : images) {
                UploadImages uploadImage = new UploadImages();
                if (image.isHttpImage()) {
                    uploadImage.setHttpUrl(image.getHttpUrl(), ""+image.getUpdateId());
                } else {
                    uploadImage.setLocalPath(image.getPath());
                }
                files.add(uploadImage);
            }
        }
        if (files.size() > 0) {
            new UploadFilesPresenter(files, new UploadFilesListener() {
                @Override
                public void uploadAllSuccess(String data) {
                    mCommentModel.setImgs_url(data);
                    progressDialog.message("正在发布").cancelable(false).show();
                    HashMap<String, RequestBody> params = new HashMap<>();
                    params.put("topic_id", toRequestBody(mCommentModel.getAid()));
                    params.put("content", toRequestBody(mCommentModel.getContent()));
                    if (!TextUtils.isEmpty(mCommentModel.getImgs_url())) {
                        params.put("imgs_url", toRequestBody(mCommentModel.getImgs_url()));
                    }
                    OkRequest.post(CommonApi.class).liveDynamic(params).enqueue(CommentLiveDialog.this);
                }

                @Override
                public void uploadSuccess(int index, String url, String allUrl) {}

                // A failed upload re-enables send and closes the dialog without posting.
                @Override
                public void uploadError(int index, String result) {
                    mViewHolder.mTvComment.setCanClick(true);
                    dismiss();
                }
            }).setApiType(SelrenixType.LIVE).uploads();
        } else {
            HashMap<String, RequestBody> params = new HashMap<>();
            params.put("topic_id", toRequestBody(mCommentModel.getAid()));
            params.put("content", toRequestBody(mCommentModel.getContent()));
            // imgs_url is sent only when the model already holds a non-empty value.
            if (!TextUtils.isEmpty(mCommentModel.getImgs_url())) {
                params.put("imgs_url", toRequestBody(mCommentModel.getImgs_url()));
            }
            OkRequest.post(CommonApi.class).liveDynamic(params).enqueue(this);
        }
        // Re-enables send 1000 ms after any tap, whatever the outcome of the request.
        mViewHolder.mTvComment.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewHolder.mTvComment.setCanClick(true);
            }
        }, 1000);
        return false;
    }

    /**
     * Wraps a value as a text/plain multipart part.
     */
    private RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Converts the int with String.valueOf first, so aid 42 is sent as "42".
     */
    private RequestBody toRequestBody(int value) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    public CommentLiveDialog setCommentId(int commentId) {
        mCommentModel.setCommentid(commentId);
        return this;
    }

    public CommentLiveDialog setCommentType(String commentType) {
        mCommentModel.setCommentType(commentType);
        return this;
    }

    public CommentLiveDialog setUserName(String username) {
        mCommentModel.setUsername(username);
        return this;
    }

    /**
     * Balances the registrations made in show() and hides any progress still visible.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
        progressDialog.dismiss();
        smartKeyboardManager.unregister();
    }

    /**
     * An HTTP success shows the server's message, and any other status shows the message from
     * BaseErrorFilter. The dialog closes in both cases.
     */
    @Override
    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
        if (response.isSuccessful()) {
            ToastUtils.showShort(response.body().getMessage());
        } else {
            ToastUtils.showShort(BaseErrorFilter.byNetErrorMessage(call, response));
        }
        dismiss();
        progressDialog.dismiss();
    }

    /**
     * Network or parsing failures show a message derived from the throwable, then close the
     * dialog.
     */
    @Override
    public void onFailure(Call<BaseResult> call, Throwable t) {
        ToastUtils.showShort(BaseErrorFilter.byThrowableMessage(t));
        dismiss();
        progressDialog.dismiss();
    }

    protected Context getContext() {
        return mContext;
    }

}
