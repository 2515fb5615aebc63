/*
 * Shows a bottom-anchored comment input that keeps a per-target text draft, can attach one picked
 * picture, and sends the comment through CommentApiModel. The constructor fixes the target id and
 * API type, and the chainable setters set reply or quote state before show(). show() continues
 * only when LoginUtils.ifGoLogin() returns true; it then fills the hint, restores the saved draft,
 * registers the keyboard manager and opens the dialog. The text watcher from initView saves or
 * deletes a CommentRecord draft while the dialog is visible. canClick sends the request and
 * dismisses, and a successful response clears the input, image and draft and posts a
 * RefreshCommentEvent.
 */
package com.selrenix.common.comment;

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
import android.widget.RelativeLayout;

import com.app.base.bean.BaseResult;
import com.app.base.db.CommentRecord;
import com.app.base.dialog.BaseDialog;
import com.app.base.dialog.CommonDialog;
import com.app.base.dialog.OnDialogLifecycleListenerImpl;
import com.app.base.emoji.EmojiParser;
import com.app.base.event.RefreshCommentEvent;
import com.app.base.keyboard.SmartKeyboardManager;
import com.app.base.router.PictureChoose;
import com.app.base.utils.GlideUtils;
import com.app.base.utils.LoginUtils;
import com.app.base.utils.ToastUtils;
import com.app.lib.impl.TextWatcherImpl;
import com.app.lib.rxview.RxView;
import com.app.special.ClickButton;
import com.app.special.OnCanClickListener;
import com.app.tool.Tools;
import com.selrenix.common.R;
import com.selrenix.common.activity.DGOpenImageActivity;
import com.selrenix.common.api.CommentApiModel;
import com.selrenix.common.api.CommentHintModel;
import com.selrenix.commonview.emoji.EmojiBoardLayout;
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
 * 描述: 底部Input弹窗
 */
