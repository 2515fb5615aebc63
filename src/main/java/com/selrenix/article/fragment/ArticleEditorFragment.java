/*
 * Hosts the H5 rich-text editor and turns its callbacks into server requests and screen changes.
 * On first creation it fills the page from a passed published article (edit mode) or from a server
 * draft, then registers the one SaveDraftApiModel success and error handler that every later save
 * ends in. The flags isPublish, isFinish and isPreview record what should happen after a save, so
 * Next, close and preview all call performSave and carry on in that handler. In edit mode nothing
 * is saved as a draft, and the content is read back from the editor when it is needed.
 */
package com.selrenix.article.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.db.ArticleDrafts;
import com.app.base.event.RefreshArticleEvent;
import com.app.base.intface.IEventBusInit;
import com.app.base.router.FontRouter;
import com.app.base.ui.BaseFragment;
import com.app.base.utils.DismissUtils;
import com.app.base.utils.LoginUtils;
import com.app.base.view.SkinClickButton;
import com.app.base.view.SkinTextView;
import com.app.dialoglib.RxProgressDialog;
import com.app.lib.gson.GsonUtils;
import com.app.special.OnCanClickListener;
import com.app.tool.Tools;
import com.evil.rlayout.RoundImageView;
import com.selrenix.article.R;
import com.selrenix.article.activity.ArticlePreDetailActivity;
import com.selrenix.article.activity.ArticleSelectTagActivity;
import com.selrenix.article.api.DraftApiModel;
import com.selrenix.article.api.SaveDraftApiModel;
import com.selrenix.article.bean.ArticleBean;
import com.selrenix.common.dialog.ArticleDialogHelper;
import com.selrenix.network.SelrenixType;
import com.selrenix.network.web.EditorWebView;
import com.selrenix.network.web.IEditorCallback;
import com.skin.libs.SkinManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The article editor (tab 文章 of the publish page, and ArticleEditorActivity): cover, title and body in the
 * H5 editor. A new article is kept as a draft on every change (P v1/article/draft); "jsonData" (an
 * ArticleBean) edits a published article, "draftsId" reopens a draft. Next goes on to the tag choice,
 * which publishes.
 */
@Route(path = "/article/ArticleEditFragment")
public class ArticleEditorFragment extends BaseFragment implements IEditorCallback, OnCanClickListener, IEventBusInit {

    /**
     * Zero or less means no draft yet; the first successful save stores the server's id here, so
     * later saves and the drafts list use that draft.
     */
    @Autowired
    public int draftsId;
    /**
     * When set and parsable as an ArticleBean it puts the editor in edit mode, and it takes
     * precedence over draftsId.
     */
    @Autowired
    public String jsonData;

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
     * Pending actions that wait for an asynchronous save: each is set before performSave and
     * handled in the save-success handler; the error handler clears isPreview and isPublish but
     * leaves isFinish set.
     */
    private boolean isPreview = false;
    private boolean isFinish = false;
    private boolean isPublish = false;
    /**
     * True only after jsonData parsed; it stops draft saving and makes drafts() use articleId
     * instead of draftsId.
     */
    private boolean isUpdateArticle = false;
    private long articleId;
    /**
     * Taken from the article or the loaded draft, and passed on only through drafts(), for preview
     * and the tag choice.
     */
    private int categoryId;
    /**
     * Follows the bold state the page reports; the bold button flips it and sends it back to the
     * page.
     */
    private boolean isBold;
    /** What the page last said through callOnPublish: title and body both filled. */
    private boolean canPublish;

    @Override
    public int createViewRes() {
        return R.layout.fragment_article_editor;
    }

