/*
 * Builds the reply screen for comments and quoted replies: a text box with an emoji panel, a
 * horizontal strip of attached photos and a quote header, all backed by one Draft object. Each
 * constructor inflates the layout and then runs view wiring, draft loading and content filling in
 * that order. The text and photos are copied into the draft when saving or sending, and image
 * tasks in TaskManager are kept in step with the photos list as pictures are added or removed. The
 * host Activity must forward back-key presses, activity results and destruction to this view, and
 * the context must be that Activity, since several methods cast it.
 */
package com.selsario.digit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ImageManageActivity;
import com.selsario.digit.adapter.PhotoItem;
import com.selsario.digit.component.EmojiKeyboard;
import com.selsario.digit.component.HorizontalListView2;
import com.selsario.digit.component.PasteEditText;
import com.selsario.digit.db.DraftDao;
import com.selsario.digit.modle.Draft;
import com.selsario.digit.module.postman.WhalePictureCommentTask;
import com.selsario.digit.module.postman.WhalePictureImageTask;
import com.selsario.digit.module.task.Task;
import com.selsario.digit.module.task.TaskManager;
import com.selsario.digit.photo.MediaChoseActivity;
import com.selsario.digit.util.AndroidUtils;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.EmojiUtil;

import java.util.ArrayList;

/**
 * 回复
 */
public class WhalePictureReplyView extends LinearLayout {
    private PasteEditText ed_comment;
    private ImageView iv_emoji;
    private LinearLayout ll_emoji;
    private HorizontalListView2 listview;

    private EmojiKeyboard emoji_keyboard;

    /**
     * Starts empty; the intent constructor fills it, and loadDraft may replace it with a stored
     * copy.
     */
    private Draft draft = new Draft();
    private Context context;

    /**
     * Ordered list of local image paths shared by the adapter, hasChange, the picker intents and
     * the image tasks.
     */
    private ArrayList<String> photos = new ArrayList<>();

    public WhalePictureReplyView(Context context) {
        super(context);
        this.context = context;
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(context).inflate(R.layout.reply, null);
        addView(view, params);
        initialize();
    }

    /**
     * Missing extras leave the draft fields at their defaults; a missing "id" becomes "0", and the
     * other quote and draft-id fields fall back to empty strings.
     */
    public WhalePictureReplyView(Context context, Intent intent) {
        super(context);
        this.context = context;

        if (intent != null && intent.getExtras() != null) {
            Bundle data = intent.getExtras();
            draft.setArticleId(data.containsKey("id") ? data.getString("id") : "0");
            draft.setQuoteComment(data.getString("quote", ""));
            draft.setQuoteAuthorName(data.getString("quote_author", ""));
            draft.setQuotePid(data.getString("quote_pid", ""));
            draft.setDraftId(data.getString("cid", ""));
        }
        draft.setType(5);
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(context).inflate(R.layout.reply, null);
        addView(view, params);
        initialize();
    }

