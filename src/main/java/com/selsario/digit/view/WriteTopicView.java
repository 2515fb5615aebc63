/*
 * A compose screen for writing a post with a title, emoji-capable content and a strip of image
 * thumbnails, all backed by a Draft record. Both constructors inflate the layout and call
 * initialize, which wires the widgets, may replace the draft with a stored one, and then fills the
 * fields and queues one ImageTask per image. The hosting Activity must forward the back key,
 * activity results and destroy to onKeyDown, onActivityResult and onDestroy. Sending runs doSend,
 * then checkNeedGt, then either a GT run whose onSuccess calls sendTopic, or sendTopic directly;
 * sendTopic saves the draft, swaps the image tasks for a TopicTask and finishes the Activity. The
 * images list is shared by the adapter, the pickers, the change check and the draft.
 */
package com.selsario.digit.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.selsario.digit.db.DraftDao;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Draft;
import com.selsario.digit.module.geetest.GT;
import com.selsario.digit.module.postman.ImageTask;
import com.selsario.digit.module.postman.TopicTask;
import com.selsario.digit.module.task.Task;
import com.selsario.digit.module.task.TaskManager;
import com.selsario.digit.photo.MediaChoseActivity;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.EmojiUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements GT.Callback so that the GT started in checkNeedGt reports back through onSuccess,
 * onFail and onCancel.
 */
public class WriteTopicView extends LinearLayout implements GT.Callback {

    /**
     * Used for both the photo picker and ImageManageActivity, so onActivityResult handles both
     * results the same way, as a full replacement list under "data".
     */
    public static final int REQUEST_IMAGE = 1000;

    /**
     * Cast to Activity for finish and startActivityForResult, so this view must be created with an
     * Activity context.
     */
    private Context context;
    private EditText et_title;
    private FITEditText mContentEditText;
    private EmojiKeyboard emoji_keyboard;
    private LinearLayout ll_emoji;
    private ImageView iv_emoji;
    private HorizontalListView2 listview;
    private ProgressDialog progressDialog;
    private GT gt;
    /**
     * Suffix handed to TopicTask: "_" plus the "broadcast" extra, so the extra "x" gives "_x"; it
     * stays empty when the extra is absent.
     */
    private String broadcast = "";
    /**
     * Set only by onSuccess and cleared by onFail and onCancel; it stays null when checkNeedGt
     * decides no GT run is needed and passes straight to sendTopic.
     */
    private HashMap<String, String> gtParams = null;//gt验证的参数

    /**
     * Starts empty and is filled from the intent. loadDraft may swap in a stored draft, and later
     * calls write back into whichever object ends up here.
     */
    private Draft draft = new Draft();
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Ordered list of image paths. It is replaced in full from picker results and handed to the
     * draft in syncDataToDraft.
     */
    private ArrayList<String> images = new ArrayList<>();

    /**
     * Minimal adapter for the thumbnail strip: getItem and getItemId return fixed placeholders, so
     * click handling relies on position alone.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return images.size();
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
            // Recycled views are cast to PhotoItem without a check, which holds because this
            // adapter creates only PhotoItem views.
            View view = convertView;
            if (view == null) {
                view = new PhotoItem(context);
            }
            ((PhotoItem)view).setImage(images.get(position));
            return view;
        }
    };


    /**
     * Reads the launch extras into the draft, using "aid" as the draft id; missing string keys
     * default to "".
     */
    public WriteTopicView(Context context, Intent data) {
        super(context);
        this.context = context;

        //获取intent传递的数据
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            broadcast = bundle.containsKey("broadcast") ? "_" + bundle.getString("broadcast") : "";
            draft.setDraftId(bundle.getString("aid", ""));
            draft.setFid(bundle.getString("fid", ""));
            draft.setTitle(bundle.getString("title", ""));
            draft.setContent(bundle.getString("content", ""));
            // Both checks are needed because the key can be present with a null list; only a
            // non-null list is appended.
            if (bundle.containsKey("images") && bundle.getStringArrayList("images") != null) {
                images.addAll(bundle.getStringArrayList("images"));
            }
        }

        // Set before initialize runs, so if loadDraft replaces the draft with a stored one, the
        // stored draft keeps its own type.
        draft.setType(1);

        //增加视图
        View root = LayoutInflater.from(context).inflate(R.layout.writethread, null);
        addView(root, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();
    }