    @Override
    public void onOnlyOnceCreated(View view) {
        super.onOnlyOnceCreated(view);
        mIvClose = view.findViewById(R.id.iv_close);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvTitle.setText("写文章");
        mTvSave = view.findViewById(R.id.tv_save);
        mCbNext = view.findViewById(R.id.cb_next);
        mIvMore = view.findViewById(R.id.iv_more);
        mEditorView = view.findViewById(R.id.editor_view);
        mTvImage = view.findViewById(R.id.tv_image);
        mTvBold = view.findViewById(R.id.tv_bold);
        mTvLine = view.findViewById(R.id.tv_line);
        mTvKeyboard = view.findViewById(R.id.tv_keyboard);
        mRlBottom = view.findViewById(R.id.rl_bottom);
        setOnClick(mIvClose, mIvMore, mTvImage, mTvBold, mTvLine, mTvKeyboard);
        // Next is not in setOnClick: the button asks canClick, which does the work.
        mCbNext.setOnCanClickListener(this);
        // The CheckBox's check state only recolours its top drawable and font; the editor's bold
        // state is set in onClick.
        mTvBold.setOnCheckedChangeListener((buttonView, isChecked) -> tintBold(isChecked));

        mEditorView.setEditorCallback(this);
        mEditorView.setToken(LoginUtils.getAuthorization());
        mEditorView.setUploadUrl(SelrenixType.ARTICLE);
        // A jsonData that does not parse leaves a new, empty article; draftsId is then ignored as
        // well.
        if (jsonData != null) {
            ArticleBean bean = GsonUtils.get(jsonData, ArticleBean.class);
            if (bean != null) {
                isUpdateArticle = true;
                articleId = bean.getId();
                categoryId = bean.getCategory_id();
                mEditorView.setDataToHtml(bean.getCover(), bean.getTitle(), bean.getContent());
            }
        } else if (draftsId > 0) {
            // Loading a draft leaves isUpdateArticle false, so a reopened draft keeps saving under
            // its own draftsId.
            getProvider(DraftApiModel.class)
                    .setDraftId(draftsId)
                    .bindView((succeed, result) -> {
                        categoryId = result.getCategory_id();
                        mEditorView.setDataToHtml(result.getCover(), result.getTitle(), result.getContent());
                    })
                    .bindErrorView((type, isForward, msg) -> showToast(msg))
                    .execute();
        }
        getProvider(SaveDraftApiModel.class)
                .bindView((succeed, result) -> {
                    // A missing result keeps the current id; e.g. a first save with draftsId 0
                    // answered with id 57 makes every later save update draft 57.
                    int id = result.getResult() == null ? 0 : result.getResult().getId();
                    if (id > 0) draftsId = id;
                    if (!isUpdateArticle) mTvSave.setText("草稿已保存");
                    // Publishing comes before finishing; the preview check runs on its own after
                    // either one.
                    if (isPublish) {
                        goPublish();
                    } else if (isFinish) {
                        requireActivity().finish();
                    }
                    if (isPreview) goPreview();
                    // Cleared here so a later ordinary autosave does not open the tag page again.
                    isPublish = false;
                    mEditorView.isSaveSuccess();
                    getProvider(RxProgressDialog.class).dismiss();
                })
                .bindErrorView((type, isForward, msg) -> {
                    // Pending preview or publish is dropped, so the user has to press again; only
                    // a close attempt shows the error as a toast.
                    isPreview = false;
                    isPublish = false;
                    if (!isUpdateArticle) mTvSave.setText("草稿保存失败");
                    if (isFinish) showToast(msg);
                    getProvider(RxProgressDialog.class).dismiss();
                });
    }

    private void tintBold(boolean checked) {
        Drawable drawable = mTvBold.getCompoundDrawables()[1];
        int color = SkinManager.getInstance().getColor(checked ? R.color.color0F2540 : R.color.colorBCBCBC);
        mTvBold.setCompoundDrawables(null, Tools.Tint.tintDrawable(drawable, color), null, null);
        FontRouter.changeFont(mTvBold, checked);
    }

    @Override
    public void callOnFocusChange(boolean focus) {
        // The formatting bar is shown only while the editor has focus.
        if (focus) Tools.Views.showView(mRlBottom);
        else Tools.Views.hideView(mRlBottom);
    }

    @Override
    public void callOnPublish(boolean canPublish) {
        // Kept so the delayed re-enable in canClick restores the latest state rather than simply
        // enabling the button.
        this.canPublish = canPublish;
        mCbNext.setCanClick(canPublish);
    }

    /** A new article is saved as a draft on every change; an edited one only when a preview waits. */
    @Override
    public void callOnEditorChange(String cover, String title, String content) {
        // With nothing sent to the server, a waiting preview is built from this callback's values
        // under the article's id.
        if (isUpdateArticle) {
            if (isPreview) {
                isPreview = false;
                Bundle bundle = new Bundle();
                bundle.putString("json", ArticleBean.buildJson(drafts(cover, title, content)));
                openActivity(ArticlePreDetailActivity.class, bundle);
            }
            return;
        }
        if (isActive()) {
            Tools.Views.showView(mTvSave);
            mTvSave.setText("正在保存草稿...");
        }
        // Autosave sends only id, title, cover and content; the category goes only into drafts().
        ArticleDrafts drafts = new ArticleDrafts().setId(draftsId).setTitle(title).setCover(cover).setContent(content);
        getProvider(SaveDraftApiModel.class).setData(drafts).execute();
    }

