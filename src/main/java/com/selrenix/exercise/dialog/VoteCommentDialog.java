/*
 * Shows a bottom-sheet comment box under a two-sided vote, for a user who has already voted. The
 * constructor builds the dialog and wires the text field, emoji board, image picker and preview,
 * and marks which side was voted. show() refreshes the preview and registers the
 * SmartKeyboardManager. The dismiss listener hides the keyboard and unregisters it again. A tap on
 * the send button lands in canClick, which copies the text into the shared CommentModel and sends
 * a CommentApiModel request. On success, onResponse posts a RefreshCommentEvent and closes the
 * dialog.
 */
package com.selrenix.exercise.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.bean.BaseResult;
import com.app.base.dialog.CommonDialog;
import com.app.base.event.RefreshCommentEvent;
import com.app.base.keyboard.SmartKeyboardManager;
import com.app.base.router.FontRouter;
import com.app.base.router.PictureChoose;
import com.app.base.utils.GlideUtils;
import com.app.base.utils.ToastUtils;
import com.app.lib.impl.TextWatcherImpl;
import com.app.lib.rxview.OnAction;
import com.app.lib.rxview.RxView;
import com.app.special.ClickButton;
import com.app.special.OnCanClickListener;
import com.app.tool.Tools;
import com.selrenix.common.activity.DGOpenImageActivity;
import com.selrenix.common.api.CommentApiModel;
import com.selrenix.common.comment.CommentModel;
import com.selrenix.commonview.emoji.EmojiBoardLayout;
import com.selrenix.exercise.R;
import com.selrenix.exercise.bean.ExerciseBean;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;
import com.flyjingfish.openimagelib.OpenImage;
import com.flyjingfish.openimagelib.enums.MediaType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.skin.libs.SkinManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 练习评论对话框
 */
