/*
 * Drives the post-composer screen: it inflates a shell layout, fills it with a form subview (a
 * ThreadBaseView) chosen by forum id and type_id, and adds a two-column category picker, an emoji
 * keyboard and a draggable photo grid. AttachmentUploader keeps the list of local photo paths and
 * reports back through the Callback methods here, which rebuild the grid and start UploadTask or
 * the send chain. The send button runs doSend, which validates the form and then either calls
 * checkNeedGT or goes straight to showCustomizeNotification and uploader.doPost. onSendPost builds
 * the message and runs GetDataTask (cover upload and permission check) and then GetDataTaskPost
 * (the actual post), which report through the notification ntm_numble and
 * "thread_ok"/"thread_fail" broadcasts. State shared across these steps lives in fields: postData,
 * message, cover, selectedType, threadTypes, gtParams and ntm.
 */
package com.selsario.digit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.component.EmojiKeyboard;
import com.selsario.digit.component.FITEditText;
import com.selsario.digit.component.ListScrollView;
import com.selsario.digit.component.WriteThreadBaseViewPopup;
import com.selsario.digit.component.WriteThread_Types_Item;
import com.selsario.digit.define.Define;
import com.selsario.digit.logger.Logger;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Attachment;
import com.selsario.digit.modle.Forum;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.module.geetest.GT;
import com.selsario.digit.pageddragdropgrid.ExamplePagedDragDropGridAdapter;
import com.selsario.digit.pageddragdropgrid.Item;
import com.selsario.digit.pageddragdropgrid.OnPageChangedListener;
import com.selsario.digit.pageddragdropgrid.PagedDragDropGrid;
import com.selsario.digit.photo.MediaChoseActivity;
import com.selsario.digit.util.AttachmentUploader;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.CameraCommand;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.EmojiUtil;
import com.selsario.digit.util.FileUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * A LinearLayout that hosts the whole compose screen and acts as both the uploader callback and
 * the GT callback, so upload progress and verification results both arrive as method calls on this
 * view.
 */
public class WriteThreadBaseView extends LinearLayout implements AttachmentUploader.Callback, GT.Callback {

    /**
     * Resolved from fid in the constructors; when the lookup finds nothing it becomes an empty
     * Forum, so later getFid() calls have an object to act on.
     */
    Forum forum;

    /**
     * Built on the first tap of rl_menu and then reused, so its item list is fixed by the fid seen
     * at that first tap.
     */
    private WriteThreadBaseViewPopup popup;

    private ListScrollView scrollView;


    /**
     * The shared body editor; its text becomes the post message in onSendPost and the draft
     * content in the back handler and sendFailed.
     */
    private FITEditText et_content;

    /**
     * Reassigned by switchView to the title field inside the current subview, so it always points
     * at the visible form.
     */
    EditText et_title;

    private ImageButton ib_back, ib_send;
    private RelativeLayout rl_toolbar, rl_menu;
    private TextView tv_title;

    private Context context;

    /**
     * The current form subview; switchView replaces it. Sending reads prepareSendThread, getTitle
     * and getCover from it, and drafts go through shouldSaveAsDraft and saveAsDraft.
     */
    private ThreadBaseView view;


    /**
     * Feeds lv_category with two categories per row; see MyBaseAdapter.
     */
    MyBaseAdapter mAdapter2 = new MyBaseAdapter();

    /**
     * Index into threadTypes of the chosen category, or -1 when none is chosen; doSend will not
     * post while it is -1.
     */
    private int selectedType = -1;

    /**
     * Index into Define.ThreadListSortName or ThreadListSortName1; it picks the title text and
     * which form subclass switchView builds.
     */
    private int type_id = 0;

    /**
     * Draft id used to reload a saved Article in switchView; when it is not "0" a successful post
     * broadcasts "remove_draft" with it.
     */
    private String aid = "0";

    private LinearLayout ll_container;
    LinearLayout ll_photo_wall;
    private LinearLayout ll_emoji;

    private ImageView iv_emoji, iv_photo, iv_chanel, iv_order;

    private EmojiKeyboard emoji_keyboard;

    private LinearLayout ll_category_container;
    ListView lv_category;

    /**
     * Categories offered in the picker, loaded and filtered in initData; the positions in this
     * list are what selectedType refers to.
     */
    ArrayList<ThreadType> threadTypes;

    private String fid = "0";


    @Deprecated
    ArrayList<String> photos;


    private Article article = null;

    /**
     * Final post body, assembled in onSendPost and read later by GetDataTaskPost on a worker
     * thread.
     */
    String message = "";

    public CameraCommand cameraCommand;

    /**
     * Request code that ties the MediaChoseActivity result back to onActivityResult.
     */
    public static final int REQUEST_IMAGE = 1000;

    /**
     * Form fields from the subview's prepareSendThread; uploadCover adds the three cover entries
     * and GetDataTaskPost adds message, fid and typeid before posting.
     */
    HashMap<String, String> postData = new HashMap<String, String>();

    private NotificationManager ntm;
    /**
     * Filled from the subview on send for fid "46"/"49" with type_id 0, and replaced by
     * uploadCover with the first local photo path.
     */
    String cover = null;

    HashMap<String, Object> result = new HashMap<String, Object>();

    GetDataTask sendThreadTask = null;

    protected static final String ACTION = "com.android.broadcast.RECEIVER_ACTION";


    /**
     * Notification id shared by the in-progress, success and failure notifications of one send, so
     * each one replaces the one before it instead of stacking.
     */
    private int ntm_numble = 250;

    private PagedDragDropGrid gridview;

    ExamplePagedDragDropGridAdapter adapter;

    private ProgressDialog progressDialog;
    /**
     * The UploadTask now running, if any; a running task compares itself to this field and stops
     * once a newer task has replaced it.
     */
    private UploadTask uploadTask;
    /**
     * Set when the user leaves with back; UploadTask checks it before each file and stops early.
     */
    private boolean isPageCanceled;

    /**
     * Owns the list of local photo paths and the upload/post state; the grid, the draft text and
     * the picker all read its getLocalPaths().
     */
    AttachmentUploader uploader;
    @Deprecated
    ArrayList<String> attachments;
    /**
     * Holds the checkNeedGT subscription.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private GT gt;
    /**
     * Extra parameters from GT.Callback.onSuccess, sent with the post; onFail and onCancel set it
     * back to null.
     */
    private HashMap<String, String> gtParams = null;

