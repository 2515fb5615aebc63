/*
 * Hosts the feedback form: a title field, a content editor with an emoji panel, and a horizontal
 * strip of chosen photos. Submitting runs three chained AsyncTasks: GetDataTask checks posting
 * authority, GetDataTaskSend uploads the photos and builds the message, and GetDataTaskPost posts
 * the title and message. Each task starts the next only on success. All three report through one
 * status notification whose id, ntm_numble, is picked at construction, so each notify replaces the
 * previous one. The host Activity must forward onActivityResult, onKeyDown and onDestroy to this
 * view. doSend must run before any task, because it creates the NotificationManager the tasks use.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ImageManageActivity;
import com.selsario.digit.adapter.PhotoItem;
import com.selsario.digit.component.EmojiKeyboard;
import com.selsario.digit.component.FITEditText;
import com.selsario.digit.component.HorizontalListView2;
import com.selsario.digit.modle.Article;
import com.selsario.digit.photo.MediaChoseActivity;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.EmojiUtil;
import com.selsario.digit.util.FileUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class WriteFeedBackView extends LinearLayout {
    /**
     * One request code serves both the media chooser and ImageManageActivity, so onActivityResult
     * treats both results the same way.
     */
    public static final int REQUEST_IMAGE = 1000;
    /**
     * Fixed ids passed to ApiCaller for the authority check, the upload and the post; typid is
     * used by the authority check and the post only.
     */
    String fid= "137";
    String typid= "326";
    EmojiKeyboard emoji_keyboard;
    public Context context;
    EditText et_title;
    TextView tv_chanel;//板块不再使用
    /**
     * Holds the most recent authority-check task; doSend cancels and replaces it on each valid
     * submit.
     */
    GetDataTask WriteThreadView;
    FITEditText mContentEditText;
    HorizontalListView2 listview;
    Toolbar tb_writethread;
    LinearLayout ll_eidt_toolbar;
    String imagePath = "";
    LinearLayout ll_emoji;
    ImageView iv_chanel;
    /**
     * Paths of the selected images; mAdapter reads this field on every call, so reassigning it and
     * calling notifyDataSetChanged updates the strip.
     */
    ArrayList<String> photos;
    /**
     * Upload results written by send() on a worker thread and read by GetDataTaskSend and
     * GetDataTaskPost.
     */
    ArrayList<String> attachments;
    String message = "";
    private Article article = null;//无再编辑
    /**
     * Null until showCustomizeNotification assigns it, which doSend does before starting the first
     * task.
     */
    private NotificationManager ntm;
    private int ntm_numble = 150;
    ImageView iv_emoji;
    boolean change;

    public WriteFeedBackView(Context context) {
        super(context);
        this.context = context;
        Random random = new Random();
        // Picks a notification id per view instance; for example nextInt() = -2005 gives 2005 %
        // 999 = 7, so the id is 507.
        ntm_numble = (Math.abs(random.nextInt()) % 999) + 500;//随机通知ID
        addView(LayoutInflater.from(context).inflate(R.layout.writethread, null), new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();
    }

    private void initialize() {
        // initData must run first, because initViews attaches mAdapter and getCount reads photos.
        initData();
        initViews();
    }

    public void initData() {
        photos = new ArrayList<String>();
    }

    private void initViews() {
        tb_writethread = (Toolbar) findViewById(R.id.tb_writethread);
        tb_writethread.setTitle("反馈建议");

        mContentEditText = (FITEditText) findViewById(R.id.mContentEditText);
        ll_eidt_toolbar = (LinearLayout) findViewById(R.id.ll_eidt_toolbar);
        iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
        ll_emoji = (LinearLayout) findViewById(R.id.ll_emoji);
        et_title = (EditText) findViewById(R.id.et_title);
        tv_chanel = (TextView) findViewById(R.id.tv_chanel);
        et_title.clearFocus();

        et_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_emoji.getVisibility() == View.VISIBLE) {//单击标题编辑框时如果表情面板显示则隐藏
                    ll_emoji.setVisibility(View.GONE);
                    iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);

                }

            }
        });
        mContentEditText.setHint("描述您的问题或建议");
        mContentEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_emoji.getVisibility() == View.VISIBLE) {//单击内容编辑框时如果表情面板显示则隐藏
                    ll_emoji.setVisibility(View.GONE);
                    iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
                }
            }
        });
        mContentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {//内容编辑框失去焦点时隐藏表情面板
                    ll_emoji.setVisibility(View.GONE);
                    iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
                }
            }
        });

        iv_emoji.setOnClickListener(new OnClickListener() {//控制表情面板显示和隐藏

            @Override
            public void onClick(View v) {
                //把软键盘收回
                if (ll_emoji.getVisibility() != View.VISIBLE) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);//收起键盘
                    // Asks the keyboard to hide, then after 100 ms focuses the content field and
                    // shows the panel. The icon switches to a keyboard icon, so the next tap takes
                    // the else branch.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mContentEditText.requestFocus();
                            mContentEditText.setFocusable(true);
                            ll_emoji.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                    iv_emoji.setImageResource(R.drawable.ic_keyboard_black_24dp);
                } else {
                    ll_emoji.setVisibility(View.GONE);
                    // Hides the panel at once, then 100 ms later hides it again and requests the
                    // soft keyboard for both fields.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_emoji.setVisibility(View.GONE);
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mContentEditText, 0);//弹出键盘
                            imm.showSoftInput(et_title, 0);
                        }
                    }, 100);
                    iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
                }
            }

        });

        ImageView iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chosePhotos();
            }
        });

        emoji_keyboard = (EmojiKeyboard) findViewById(R.id.emoji_keyboard);
        // The keyboard sends the literal code "deleteEmoji" for its delete key; any other code is
        // inserted into the content field.
        emoji_keyboard.setListener(new EmojiKeyboard.EmojiClickListener() {
            @Override
            public void click(String code) {
                if (code.equals("deleteEmoji")) {
                    EmojiUtil.deleteEmoji(mContentEditText);
                } else {
                    EmojiUtil.insertEmoji(mContentEditText, code);
                }
            }
        });

        iv_chanel = (ImageView) findViewById(R.id.iv_chanel);
        iv_chanel.setVisibility(View.GONE);
        tv_chanel.setVisibility(View.GONE);//反馈建议不能选板块

        // Any edit to either field sets change; doSend clears it.
        TextWatcher textWatcher = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                change = true;
            }
        };

        et_title.addTextChangedListener(textWatcher);
        mContentEditText.addTextChangedListener(textWatcher);



        // Detects the soft keyboard on every layout pass. Example: the root is 1920 px high and
        // the visible frame runs from 72 to 1100, which leaves 1028. The difference is 892, minus
        // a 72 px status bar gives 820. That exceeds 1920 / 3 = 640, so the keyboard counts as
        // shown.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前界面可视部分
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - (r.bottom - r.top);

                // The status bar height is looked up as a framework dimen; if the id is missing
                // (0), nothing is subtracted.
                int resourceId = getResources().getIdentifier("status_bar_height",
                        "dimen", "android");
                if (resourceId > 0) {
                    heightDifference -= getResources().getDimensionPixelSize(resourceId);
                }

                boolean isKeyboardShown = heightDifference > screenHeight / 3;

                // Makes sure the keyboard and the emoji panel never show together.
                if (isKeyboardShown) {//如果软键盘弹出隐藏表情面板
                    if (ll_emoji.getVisibility() == View.VISIBLE) {
                        findViewById(R.id.ll_emoji).setVisibility(View.GONE);
                    }
                }
            }
        });

        listview = (HorizontalListView2) findViewById(R.id.hz_list);
        // Item clicks open ImageManageActivity with the whole list and the tapped index; its
        // result comes back through onActivityResult under REQUEST_IMAGE.
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ImageManageActivity.class);
                intent.putExtra("imagelist", photos);
                intent.putExtra("index", position);
                ((Activity) context).startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
    }

    /**
     * Last step of the chain: posts the title with the message and attachments that send() stored,
     * then replaces the "sending" notification with the outcome.
     */
    private class GetDataTaskPost extends AsyncTask<Object, Object, String> {
        String title = "";

        @Override
        protected void onPreExecute() {
            // The title is read here on the UI thread, since doInBackground must not touch the
            // views.
            title = et_title.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            return ApiCaller.postArticleWithTitle(title, message, attachments, fid, typid, null);
        }

        @Override
        protected void onPostExecute(String result) {
            // Removes the in-progress notification before showing the result under the same id.
            ntm.cancel(ntm_numble);
            if (result != null && !result.equals("")) {
                if (result.startsWith("true|")) {
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_done_white_24dp)
                            .setTicker("反馈建议提交成功")
                            .setContentTitle("发送成功")
                            .setContentText("反馈建议提交成功");
                    ntm.notify(ntm_numble, mBuilder.build());
                    Toast.makeText(context, "反馈建议提交成功", Toast.LENGTH_SHORT).show();
                    // The success notification removes itself after 2 seconds; the failure ones
                    // from sendFailed stay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ntm.cancel(ntm_numble);
                        }
                    }, 2000);
                } else if (result.startsWith("false|")) {
                    // For "false|reason", everything after the prefix is shown as the toast, e.g.
                    // "false|no permission" shows "no permission".
                    String message = result.substring("false|".length(), result.length());
                    //没权限,发送失败
                    sendFailed();
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    sendFailed();
                    Toast.makeText(context, "反馈建议提交失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                sendFailed();
                Toast.makeText(context, "反馈建议提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uploads each image and returns the server results in input order. Empty or null results are
     * left out, so the list can be shorter than fileDatas. Runs on a worker thread because it does
     * file IO and network calls.
     */
    private ArrayList<String> uploadFiles(ArrayList<String> fileDatas, String hash, String fid) {
        ArrayList<String> attachArray = new ArrayList<>();
        int uploadCount = fileDatas.size();
        for (int i = 0; i < fileDatas.size(); i++) {
            String path = fileDatas.get(i);


            // Each image is staged in the app's picture directory under its own file name, and the
            // staged copy is deleted after upload.
            String tempPath = StringUtil.getNamePart(path);
            tempPath = DigitApp.getInstance().getPicPath() + tempPath;
            String pathExtension = StringUtil.pathExtension(path);
            // The extension check ignores case; GIFs are copied byte for byte, other images are
            // decoded through BitmapUtils and re-saved.
            if (pathExtension.toLowerCase().equals("gif")) {
                FileUtil.copyFileWithResult(path, tempPath);
            } else {
                Bitmap mBitmap = BitmapUtils.loadBitmapWidth(context, path, true);
                BitmapUtils.saveBitmap(tempPath, mBitmap);
            }
            // The staged copy is uploaded, not the original file.
            String result = ApiCaller.uploadFile(tempPath, hash, fid);

            File file = new File(tempPath);
            if (file.exists()) {
                file.delete();
            }

            uploadCount--;
            if (result != null && !result.equals("")) {
                attachArray.add(result);
            }
        }
        return attachArray;
    }

    /**
     * Runs on the worker thread of GetDataTaskSend and fills the message and attachments fields
     * that GetDataTaskPost reads.
     */
    private void send() {
        String content = mContentEditText.getText().toString();
        // This is the same list object as the field, not a copy.
        ArrayList<String> imgSrcArray = photos;
        if (imgSrcArray != null && imgSrcArray.size() > 0) {
            String hash = ApiCaller.getUploadConfig();
            if (hash != null && !hash.equals("")) {
                // The local attachments shadows the field, which is why the assignment below uses
                // this.attachments.
                ArrayList<String> attachments = uploadFiles(imgSrcArray, hash, fid);
                for (int i = 0; i < attachments.size(); i++) {
                    String attachId = attachments.get(i);
                    // Example: content "Hi" with results 11 and 12 becomes
                    // "Hi\n\n[attachimg]11[/attachimg]\n\n[attachimg]12[/attachimg]\n\n".
                    content += "\n\n[attachimg]" + attachId + "[/attachimg]";
                }
                content += "\n\n";
                message = content;
                this.attachments = attachments;
            } else {
                message = content;
                attachments = new ArrayList<>();
            }
        } else {
            message = content;
            attachments = new ArrayList<>();
        }
    }

    /**
     * Replaces the notification under ntm_numble with a failure notice that stays until the user
     * clears it.
     */
    private void sendFailed() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_clear_white_24dp)
                .setTicker("反馈建议提交失败")
                .setContentTitle("发送失败")
                .setContentText("反馈建议提交失败");
        ntm.notify(ntm_numble, mBuilder.build());
    }

    /**
     * Middle step: uploads the images in the background and starts GetDataTaskPost only if no
     * upload result is "-1", "-2" or "-3".
     */
    private class GetDataTaskSend extends AsyncTask<Object, Object, String> {

        @Override
        protected String doInBackground(Object... params) {
            send();
            // The exact strings "-1", "-2" and "-3" count as upload failures; any other result, or
            // an empty list, passes.
            return !attachments.contains("-1") && !attachments.contains("-2") && !attachments.contains("-3") ? "true" : "false";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("true")) {
                // The next task is started from onPostExecute, which runs on the UI thread.
                new GetDataTaskPost().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                sendFailed();
                Toast.makeText(context, "反馈建议发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * First step: asks the server whether this account may post with fid and typid.
     */
    private class GetDataTask extends AsyncTask<Object, Object, String> {
        String title = "";

        @Override
        protected void onPreExecute() {
            title = et_title.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = ApiCaller.getBBSAuthority(fid, typid);
            // Turns the reply into "true", a server reason, or "false". For example "true" gives
            // "true", "false|closed" gives "closed", and null or "ok" give "false". A reply of
            // "false|false" also gives "false", so it gets the generic failure message.
            return result != null && result.startsWith("true") ? "true" :
                    result != null && result.startsWith("false|") ? result.substring("false|".length()) :
                            "false";
        }

        @Override
        protected void onPostExecute(String result) {
            // Any value other than "true" or "false" is a server reason and is shown as the toast
            // text.
            if (result.equals("true")) {
                new GetDataTaskSend().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (result.equals("false")) {
                sendFailed();
                Toast.makeText(context, "反馈建议发送失败", Toast.LENGTH_SHORT).show();
            } else {
                //显示服务器返回的失败原因
                sendFailed();
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Passes the current selection as "data" with mode 1 and a limit of 9; the chooser's result
     * replaces photos in onActivityResult.
     */
    public void chosePhotos() {
        Intent intent = new Intent(context, MediaChoseActivity.class);
        intent.putExtra("chose_mode", 1);
        intent.putExtra("max_chose_count", 9);
        intent.putExtra("data", photos);
        ((Activity) context).startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Checks run in order: network, then an exactly empty title, then empty content. Only the
     * first failing check shows a toast. A title of spaces passes this check.
     */
    public void doSend() {
        if (!DigitApp.getInstance().isConnectNet()) {
            Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
        } else if (et_title.getText().toString().equals("")) {
            Toast.makeText(
                    context,
                    "标题不能为空", Toast.LENGTH_SHORT).show();
        } else if (mContentEditText.getText().toString().equals("")) {
            Toast.makeText(WriteFeedBackView.this.context, "反馈建议内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            change = false;
            // A running authority check is cancelled, so only the newest one goes on to the next
            // step.
            if (WriteThreadView == null) {
                WriteThreadView = new GetDataTask();
            } else {
                WriteThreadView.cancel(true);
                WriteThreadView = null;
                WriteThreadView = new GetDataTask();
            }
            // The notification manager must exist before the task runs, since every later step
            // notifies through ntm.
            showCustomizeNotification();
            WriteThreadView.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void showCustomizeNotification() {
        // Shows the in-progress notification under ntm_numble, hides the keyboard and finishes the
        // Activity. The task chain then goes on in the background and reports only through
        // notifications and toasts.
        ntm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setTicker("正在提交反馈建议")
                .setContentTitle("提交反馈建议")
                .setContentText("发送中...")
                .setSmallIcon(R.drawable.ic_notification);
        ntm.notify(ntm_numble, mBuilder.build());

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);//收起键盘
        ((Activity) (context)).finish();
    }

    /**
     * Asks for confirmation only when the form holds input. "是" hides the keyboard and finishes
     * the Activity; "否" leaves the dialog to close and keeps the form.
     */
    public void confirmBack() {
        String content = mContentEditText.getText().toString();
        // This local decides whether to ask; it is worked out from the fields now, not read from
        // the field set by the TextWatcher.
        boolean change = shouldSaveAsDraft(content);
        if (change) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否放弃该条反馈建议");
            builder.setTitle(context.getString(R.string.app_name));
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);//收起键盘
                    ((Activity) context).finish();
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);//收起键盘
            ((Activity) context).finish();
        }
    }


    /**
     * True when the title or the content differs from the starting state.
     */
    private boolean shouldSaveAsDraft(String content) {
        return !compareSubjectAndContent(content);
    }

    /**
     * With article null, this returns true only if the trimmed title is empty and the content is
     * exactly empty. Content of only spaces therefore counts as changed, while a title of only
     * spaces does not.
     */
    private boolean compareSubjectAndContent(String content) {
        boolean subject_equal = false;
        boolean content_equal = false;
        if (article == null && et_title.getText().toString().trim().equals("")
                || article != null && et_title.getText().toString().trim().equals(article.getTitle())) {
            subject_equal = true;
        }
        //无二次编辑时
        if (article == null && checkEmptyContent(content)
                || article != null && content.equals(article.getContent())) {
            content_equal = true;
        }
        if (subject_equal && content_equal) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * True only for null or a zero-length string; whitespace counts as content.
     */
    private boolean checkEmptyContent(String contentJson) {
        if (contentJson == null || contentJson.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Measurement is handed to LinearLayout with the incoming specs unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);

        Rect rect = new Rect();
        ((Activity) (context)).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int screenHeight = ((Activity) (context)).getWindowManager().getDefaultDisplay().getHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Accepts results from both the chooser and ImageManageActivity, since both use REQUEST_IMAGE.
     * A missing "data" extra returns early and skips the focus and strip updates below. A null
     * list becomes an empty list, so the strip is hidden.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE) {// 处理用户从图库选择图片的情况；
            if (data == null || data.getExtras() == null || !data.getExtras().containsKey("data")) {
                return;
            }
            photos = data.getStringArrayListExtra("data");
            if (photos == null) {
                photos = new ArrayList<>();
            }
            if (photos.size() > 0) {
                // imagePath keeps the first chosen image.
                imagePath = photos.get(0);
            }
            mAdapter.notifyDataSetChanged();
        }

        // Runs for any request code or result code, so the content field regains focus after any
        // returned Activity.
        mContentEditText.requestFocus();
        if (photos.size() > 0) {
            listview.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.GONE);
        }

    }

    /**
     * Consumes the back key on ACTION_DOWN and routes it to confirmBack; every other key returns
     * false so the caller can handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealt = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmBack();
            dealt = true;
        }
        return dealt;
    }

    /**
     * The host must call this itself, since a View has no such lifecycle callback.
     */
    public void onDestroy() {
        if (emoji_keyboard != null)
            emoji_keyboard.saveHistoryEmoji();//保存使用表情历史用于下次使用直接显示
    }

    /**
     * Reads the photos field on every call instead of holding its own copy, so it always reflects
     * the latest list. Item and id are not used by the strip's click handler, which works from the
     * position only.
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
            // Recycled rows are reused as PhotoItem and only get a new image path.
            if (convertView == null) {
                convertView = new PhotoItem(context);
            }
            PhotoItem view = (PhotoItem) convertView;
            view.setImage(photos.get(position));
            return convertView;
        }

    };
}