    /**
     * Offers to save only when hasChange finds a difference; "Yes" copies the screen into the
     * draft and stores it before finishing, "No" finishes without storing anything.
     */
    public void confirmBack() {
        AndroidUtils.hideSoftInput((Activity) context);
        if (hasChange()) {
            new AlertDialog.Builder(context)
                    .setMessage("是否保存修改? ")
                    .setTitle(context.getString(R.string.app_name))
                    .setPositiveButton("是",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface d, int w) {
                                    syncDataToDraft();
                                    DraftDao.createOrUpdate(draft);
                                    d.dismiss();
                                    ((Activity) context).finish();
                                }
                            })
                    .setNegativeButton("否",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface d, int id) {
                                    d.dismiss();
                                    ((Activity) context).finish();
                                }
                            })
                    .show();
        } else {
            ((Activity) context).finish();
        }
    }

    /**
     * Whitespace-only text passes the empty check, because only an exact "" is rejected.
     */
    public void doSend() {
        if (!DigitApp.getInstance().isConnectNet()) {
            Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
        } else if (ed_comment.getText().toString().equals("")) {
            Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Syncing must come before the status change and save so the stored draft holds the
            // current text and photo list.
            syncDataToDraft();
            draft.setStatus(2);
            DraftDao.createOrUpdate(draft);
            // Image tasks for the current photos are removed before the comment task is queued,
            // which receives the whole draft including its image list.
            TaskManager.removeTasks(TaskManager.pathsToWhalePictureTasks(photos));
            TaskManager.addTask(new WhalePictureCommentTask(draft));
            context.sendBroadcast(new Intent("update_draft"));
            AndroidUtils.hideSoftInput((Activity) context);
            ((Activity) context).finish();
        }
    }

    /**
     * A stored draft with the same id replaces the whole object, including quote fields and type
     * set by the constructor. Runs inside the constructor, when photos is still empty, so addAll
     * simply loads the saved paths.
     */
    public void loadDraft() {
        Draft d = DraftDao.query(draft.getDraftId());
        if (d != null) {
            draft = d;
        }
        photos.addAll(draft.getImageList());
        mAdapter.notifyDataSetChanged();
        listview.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the photo chooser and the image manager return with request code 3, so one branch
        // handles results from either screen.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            if (data.getExtras().containsKey("data")) {
                ArrayList<String> result = data.getStringArrayListExtra("data");
                ArrayList<String> toAdd = new ArrayList<>();
                ArrayList<String> toDelete = new ArrayList<>();
                // Diffs the returned list against the current one, e.g. photos [a,b] and result
                // [b,c] give toAdd [c] and toDelete [a], so only a's task is removed and only c's
                // is added before photos becomes [b,c].
                if (result != null) {
                    for (String path : result) {
                        if (!photos.contains(path)) {
                            toAdd.add(path);
                        }
                    }
                    for (String path : photos) {
                        if (!result.contains(path)) {
                            toDelete.add(path);
                        }
                    }
                    TaskManager.removeTasks(pathsToTasks(toDelete));
                    TaskManager.addTasks(pathsToTasks(toAdd));
                    photos.clear();
                    photos.addAll(result);
                } else {
                    // A "data" extra holding no list drops every photo along with its upload
                    // tasks.
                    TaskManager.removeTasks(pathsToTasks(photos));
                    photos.clear();
                }
            }
        }
        // Runs for every result, including cancelled ones, so focus and the photo strip are always
        // refreshed.
        ed_comment.requestFocus();
        mAdapter.notifyDataSetChanged();
        listview.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void onDestroy() {
        if (emoji_keyboard != null) {
            emoji_keyboard.saveHistoryEmoji();
        }
    }

    /**
     * Consumes only the back key's down event, returning true so the Activity skips its own back
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmBack();
            result = true;
        }
        return result;
    }

    private void chosePhotos() {
        Intent intent = new Intent(context, MediaChoseActivity.class);
        intent.putExtra("chose_mode", 1);
        // Limits the chooser to 9 picks and sends the current list under "data", the key
        // onActivityResult reads back.
        intent.putExtra("max_chose_count", 9);
        intent.putExtra("data", photos);
        ((Activity) context).startActivityForResult(intent, 3);
    }

    /**
     * Order matters: the same paths in a different order, e.g. [a,b] against [b,a], count as a
     * change.
     */
    private boolean hasChange() {
        if (!ed_comment.getText().toString().equals(draft.getContent())) {
            return true;
        } else {
            ArrayList<String> s = draft.getImageList();
            if (s.size() != photos.size()) {
                return true;
            }
            for (int i = 0; i < photos.size(); i++) {
                if (!photos.get(i).equals(s.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initViews() {
        ed_comment = (PasteEditText) findViewById(R.id.ed_comment);
        iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
        ll_emoji = (LinearLayout) findViewById(R.id.ll_emoji);
        listview = (HorizontalListView2) findViewById(R.id.hz_list);
        ImageView iv_photo = (ImageView) findViewById(R.id.iv_photo);
        emoji_keyboard = (EmojiKeyboard) findViewById(R.id.emoji_keyboard);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The attached watcher has empty callbacks, so typing triggers nothing here.
        ed_comment.addTextChangedListener(textWatcher);
        ed_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the text box closes an open emoji panel and restores the emoji icon.
                if (ll_emoji.getVisibility() == View.VISIBLE) {
                    ll_emoji.setVisibility(View.GONE);
                    iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
                }
            }
        });
        iv_emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening hides the soft keyboard first and shows the panel 300 ms later; closing
                // hides the panel now and asks for the keyboard after the same delay.
                if (ll_emoji.getVisibility() != View.VISIBLE) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(WhalePictureReplyView.this.getWindowToken(), 0);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_emoji.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                    iv_emoji.setImageResource(R.drawable.ic_keyboard_black_24dp);
                } else {
                    ll_emoji.setVisibility(View.GONE);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_emoji.setVisibility(View.GONE);
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(ed_comment, 0);
                        }
                    }, 300);
                    iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
                }
            }
        });
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ImageManageActivity.class);
                intent.putExtra("imagelist", photos);
                intent.putExtra("index", position);
                ((Activity) context).startActivityForResult(intent, 3);
            }
        });
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosePhotos();
            }
        });
        //监听软键盘状态线
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect r = new Rect();
                // Estimates keyboard height from the visible frame, e.g. a 1920 px root with a
                // 1000 px visible frame gives 920, minus a 60 px status bar gives 860, which is
                // above 1920/3 = 640, so the keyboard counts as shown.
                getWindowVisibleDisplayFrame(r);
                int screenHeight = getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    heightDifference -= getResources().getDimensionPixelSize(resourceId);
                }
                boolean isKeyboardShowing = heightDifference > screenHeight / 3;
                //如果软键盘是弹出状态，隐藏底部menu
                if (isKeyboardShowing) {
                    // Hiding the emoji panel while the keyboard is up stops both taking space at
                    // once.
                    if (ll_emoji.getVisibility() == View.VISIBLE) {
                        ll_emoji.setVisibility(View.GONE);
                    }
                }
            }
        });
        emoji_keyboard.setListener(new EmojiKeyboard.EmojiClickListener() {
            @Override
            public void click(String code) {
                // The keyboard reports the backspace key as the code "deleteEmoji"; any other code
                // is inserted at the cursor.
                if (code.equals("deleteEmoji")) {
                    EmojiUtil.deleteEmoji(ed_comment);
                } else {
                    EmojiUtil.insertEmoji(ed_comment, code);
                }
            }
        });
    }

    /**
     * initViews must run first because loadDraft and setContentFromDraft use listview and
     * ed_comment; mAdapter is already built, as field initializers run before the constructor
     * body.
     */
    private void initialize() {
        initViews();
        loadDraft();
        setContentFromDraft();
    }

    private void setContentFromDraft() {
        Toolbar tb_reply = (Toolbar) findViewById(R.id.tb_reply);
        TextView tv_quote = (TextView) findViewById(R.id.tv_quote);
        LinearLayout ll_quote = (LinearLayout) findViewById(R.id.ll_quote);
        if (TextUtils.isEmpty(draft.getQuoteComment())) {
            tv_quote.setText("");
            ll_quote.setVisibility(View.GONE);
            tb_reply.setTitle("评论");
        } else {
            // Only the author name is colored: for the name "Ann" the text is "Ann：" and the span
            // covers indexes 0 to 3, leaving the colon plain.
            String quoteHint = draft.getQuoteAuthorName() + "：";
            SpannableStringBuilder ssb = new SpannableStringBuilder(quoteHint);
            ForegroundColorSpan fcs = new ForegroundColorSpan(0xFF469DE6);
            ssb.setSpan(fcs, 0, draft.getQuoteAuthorName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_quote.setText(ssb);
            tv_quote.append(EmojiParser.revisesEmotionToSSBuilder(draft.getQuoteComment(), 18, 18));
            tb_reply.setTitle("引用评论");
            ll_quote.setVisibility(View.VISIBLE);
            ed_comment.setHint("回复" + draft.getQuoteAuthorName());
        }
        // The cursor is placed after the restored text so typing continues at the end.
        SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(draft.getContent(), 25, 25);
        ed_comment.setText(ssb);
        ed_comment.setSelection(ed_comment.getText().length());
        // Registers image tasks for photos restored from the stored draft, matching the tasks
        // added later when photos are picked.
        TaskManager.addTasks(pathsToTasks(photos));

    }

    /**
     * Builds one new WhalePictureImageTask per path in list order; an empty list gives an empty
     * task list.
     */
    private ArrayList<Task> pathsToTasks(ArrayList<String> pathsAtLocal) {
        ArrayList<Task> tasks = new ArrayList<>();
        for (String path : pathsAtLocal) {
            tasks.add(new WhalePictureImageTask(path));
        }
        return tasks;
    }

    /**
     * Times are whole seconds; the draft id is filled from that time only when empty, and createAt
     * only while it is 0, so later saves change only modifyAt.
     */
    private void syncDataToDraft() {
        draft.setContent(ed_comment.getText().toString());
        draft.setImageList(photos);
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
     * Reads photos directly, so callers must call notifyDataSetChanged after changing the list.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled PhotoItem when one is given and only swaps its image path.
            if (convertView == null) {
                convertView = new PhotoItem(context);
            }
            ((PhotoItem) convertView).setImage(photos.get(position));
            return convertView;
        }
    };
}
