/*
 * A vertical composer view for a short text post with one picture and one required category. The
 * launching Intent may carry a draft id, and that draft is restored into the editor. On leaving,
 * the content is either saved as a draft or saved and queued for sending. Building the view
 * inflates the layout, wires the listeners and then resolves categories, locally or over the
 * network, before the draft is restored, so the draft's category can be preselected. The host
 * Activity has to call onActivityResult and onDestroy, and the view casts its Context to Activity
 * to start pickers and to finish.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ImageManageActivity;
import com.selsario.digit.component.EmojiKeyboard;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.PasteEditText;
import com.selsario.digit.db.DraftDao;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Draft;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.module.postman.WhalePictureTask;
import com.selsario.digit.module.task.TaskManager;
import com.selsario.digit.photo.MediaChoseActivity;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.EmojiUtil;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class WriteWhalePictureView extends LinearLayout {

    /**
     * One request code serves both the picker and the image manager, so onActivityResult handles
     * either result the same way, by replacing the image list.
     */
    public final static int REQUEST_IMAGE = 1000;

    private Context context;

    private PasteEditText etContent;
    private ImageView ivEmoji, ivAddPicture;
    private ImageView ivPic;
    private TagFlowLayout tflCategory;
    private EmojiKeyboard emojiKeyboard;
    private LinearLayout llEmoji;

    //标签相关
    private TagAdapter tagAdapter;

    //添加的图片
    private ArrayList<String> images = new ArrayList<>();

    /**
     * Category list backing the tag layout; a tag's position indexes into this list, and
     * initCategoryData replaces the list object rather than refilling it.
     */
    private ArrayList<ThreadType> threadTypes = new ArrayList<>();

    /**
     * Request tag used both when fetching categories and when cancelling that fetch in onDestroy,
     * so the two strings must stay equal.
     */
    private String categoryTag = "getPublishWhalePictureCategory";

    /**
     * Empty means no category is chosen; doSend refuses to send in that state and hasChange
     * compares this against the draft's type id.
     */
    private String typeId = "";

    /**
     * Starts blank, holding at most the id from the Intent; loadDraft swaps in the stored draft,
     * and hasChange treats whatever is held here as the saved baseline.
     */
    private Draft draft = new Draft();

    public WriteWhalePictureView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The draft id is set before init because init can reach loadDraft synchronously when
     * categories are already stored locally, and loadDraft needs the id by then.
     */
    public WriteWhalePictureView(Context context, Intent intent) {
        super(context);

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            draft.setDraftId(bundle.getString("wid", ""));
        }
        init(context);
    }

    public WriteWhalePictureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WriteWhalePictureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WriteWhalePictureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The layout must be inflated before initView looks up children, and category loading runs
     * last because it may call loadDraft, which writes into those views.
     */
    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setFitsSystemWindows(true);
        inflate(context, R.layout.write_whale_picture, this);
        initView();
        initCategoryData();
    }

    private void initView() {
        etContent = (PasteEditText) findViewById(R.id.et_content);
        ivEmoji = (ImageView) findViewById(R.id.iv_emoji);
        ivAddPicture = (ImageView) findViewById(R.id.iv_add_picture);
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        tflCategory = (TagFlowLayout) findViewById(R.id.tfl_category);
        llEmoji = (LinearLayout) findViewById(R.id.ll_emoji);
        emojiKeyboard = (EmojiKeyboard) findViewById(R.id.emoji_keyboard);

        // The length filter caps input at 45 characters, and the watcher below warns whenever the
        // text reaches that cap. For example, typing the 45th character shows the toast, and so
        // does every later edit while the text is still 45 long.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(45)});
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() >= 45) {
                    Toast.makeText(context, "最多只能输入45字", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Tapping the text field closes an open emoji panel and resets the toggle icon, so the
        // system keyboard and the panel are not shown together.
        etContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llEmoji.getVisibility() == View.VISIBLE) {
                    llEmoji.setVisibility(View.GONE);
                    ivEmoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
                }
            }
        });

        emojiKeyboard.setListener(new EmojiKeyboard.EmojiClickListener() {
            @Override
            public void click(String code) {
                // The keyboard reports backspace through the sentinel code "deleteEmoji"; any
                // other code is inserted at the cursor.
                if (code.equals("deleteEmoji")) {
                    EmojiUtil.deleteEmoji(etContent);
                } else {
                    EmojiUtil.insertEmoji(etContent, code);
                }
            }
        });

        ivAddPicture.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                chosePhotos();
            }

        });

        ivPic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                managePhotos();
            }
        });

        ivEmoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel hides the system keyboard first and shows the panel 100 ms
                // later, keeping focus in the text field. The icon switches to a keyboard so the
                // next tap takes the else branch back to typing.
                if (llEmoji.getVisibility() != View.VISIBLE) {
                    hideSoftInput();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            etContent.requestFocus();
                            etContent.setFocusable(true);
                            llEmoji.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                    ivEmoji.setImageResource(R.drawable.ic_keyboard_black_24dp);
                } else {
                    llEmoji.setVisibility(View.GONE);
                    showSoftInput();
                    ivEmoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
                }
            }
        });
    }

    /**
     * Categories come from local storage first; only when none are stored is a network request
     * made, and its success handler calls this method again once the new list is saved, so the
     * draft is loaded after tags exist to select, or without tags when the request fails or
     * returns nothing.
     */
    private void initCategoryData() {
        // The result of getThreadTypeWithFid may be null, which the check below treats the same as
        // an empty list.
        threadTypes.clear();
        threadTypes = LogicControl.getThreadTypeWithFid("whalePicture");
        if (threadTypes != null && !threadTypes.isEmpty()) {
            initCategoryTag();
            loadDraft();
        } else {
            // An empty, non-null list is kept so the callback's delete loop and the position
            // checks in the adapter can run without null checks.
            threadTypes = new ArrayList<ThreadType>();
            loadCategory();
        }
    }

    private void initCategoryTag() {
        if (threadTypes != null && !threadTypes.isEmpty()) {
            final LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The adapter captures the current threadTypes list, so it is rebuilt each time this
            // runs after initCategoryData assigns a new list.
            tagAdapter = new TagAdapter<ThreadType>(threadTypes) {
                @Override
                public View getView(FlowLayout parent, int position, ThreadType threadType) {
                    TextView tv = (TextView) mLayoutInflater.inflate(R.layout.tv_write_whale_picture_tag, tflCategory, false);
                    tv.setText(threadType.getName());
                    return tv;
                }

                @Override
                public void onSelected(int position, View view) {
                    super.onSelected(position, view);
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    // Guards against a tag position outside the list before reading its type id.
                    if (position < threadTypes.size()) {
                        typeId = threadTypes.get(position).getTypeId();
                    }
                }

                @Override
                public void unSelected(int position, View view) {
                    super.unSelected(position, view);
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(Color.parseColor("#404040"));
                    }
                    // Deselecting any tag clears typeId, so after an unselect no category counts
                    // as chosen until another tag is selected.
                    typeId = "";
                }
            };

            tflCategory.setAdapter(tagAdapter);
        }
    }

    private void loadCategory() {
        ApiCallerForYii.getWhalePictureCategoryList(categoryTag, categoryHttpCallback);
    }

    private void loadDraft() {
        // Only a draft id from the Intent leads to a lookup; a new post skips restoring and keeps
        // the blank draft as its baseline.
        if (!TextUtils.isEmpty(draft.getDraftId())) {
            // 取得草稿
            Draft localDraft = DraftDao.query(draft.getDraftId());
            if (localDraft != null) {
                draft = localDraft;
                // Stored text is parsed by EmojiParser into a spannable so emoji codes show as
                // images, and the cursor is then put at its end.
                SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(draft.getContent(), 25, 25);
                etContent.setText(ssb);
                etContent.setSelection(ssb.length());
                // The images are appended to the current list, which is still empty at this point,
                // and then the thumbnail and button visibility are refreshed from it.
                images.addAll(draft.getImageList());
                updateImage();
                checkImage();
                loadDraftTypeId();
            }
        }
    }

    /**
     * typeId takes the draft's value even when no loaded category matches it. A matching index
     * marks that tag selected; for example, a stored id equal to the third category's id selects
     * index 2.
     */
    private void loadDraftTypeId() {
        String localTypeId = draft.getTypeId();
        if (!TextUtils.isEmpty(localTypeId)) {
            typeId = localTypeId;
            // 根据typeId设置tag选定
            for (int i = 0; i < threadTypes.size(); i++) {
                if (threadTypes.get(i).getTypeId().equals(localTypeId)) {
                    if (tagAdapter != null) {
                        tagAdapter.setSelectedList(i);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Exactly one of the add button and the thumbnail is visible: the add button when no image is
     * held, the thumbnail otherwise.
     */
    private void checkImage() {
        if (images.isEmpty()) {
            ivAddPicture.setVisibility(VISIBLE);
            ivPic.setVisibility(View.GONE);
        } else {
            ivAddPicture.setVisibility(View.GONE);
            ivPic.setVisibility(VISIBLE);
        }
    }

    /**
     * Only the first image is displayed. With disk and memory caching both turned off, each call
     * loads the file again rather than reusing a cached bitmap.
     */
    private void updateImage() {
        if (!images.isEmpty()) {
            Glide.with(context)
                    .asBitmap()
                    .load(images.get(0))
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.article_default)
                    .into(ivPic);
        }
    }

    /**
     * After 100 ms the emoji panel is hidden again and the keyboard is requested for the text
     * field, so the panel and the keyboard do not overlap.
     */
    private void showSoftInput() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                llEmoji.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etContent, 0);
            }
        }, 100);
    }

    /**
     * Hides the keyboard using this view's window token, which needs the view to be attached to a
     * window.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Opens the manager on the current list, starting at the first image; its result comes back
     * under REQUEST_IMAGE.
     */
    private void managePhotos() {
        Intent intent = new Intent(context, ImageManageActivity.class);
        intent.putExtra("imagelist", this.images);
        intent.putExtra("index", 0);
        ((Activity) context).startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Opens the media picker limited to one image, passing the current list so an existing choice
     * can be shown.
     */
    private void chosePhotos() {
        Intent intent = new Intent(context, MediaChoseActivity.class);
        intent.putExtra("chose_mode", 1);
        intent.putExtra("max_chose_count", 1);
        intent.putExtra("data", this.images);
        ((Activity) context).startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Only an OK result whose extras contain "data" changes the images. A null or empty list
     * clears them, which brings the add button back. Focus returns to the text field whatever the
     * result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE && data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                ArrayList<String> result = data.getStringArrayListExtra("data");
                if (result != null && !result.isEmpty()) {
                    images.clear();
                    images.addAll(result);
                } else {
                    images.clear();
                }
                updateImage();
                checkImage();
            }
        }
        etContent.requestFocus();
    }


    /**
     * Compares text, category and images, in order, against the draft baseline. For example, draft
     * images [a, b] against current [b, a] count as a change, because the comparison goes position
     * by position.
     */
    private boolean hasChange() {
        if (!etContent.getText().toString().equals(draft.getContent())) {
            return true;
        }
        if (!typeId.equals(draft.getTypeId())) {
            return true;
        }
        ArrayList<String> imageList = draft.getImageList();
        if (images.size() == imageList.size()) {
            for (int i = 0; i < images.size(); i++) {
                if (!images.get(i).equals(imageList.get(i))) {
                    return true;
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * With no change the screen just closes. Otherwise the user is asked whether to save to
     * drafts, and both answers close the screen.
     */
    public void confirmBack() {
        hideSoftInput();
        if (hasChange()) {
            new android.app.AlertDialog.Builder(context)
                    .setMessage("是否保存到草稿箱 ")
                    .setTitle(context.getString(R.string.app_name))
                    .setPositiveButton("是",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Saving copies the view state into the draft, persists it,
                                    // and broadcasts "update_draft" so receivers can refresh
                                    // before the Activity finishes.
                                    syncDataToDraft();
                                    DraftDao.createOrUpdate(draft);
                                    context.sendBroadcast(new Intent("update_draft"));
                                    dialog.dismiss();
                                    ((Activity) context).finish();
                                }
                            })
                    .setNegativeButton("否",
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ((Activity) context).finish();
                                }
                            }).show();
        } else {
            ((Activity) context).finish();
        }
    }


    /**
     * Timestamps are in seconds; for example, 12345678 ms becomes 12345. A new draft gets that
     * value as its id. createAt is set only while it is still 0, whereas modifyAt is updated on
     * every sync.
     */
    private void syncDataToDraft() {
        draft.setType(4);
        draft.setTypeId(typeId);
        draft.setContent(etContent.getText().toString());
        draft.setImageList(images);
        long timestamp = System.currentTimeMillis() / 1000;
        if (TextUtils.isEmpty(draft.getDraftId())) {
            draft.setDraftId(String.valueOf(timestamp));
        }
        if (draft.getCreateAt() == 0) {
            draft.setCreateAt(timestamp);
        }
        draft.setModifyAt(timestamp);
    }

    /**
     * Checks run in order: network, non-empty text, a chosen category, at least one image. The
     * first one that fails shows a toast and stops the send.
     */
    public void doSend() {
        if (!DigitApp.getInstance().isConnectNet()) {
            Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(typeId)) {
            Toast.makeText(context, "请选择分类", Toast.LENGTH_SHORT).show();
            return;
        }

        if (images.isEmpty()) {
            Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }

        commit();
    }

    /**
     * The draft is persisted with status 2 before the send task is queued, so the task is built
     * from the same draft that was just saved; then the screen closes.
     */
    private void commit() {
        // 保存草稿
        syncDataToDraft();
        draft.setStatus(2);
        DraftDao.createOrUpdate(draft);
        context.sendBroadcast(new Intent("update_draft"));
        // 添加发送任务
        TaskManager.addTask(new WhalePictureTask(draft));

        hideSoftInput();
        ((Activity) context).finish();
    }

    /**
     * Saves the emoji keyboard's recent history and cancels any category request still pending
     * under categoryTag.
     */
    public void onDestroy() {
        if (emojiKeyboard != null) {
            emojiKeyboard.saveHistoryEmoji();
        }
        HttpClientUtil.cancelAll(categoryTag);
    }

    /**
     * A back key-down is consumed and routed to confirmBack; every other key, and the back key-up,
     * returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    confirmBack();
                    result = true;
                }
                break;
        }

        return result;
    }

    /**
     * The fetched categories replace the stored ones, and doSuccess then reruns initCategoryData,
     * which reads them back from storage and restores the draft. An empty result or a failure
     * restores the draft with no tags shown.
     */
    private HttpCallback<ArrayList<ThreadType>, ArrayList<ThreadType>> categoryHttpCallback = new HttpCallback<ArrayList<ThreadType>, ArrayList<ThreadType>>() {
        @Override
        public ArrayList<ThreadType> transformed(ArrayList<ThreadType> transformedResult) {
            // A null or empty response leaves storage untouched. Otherwise the entries in
            // threadTypes are deleted first, which is the empty list set before fetching, and each
            // fetched type is inserted.
            if (transformedResult != null && !transformedResult.isEmpty()) {
                int i;
                for (i = 0; i < threadTypes.size(); i++) {
                    LogicControl.deleteThreadType(threadTypes.get(i));
                }
                for (i = 0; i < transformedResult.size(); i++) {
                    LogicControl.insertThreadTypeByWhalePicture(transformedResult.get(i));
                }
            }
            return transformedResult;
        }

        @Override
        public void doSuccess(ArrayList<ThreadType> result) {
            if (result != null && !result.isEmpty()) {
                initCategoryData();
            } else {
                loadDraft();
            }
        }

        @Override
        public void doFail(Exception e) {
            loadDraft();
        }
    };

}
