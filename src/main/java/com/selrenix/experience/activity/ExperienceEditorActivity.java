/*
 * Hosts a web-based editor for a test experience report: an existing report passed as JSON, a
 * server draft loaded by id, or a new report. For reports that are not edits, every editor change
 * is sent to the server as a draft through SaveDraftsApiModel. The response handler bound in
 * initData then acts on the isPublish, isFinish and isPreview flags. The publish button, the close
 * dialog and the preview option set those flags, so each must be set before performSave is called.
 * The bottom toolbar follows keyboard and content focus, and a RefreshExperienceEvent closes the
 * activity.
 */
package com.selrenix.experience.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.db.ExperDrafts;
import com.app.base.intface.IActivityInit;
import com.app.base.intface.IEventBusInit;
import com.app.base.router.FontRouter;
import com.app.base.ui.BaseActivity;
import com.app.base.utils.DismissUtils;
import com.app.base.utils.LoginUtils;
import com.app.base.view.SkinClickButton;
import com.app.base.view.SkinTextView;
import com.app.dialoglib.RxProgressDialog;
import com.app.lib.gson.GsonUtils;
import com.app.special.OnCanClickListener;
import com.app.tool.Tools;
import com.selrenix.common.dialog.ArticleDialogHelper;
import com.selrenix.experience.R;
import com.selrenix.experience.api.ExperienceDraftsApiModel;
import com.selrenix.experience.api.SaveDraftsApiModel;
import com.selrenix.experience.bean.ExperBean;
import com.selrenix.experience.bean.RefreshExperienceEvent;
import com.selrenix.network.SelrenixType;
import com.selrenix.network.request.OnErrorView;
import com.selrenix.network.request.OnResponseView;
import com.selrenix.network.web.EditorWebView;
import com.selrenix.network.web.IEditorCallback;
import com.evil.rlayout.RoundImageView;
import com.keyboard.monitor.KeyboardHelper;
import com.keyboard.monitor.OnKeyboardListener;
import com.skin.libs.SkinManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExperienceEditorActivity extends BaseActivity implements IActivityInit, IEditorCallback, OnCanClickListener, IEventBusInit {
    /**
     * Injected from the Intent. initBean replaces it with the loaded report's test id, and every
     * draft sends it as test_id.
     */
    @Autowired
    int aid;
    /**
     * Server draft id, where zero or less means no draft yet. It is updated from loaded reports
     * and from each save response that returns a positive id.
     */
    @Autowired
    int draftsId;

    /**
     * Serialized ExperBean of an existing report to edit; when present it takes precedence over
     * draftsId in initData.
     */
    @Autowired
    String jsonData;
    private ImageView mIvClose;
    private RoundImageView mIvMore;
    private TextView mTvTitle;
    private EditorWebView mEditorView;
    private SkinClickButton mCbNext;
    private SkinTextView mTvImage;
    private CheckBox mTvBold;
    private SkinTextView mTvLine;
    private SkinTextView mTvKeyboard;
    private LinearLayout mRlBottom;
    private TextView mTvSave;
    /**
     * Marks a pending preview. goPreviewActivity clears it, and so do the error handler and the
     * edit branch of callOnEditorChange.
     */
    private volatile boolean isPreview = false;
    /**
     * Set only in askToSave and never cleared. The next successful save then finishes the activity
     * unless a publish is pending, and a failed save shows its message.
     */
    private boolean isFinish = false;
    /**
     * Set by canClick before a save so the save response opens publishing; both response handlers
     * reset it.
     */
    private boolean isPublish = false;
    /**
     * True once jsonData parses to a report. It turns off draft autosave, the unsaved-changes
     * prompt and the save status text, and makes goPublish copy content from the editor.
     */
    private boolean isUpdateArticle = false;
    /**
     * Lets the keyboard listener show the toolbar only while the content field has focus.
     */
    private boolean isContentFocus = true;

    @Override
    public int contentLayoutRes() {
        return R.layout.fragment_article_editor;
    }

    @Override
    public void initView() {
        mIvClose = findViewById(R.id.iv_close);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("写众测体验报告");
        mTvSave = findViewById(R.id.tv_save);
        mCbNext = findViewById(R.id.cb_next);
        mIvMore = findViewById(R.id.iv_more);
        mEditorView = findViewById(R.id.editor_view);
        mTvImage = findViewById(R.id.tv_image);
        mTvBold = findViewById(R.id.tv_bold);
        mTvLine = findViewById(R.id.tv_line);
        mTvKeyboard = findViewById(R.id.tv_keyboard);
        mRlBottom = findViewById(R.id.rl_bottom);
        // A visible keyboard alone does not show the toolbar; content focus is also required, so
        // typing while focus is elsewhere keeps it hidden.
        KeyboardHelper.registerKeyboardListener(this, new OnKeyboardListener() {
            @Override
            public void onKeyBoardEvent(boolean show, int height) {
                if (show && isContentFocus){
                    Tools.Views.showView(mRlBottom);
                } else {
                    Tools.Views.hideView(mRlBottom);
                }
            }
        });
    }

    @Override
    public void initEvent() {
        mIvClose.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mTvImage.setOnClickListener(this);
        mTvBold.setOnClickListener(this);
        mTvLine.setOnClickListener(this);
        mTvKeyboard.setOnClickListener(this);
        mCbNext.setOnCanClickListener(this);
        // Retints the top drawable and switches the font to match the checked state; onSkinChange
        // repeats the tint because skin colours change.
        mTvBold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Drawable drawable = mTvBold.getCompoundDrawables()[1];
                int color = SkinManager.getInstance().getColor(isChecked ? R.color.color0F2540 : R.color.colorBCBCBC);
                mTvBold.setCompoundDrawables(null, Tools.Tint.tintDrawable(drawable, color), null, null);
                FontRouter.changeFont(mTvBold, isChecked);
            }
        });
    }

    @Override
    public void initData() {
        mEditorView.setEditorCallback(this);
        mEditorView.setToken(LoginUtils.getAuthorization());
        mEditorView.setUploadUrl(SelrenixType.REPORT);
        // An edit payload wins over a draft id. If jsonData does not parse to a bean, nothing is
        // loaded.
        if (jsonData != null) {
            ExperBean experBean = GsonUtils.get(jsonData, ExperBean.class);
            if (experBean != null) {
                isUpdateArticle = true;
                initBean(experBean);
            }
        } else if (draftsId > 0) {
            // Fetches the server draft; initBean then takes aid and draftsId from the draft
            // itself.
            provider().get(ExperienceDraftsApiModel.class)
                    .setDraftId(draftsId)
                    .bindView(new OnResponseView<ExperBean>() {
                        @Override
                        public void onResponse(boolean succeed, ExperBean result) {
                            initBean(result);
                        }
                    })
                    .bindErrorView(new OnErrorView() {
                        @Override
                        public void onError(int type, boolean isForward, String msg) {
                            showToast(msg);
                        }
                    })
                    .execute();
        }
        // callOnEditorChange only sets data and executes on this model, relying on the handlers
        // bound here.
        provider().get(SaveDraftsApiModel.class)
                .bindView((succeed, result) -> {
                    // Keeping a positive server id means later saves, previews and publish carry
                    // it; a zero or negative id leaves the current one.
                    int draftsId = result.getResult().getId();
                    if (draftsId > 0) {
                        this.draftsId = draftsId;
                    }
                    // Publish wins over finish. With neither flag set, the status text updates
                    // unless the activity is destroyed or the report is an edit.
                    if (isPublish) {
                        goPublish();
                    } else if (isFinish) {
                        finish();
                    } else if (!isDestroyed() && !isUpdateArticle){
                        mTvSave.setText("草稿已保存");
                    }
                    // A pending preview opens here whichever branch ran above.
                    if (isPreview){
                        goPreviewActivity();
                    }
                    isPublish = false;
                    mEditorView.isSaveSuccess();
                    getProvider(RxProgressDialog.class).dismiss();
                })
                .bindErrorView((type, isForward, msg) -> {
                    isPreview = false;
                    isPublish = false;
                    if (!isUpdateArticle) {
                        mTvSave.setText("草稿保存失败");
                    }
                    if (isFinish) {
                        showToast(msg);
                    }
                    getProvider(RxProgressDialog.class).dismiss();
                });
    }

    /**
     * Copies the test id and draft id from the loaded report, so later saves and publish target
     * it, and loads its cover, title and content into the editor.
     */
    private void initBean(ExperBean result) {
        this.aid = result.getTest_id();
        draftsId = result.getId();
        mEditorView.setDataToHtml(result.getCover(), result.getTitle(), result.getContent());
    }

    /**
     * editor 内容编辑框焦点改变触发该方法
     * @param focus 内容焦点
     */
    @Override
    public void callOnFocusChange(boolean focus) {
        // Unlike the keyboard listener, this shows the toolbar on focus gain whatever the keyboard
        // state.
        if (focus){
            isContentFocus = true;
            Tools.Views.showView(mRlBottom);
        } else {
            isContentFocus = false;
            Tools.Views.hideView(mRlBottom);
        }
    }

    /**
     * editor 内容是否可以提交
     * @param canPublish true：可以提交
     */
    @Override
    public void callOnPublish(boolean canPublish) {
        // The publish button's enabled state follows the editor's own check.
        mCbNext.setCanClick(canPublish);
    }

    @Override
    public void callOnEditorChange(String cover, String title, String content) {
        // New reports and drafts are saved as drafts on every change; edits of an existing report
        // are never saved as drafts here.
        if (!isUpdateArticle) {
            // Only the status text depends on the activity being alive; the save request is sent
            // either way.
            if (!isDestroyed()){
                Tools.Views.showView(mTvSave);
                mTvSave.setText("正在保存草稿...");
            }
            ExperDrafts drafts = new ExperDrafts()
                    .setDraftsId(draftsId)
                    .setTitle(title)
                    .setCover(cover)
                    .setContent(content)
                    .setTest_id(aid);
            provider().get(SaveDraftsApiModel.class)
                    .setData(drafts)
                    .execute();
        } else {
            // For an edit, a change event matters only when a preview is pending. The current
            // content goes to the preview along with the draft id, since no draft save happens on
            // this path.
            if (isPreview) {
                isPreview = false;
                ExperDrafts drafts = new ExperDrafts()
                        .setDraftsId(draftsId)
                        .setTitle(title)
                        .setCover(cover)
                        .setContent(content)
                        .setTest_id(aid);
                Bundle bundle = new Bundle();
                bundle.putInt("draftsId", draftsId);
                // The JSON is added before openActivity receives the bundle.
                bundle.putString("json", ExperBean.buildJson(drafts));
                openActivity(ExperiencePreviewActivity.class, bundle);
            }
        }
    }

    /**
     * Bold state shared by the toolbar toggle and the editor; callBoldChange updates it when the
     * editor reports a change.
     */
    private boolean isBold;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_image) {
            mEditorView.choosePicture();
        } else if (id == R.id.tv_line) {
            mEditorView.insertDivider();
        } else if (id == R.id.tv_keyboard) {
            mEditorView.removeFocus();
        } else if (id == R.id.tv_bold) {
            // Flips the state, applies it to the editor, then syncs the checkbox, whose listener
            // retints the icon and font.
            mEditorView.setBold(isBold = !isBold);
            mTvBold.setChecked(isBold);
        } else if (id == R.id.iv_close) {
            onBackPressed();
        } else if (id == R.id.iv_more) {
            // The dialog is told whether the editor has content. Option 1 previews; any other
            // option opens the drafts list with this draft id and type 2.
            ArticleDialogHelper.showMoreDialog(getSupportFragmentManager(), !mEditorView.isEditorEmpty(), option -> {
                if (option == 1) {
                   previewDrafts();
                } else {
                    ARouter.getInstance().build("/center/DraftsActivity")
                            .withInt("draftsId", draftsId)
                            .withInt("type", 2)
                            .navigation();
                }
            });
        }
    }

    /**
     * With saved data the preview opens at once. Otherwise a save starts, and isPreview lets the
     * save response, or the edit branch of callOnEditorChange, open the preview.
     */
    private void previewDrafts() {
        isPreview = true;
        if (mEditorView.isSaveData()) {
            goPreviewActivity();
        } else {
            mEditorView.performSave();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle so the editor view resumes and pauses together with the activity.
        mEditorView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEditorView.onPause();
    }

    @Override
    protected void onDestroy() {
        mEditorView.destroy();
        super.onDestroy();
    }

    /**
     * Sends only the draft id, so the preview shows the saved draft; the edit branch of
     * callOnEditorChange sends JSON instead.
     */
    private void goPreviewActivity() {
        isPreview = false;
        Bundle bundle = new Bundle();
        bundle.putInt("draftsId", draftsId);
        openActivity(ExperiencePreviewActivity.class, bundle);
    }

    @Override
    public void onBackPressed() {
        // Only a new report with unsaved data prompts; edits and fully saved reports close right
        // away.
        if (!isUpdateArticle && !mEditorView.isSaveData()) {
            askToSave();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 询问是否保存
     */
    public void askToSave() {
        // Confirming shows a progress dialog and saves with isFinish set, so a successful save
        // response closes the activity.
        ArticleDialogHelper.showSaveDialog(this, (dialog, which) -> {
            DismissUtils.dismiss(dialog);
            getProvider(RxProgressDialog.class).style2().message("正在保存草稿").show();
            isFinish = true;
            mEditorView.performSave();
        });
    }

    @Override
    public boolean canClick() {
        // Like previewDrafts, this publishes at once when isSaveData() is true or the report is an
        // edit, and saves first otherwise.
        if (isUpdateArticle || mEditorView.isSaveData()) {
            goPublish();
        } else {
            getProvider(RxProgressDialog.class).style2().message("正在保存草稿").show();
            isPublish = true;
            mEditorView.performSave();
        }
        // Always returns false and re-enables the button after 2000 ms, so repeated taps are held
        // off while saving or navigating.
        mCbNext.postSetClick(true, 2000L);
        return false;
    }

    /**
     * A saved draft is passed by id alone. Content, cover and title are copied from the editor
     * only for edits or when no draft id exists yet.
     */
    private void goPublish() {
        ExperDrafts drafts = new ExperDrafts();
        drafts.setDraftsId(draftsId);
        if (isUpdateArticle || draftsId <= 0) {
            drafts.setContent(mEditorView.getEditorContent());
            drafts.setCover(mEditorView.getEditorCover());
            drafts.setTitle(mEditorView.getEditorTitle());
        }
        intent(SelectTagActivity.class)
                .putExtra("draft", drafts)
                .start();
    }

    @Override
    public void onSkinChange(boolean night) {
        super.onSkinChange(night);
        // Reapplies the editor theme and retints the bold icon with the new skin's colour for its
        // current checked state.
        mEditorView.apply();
        final Drawable drawable = mTvBold.getCompoundDrawables()[1];
        final int color = SkinManager.getInstance().getColor(mTvBold.isChecked() ? R.color.color0F2540 : R.color.colorBCBCBC);
        mTvBold.setCompoundDrawables(null, Tools.Tint.tintDrawable(drawable, color), null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishEvent(RefreshExperienceEvent event) {
        finish();
    }

    @Override
    public void callBoldChange(boolean bold) {
        // Keeps the toggle state in step with the editor, so the next tap flips from the editor's
        // actual state.
        isBold = bold;
    }
}