public class CommentDialog extends BaseDialog implements
        View.OnClickListener, OnCanClickListener , OnErrorView, OnResponseView<BaseResult> {

    /**
     * Looks up the dialog's child views once, so the dialog must already have its content view,
     * and the layout must contain every id used here. When a skin is active, the photo button is
     * tinted with a fixed opaque colour.
     */
    public static class ViewHolder {
        public EditText mEtInput;
        public View mFlPic;
        public ImageView mIvPic;
        public View mPicClose;
        public ImageView mIvSticker;
        public RelativeLayout mRlView;
        public ImageView mIvPhoto;
        public ClickButton mTvComment;
        public EmojiBoardLayout mEmojiBoardLayout;

        public ViewHolder(Dialog dialog) {
            mEtInput = dialog.findViewById(R.id.et_input);
            mFlPic = dialog.findViewById(R.id.fl_pic);
            mIvPic = dialog.findViewById(R.id.iv_pic);
            mPicClose = dialog.findViewById(R.id.iv_close);
            mIvSticker = dialog.findViewById(R.id.iv_sticker);
            mRlView = dialog.findViewById(R.id.rl_bottom);
            mIvPhoto = dialog.findViewById(R.id.iv_photo);
            mTvComment = dialog.findViewById(R.id.tv_comment);
            mEmojiBoardLayout = dialog.findViewById(R.id.emoji_layout);
            if (SkinManager.getInstance().isHasSkin()) {
                mIvPhoto.setImageTintList(ColorStateList.valueOf(0xff8d8d8e));
            }
        }
    }

    /**
     * Built in initView and null before that, which is why showImageView and onResponse check it.
     */
    protected ViewHolder holder;
    /**
     * Carries the target id, comment id, comment type, username, typed content and image path that
     * the request and the draft key read.
     */
    protected CommentModel model;
    /**
     * Passed to the request and the hint lookup, and also part of every draft key, so the same id
     * under two types keeps two separate drafts.
     */
    protected int apiType;
    protected boolean isChat;
    /**
     * Switches between the soft keyboard and the emoji board. It is created in initView,
     * registered only in show() and unregistered in onDismiss.
     */
    private SmartKeyboardManager smartKeyboardManager;

    /**
     * aid identifies the commented target. It is also the draft key whenever no non-zero comment
     * id is set.
     */
    public CommentDialog(Context context,  int aid, int apiType) {
        super(context);
        model = new CommentModel();
        model.setAid(aid);
        this.apiType = apiType;
    }

    /**
     * onStart hides the emoji board and focuses the input, so the soft keyboard rather than the
     * board is what appears. onDismiss and onCancel both hide the keyboard, but only onDismiss
     * unregisters the keyboard manager, which balances the register() in show().
     */
    @Override
    protected CommonDialog createDialog(Context context) {
        return CommonDialog.builder(context)
                .setContentView(createLayout())
                .gravity(Gravity.BOTTOM)
                .matchWidth()
                .setOnLifecycleListener(new OnDialogLifecycleListenerImpl(){
                    @Override
                    public void onStart() {
                        Tools.Views.hideView(holder.mEmojiBoardLayout);
                        holder.mEtInput.requestFocus();
                        Tools.Keyboard.showSoftInput(getCommonDialog().getWindow());
                    }

                    @Override
                    public void onDismiss() {
                        Tools.Keyboard.hideSoftInput(context, holder.mEtInput);
                        smartKeyboardManager.unregister();
                    }

                    @Override
                    public void onCancel() {
                        Tools.Keyboard.hideSoftInput(context, holder.mEtInput);
                    }
                })
                .create();
    }

    /**
     * Subclasses may return another layout, which must still provide every id that ViewHolder
     * looks up.
     */
    protected int createLayout() {
        return R.layout.dialog_comment;
    }

    /**
     * When the login check fails, the dialog is dismissed without registering the keyboard manager
     * or preparing its views.
     */
    @Override
    public void show() {
        if (LoginUtils.ifGoLogin()) {
            showBefore();
            smartKeyboardManager.register();
            super.show();
        } else {
            dismiss();
        }
    }

    /**
     * Picks the hint and button label. With a username, "quote" gives a quote hint labelled as a
     * comment, "reply" gives a reply hint labelled as a reply, and any other type gives a reply
     * hint labelled as a comment. Without a username, inputHint() is used.
     */
    protected void showBefore() {
        if (!TextUtils.isEmpty(model.getUsername())) {
            if ("quote".equals(model.getCommentType())) {
                holder.mEtInput.setHint(Tools.Strings.join("引用: ", model.getUsername(), " 的评论"));
                holder.mTvComment.setText("评论");
            } else if ("reply".equals(model.getCommentType())) {
                holder.mEtInput.setHint(Tools.Strings.join("回复: ", model.getUsername()));
                holder.mTvComment.setText("回复");
            } else{
                holder.mEtInput.setHint(Tools.Strings.join("回复: " , model.getUsername()));
                holder.mTvComment.setText("评论");
            }
        } else {
            holder.mEtInput.setHint(inputHint());
        }
        showImageView();

        int commentid = model.getCommentid();
        // Draft key: commentid when non-zero, otherwise aid. For example, aid 42 with commentid 0
        // loads record 42, and commentid 7 loads record 7.
        CommentRecord record = CommentRecord.findLast(commentid == 0 ? model.getAid() : commentid, apiType);
        if (record != null) {
            // show() calls this before super.show(), so on a first show the watcher's isShowing
            // check is false and the restored text is not saved again as a new draft.
            holder.mEtInput.setText(EmojiParser.revisesEmotionToSSBuilder(holder.mEtInput, record.getRecord()));
            Tools.Views.selectionEnd(holder.mEtInput);
        }
    }

    /**
     * Mirrors model.getImagePath(). A non-empty path shows the preview frame and loads the image;
     * an empty or null path hides it. Call this after every path change.
     */
    protected void showImageView() {
        if (holder != null) {
            if (!TextUtils.isEmpty(model.getImagePath())) {
                Tools.Views.showView(holder.mFlPic);
                GlideUtils.INSTANCE.loadWithDefault(model.getImagePath(), holder.mIvPic);
            } else {
                Tools.Views.hideView(holder.mFlPic);
            }
        }
    }

    /**
     * Only the photo button is handled. A picked picture's path is stored with apiType, an empty
     * result clears the path with type 0, and cancelling keeps the current image.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_photo) {
            PictureChoose.singleChoosePicture(getContext(), new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {
                    if (!Tools.Empty.isEmpty(result)) {
                        String item = result.get(0).getPath();
                        model.setImagePath(item, apiType);
                    } else {
                        model.setImagePath(null, 0);
                    }
                    showImageView();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Copies the current text into the model and fires the request without waiting, then dismisses
     * at once. onError and onResponse re-enable the button.
     */
    @Override
    public boolean canClick() {
        model.setContent(holder.mEtInput.getText().toString());
        new CommentApiModel()
                .setType(apiType)
                .setChat(isChat)
                .setModel(model)
                .bindErrorView(this)
                .bindView(this)
                .execute();

        dismiss();
        return false;
    }

    /**
     * A non-zero id makes drafts key on the comment instead of on aid.
     */
    public CommentDialog setCommentId(int commentId) {
        model.setCommentid(commentId);
        return this;
    }

    public CommentDialog setCommentType(String commentType) {
        model.setCommentType(commentType);
        return this;
    }

    public CommentDialog setUserName(String username) {
        model.setUsername(username);
        return this;
    }

    @Override
    protected void initView(Context context) {
        holder = new ViewHolder(getCommonDialog());
        holder.mEtInput.addTextChangedListener(new TextWatcherImpl(){
            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only while at least one character is present.
                holder.mTvComment.setCanClick(s != null && s.length() > 0);
                // Drafts are written only while the dialog is visible, so text set while it is
                // hidden is not saved. Emptying the field while visible deletes the draft instead
                // of saving an empty one.
                if (getCommonDialog().isShowing()) {
                    int commentid = model.getCommentid();
                    int aid = model.getAid();
                    if (TextUtils.isEmpty(s)) {
                        CommentRecord.delete(commentid == 0 ? aid : commentid, apiType);
                    } else {
                        CommentRecord.save(commentid == 0 ? aid : commentid, apiType, s.toString());
                    }
                }
            }
        });
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        smartKeyboardManager = SmartKeyboardManager.builder((Activity) context)
                .setEditText(holder.mEtInput)
                .setEmotionKeyboard(holder.mEmojiBoardLayout)
                .setEmotionTrigger(holder.mIvSticker)
                .create();
        holder.mEmojiBoardLayout.bindEditText(holder.mEtInput);

        RxView.debounceClick(holder.mIvPhoto).subscribe(v -> onClick(v));
        holder.mTvComment.setOnCanClickListener(this);
        // Tapping the preview opens the full-screen viewer only when an image path is set.
        RxView.debounceClick(holder.mIvPic).subscribe(view -> {
            if (!TextUtils.isEmpty(model.getImagePath())) {
                OpenImage.with(context)
                        .setOpenImageActivityCls(DGOpenImageActivity.class)
                        .setSrcImageViewScaleType(holder.mIvPic.getScaleType(),true)
                        .setImageUrl(model.getImagePath(), MediaType.IMAGE)
                        .setClickImageView(holder.mIvPic)
                        .show();
            }
        });
        // The close button clears the path with type 0 and hides the preview.
        RxView.debounceClick(holder.mPicClose).subscribe(view -> {
            model.setImagePath(null, 0);
            showImageView();
        });

        // The hint, possibly from cache, is applied only when no username is set or the type is
        // "article". Reply and quote hints from showBefore are therefore kept, while the default
        // inputHint() can be replaced.
        new CommentHintModel()
                .setType(apiType)
                .bindView((fromCache, hint) -> {
                    if (TextUtils.isEmpty(model.getUsername())) {
                        holder.mEtInput.setHint(hint);
                    } else if ("article".equals(model.getCommentType())) {
                        holder.mEtInput.setHint(hint);
                    }
                })
                .byCache()
                .execute();
    }


    /**
     * Default hint used when no username is set; subclasses may override it.
     */
    protected String inputHint() {
        return "说说你的看法吧";
    }

    public CommentDialog setChat(boolean isChat) {
        this.isChat = isChat;
        return this;
    }

    /**
     * Shows the error message and re-enables send so the user can retry.
     */
    @Override
    public void onError(int t, boolean empty, String message) {
        ToastUtils.showShort(message);
        holder.mTvComment.setCanClick(true);
    }

    /**
     * showError() runs for every response. Only on success are the input, image and saved draft
     * cleared (using the same commentid-or-aid key) and listeners told to refresh comments for
     * this apiType.
     */
    @Override
    public void onResponse(boolean fromCache, BaseResult result) {
        result.showError();
        if (result.isSuccess()) {
            if (holder != null && holder.mEtInput != null) {
                holder.mEtInput.setText("");
            }
            model.setImagePath(null, 0);
            showImageView();
            int commentid = model.getCommentid();
            CommentRecord.delete(commentid == 0 ? model.getAid() : commentid, apiType);
            EventBus.getDefault().post(new RefreshCommentEvent(apiType));
        }
        holder.mTvComment.setCanClick(true);
    }
}