    /**
     * Builds a composer with no draft and forum id "0"; the Intent constructor is the one that
     * reads aid, fid and type_id.
     */
    public WriteThreadBaseView(Context context) {
        super(context);

        this.context = context;

        aid = null;

        type_id = 0;
        fid = "0";
        // A list is returned; only its first entry is used as the forum.
        ArrayList<Forum> list = LogicControl.getForumWithId(fid);
        if (list != null && list.size() > 0)
            forum = list.get(0);

        if (forum == null)
            forum = new Forum();
        Random random = new Random();
        // Math.abs(nextInt()) % 10000 gives 0 to 9999 and the offset moves it up, e.g. nextInt() =
        // -123456 gives 123456 % 10000 = 3456 and id 8457, so two composers seldom share a
        // notification.
        ntm_numble = Math.abs(random.nextInt()) % 10000 + 5001;
        // The layout has to be attached before initialize, because initView looks up every child
        // with findViewById.
        addView(LayoutInflater.from(context).inflate(R.layout.write_thread_base, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialize();
    }

    /**
     * Reads the draft id, forum id and form type from the launching Intent; any missing extra, or
     * a missing extras Bundle, leaves "0" or 0.
     */
    public WriteThreadBaseView(Context context, Intent intent) {
        super(context);
        this.context = context;

        Bundle data = intent.getExtras();
        if (data != null) {
            aid = data.containsKey("aid") ? data.getString("aid") : "0";
            fid = data.containsKey("fid") ? data.getString("fid") : "0";
            // type_id is read as an int extra, so a caller must put it with putExtra(String, int);
            // other extra types fall back to 0 here.
            type_id = data.containsKey("type_id") ? data.getInt("type_id") : 0;
        }

        ArrayList<Forum> list = LogicControl.getForumWithId(fid);
        if (list != null && list.size() > 0)
            forum = list.get(0);

        if (forum == null)
            forum = new Forum();

        Random random = new Random();
        ntm_numble = Math.abs(random.nextInt()) % 10000 + 5001;

        addView(LayoutInflater.from(context).inflate(R.layout.write_thread_base, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        initialize();
    }


    /**
     * The argument is not read; the grid is rebuilt from uploader.getLocalPaths() plus a trailing
     * "" that acts as the add-photo slot while there are fewer than 9 photos. For example, 3 paths
     * give a 4-item list ending in "", and 9 paths give 9 items with no add slot.
     */
    @Override
    public void onLocalPathsUpdated(ArrayList<String> localPaths) {
        ArrayList<String> photosTemp = new ArrayList<>();
        photosTemp.addAll(uploader.getLocalPaths());
        if (photosTemp.size() < 9)
            photosTemp.add("");

        // reloadGridView makes a new adapter, so the photos have to be set after it, on the new
        // adapter.
        reloadGridView();
        adapter.setPhotos(photosTemp);
        gridview.setAdapter(adapter);
    }

    @Override
    public void onInterruptUpload() {
        cancelUploadTask();
    }

    /**
     * Cancels any task still running first, so only one UploadTask works on the path list at a
     * time; the pool executor keeps it from queueing behind other AsyncTasks.
     */
    @Override
    public void onStartUpload(ArrayList<String> uploadingPaths) {
        cancelUploadTask();
        uploadTask = new UploadTask();
        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uploadingPaths);
    }

    /**
     * Drops the reference to the finished task so a later cancelUploadTask has nothing to cancel.
     */
    @Override
    public void onUploadFinish() {
        if (uploadTask != null)
            uploadTask = null;
    }

    /**
     * Rebuilds the grid the same way as onLocalPathsUpdated so the thumbnails match the uploader's
     * list after the failure.
     */
    @Override
    public void onUploadFail() {
        ArrayList<String> photosTemp=new ArrayList<>();
        photosTemp.addAll(uploader.getLocalPaths());
        if(photosTemp.size()<9){
            photosTemp.add("");
        }
        reloadGridView();
        adapter.setPhotos(photosTemp);
        gridview.setAdapter(adapter);

        // Only when the failure happens during a post (not a background pre-upload) is the work
        // saved as a draft and a failure broadcast sent.
        if (uploader.isDoPost()) {
            sendFailed();
            Intent intent = new Intent();
            intent.putExtra("value", "帖子提交失败，已保存至草稿箱");
            intent.setAction("thread_fail");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Adds one attachment tag per server id to the editor text, each after a blank line, and ends
     * with another blank line. For example, "hi" with ids ["12","13"] gives
     * "hi\n\n[attachimg]12[/attachimg]\n\n[attachimg]13[/attachimg]\n\n".
     */
    @Override
    public void onSendPost(ArrayList<String> serverPaths) {
        message = et_content.getText().toString();

        for (int i = 0; i < serverPaths.size(); i++) {
            String attachId = serverPaths.get(i);
            message += "\n\n" + "[attachimg]" + attachId + "[/attachimg]";
        }
        message += "\n\n";


        // The ids go with the task so that GetDataTaskPost can pass them to ApiCaller.postThread.
        new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverPaths);
    }

    /**
     * Cancels with interruption allowed and clears the field, so the running task sees uploadTask
     * != this and stops at its next file.
     */
    private void cancelUploadTask() {
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask = null;
        }
    }

    //实现gt验证码接口方法
    @Override
    public void onSuccess(HashMap<String, String> gtParams) {
        // Keeps the parameters for the post and then takes the same path doSend takes when no
        // check is needed: notification, activity finish, uploader.doPost.
        this.gtParams = gtParams;
        showCustomizeNotification();
        uploader.doPost();
    }

    @Override
    public void onFail(String message) {
        // Clearing the parameters keeps a stale set from being sent if the user tries again.
        gtParams = null;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        gtParams = null;
        Toast.makeText(context, "验证已取消", Toast.LENGTH_SHORT).show();
    }


    /**
     * Order matters: the uploader has to exist before initView builds the grid and switchView
     * loads a draft; initView runs switchView, which sets article, before initData reads it;
     * initContent only runs when a draft was found; loadData needs lv_category from initView and
     * threadTypes from initData.
     */
    private void initialize() {
        uploader = new AttachmentUploader(this);

        initView();
        initData();
        if (article != null)
            initContent();
        loadData();
    }

    /**
     * Looks up every child view and wires its listener, then builds the first form subview through
     * switchView and the first photo grid.
     */
    @SuppressLint("NewApi")
    private void initView() {

        scrollView = (ListScrollView) findViewById(R.id.form);

        et_content = (FITEditText) findViewById(R.id.mContentEditText);
        // Tapping the editor while the emoji panel is open closes the panel and puts back the
        // emoji icon, so the panel and the soft keyboard are not both on screen.
        et_content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ll_emoji.getVisibility() == View.VISIBLE) {
                    ll_emoji.setVisibility(View.GONE);
                    iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
                }
            }
        });


        ib_back = (ImageButton) findViewById(R.id.ib_back);
        // Leaving the screen: the editor text plus one <img src="path" /> tag per local photo is
        // the draft content. The subview decides whether anything changed; if so the user is asked
        // whether to save, and either way the activity finishes.
        ib_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();