    /**
     * No extras are read, so the draft keeps its Draft defaults and its type is not set here.
     */
    public WriteTopicView(Context context) {
        super(context);
        this.context = context;
        //增加视图
        View root = LayoutInflater.from(context).inflate(R.layout.writethread, null);
        addView(root, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();
    }

    /**
     * Both dialog answers finish the Activity, and only "yes" saves the draft. The "update_draft"
     * broadcast follows every draft write in this view.
     */
    public void confirmBack() {
        hideSoftInput();
        //草稿处理
        if (hasChange()) {
            new AlertDialog.Builder(context).setMessage("是否保存到草稿箱 ").setTitle(context.getString(R.string.app_name))
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            //保存草稿
                            syncDataToDraft();
                            DraftDao.createOrUpdate(draft);
                            context.sendBroadcast(new Intent("update_draft"));
                            dialog.dismiss();
                            ((Activity) context).finish();
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {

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
     * Checks run in order: connectivity, then title, then content, and the first failure shows a
     * toast and stops. The test is exact equality with "", so a title of spaces passes.
     */
    public void doSend() {
        if (!DigitApp.getInstance().isConnectNet()) {
            Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_title.getText().toString().equals("")) {
            Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mContentEditText.getText().toString().equals("")) {
            Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        //gt验证，然后发送
        checkNeedGt();
    }

    /**
     * Diffs the returned list against images to keep upload tasks in step. Example: images [a, b]
     * and a result of [b, c] give toDelete [a] and toAdd [c], and images becomes [b, c] in the
     * returned order. A null list removes every task. Focus returns to the content field for every
     * result, including cancels.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE && data != null &&
                data.getExtras() != null && data.getExtras().containsKey("data")) {

            ArrayList<String> pathsAtServer = data.getStringArrayListExtra("data");

            ArrayList<String> toAdd = new ArrayList<>();
            ArrayList<String> toDelete = new ArrayList<>();

            if (pathsAtServer != null) {
                for(String path : pathsAtServer) {
                    if (!images.contains(path)) {
                        toAdd.add(path);
                    }
                }

                for(String path: images) {
                    if (!pathsAtServer.contains(path)) {
                        toDelete.add(path);
                    }
                }

                // The removal list is built from the old images before the list is replaced, so
                // the tasks for dropped paths can still be found.
                TaskManager.removeTasks(pathsToTasks(toDelete));
                TaskManager.addTasks(pathsToTasks(toAdd));

                images.clear();
                images.addAll(pathsAtServer);
            } else {
                TaskManager.removeTasks(pathsToTasks(images));
                images.clear();
            }

            mAdapter.notifyDataSetChanged();
            // The thumbnail strip is hidden whenever no images remain.
            listview.setVisibility(images.isEmpty() ? GONE : VISIBLE);
        }
        mContentEditText.requestFocus();
    }

    /**
     * Clearing the subscriptions unsubscribes a check still in flight, so its main-thread
     * callbacks no longer run after destroy.
     */
    public void onDestroy() {
        if (emoji_keyboard != null) {
            emoji_keyboard.saveHistoryEmoji();
        }
        if (gt != null) {
            gt.terminate();
        }
        subscriptions.clear();
    }

    /**
     * Only back key-down is consumed, returning true so the Activity skips its default finish;
     * confirmBack decides instead.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmBack();
            return true;
        } else {
            return false;
        }
    }


    /*-----------------------------gt验证接口---------------------------------*/
    public void onSuccess(HashMap<String, String> params) {
        gtParams = params;
        sendTopic();
    }

    /**
     * The stale params are cleared and the screen stays open, so the user can press send again.
     */
    public void onFail(String errorMsg) {
        gtParams = null;
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
    }

    public void onCancel() {
        gtParams = null;
        Toast.makeText(context, "验证已取消", Toast.LENGTH_SHORT).show();
    }


    /*----------------------------------成员方法--------------------------------*/
    private void checkNeedGt() {
        Subscription subscription = ApiCaller.checkNeedGTObservable(DigitApp.getInstance().getAppSettings().uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.setMessage("处理中...");
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The dialog is dismissed on each result; on error this is not reached,
                        // so onError dismisses it below.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                })
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // A failed check is treated as if GT were required, so an error still goes
                        // through the GT path rather than sending directly.
                        onNext(true);
                    }

                    @Override
                    public void onNext(Boolean needGt) {
                        if (needGt) {
                            // Kept in the field so onDestroy can terminate it; its callbacks land
                            // in this class.
                            gt = new GT(context).start(WriteTopicView.this);
                        } else {
                            sendTopic();
                        }
                    }
                });
        // Added to the composite so onDestroy can cancel it.
        subscriptions.add(subscription);
    }


    /*----------------------------点击处理方法------------------------------------*/

    private void chosePhotos() {
        Intent intent = new Intent(context, MediaChoseActivity.class);
        intent.putExtra("chose_mode", 1);
        intent.putExtra("max_chose_count", 9);
        intent.putExtra("isGif", true);
        intent.putExtra("data", images);

        ((Activity)context).startActivityForResult(intent, REQUEST_IMAGE);
    }


    /*------------------------------私有方法---------------------------------*/
    /**
     * 获取content中的图片路径列表(本地图片路径或网络图片链接)
     *
     * @param content 含img标签的内容
     * @return 图片路径列表
     */
    private ArrayList<String> getPathsFromContent(String content) {
        // Group 1 captures the src value up to the closing quote. For <img class="x" src="a.jpg"
        // alt=""> the capture is a.jpg. A src without double quotes is not matched.
        String regex_img = "<img[^>]+src=\"([^>]+?)\"[^>]*>";

        Pattern p_img = Pattern.compile(regex_img);
        Matcher m_img = p_img.matcher(content);
        ArrayList<String> paths = new ArrayList<>();

        // Every tag is collected in order of appearance, and content with no matching tags yields
        // an empty list.
        while (m_img.find()) {
            String path = m_img.group(1);
            paths.add(path);
        }
        return paths;
    }


    /**
     * Compares the editor state with the draft as loaded. The image check is order-sensitive, so
     * [a, b] against [b, a] counts as a change, and a size mismatch is a change without comparing
     * items.
     */
    private boolean hasChange() {
        //比较标题
        if (!et_title.getText().toString().equals(draft.getTitle())) {
            return true;
        }
        //比较内容
        if (!mContentEditText.getText().toString().equals(draft.getContent())) {
            return true;
        }

        //比较图片
        ArrayList<String> localArr = draft.getImageList();
        if (images.size() == localArr.size()) {
            for (int i = 0; i < images.size(); i++) {
                if (!images.get(i).equals(localArr.get(i))) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so it only works while the view is attached to a window.
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }
    /**
     * 初始化数据
     */
    private void initData() {

        //文本
        SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(draft.getContent(), 25, 25);
        mContentEditText.setText(ssb);
        et_title.setText(draft.getTitle());

        listview.setVisibility(images.isEmpty() ? GONE : VISIBLE);
        TaskManager.addTasks(pathsToTasks(images));
    }

    private void initViews() {
        mContentEditText = (FITEditText) findViewById(R.id.mContentEditText);
        iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
        ll_emoji = (LinearLayout) findViewById(R.id.ll_emoji);
        et_title = (EditText) findViewById(R.id.et_title);
        TextView tv_chanel = (TextView) findViewById(R.id.tv_chanel);

        //标题输入
        et_title.clearFocus();
        // Tapping either text field closes the emoji panel and resets the toggle icon to the
        // emoticon glyph.
        et_title.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (ll_emoji.getVisibility() == View.VISIBLE) {
                    ll_emoji.setVisibility(View.GONE);
                    iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
                }
            }
        });

        //文本输入框
        mContentEditText.setHint("我来说两句");
        mContentEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (ll_emoji.getVisibility() == View.VISIBLE) {
                    ll_emoji.setVisibility(View.GONE);
                    iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
                }
            }
        });