    @Override
    public void callBoldChange(boolean bold) {
        isBold = bold;
    }

    private ArticleDrafts drafts(String cover, String title, String content) {
        // E.g. editing article 12 gives id 12; a new article whose draft was saved as 57 gives id
        // 57.
        return new ArticleDrafts().setId(isUpdateArticle ? articleId : draftsId).setCategory_id(categoryId)
                .setTitle(title).setCover(cover).setContent(content);
    }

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
            mEditorView.setBold(isBold = !isBold);
            mTvBold.setChecked(isBold);
        } else if (id == R.id.iv_close) {
            close();
        } else if (id == R.id.iv_more) {
            // Passes whether the editor has content; choice 1 is preview, any other choice opens
            // the drafts list with the current draftsId.
            ArticleDialogHelper.showMoreDialog(getChildFragmentManager(), !mEditorView.isEditorEmpty(), which -> {
                if (which == 1) {
                    isPreview = true;
                    // With nothing unsaved the preview opens at once; otherwise the save result
                    // opens it, through the save handler or, in edit mode, callOnEditorChange.
                    if (mEditorView.isSaveData()) goPreview();
                    else mEditorView.performSave();
                } else {
                    ARouter.getInstance().build("/center/DraftsActivity")
                            .withInt("draftsId", draftsId)
                            .withInt("type", 1)
                            .navigation();
                }
            });
        }
    }

    private void goPreview() {
        isPreview = false;
        Bundle bundle = new Bundle();
        // An edited article is previewed from its JSON because its edits are never stored as a
        // draft; a new one is previewed by its draft id.
        if (isUpdateArticle) {
            bundle.putString("json", ArticleBean.buildJson(drafts(mEditorView.getEditorCover(), mEditorView.getEditorTitle(), mEditorView.getEditorContent())));
        } else {
            bundle.putInt("draftsId", draftsId);
        }
        openActivity(ArticlePreDetailActivity.class, bundle);
    }

    /** Closing asks to keep unsaved changes of a new article as a draft. */
    private void close() {
        // Edited articles and fully saved new ones close at once without a dialog.
        if (!isUpdateArticle && !mEditorView.isSaveData()) {
            ArticleDialogHelper.showSaveDialog(requireActivity(), (dialog, which) -> {
                DismissUtils.dismiss(dialog);
                getProvider(RxProgressDialog.class).style2().message("正在保存草稿").show();
                // Set before the save so the success handler finishes the activity; on failure the
                // progress dialog goes away and the editor stays open.
                isFinish = true;
                mEditorView.performSave();
            });
        } else {
            requireActivity().finish();
        }
    }

    @Override
    public boolean canClick() {
        // Edit mode, or nothing unsaved, goes straight on; otherwise the save handler calls
        // goPublish once the draft is stored.
        if (isUpdateArticle || mEditorView.isSaveData()) {
            goPublish();
        } else {
            getProvider(RxProgressDialog.class).style2().message("正在保存草稿").show();
            isPublish = true;
            mEditorView.performSave();
        }
        // Two seconds later the button is set back to the last state the page reported.
        mCbNext.postDelayed(() -> mCbNext.setCanClick(canPublish), 2000L);
        return false;
    }

    /** Goes on to the tag choice with the article (an edit keeps the article's id, a new one the draft's). */
    private void goPublish() {
        // Reads the current content from the editor, not the values of the last change callback.
        ArticleDrafts drafts = drafts(mEditorView.getEditorCover(), mEditorView.getEditorTitle(), mEditorView.getEditorContent());
        intent(ArticleSelectTagActivity.class).putExtra("draft", drafts).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers lifecycle calls before onOnlyOnceCreated has found the view.
        if (mEditorView != null) mEditorView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEditorView != null) mEditorView.onPause();
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the fragment's own teardown.
        if (mEditorView != null) mEditorView.destroy();
        super.onDestroy();
    }

    /** A published article closes the editor. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishEvent(RefreshArticleEvent event) {
        // The activity is finished only while this fragment is still attached.
        if (getActivity() != null) requireActivity().finish();
    }
}