                //附件
                for (int i = 0; i < uploader.getLocalPaths().size(); i++) {
                    String url = uploader.getLocalPaths().get(i);
                    String addStr = String.format("<img src=\"%1$s\" />", url);
                    content += addStr;
                }

                final String content2 = content;

                boolean change = view.shouldSaveAsDraft(content2, selectedType);


                // Set before any dialog so a background UploadTask stops at its next file even
                // while the dialog is still open.
                isPageCanceled = true;
                if (change) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("是否保存到草稿箱 ");
                    builder.setTitle(context.getString(R.string.app_name));
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindowToken(), 0);
                            // The same content string and category index go to saveAsDraft that
                            // were used for the change check.
                            view.saveAsDraft(content2, selectedType);

                            ((Activity) context).finish();
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ((Activity) context).finish();
                        }
                    });
                    builder.show();
                } else {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    ((Activity) context).finish();
                }
            }
        });

        ib_send = (ImageButton) findViewById(R.id.ib_send);
        // Collects the form fields first, because doSend and the later tasks read postData and
        // cover.
        ib_send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                postData = view.prepareSendThread();

                // Only fid "46" or "49" with type_id 0 takes a cover from the subview; for the
                // other forms cover keeps its earlier value.
                if ((forum.getFid().equals("46") || forum.getFid().equals("49")) && type_id == 0) {
                    cover = view.getCover();
                }

                doSend();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        iv_order = (ImageView) findViewById(R.id.iv_order);

        rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
        // For fid "49" the tap does nothing; otherwise a type popup opens under the menu.
        rl_menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (forum.getFid().equals("49")) {
                    //投票

                } else {
                    int[] location = new int[2];
                    rl_menu.getLocationOnScreen(location);

                    // Moves the x position from the menu's center left by 100 dp, half of the 200
                    // dp popup width, so the popup is centered under the menu. With DENSITY 2, a
                    // menu at x=500 and 80 px wide gives 500+40-200 = 340, and a 400 px popup then
                    // spans 340..740 with center 540.
                    location[0] += rl_menu.getWidth() / 2 - ((int) (100 * Define.DENSITY));
                    location[1] += rl_menu.getHeight() - rl_menu.getPaddingBottom();

                    // The item list depends on fid ("46" or "52"; any other fid gives an empty
                    // list). Picking an item stores the new type_id and rebuilds the form through
                    // switchView.
                    if (popup == null) {
                        List<String> list = new ArrayList<>();
                        if ("46".equals(fid)) {
                            list.addAll(Arrays.asList(Define.ThreadListSortName));
                        } else if ("52".equals(fid)) {
                            list.addAll(Arrays.asList(Define.ThreadListSortName1));
                        }
                        popup = new WriteThreadBaseViewPopup(context, list, type_id, 0);
                        popup.setWriteThreadBaseViewPopupCallBack(new WriteThreadBaseViewPopup.WriteThreadBaseViewPopupCallBack() {
                            @Override
                            public void writeThreadBaseViewPopupOnItemClick(int type_id) {
                                WriteThreadBaseView.this.type_id = type_id;
                                switchView();
                            }
                        });
                    }
                    // Both branches of the height expression give 90 dp.
                    if (!popup.isShowing())
                        popup.show(rl_menu, location, (int) (200 * Define.DENSITY), "46".equals(fid) ? (int) (90 * Define.DENSITY) : (int) (90 * Define.DENSITY), R.style.poi_popwindow_anim_style);
                }
            }
        });

        ll_category_container = (LinearLayout) findViewById(R.id.ll_category_container);
        // A tap on the dim area around the category list hides the picker.
        ll_category_container.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_category_container.setVisibility(View.INVISIBLE);
            }
        });

        lv_category = (ListView) findViewById(R.id.lv_category);
        lv_category.setFadingEdgeLength(0);
        lv_category.setScrollbarFadingEnabled(true);
        lv_category.setSmoothScrollbarEnabled(true);
        lv_category.setVerticalScrollBarEnabled(true);
        lv_category.setScrollingCacheEnabled(false);
        // Build.VERSION.SDK is the API level as a string; setOverScrollMode is only called from
        // level 9 on.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9)
            lv_category.setOverScrollMode(OVER_SCROLL_NEVER);
        // Picks a category by list position (headers taken off), redraws the highlight, and after
        // 100 ms hides the picker and shows that category's highlighted icon on iv_chanel.
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no categories there is nothing to select, so the tap is ignored.
                if (threadTypes.size() > 0) {
                    final int index = position - lv_category.getHeaderViewsCount();

                    selectedType = index;
                    mAdapter2.notifyDataSetChanged();

                    // The short delay lets the redrawn highlight show before the panel closes.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_category_container.setVisibility(View.GONE);
                            ThreadType category = threadTypes.get(selectedType);
                            int index = Define.getCategroyIndex(category.getName());
                            iv_chanel.setImageResource(Define.CATEGORYHIGH[index]);
                        }
                    }, 100);
                }
            }
        });

        ll_emoji = (LinearLayout) findViewById(R.id.ll_emoji);

        iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
        // Toggles between the emoji panel and the soft keyboard. Opening hides the keyboard first
        // and shows the panel 100 ms later, so the two do not overlap while the keyboard animates
        // away; closing hides the panel and asks the keyboard to come back for the editors.
        iv_emoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_emoji.getVisibility() != View.VISIBLE) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            et_content.requestFocus();
                            et_content.setFocusable(true);
                            ll_emoji.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                    // The icon shows the other input mode: a keyboard glyph while emojis are up,
                    // an emoticon glyph otherwise.
                    iv_emoji.setImageResource(R.drawable.ic_keyboard_black_24dp);
                } else {
                    ll_emoji.setVisibility(View.GONE);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_emoji.setVisibility(View.GONE);
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(et_content, 0);
                            imm.showSoftInput(et_title, 0);
                        }
                    }, 100);
                    iv_emoji.setImageResource(R.drawable.ic_insert_emoticon_black_24dp);
                }
            }
        });

        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chosePhotos();
            }
        });

        ll_category_container = (LinearLayout) findViewById(R.id.ll_category_container);
        ll_category_container.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_category_container.setVisibility(View.INVISIBLE);
            }
        });

        // The keyboard's special code "deleteEmoji" deletes from the body editor; any other code
        // is inserted there as an emoji.
        emoji_keyboard = (EmojiKeyboard) findViewById(R.id.emoji_keyboard);
        emoji_keyboard.setListener(new EmojiKeyboard.EmojiClickListener() {
            @Override
            public void click(String code) {
                if (code.equals("deleteEmoji")) {
                    EmojiUtil.deleteEmoji(et_content);
                } else {
                    EmojiUtil.insertEmoji(et_content, code);
                }
            }
        });
        // Builds the first form subview; after this point et_title and iv_chanel are set and view
        // is no longer null for the supported forums.
        switchView();

        //监听键盘状态
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                getWindowVisibleDisplayFrame(r);

                int screenHeight = getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);

                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    heightDifference -= getResources().getDimensionPixelSize(resourceId);
                }

                boolean isKeyboardVisible = heightDifference > screenHeight / 3 ? true : false;
                Log.d("Keyboard Size", "Size: " + heightDifference + "visible: " + isKeyboardVisible);
                if (isKeyboardVisible) {
                    if (ll_emoji.getVisibility() == View.VISIBLE) {
                        findViewById(R.id.ll_emoji).setVisibility(View.GONE);
                    }
                }
            }
        });

        // The photo container has to be found before reloadGridView, which clears it and adds the
        // new grid.
        ll_photo_wall = (LinearLayout) findViewById(R.id.ll_photo_wall);

        reloadGridView();
    }

    /**
     * Sets the screen title from forum id and type_id, then loads the category list for this forum
     * and prepares it for the picker.
     */
    private void initData() {
        if (forum.getFid().equals("46"))
            tv_title.setText(Define.ThreadListSortName[type_id]);
        else if (forum.getFid().equals("52"))
            tv_title.setText(Define.ThreadListSortName1[type_id]);
        else if (forum.getFid().equals("49"))
            tv_title.setText("发起投票");

        threadTypes = LogicControl.getThreadTypeWithFid(forum.getFid());

        if (threadTypes == null)
            threadTypes = new ArrayList<>();
        // With no stored categories, fid "46" gets the fixed list from loadCategory and every
        // other forum gets a single "uncategorized" entry with type id "0".
        if (threadTypes.size() == 0) {
            if (forum.getFid().equals("46")) {
                loadCategory();
            } else {
                ThreadType threadType = new ThreadType();
                threadType.setName("无分类");
                threadType.setTypeId("0");
                threadTypes.add(threadType);

                selectedType = 0;
            }

        }

        // Runs after the fallback above, so this line decides the starting selection: -1 for a new
        // post, or the draft's stored articletype parsed as an int.
        selectedType = article == null ? -1 : Integer.parseInt(article.getArticletype());


        //去掉“活动”“全部”“公告”分类
        for (int i = 0; i < threadTypes.size(); i++) {
            ThreadType threadType = threadTypes.get(i);
            if (threadType.getName().equals("活动") || threadType.getName().equals("全部") || threadType.getName().equals("公告")) {
                threadTypes.remove(i);
                i--;
            }
        }


        ThreadType.getReOrderThreadTypes(threadTypes);

    }

    /**
     * Puts the adapter on the category list and gives the scroll view the list, editor and emoji
     * keyboard it works with.
     */
    public void loadData() {
        lv_category.setAdapter(mAdapter2);
        scrollView.setListView(lv_category);
        scrollView.setEt_content(et_content);
        scrollView.setEmoji_keyboard(emoji_keyboard);
    }

    /**
     * Reverses the draft format written by the back button: every <img ... src="..."> tag is cut
     * out of the saved content and its src becomes a local photo path. For example, hello<img
     * src="/sd/a.jpg" /> leaves "hello" in the editor and ["/sd/a.jpg"] in the uploader.
     */
    private void initContent() {
        String contentString = article.getContent();
        String regex = "<img[^>]+src=\"([^>]+?)\"[^>]*>";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(contentString);
        ArrayList<String> localPathsFromDraft = new ArrayList<>();
        while (m.find()) {
            String imgString = m.group(0);
            String picurl = m.group(1);
            // String.replace removes every copy of this exact tag, so a repeated tag is stripped
            // in one pass and its path is added once per match.
            contentString = contentString.replace(imgString, "");
            localPathsFromDraft.add(picurl);
        }
        uploader.updateLocalPaths(localPathsFromDraft);

        // Emoji codes in the text become image spans sized 25 by 25.
        SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(contentString, 25, 25);
        et_content.setText(ssb);
        // et_title belongs to the subview switchView built, which is why initialize runs this
        // after initView.
        et_title.setText(article.getTitle());
    }


    /**
     * Opens the media picker for up to 9 items and passes the current paths; the result arrives in
     * onActivityResult under REQUEST_IMAGE. The context has to be an Activity for the cast and
     * startActivityForResult.
     */
    public void chosePhotos() {
        Intent intent = new Intent(context, MediaChoseActivity.class);
        intent.putExtra("chose_mode", 1);
        intent.putExtra("max_chose_count", 9);
        intent.putExtra("data", uploader.getLocalPaths());
        ((Activity) context).startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Throws away the old grid and adapter and builds new ones, so every refresh starts from a
     * blank grid that onLocalPathsUpdated or onUploadFail then fills.
     */
    public void reloadGridView() {
        ll_photo_wall.removeAllViews();
        gridview = new PagedDragDropGrid(context);
        adapter = new ExamplePagedDragDropGridAdapter(context, gridview);
        // A drag swaps the two paths in the uploader's own list and hands that list back through
        // updateLocalPaths, so the upload order follows the grid order.
        adapter.setCallback(new ExamplePagedDragDropGridAdapter.PagedDragDropGridAdapterCallback() {
            @Override
            public void swapItems(final int itemIndexA, final int itemIndexB) {
                Collections.swap(uploader.getLocalPaths(), itemIndexA, itemIndexB);
                uploader.updateLocalPaths(uploader.getLocalPaths());
            }
        });
        gridview.setAdapter(adapter);
        gridview.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.printLayout();
                Object item = v.getTag();
                // The add-slot item opens the picker; a photo item asks before deleting its path.
                if (item instanceof Item) {
                    if (((Item) item).isAddType()) {
                        chosePhotos();
                    } else {
                        final int index = (int) ((Item) item).getId();

                        // The item id is the photo's index; this check keeps it inside the
                        // uploader's path list.
                        if (index < uploader.getLocalPaths().size()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("确定要删除这张图片吗?");
                            builder.setTitle(context.getString(R.string.app_name));
                            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The path is removed from the uploader's own list, which is
                                    // then passed back through updateLocalPaths.
                                    uploader.getLocalPaths().remove(index);
                                    uploader.updateLocalPaths(uploader.getLocalPaths());
                                }
                            });
                            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                }
            }
        });
        gridview.setOnPageChangedListener(new OnPageChangedListener() {

            @Override
            public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) {
            }
        });

        ll_photo_wall.addView(gridview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Fixed fallback categories for fid "46": type ids 109 to 116 with order 0 to 7. The last one
     * has a name that initData filters out, so 7 of them reach the picker.
     */
    public void loadCategory() {
        ThreadType thType = new ThreadType();
        thType.setTypeId("109");
        thType.setOrder("0");
        thType.setName("手机");
        threadTypes.add(thType);

        ThreadType thType1 = new ThreadType();
        thType1.setTypeId("110");
        thType1.setOrder("1");
        thType1.setName("平板");
        threadTypes.add(thType1);

        ThreadType thType2 = new ThreadType();
        thType2.setTypeId("111");
        thType2.setOrder("2");
        thType2.setName("电脑");
        threadTypes.add(thType2);

        ThreadType thType3 = new ThreadType();
        thType3.setTypeId("112");
        thType3.setOrder("3");
        thType3.setName("相机");
        threadTypes.add(thType3);

        ThreadType thType4 = new ThreadType();
        thType4.setTypeId("113");
        thType4.setOrder("4");
        thType4.setName("影音");
        threadTypes.add(thType4);

        ThreadType thType5 = new ThreadType();
        thType5.setTypeId("114");
        thType5.setOrder("5");
        thType5.setName("外设");
        threadTypes.add(thType5);

        ThreadType thType6 = new ThreadType();
        thType6.setTypeId("115");
        thType6.setOrder("6");
        thType6.setName("生活");
        threadTypes.add(thType6);

        ThreadType thType7 = new ThreadType();
        thType7.setTypeId("116");
        thType7.setOrder("7");
        thType7.setName("公告");
        threadTypes.add(thType7);
    }

    /**
     * Rebuilds the form for the current forum and type_id: scrolls to the top, reloads the draft
     * named by aid, clears the container and creates the matching subview. fid "46" picks among
     * three forms by type_id 0..2, fid "52" between two by 0..1, and fid "49" always uses the vote
     * form.
     */
    private void switchView() {

        scrollView.smoothScrollTo(0, 0);

        // The draft is looked up again on each switch, so a type change passes the same saved
        // article to the new form.
        ArrayList<Article> list = LogicControl.getDraftWithAid(aid);
        article = (list != null && list.size() > 0) ? list.get(0) : null;

        if (ll_container == null)
            ll_container = (LinearLayout) findViewById(R.id.ll_container);
        ll_container.removeAllViews();

        iv_order.setVisibility(View.VISIBLE);

        if (forum.getFid().equals("46")) {
            rl_toolbar.setVisibility(View.VISIBLE);

            tv_title.setText(Define.ThreadListSortName[type_id]);
            if (type_id == 0) {
                view = new WriteThreadShuaiView(context, type_id, article, forum.getFid());
            } else if (type_id == 1) {
                view = new WriteThreadTaoView(context, type_id, article, forum.getFid());
            } else if (type_id == 2) {
                view = new WriteThreadHuanView(context, type_id, article, forum.getFid());
            }
        } else if (forum.getFid().equals("52")) {
            rl_toolbar.setVisibility(View.VISIBLE);

            tv_title.setText(Define.ThreadListSortName1[type_id]);
            if (type_id == 0) {
                view = new WriteThreadCommonView(context, type_id, article, forum.getFid());
            } else if (type_id == 1) {
                view = new WriteThreadVoteView(context, type_id, article, forum.getFid());
            }
        } else if (forum.getFid().equals("49")) {
            rl_toolbar.setVisibility(View.VISIBLE);
            // The vote forum has no type menu, so the order icon is hidden and only the vote form
            // is used.
            iv_order.setVisibility(View.INVISIBLE);

            view = new WriteThreadVoteView(context, type_id, article, forum.getFid());
        }


        // Both references are taken from the new subview, because the old subview and its fields
        // were removed above.
        et_title = (EditText) view.findViewById(R.id.et_title);
        et_title.clearFocus();

        iv_chanel = (ImageView) view.findViewById(R.id.iv_chanel);
        // Toggles the category picker after 300 ms; opening it also closes the emoji panel and the
        // soft keyboard.
        iv_chanel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ll_category_container.getVisibility() != View.VISIBLE) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_category_container.setVisibility(View.VISIBLE);
                            ll_emoji.setVisibility(View.GONE);
                            iv_emoji.setSelected(false);
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindowToken(), 0);
                        }
                    }, 300);
                } else {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_category_container.setVisibility(View.GONE);
                        }
                    }, 300);
                }
            }
        });

        // The subview is added last, after its listeners are set up.
        ll_container.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    /**
     * Checks run in a fixed order (network, title, form fields, category) and the first failure
     * shows a toast and stops. Only when all pass does the post go out, with a server check first
     * when Define.needGeetest is set.
     */
    public void doSend() {
        if (!DigitApp.getInstance().isConnectNet()) {
            Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
        } else if (view.getTitle().equals("")) {
            Toast.makeText(context, "帖子标题不能为空", Toast.LENGTH_SHORT).show();
        } else if (checkComplete()) {
            // Without a category the picker is opened for the user after 300 ms instead of
            // posting.
            if (selectedType == -1) {
                Toast.makeText(context, "请选择分类", Toast.LENGTH_SHORT).show();
                if (ll_category_container.getVisibility() != View.VISIBLE) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_category_container.setVisibility(View.VISIBLE);
                            ll_emoji.setVisibility(View.GONE);
                            iv_emoji.setSelected(false);
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getWindowToken(), 0);
                        }
                    }, 300);
                }
            } else {
                if (Define.needGeetest) {
                    checkNeedGT();
                } else {
                    showCustomizeNotification();
                    uploader.doPost();
                }
            }
        }
    }


    /**
     * Asks the server for this uid on an IO thread and answers on the main thread; a progress
     * dialog is shown from subscription until completion.
     */
    private void checkNeedGT() {
        Subscription subscribe = ApiCaller.checkNeedGTObservable(DigitApp.getInstance().getAppSettings().uid)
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
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    // An error is handled like a "needed" answer: the dialog is dismissed and the
                    // GT flow starts.
                    @Override
                    public void onError(Throwable e) {
                        onCompleted();
                        onNext(true);
                    }

                    @Override
                    public void onNext(Boolean needGT) {
                        if (needGT) {
                            // This view is the callback, so the GT result comes back through
                            // onSuccess, onFail or onCancel.
                            gt = new GT(context).start(WriteThreadBaseView.this);
                        } else {
                            showCustomizeNotification();
                            uploader.doPost();
                        }
                    }
                });
        // Kept in the composite subscription instead of being dropped after subscribe.
        subscriptions.add(subscribe);
    }

    /**
     * Runs right before uploader.doPost: it saves the draft title, posts the "sending"
     * notification under ntm_numble, hides the keyboard and finishes the activity. The result is
     * later shown by replacing that notification. ntm is assigned only here, so sendFailed and
     * GetDataTaskPost depend on this method having run first.
     */
    private void showCustomizeNotification() {
        updateDraftArticle();

        ntm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setTicker("帖子发送中...")
                .setContentTitle("提交帖子")
                .setContentText("发送中...")
                .setSmallIcon(R.drawable.ic_notification);

        ntm.notify(ntm_numble, mBuilder.build());
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        ((Activity) context).finish();
    }

    /**
     * Dispatches on the subview's class; forms without their own check count as complete.
     */
    private boolean checkComplete() {
        boolean complete = true;
        if (view instanceof WriteThreadShuaiView) {
            complete = checkWriteThreadShuaiView();
        } else if (view instanceof WriteThreadHuanView) {
            complete = checkWriteThreadHuanView();
        } else if (view instanceof WriteThreadTaoView) {
            complete = checkWriteThreadTaoView();
        } else if (view instanceof WriteThreadVoteView) {
            complete = checkWriteThreadVoteView();
        }
        return complete;
    }

    /**
     * A vote needs at least two options.
     */
    private boolean checkWriteThreadVoteView() {
        if (((WriteThreadVoteView) view).getItemCount() < 2) {
            Toast.makeText(context, "抱歉，您至少应当填写2个投票选项", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Checks the required seller fields in a fixed order and stops at the first empty one, so only
     * one toast appears per tap.
     */
    private boolean checkWriteThreadShuaiView() {
        boolean complete = true;

        if (cover.equals("")) {
            Toast.makeText(context, "请上传封面", Toast.LENGTH_SHORT).show();
            complete = false;
        } else if (((WriteThreadShuaiView) view).getName().equals("")) {
            Toast.makeText(context, "产品名称不能为空", Toast.LENGTH_SHORT).show();
            complete = false;
        } else if (((WriteThreadShuaiView) view).getPrice().equals("")) {
            Toast.makeText(context, "出售价格不能为空", Toast.LENGTH_SHORT).show();
            complete = false;
        } else if (((WriteThreadShuaiView) view).getTime().equals("")) {
            Toast.makeText(context, "入手时间不能为空", Toast.LENGTH_SHORT).show();
            complete = false;
        } else if (((WriteThreadShuaiView) view).getAddress().equals("")) {
            Toast.makeText(context, "所在地不能为空", Toast.LENGTH_SHORT).show();
            complete = false;
        } else if (((WriteThreadShuaiView) view).getContact().equals("")) {
            Toast.makeText(context, "联系方式不能为空", Toast.LENGTH_SHORT).show();
            complete = false;
        } else if (((WriteThreadShuaiView) view).getPostage().equals("")) {
            Toast.makeText(context, "邮费不能为空", Toast.LENGTH_SHORT).show();
            complete = false;
        }
        return complete;
    }

    /**
     * Same first-empty-field rule for the exchange form's four required fields.
     */
    private boolean checkWriteThreadHuanView() {
        boolean complete = true;

        if (((WriteThreadHuanView) view).getName().equals("")) {
            Toast.makeText(context, "现有产品名称不能为空", Toast.LENGTH_SHORT).show();
            complete = false;
        } else if (((WriteThreadHuanView) view).getTime().equals("")) {
            Toast.makeText(context, "入手时间不能为空", Toast.LENGTH_SHORT).show();
            complete = false;
        } else if (((WriteThreadHuanView) view).getTransferName().equals("")) {
            Toast.makeText(context, "想换产品不能为空", Toast.LENGTH_SHORT).show();
            complete = false;
        } else if (((WriteThreadHuanView) view).getContact().equals("")) {
            Toast.makeText(context, "联系方式不能为空", Toast.LENGTH_SHORT).show();
            complete = false;
        }
        return complete;
    }

    /**
     * Same rule for the three required fields of the wanted-to-buy form.
     */
    private boolean checkWriteThreadTaoView() {
        boolean complete = true;

        if (((WriteThreadTaoView) view).getName().equals("")) {
            Toast.makeText(context, "产品名称不能为空", Toast.LENGTH_SHORT).show();
            complete = false;
        } else if (((WriteThreadTaoView) view).getPrice().equals("")) {
            Toast.makeText(context, "求购价格不能为空", Toast.LENGTH_SHORT).show();
            complete = false;
        } else if (((WriteThreadTaoView) view).getContact().equals("")) {
            Toast.makeText(context, "联系方式不能为空", Toast.LENGTH_SHORT).show();
            complete = false;
        }
        return complete;
    }


    /**
     * Uploads each file in order through a temp copy in the app's picture folder: GIFs are copied
     * byte for byte and other images are reloaded and saved again by BitmapUtils. The temp file is
     * deleted after each upload, and only non-empty server replies are kept, so the result can be
     * shorter than the input while keeping the order of the successes.
     */
    ArrayList<String> uploadFiles(ArrayList<String> fileDatas, String hash, String fid) {
        ArrayList<String> attachArray = new ArrayList<String>();

        int uploadCount = fileDatas.size();

        String tempPath, path, result;
        for (int i = 0; i < fileDatas.size(); i++) {
            path = fileDatas.get(i);

            //调整文件尺寸以及处理gif


            tempPath = StringUtil.getNamePart(path);
            // The temp copy keeps the source file's name part, so the server gets the same file
            // name.
            tempPath = DigitApp.getInstance().getPicPath() + tempPath;

            String pathExtension = StringUtil.pathExtension(path);
            if (pathExtension.toLowerCase().equals("gif")) {
                FileUtil.copyFileWithResult(path, tempPath);
            } else {
                Bitmap mBitmap = BitmapUtils.loadBitmapWidth(context, path, true);
                BitmapUtils.saveBitmap(tempPath, mBitmap);
            }

            result = ApiCaller.uploadFile(tempPath, hash, fid);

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
     * Returns true when there is nothing to upload or when the cover was uploaded and its details
     * put into postData. Returns false for an empty hash, a null getCover reply or a reply that
     * does not parse. The first local photo is always the cover.
     */
    private boolean uploadCover(String hash) {
        boolean flag = false;

        if (uploader.getLocalPaths().isEmpty()) {
            flag = true;
        } else {
            cover = uploader.getLocalPaths().get(0);

            if (!TextUtils.isEmpty(hash) && !TextUtils.isEmpty(cover)) {
                ArrayList<String> imgSrcArray = new ArrayList<String>();
                imgSrcArray.add(cover);
                ArrayList<String> attachments = uploadFiles(imgSrcArray, hash, fid);

                String result = "";
                if (attachments != null && attachments.size() > 0)
                    result = attachments.get(0);

                // An empty upload result still reaches getCover, as an empty attachment id.
                result = ApiCaller.getCover(result, hash);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The reply must hold returnData.attachs.unused with at least one entry;
                        // any missing key or an empty array throws JSONException, so flag stays
                        // false.
                        jsonObject = jsonObject.getJSONObject("returnData").getJSONObject("attachs").getJSONArray("unused").getJSONObject(0);
                        String attachment = jsonObject.getString("attachment");
                        String url = jsonObject.getString("url");
                        // The cover URL is the returned base url, then "forum/", then the
                        // attachment name; for example url U and attachment A give U + "forum/" +
                        // A.
                        String coverURL = url + "forum/" + attachment;

                        postData.put("typeoption[Ppic][aid]", attachment);
                        postData.put("sortaid_Ppic_url", url);
                        postData.put("typeoption[Ppic][url]", coverURL);

                        flag = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 上传指定路径的文件，失败时返回 null
     */
    private Attachment uploadFile(String localPath, String hash, String fid) {
        String tempPath = StringUtil.getNamePart(localPath);
        tempPath = DigitApp.getInstance().getPicPath() + tempPath;
        String pathExtension = StringUtil.pathExtension(localPath);
        if (pathExtension.toLowerCase().equals("gif")) {
            FileUtil.copyFileWithResult(localPath, tempPath);
        } else {
            Bitmap mBitmap = BitmapUtils.loadBitmapWidth(context, localPath, true);
            BitmapUtils.saveBitmap(tempPath, mBitmap);
        }
        String result = ApiCaller.uploadFile(tempPath, hash, fid);
        File file = new File(tempPath);
        if (file.exists()) {
            file.delete();
        }

        // The server reply must be a non-negative number. "1234" gives an Attachment for this path
        // with id "1234"; a reply like "error", or a null reply, makes parseLong throw
        // NumberFormatException, so the value stays -1 and null is returned.
        long resultLong = -1;
        try {
            resultLong = Long.parseLong(result);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return resultLong < 0 ? null : new Attachment(localPath, result);
    }


    /**
     * Saves the content as a draft, built the same way as on back (text plus one <img> tag per
     * local photo), and replaces the "sending" notification with a failure notice under the same
     * id.
     */
    public void sendFailed() {
        String content = et_content.getText().toString();

        //附件
        for (int i = 0; i < uploader.getLocalPaths().size(); i++) {
            String url = uploader.getLocalPaths().get(i);
            String addStr = String.format("<img src=\"%1$s\" />", url);
            content += addStr;
        }

        view.shouldSaveAsDraft(content, selectedType);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        view.saveAsDraft(content, selectedType);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_clear_white_24dp)
                        .setTicker("帖子发送失败")
                        .setContentTitle("发送失败")
                        .setContentText("帖子已保存至草稿箱");
        ntm.notify(ntm_numble, mBuilder.build());
    }

    /**
     * Only an existing draft gets its title saved; the "update_draft" broadcast lets other screens
     * reload it.
     */
    public void updateDraftArticle() {
        if (article != null) {
            article.setTitle(et_title.getText().toString().trim());
            LogicControl.updateArticle(article);
            context.sendBroadcast(new Intent("update_draft"));
        }
    }

    /**
     * Shows two categories per row: row p holds indices 2p and 2p+1 of threadTypes, and the item's
     * own callback reports which index was tapped.
     */
    class MyBaseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count rounds up, e.g. 7 categories give 7/2 = 3 plus 1 for the odd one, so 4
            // rows.
            int counts = threadTypes.size() / 2;
            if ((threadTypes.size() % 2) != 0) {
                counts++;
            }
            return counts;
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
            // For row 3 of 7 categories, index1 is 6 and index2 is 7; since 7 is not below the
            // size, the row is built with only the left item.
            int index1 = position * 2;
            int index2 = position * 2 + 1;

            ThreadType threadType1 = threadTypes.get(index1);
            // A new item view is made for every call; convertView is not reused.
            WriteThread_Types_Item view = new WriteThread_Types_Item(context);
            int icon_index1 = Define.getCategroyIndex(threadType1.getName());
            int icon_res1 = Define.CATEGORYNORMAL[icon_index1];

            view.setSelectedItem1(false);
            if (selectedType == index1) {
                icon_res1 = Define.CATEGORYHIGH[icon_index1];
                view.setSelectedItem1(true);
            }

            if (index2 < threadTypes.size()) {
                ThreadType threadType2 = threadTypes.get(index2);

                int icon_index2 = Define.getCategroyIndex(threadType2.getName());
                int icon_res2 = Define.CATEGORYNORMAL[icon_index2];

                view.setSelectedItem2(false);
                if (selectedType == index2) {
                    view.setSelectedItem2(true);
                    icon_res2 = Define.CATEGORYHIGH[icon_index2];
                }

                view.setIcon(icon_res1, threadType1.getName(), index1, icon_res2, threadType2.getName(), index2);
            } else {
                view.setIcon(Define.CATEGORYNORMAL[icon_index1], threadType1.getName(), index1, -1, "", -1);
            }

            // The last row has no separator line under it.
            if (position == getCount() - 1) {
                view.setSeparationLineVisible(false);
            } else {
                view.setSeparationLineVisible(true);
            }

            view.setCallback(new WriteThread_Types_Item.WriteThread_Types_ItemCallback() {

                // Same selection flow as the list's item listener: store the index, redraw the
                // highlight, then after 100 ms close the picker and show the highlighted icon on
                // iv_chanel.
                @Override
                public void OnItemClick(int index) {
                    if (index < threadTypes.size()) {
                        selectedType = index;
                        mAdapter2.notifyDataSetChanged();

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ll_category_container.setVisibility(View.GONE);
                                ThreadType category = threadTypes.get(selectedType);
                                int index = Define.getCategroyIndex(category.getName());
                                iv_chanel.setImageResource(Define.CATEGORYHIGH[index]);
                            }
                        }, 100);
                    }
                }
            });
            return view;
        }
    }


    public interface MyCallBack {
        void onCallBack(int value);
    }


    /**
     * The back key goes through the back button's click handler, so the draft prompt and
     * isPageCanceled apply here too; returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ib_back.performClick();
            flag = true;
        }
        return flag;
    }


    /**
     * A View gets no activity results on its own, so the hosting activity has to forward them
     * here. Picked photos replace the uploader's path list; request code 3 is passed on to the
     * seller form only; the body editor always gets focus back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                if (data == null || data.getExtras() == null || !data.getExtras().containsKey("data"))
                    return;
                ArrayList<String> paths = data.getStringArrayListExtra("data");
                uploader.updateLocalPaths(paths);
            } else if (requestCode == 3) {
                if (data == null || data.getExtras() == null || !data.getExtras().containsKey("data"))
                    return;

                if (view != null && view instanceof WriteThreadShuaiView)
                    view.onActivityResult(requestCode, resultCode, data);
            }
        }

        et_content.requestFocus();
    }


    /**
     * Uploads the paths in the background and reports through the uploader. Results: 1 means
     * stopped (page left or task replaced), 2 means every path was uploaded, 3 means failure (no
     * upload hash or one file failed).
     */
    private class UploadTask extends AsyncTask<ArrayList<String>, Void, Integer> {

        @Override
        protected Integer doInBackground(ArrayList<String>... params) {
            // One upload hash is fetched per run and used for every file in it.
            String hash = ApiCaller.getUploadConfig();

            int ret = 1;
            if (!TextUtils.isEmpty(hash)) {
                for (int i = 0; i < params[0].size(); i++) {
                    String localPath = params[0].get(i);
                    // Checked before each file, so leaving the page or starting a newer task stops
                    // the loop between files; a file already being uploaded still finishes.
                    if (isPageCanceled || uploadTask != this)
                        return 1;

                    Attachment attachment = uploadFile(localPath, hash, fid);
                    if (attachment == null) {
                        // The first failed file ends the run; the remaining paths are not tried.
                        uploader.notifyUploadFail();
                        return 3;
                    }
                    // Each success is reported right away, so partly finished runs still record
                    // their attachments with the uploader.
                    uploader.updateAttachment(attachment);
                }
                ret = 2;
            } else {
                uploader.notifyUploadFail();
                ret = 3;
            }

            return ret;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Finish is reported only for a full, uncancelled run.
            if (result == 2 && !isCancelled())
                uploader.notifyUploadFinish();

            if (uploadTask != null) {
                uploadTask.cancel(true);
                uploadTask = null;
            }
        }
    }

    /**
     * Performs the actual post: adds message, fid and the chosen category's type id to postData
     * and sends them with the attachment ids and gtParams. The reply is read as "true|text",
     * "false|text" or anything else, which counts as a failure.
     */
    private class GetDataTaskPost extends AsyncTask<ArrayList<String>, Object, String> {
        @Override
        protected String doInBackground(ArrayList<String>... params) {
            String typid = "0";
            // An out-of-range selection, -1 included, posts with type id "0".
            if (selectedType < threadTypes.size() && selectedType >= 0) {
                ThreadType threadType = threadTypes.get(selectedType);
                if (threadType != null)
                    typid = threadType.getTypeId();
            }
            postData.put("message", message);
            postData.put("fid", fid);
            postData.put("typeid", typid);
            String ret = ApiCaller.postThread(postData, params[0], fid, gtParams);
            return ret;
        }

        protected void onPostExecute(String result) {
            if (result != null && !result.equals("")) {
                if (result.startsWith("true|")) {
                    String message = result.substring("true|".length());

                    Logger.getLogger().setTag("writethread");
                    Logger.getLogger().d(message);

                    // substring(0, n) keeps the first n characters of the reply, where n is the
                    // length of the thank-you phrase; when the reply starts with that phrase, only
                    // the phrase is kept, followed by a full stop.
                    if (message.contains("非常感谢，您的主题已发布"))
                    {
                        message = message.substring(0, "非常感谢，您的主题已发布".length());
                        message += "。";
                    }

                    // A post made from a draft asks for that draft to be removed.
                    if (!aid.equals("0")) {
                        Intent intent_draft = new Intent("remove_draft");
                        intent_draft.putExtra("aid", aid);
                        context.sendBroadcast(intent_draft);
                    }

                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.drawable.ic_done_white_24dp)
                                    .setTicker("帖子发送成功")
                                    .setContentTitle("发送成功")
                                    .setContentText("帖子已发送");
                    ntm.notify(ntm_numble, mBuilder.build());
                    // onPostExecute runs on the main thread, so this Handler removes the success
                    // notification there after 3 seconds.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ntm.cancel(ntm_numble);
                        }
                    }, 3000);

                    Intent intentmessage = new Intent();
                    intentmessage.putExtra("value", message);

                    intentmessage.setAction("thread_ok");
                    context.sendBroadcast(intentmessage);


                    // Sent on top of "thread_ok", with no extras.
                    Intent intent2 = new Intent("thread_write");
                    context.sendBroadcast(intent2);

                } else if (result.startsWith("false|")) {
                    // The server's text after "false|" becomes the failure message, while the work
                    // is still saved as a draft.
                    String message = result.substring("false|".length(), result.length());
                    sendFailed();

                    Intent intentmessage = new Intent();
                    intentmessage.putExtra("value", message);
                    intentmessage.setAction("thread_fail");
                    context.sendBroadcast(intentmessage);

                } else {
                    sendFailed();

                    Intent intentmessage = new Intent();
                    intentmessage.putExtra("value", "帖子提交失败，已保存至草稿箱");
                    intentmessage.setAction("thread_fail");
                    context.sendBroadcast(intentmessage);
                }
            } else {
                sendFailed();

                Intent intentmessage = new Intent();
                intentmessage.putExtra("value", "帖子提交失败，已保存至草稿箱");
                intentmessage.setAction("thread_fail");
                context.sendBroadcast(intentmessage);
            }
        }
    }

    /**
     * First stage of sending: uploads the cover and checks posting permission for the forum and
     * category, and starts GetDataTaskPost only when both succeed.
     */
    private class GetDataTask extends AsyncTask<ArrayList<String>, Object, String> {
        ArrayList<String> serverPaths;
        String title = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread, where the subview's fields can be read.
            title = view.getTitle();
        }

        @Override
        protected String doInBackground(ArrayList<String>... params) {
            String s;
            // A new upload hash is fetched here for the cover, apart from the one UploadTask used.
            if (!uploadCover(ApiCaller.getUploadConfig())) {
                s = "false";
            } else {
                serverPaths = params[0];
                String typid = "0";
                if (selectedType < threadTypes.size() && selectedType >= 0) {
                    ThreadType threadType = threadTypes.get(selectedType);
                    if (threadType != null)
                        typid = threadType.getTypeId();
                }
                String result = ApiCaller.getBBSAuthority(fid, typid);
                // Reduces the permission reply to "true", the server text after "false|", or
                // "false". For example, "true|ok" gives "true", "false|X" gives "X", and null
                // gives "false".
                s = (result != null && result.startsWith("true")) ? "true" : (result != null && result.startsWith("false|")) ? result.substring("false|".length()) : "false";
            }
            return s;
        }

        /**
         * Anything but "true" saves a draft and broadcasts the generic failure message; a server
         * text from "false|" takes the same branch as "false", so it is not shown.
         */
        protected void onPostExecute(String result) {
            if (result.equals("true")) {
                new GetDataTaskPost().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverPaths);
            } else if (result.equals("false")) {
                sendFailed();
                Intent intent = new Intent();
                intent.putExtra("value", "帖子提交失败，已保存至草稿箱");
                intent.setAction("thread_fail");
                context.sendBroadcast(intent);
            } else {
                sendFailed();
                Intent intent = new Intent();
                intent.putExtra("value", "帖子提交失败，已保存至草稿箱");
                intent.setAction("thread_fail");
                context.sendBroadcast(intent);
            }
        }
    }
}