        // Losing focus on the content field also closes the panel, so the panel only shows while
        // that field has focus.
        mContentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ll_emoji.setVisibility(View.GONE);
                    iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
                }

            }
        });

        //表情
        iv_emoji.setOnClickListener(new OnClickListener() {

            // Opening hides the keyboard and waits 100 ms before showing the panel and focusing
            // the content field, so the two do not appear together. Closing does the reverse: the
            // panel goes, then the keyboard is requested after the same delay.
            public void onClick(View v) {
                if (ll_emoji.getVisibility() != VISIBLE) {
                    hideSoftInput();
                    postDelayed(new Runnable() {
                        public void run() {
                            mContentEditText.requestFocus();
                            mContentEditText.setFocusable(true);
                            ll_emoji.setVisibility(VISIBLE);
                        }
                    }, 100);
                    iv_emoji.setImageResource(R.drawable.ic_keyboard_black_24dp);
                } else {
                    ll_emoji.setVisibility(View.GONE);
                    postDelayed(new Runnable() {
                        public void run() {
                            ll_emoji.setVisibility(View.GONE);
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mContentEditText, 0);
                            imm.showSoftInput(et_title, 0);
                        }
                    }, 100);
                    iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
                }
            }
        });

        //选择照片
        ImageView iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_photo.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                chosePhotos();
            }
        });

        emoji_keyboard = (EmojiKeyboard) findViewById(R.id.emoji_keyboard);
        // The "deleteEmoji" code deletes from the content field; any other code is inserted there.
        emoji_keyboard.setListener(new EmojiKeyboard.EmojiClickListener() {
            public void click(String code) {
                if (code.equals("deleteEmoji")) {
                    EmojiUtil.deleteEmoji(mContentEditText);
                } else {
                    EmojiUtil.insertEmoji(mContentEditText, code);
                }
            }
        });

        //选择圈子
        ImageView iv_chanel = (ImageView) findViewById(R.id.iv_chanel);
        // The channel picker and its label are hidden, so the draft's fid comes only from the
        // intent or a loaded draft.
        iv_chanel.setVisibility(GONE);
        tv_chanel.setVisibility(GONE);

        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence src, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence src, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {

            }
        };

        et_title.addTextChangedListener(textWatcher);
        mContentEditText.addTextChangedListener(textWatcher);

        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // Detects the soft keyboard from layout changes. Example: root height 1920, visible frame
        // 1000 tall and status bar 60 give a difference of 860, which exceeds 640, so the keyboard
        // counts as visible and the emoji panel is hidden.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                //获取当前根视图在屏幕上显示的大小
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                int screenHeight = getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                int resourceId = getResources()
                        .getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    heightDifference -= getResources().getDimensionPixelSize(resourceId);
                }
                boolean visible = heightDifference > screenHeight / 3;
                Log.d("Keyboard Size", "Size: " + heightDifference + "visible: " + visible);
                if (visible) {
                    ll_emoji.setVisibility(View.GONE);
                }
            }
        });

        listview = (HorizontalListView2) findViewById(R.id.hz_list);
        listview.setAdapter(mAdapter);
        // A thumbnail tap opens the image manager with the list and the tapped index. It reuses
        // REQUEST_IMAGE, so that result runs the same diff in onActivityResult.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(context, ImageManageActivity.class);
                intent.putExtra("imagelist",images);
                intent.putExtra("index", position);
                ((Activity)context).startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
    }


    /**
     * 初始化
     */
    private void initialize() {
        initViews();
        loadDraft();
        initData();
    }

    //从草稿列表中加载草稿
    private void loadDraft() {
        String aid = draft.getDraftId();

        //从article表中读取是否有对应的article
        ArrayList<Article> aids = LogicControl.getDraftWithAid(aid);

        //从Draft表中读取是否有对应的草稿,若有,则不理会article表
        Draft d = DraftDao.query(aid);
        if (d != null) {
            draft = d;
        } else if (aids != null && !aids.isEmpty()) {
            Article article = aids.get(0);
            /*article转换为草稿并清除旧的article*/
            draft.setDraftId(article.getAid());
            draft.setFid(article.getAid());
            draft.setTitle(article.getTitle());
            draft.setContent(article.getContent());
            draft.setImageList(getPathsFromContent(article.getContent()));
            draft.setCreateAt(System.currentTimeMillis() / 1000);
            draft.setModifyAt(System.currentTimeMillis() / 1000);
            LogicControl.deleteArticle(article);
            DraftDao.create(draft);
            DigitApp.getContext().sendBroadcast(new Intent("update_draft"));
        }

        images.addAll(draft.getImageList());

    }

    /**
     * Creates one ImageTask per path, tagged with the draft's fid. An empty list gives no tasks.
     */
    private ArrayList<Task> pathsToTasks(ArrayList<String> pathsAtLocal) {
        ArrayList<Task> tasks = new ArrayList<>();
        for (String s: pathsAtLocal) {
            tasks.add(new ImageTask(s, draft.getFid()));
        }
        return tasks;
    }

    //投递贴子
    private void sendTopic() {
        syncDataToDraft();
        draft.setStatus(2);
        DraftDao.createOrUpdate(draft);

        context.sendBroadcast(new Intent("update_draft"));

        //移除图片上传任务
        TaskManager.removeTasks(TaskManager.pathsToTasks(images, draft.getFid()));
        //生成贴子提交任务
        TopicTask topicTask = new TopicTask(draft, gtParams, broadcast);
        TaskManager.addTask(topicTask);
        //关闭虚拟键盘
        hideSoftInput();
        ((Activity) context).finish();
    }

    //为draft赋新值
    private void syncDataToDraft() {
        draft.setTitle(et_title.getText().toString());
        draft.setContent(mContentEditText.getText().toString());
        draft.setImageList(images);

        long createAt = System.currentTimeMillis() / 1000;
        if (TextUtils.isEmpty(draft.getDraftId())) {
            draft.setDraftId(String.valueOf(createAt));
        }
        if (draft.getCreateAt() == 0) {
            draft.setCreateAt(createAt);
        }
        draft.setModifyAt(createAt);
    }

}