public class VoteCommentDialog implements
        View.OnClickListener, OnCanClickListener, OnResponseView<BaseResult>, OnErrorView {
    private Context mContext;
    private CommentModel mCommentModel;
    private CommonDialog mCommonDialog;
    private ViewHolder mViewHolder;
    /**
     * Null or empty means no image is attached. showImageView and the preview viewer read this
     * field, and the picker and the close button write it.
     */
    private String mImagePath;
    private SmartKeyboardManager smartKeyboardManager;
    /**
     * Passed to CommentApiModel.setType on every submit.
     */
    private int apiType;
    private ExerciseBean mDetailBean;

    public VoteCommentDialog(Context context, int commentId, int type, ExerciseBean detailBean) {
        this.mContext = context;
        this.apiType = type;
        this.mDetailBean = detailBean;
        mCommentModel = new CommentModel();
        // The model is keyed by commentId with the type "article". Its content is filled in only
        // when the comment is sent.
        mCommentModel.setAid(commentId);
        mCommentModel.setCommentType("article");
        mCommonDialog = CommonDialog.builder(context)
                .setContentView(R.layout.dialog_vote)
                .setOnDismissListener(dialogInterface -> {
                    hideKeyBoard();
                    smartKeyboardManager.unregister();
                })
                .gravity(Gravity.BOTTOM)
                .matchWidth()
                .create();
        mViewHolder = new ViewHolder(mCommonDialog);
        mViewHolder.mEtInput.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is clickable only while the field holds at least one character.
                // A null or empty Editable gives false.
                mViewHolder.mTvComment.setCanClick(editable != null && editable.length() > 0);
            }
        });
        // The cast requires the context to be an Activity. Any other Context throws
        // ClassCastException here.
        smartKeyboardManager = SmartKeyboardManager.builder((Activity) context)
                .setEditText(mViewHolder.mEtInput)
                .setEmotionKeyboard(mViewHolder.mEmojiBoardLayout)
                .setEmotionTrigger(mViewHolder.mIvSticker)
                .create();
        // Lets emoji picked on the board be written into the input field.
        mViewHolder.mEmojiBoardLayout.bindEditText(mViewHolder.mEtInput);
        // The photo icon goes through debounceClick into onClick, which opens the single-image
        // picker.
        RxView.debounceClick(mViewHolder.mIvPhoto).subscribe(new OnAction<ImageView>() {
            @Override
            public void action(ImageView view) {
                onClick(view);
            }
        });
        mViewHolder.mTvComment.setOnCanClickListener(this);

        RxView.debounceClick(mViewHolder.mIvPic).subscribe(new OnAction<ImageView>() {
            @Override
            public void action(ImageView view) {
                // Opens the attached image, mImagePath, in DGOpenImageActivity, starting from the
                // tapped thumbnail.
                OpenImage.with(view.getContext())
                        .setOpenImageActivityCls(DGOpenImageActivity.class)
                        .setClickImageView(view)
                        .setImageUrl(mImagePath, MediaType.IMAGE)
                        .show();
            }
        });

        RxView.debounceClick(mViewHolder.mPicClose).subscribe(new OnAction<View>() {
            @Override
            public void action(View view) {
                // Clears both the local path and the model's path, so that nothing is sent with
                // the comment. With the path now null, showImageView hides the preview frame.
                mImagePath = null;
                mCommentModel.setImagePath(null, 17);
                showImageView();
            }
        });

        mViewHolder.mTvSquare.setText(Tools.Strings.join("正方（",detailBean.getAgree_num()," 票）"));
        mViewHolder.mTvNegative.setText(Tools.Strings.join("反方（",detailBean.getDisagree_num()," 票）"));
        mViewHolder.mTvSquareInfo.setText(detailBean.getAgree_point());
        mViewHolder.mTvNegativeInfo.setText(detailBean.getDisagree_point());

        // A vote of 1 marks the square side as voted. Any other value, 0 included, marks the
        // negative side. Only one branch runs, so exactly one voted label is shown and that side's
        // vote button is hidden.
        if (detailBean.getVote() == 1) {
            mViewHolder.mTvSquareVoteed.setVisibility(View.VISIBLE);
            mViewHolder.mTvSquareVote.setVisibility(View.GONE);
        } else {
            mViewHolder.mTvNegativeVoteed.setVisibility(View.VISIBLE);
            mViewHolder.mTvNegativeVote.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (null != mCommonDialog) {
            // The preview is rebuilt from mImagePath on every show, so an image picked before an
            // earlier dismissal appears again.
            showImageView();
            hideEmojiBroad();
            // register() runs on each show, and the dismiss listener pairs it with one
            // unregister().
            smartKeyboardManager.register().show(200);
            mCommonDialog.show();
        }
    }


    protected void showImageView() {
        if (mViewHolder == null) {
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so both a cleared image and a rejected pick
        // hide the frame.
        if (!TextUtils.isEmpty(mImagePath)) {
            Tools.Views.showView(mViewHolder.mFlPic);
            GlideUtils.INSTANCE.loadWithDefault(mImagePath, mViewHolder.mIvPic);
        } else {
            Tools.Views.hideView(mViewHolder.mFlPic);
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

    public void dismiss() {
        if (null != mCommonDialog) mCommonDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_photo) {
            PictureChoose.singleChoosePicture(getContext(), new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    // An empty result returns early and leaves any image picked earlier in place.
                    if (Tools.Empty.isEmpty(result)) {
                        return;
                    }
                    String path = result.get(0).getPath();
                    // A path that is not an image is stored as "". The model then gets "" and
                    // showImageView hides the preview, so the earlier image is dropped.
                    if (Tools.ImageType.isImage(path)) {
                        mImagePath = path;
                    } else {
                        mImagePath = "";
                    }
                    mCommentModel.setImagePath(mImagePath, 17);
                    showImageView();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    @Override
    public boolean canClick() {
        // The text is read at send time, not as it is typed. The request reports back to this
        // object through onResponse or onError.
        mCommentModel.setContent(mViewHolder.mEtInput.getText().toString());
        new CommentApiModel().bindView(this)
                .bindErrorView(this)
                .setType(apiType)
                .setModel(mCommentModel).execute();
        // Always returns true. The request's outcome arrives later through the callbacks.
        return true;
    }


    @Override
    public void onResponse(boolean useCache, BaseResult baseResult) {
        ToastUtils.showShort(baseResult.getMessage());
        // On success, a RefreshCommentEvent goes to the default EventBus's subscribers before the
        // dialog closes. On failure the dialog stays open with its text.
        if (baseResult.isSuccess()) {
            EventBus.getDefault().post(new RefreshCommentEvent());
            dismiss();
        }
    }

    @Override
    public void onError(int id, boolean openCache, String errorMsg) {
        ToastUtils.showShort(errorMsg);
        // Unlike a failed response, an error closes the dialog.
        dismiss();
    }

    protected Context getContext() {
        return mContext;
    }

    public static class ViewHolder {
        public EditText mEtInput;
        public View mFlPic;
        public ImageView mIvPic;
        public ImageView mIvSticker;
        public ImageView mIvPhoto;
        public ClickButton mTvComment;
        public EmojiBoardLayout mEmojiBoardLayout;

        public TextView mTvSquare;
        public TextView mTvSquareInfo;
        public TextView mTvSquareVote;
        public TextView mTvSquareVoteed;
        public TextView mTvNegative;
        public TextView mTvNegativeInfo;
        public TextView mTvNegativeVote;
        public TextView mTvNegativeVoteed;
        public View mPicClose;

        public ViewHolder(Dialog dialog) {
            mEtInput = dialog.findViewById(R.id.et_input);
            // The three image-preview views come from the common module's resources, not from this
            // module's R.
            mFlPic = dialog.findViewById(com.selrenix.common.R.id.fl_pic);
            mIvPic = dialog.findViewById(com.selrenix.common.R.id.iv_pic);
            mPicClose = dialog.findViewById(com.selrenix.common.R.id.iv_close);

            mIvSticker = dialog.findViewById(R.id.iv_sticker);
            mIvPhoto = dialog.findViewById(R.id.iv_photo);
            mTvComment = dialog.findViewById(R.id.tv_comment);
            mEmojiBoardLayout = dialog.findViewById(R.id.emoji_layout);

            mTvSquare = dialog.findViewById(R.id.tv_square);
            mTvSquareInfo = dialog.findViewById(R.id.tv_square_info);
            mTvSquareVote = dialog.findViewById(R.id.tv_square_vote);
            mTvSquareVoteed = dialog.findViewById(R.id.tv_square_voteed);
            mTvNegative = dialog.findViewById(R.id.tv_negative);
            mTvNegativeInfo = dialog.findViewById(R.id.tv_negative_info);
            mTvNegativeVote = dialog.findViewById(R.id.tv_negative_vote);
            mTvNegativeVoteed = dialog.findViewById(R.id.tv_negative_voteed);

            FontRouter.boldFont( mTvComment,mTvSquareVote,mTvNegativeVote,mTvSquareVoteed,mTvNegativeVoteed);
            // The photo icon gets a fixed tint only when a skin is active.
            if (SkinManager.getInstance().isHasSkin()) {
                mIvPhoto.setImageTintList(ColorStateList.valueOf(0xFF8D8D8E));
            }
        }
    }
}
