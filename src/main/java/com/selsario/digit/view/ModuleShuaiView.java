/*
 * Shows one forum board's threads as a two-column pull-to-refresh list, with a category picker
 * popup, a floating new-post button, a dismissible notice banner and a toolbar notification icon.
 * Construction inflates the layout, then wires views (initView), creates the adapter (initData),
 * builds the fixed category list and attaches the adapter (loadData), registers a broadcast
 * receiver, and starts the first page load and the banner fetch. Every page load goes through
 * GetDataTask, which reads fid, sortId, type, curThreadType and the current page from
 * pullListView. Page 1 replaces thread2s and later pages append to it, and the adapter reads
 * thread2s two entries per row. The host must call onResume to refresh the notification icon and
 * onDestroy to unregister the receiver and stop pending tasks from touching views.
 */
package com.selsario.digit.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ContentActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.WriteThreadActivity;
import com.selsario.digit.activity.WriteThreadBaseActivity;
import com.selsario.digit.activity.WriteThreadShuaiActivity;
import com.selsario.digit.adapter.SecondHandSingleItemView;
import com.selsario.digit.component.ColumnPage;
import com.selsario.digit.component.HomeColumnPopup;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.PullRefreshListViewUtil;
import com.selsario.digit.component.PullToRefreshListView;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Category;
import com.selsario.digit.modle.Thread2;
import com.selsario.digit.modle.ThreadType;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class ModuleShuaiView extends LinearLayout {
    /**
     * Toolbar whose first menu item gets its icon swapped by GetDataTaskIsNewMsg when unread
     * notices or messages exist.
     */
    Toolbar tb_module_shuai = null;
    PullToRefreshListView lv_threads = null;
    CardView cv_gonggao = null;
    CardView cv_guize = null;
    LinearLayout ll_loading = null;
    FloatingActionButton fab_new = null;
    LinearLayout module_snackbar = null;

    /**
     * Loaded threads in display order. A page-1 result replaces this reference and later pages are
     * appended, so the adapter must always read the field, never a cached copy.
     */
    ArrayList<Thread2> thread2s = new ArrayList<Thread2>();
    /**
     * Category name sent with every list request. It starts as the all-threads constant and is
     * replaced by the picked category's name in MyColumnPageCallBack.
     */
    String curThreadType = Define.DzThreadListAll;
    /**
     * Category id sent as the type parameter, kept as a string. It starts as the string form of
     * the all-threads id and is replaced by the picked category's catid.
     */
    String type = "" + Define.DzThreadListTypeIdAll;
    /**
     * Fixed sort id passed to ApiCaller.getTradeList on every page request; nothing in this view
     * changes it.
     */
    String sortId = "27";
    /**
     * Board id used for list requests and for choosing the new-post activity. It keeps this
     * default unless the intent constructor finds a "fid" extra.
     */
    String fid = "46";

    public Context context = null;
    ModuleListAdapter mAdapter = null;
    /**
     * Category picker, built once by refreshCategory and reused until a forced rebuild.
     */
    HomeColumnPopup popup = null;
    ArrayList<ThreadType> threadTypes = null;
    /**
     * Parallel to threadTypes: each Category copies one ThreadType's name and type id, in the same
     * order.
     */
    ArrayList<Category> categories = null;
    OneStepHelper mOneStepHelper;
    /**
     * Owns paging state (current page, page size) and calls back into GetDataTask when the user
     * pulls or loads more.
     */
    PullRefreshListViewUtil pullListView = null;

    RelativeLayout rl_info = null;
    TextView tv_info = null;
    ImageView iv_closeinfo = null;
    /**
     * Banner article from GetSystemTask; tapping tv_info does nothing while this is null.
     */
    Article msgArticle = null;

    /**
     * lastY is written only on ACTION_DOWN, so each move is measured from where the finger first
     * touched, not from the previous move event.
     */
    float lastY = 0;
    float currentY = 0;
    int lastDirection = 0;
    int currentDirection = 0;
    /**
     * Hide and show animations for the floating button; each one cancels the other before
     * starting.
     */
    AnimatorSet hideAnimatorSet = null;
    AnimatorSet backAnimatorSet = null;

    /**
     * Set while an unread-count request is pending, so onResume does not stack a second request.
     */
    boolean isRefreshingNotice = false;
    MyBroadcastReceive receive = null;

    /**
     * Set by onDestroy; every task's onPostExecute checks it and skips all view updates once the
     * view is gone.
     */
    boolean isDestroy = false;

    /**
     * Uses the default fid because there is no intent to read.
     */
    public ModuleShuaiView(Context context) {
        super(context);
        this.context = context;

        // The layout is inflated without a parent and then added with MATCH_PARENT params, so it
        // fills this view, and the findViewById calls in initView can find its children.
        View view = LayoutInflater.from(context).inflate(R.layout.module_shuai, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, params);

        initialize();
    }

    /**
     * The fid extra is read before initialize because the first page load and the new-post button
     * both depend on fid. Without the extra, the default board is used.
     */
    public ModuleShuaiView(Context context,Intent intent) {
        super(context);
        this.context = context;

        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("fid")) {
                String fid = intent.getExtras().getString("fid");
                this.fid = fid;
            }
        }

        View view = LayoutInflater.from(context).inflate(R.layout.module_shuai, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, params);

        initialize();
    }

    /**
     * Order matters here: initView creates lv_threads and pullListView, initData creates the
     * adapter, and loadData then attaches that adapter. Reordering any of these leads to null
     * fields.
     */
    private void initialize() {
        mOneStepHelper = OneStepHelper.getInstance(context);
        initView();
        initData();
        loadData();

        // 需要添加的过滤活动有：1、发新帖 2、发新帖成功 3、发新帖失败。
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thread_write");
        intentFilter.addAction("thread_ok");
        intentFilter.addAction("thread_fail");

        receive = new MyBroadcastReceive();
        // Registered on the supplied context, so onDestroy must unregister it with that same
        // context.
        context.registerReceiver(receive, intentFilter);

        // Page 1 makes the first GetDataTask result replace thread2s instead of appending to it.
        pullListView.setCurrentPage(1);
        if(DigitApp.getInstance().isConnectNet()) {
            // Both tasks run on the thread pool, so the list and the banner load in parallel
            // instead of queuing behind each other.
            new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new GetSystemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // When offline, neither the list nor the banner is fetched at startup; a later pull
            // can still retry the list.
            Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
        }
    }

    private void initData() {
        threadTypes = new ArrayList<>();
        categories = new ArrayList<>();
        mAdapter = new ModuleListAdapter();
    }

    public void loadData() {
        loadCategory();
        lv_threads.setAdapter(mAdapter);
    }

    private void initView() {
        tb_module_shuai = (Toolbar) findViewById(R.id.tb_module_shuai);
        module_snackbar = (LinearLayout) findViewById(R.id.module_snackbar);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);

        fab_new = (FloatingActionButton) findViewById(R.id.fab_new);
        // Logged-in users get a write screen chosen by fid: "46" opens WriteThreadShuaiActivity
        // with no extras, "49" or "52" opens WriteThreadBaseActivity with fid in a Bundle, and any
        // other fid opens WriteThreadActivity with fid as an extra. Other users get a dialog that
        // can lead to LoginActivity.
        fab_new.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(DigitApp.getInstance().IsLogin()){
                    Intent intent = null;
                    if(ModuleShuaiView.this.fid.equals("46")){
                        intent = new Intent(ModuleShuaiView.this.context,WriteThreadShuaiActivity.class);
                    } else if(ModuleShuaiView.this.fid.equals("49") || ModuleShuaiView.this.fid.equals("52")){
                        intent = new Intent(ModuleShuaiView.this.context,WriteThreadBaseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("fid", ModuleShuaiView.this.fid);
                        intent.putExtras(bundle);
                    } else {
                        intent = new Intent(ModuleShuaiView.this.context,WriteThreadActivity.class);
                        intent.putExtra("fid",ModuleShuaiView.this.fid);
                    }
                    context.startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ModuleShuaiView.this.context);
                    builder.setMessage("没有登录，请登录");
                    builder.setTitle("注意");

                    builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(ModuleShuaiView.this.context,LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }) ;

                    builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }) ;

                    builder.create().show();
                }
            }
        });

        pullListView = new PullRefreshListViewUtil(context, true);
        // Page size is handed to the helper; GetDataTask itself sends only the page number to the
        // server.
        pullListView.setPageSize(20);
        lv_threads = (PullToRefreshListView) findViewById(R.id.lv_list);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        pullListView.setListView(lv_threads, swipeRefreshLayout);
        pullListView
                .setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

                    @Override
                    public void execute(int currentPage, int pageSize,boolean refresh) {
                        if(DigitApp.getInstance().isConnectNet()) {
                            new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            pullListView.onRefreshComplete(false);
                            Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // 动画事件监听
        lv_threads.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Direction is the signed distance from the touch-down point. For example, down at
                // y=500 and a move to y=480 gives -20, which hides the button, while a move to
                // y=530 gives 30 and shows it. lastDirection stays 0 during moves, so only a
                // zero-distance move is skipped.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:	// 按下事件记录当前Y轴坐标
                        lastY = event.getY();
                        currentY = event.getY();
                        currentDirection = 0;
                        lastDirection = 0;
                        break;
                    case MotionEvent.ACTION_UP:	// 松开事件重置方向
                        currentDirection = 0;
                        lastDirection = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:	// 移动事件判断方向
                        currentY = event.getY();
                        currentDirection = (int)(currentY - lastY);
                        if(lastDirection == currentDirection) {	// 同方向不执行

                        } else {	// 向上/向下执行
                            if(currentDirection < 0) {
                                animateHide();
                            } else {
                                animateBack();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:

                        break;

                    default:
                        break;
                }

                // Returning false leaves the event unconsumed, so the list still scrolls normally.
                return false;
            }
        });

        // The header is added here, before loadData sets the adapter; older Android versions
        // require headers to be added before setAdapter.
        View shuaiHead = LayoutInflater.from(context).inflate(R.layout.module_shuai_head, null);
        lv_threads.addHeaderView(shuaiHead);

        // 消息提示视图
        tv_info = (TextView) findViewById(R.id.tv_info);
        iv_closeinfo = (ImageView) findViewById(R.id.iv_closeinfo);
        // 最外层消息卡片隐藏与显示控制
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        cv_gonggao = (CardView) findViewById(R.id.cv_gonggao);
        cv_guize = (CardView) findViewById(R.id.cv_guize);

        // Opens a fixed thread, "226594". If a stored article with that aid exists, Article.copy
        // is called with it first. The id and type fields are set after the copy so they always
        // end up fixed, the record is stored, and ContentActivity receives the aid as both "aid"
        // and "id".
        cv_gonggao.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, ContentActivity.class);
                Article article = new Article();
                article.setAid("226594");
                ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
                if(list != null && list.size() > 0){
                    Article.copy(article, list.get(0));
                }

                article.setId("226594");
                article.setArticletype("bbs");
                article.setIdtype("tid");
                // 数据入库记录
                LogicControl.insertArticle(article);

                intent.putExtra("aid", article.getAid());
                intent.putExtra("id", article.getAid());
                intent.putExtra("idtype", "tid");

                context.startActivity(intent);
            }
        });


        // Same flow as the card above, for the fixed thread "620845".
        cv_guize.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, ContentActivity.class);
                Article article = new Article();
                article.setAid("620845");
                ArrayList<Article> list = LogicControl.getArticlesWithAid(article.getAid());
                if(list != null && list.size() > 0){
                    Article.copy(article, list.get(0));
                }

                article.setId("620845");
                article.setArticletype("bbs");
                article.setIdtype("tid");
                // 数据入库记录
                LogicControl.insertArticle(article);

                intent.putExtra("aid", article.getAid());
                intent.putExtra("id", article.getAid());
                intent.putExtra("idtype", "tid");

                context.startActivity(intent);
            }
        });

        iv_closeinfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Settings are reloaded before the flag changes, so the save writes the stored
                // values plus this one flag. GetSystemTask later reads the flag to keep the same
                // banner hidden.
                rl_info.setVisibility(View.GONE);
                DigitApp.getInstance().persistLoad();
                DigitApp.getInstance().appSettings.shuai_msg_show = false;
                DigitApp.getInstance().persistSave();
            }
        });

        tv_info.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // Refreshes msgArticle from any stored copy, stores it, and opens it as a thread
                // using its aid for both aid and id.
                if (msgArticle != null) {
                    ArrayList<Article> list = LogicControl.getArticlesWithAid(msgArticle.getAid());
                    if (list != null && list.size() > 0) {
                        Article.copy(msgArticle, list.get(0));
                    }

                    LogicControl.insertArticle(msgArticle);
                    Intent intent = new Intent(context, ContentActivity.class);
                    intent.putExtra("aid", msgArticle.getAid());
                    intent.putExtra("id", msgArticle.getAid());
                    intent.putExtra("idtype", "tid");
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Slides the button from its current offset back to 0 over 100 ms. If a show animation is
     * already running, it is left alone, so the stream of move events does not keep restarting it.
     */
    private void animateBack() {
        if(hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            hideAnimatorSet.cancel();
        }

        if(backAnimatorSet == null || !backAnimatorSet.isRunning()) {
            backAnimatorSet = new AnimatorSet();
            ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(fab_new, "translationY", fab_new.getTranslationY(),
                    0);

            ArrayList<Animator> animators = new ArrayList<Animator>();
            animators.add(footerAnimator);
            backAnimatorSet.setDuration(100);
            backAnimatorSet.playTogether(animators);
            backAnimatorSet.start();
        }
    }

    /**
     * Slides the button down to twice its height, for example to 112 px for a 56 px button,
     * starting from wherever it is now, which may be mid-way through a cancelled show animation.
     */
    private void animateHide() {
        if(backAnimatorSet != null && backAnimatorSet.isRunning()) {
            backAnimatorSet.cancel();
        }

        if(hideAnimatorSet == null || !hideAnimatorSet.isRunning()) {
            hideAnimatorSet = new AnimatorSet();
            ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(fab_new, "translationY", fab_new.getTranslationY(),
                    fab_new.getHeight() * 2);

            ArrayList<Animator> animators = new ArrayList<Animator>();
            animators.add(footerAnimator);
            hideAnimatorSet.setDuration(100);
            hideAnimatorSet.playTogether(animators);
            hideAnimatorSet.start();
        }
    }

    /**
     * 显示频道选择
     */
    public void showColumn(){
        // 刷新菜单
        refreshCategory(false);
        // 显示菜单
        showCategory();
    }

    /**
     * 加载频道信息
     */
    public void loadCategory(){
        // The 全部 entry with id "0" goes first, and eight fixed types follow, giving nine entries.
        ThreadType threadType = new ThreadType();
        threadType.setName("全部");
        threadType.setTypeId("0");
        threadTypes.add(0, threadType);
        // 分类
        {
            ThreadType thType = new ThreadType();
            thType.setTypeId("109");
            thType.setName("手机");
            threadTypes.add(thType);
            ThreadType thType1 = new ThreadType();
            thType1.setTypeId("110");
            thType1.setName("平板");
            threadTypes.add(thType1);
            ThreadType thType2 = new ThreadType();
            thType2.setTypeId("111");
            thType2.setName("电脑");
            threadTypes.add(thType2);
            ThreadType thType3 = new ThreadType();
            thType3.setTypeId("113");
            thType3.setName("相机");
            threadTypes.add(thType3);
            ThreadType thType4 = new ThreadType();
            thType4.setTypeId("114");
            thType4.setName("影音");
            threadTypes.add(thType4);
            ThreadType thType5 = new ThreadType();
            thType5.setTypeId("115");
            thType5.setName("外设");
            threadTypes.add(thType5);
            ThreadType thType6 = new ThreadType();
            thType6.setTypeId("112");
            thType6.setName("生活");
            threadTypes.add(thType6);
            ThreadType thType7 = new ThreadType();
            thType7.setTypeId("116");
            thType7.setName("公告");
            threadTypes.add(thType7);
        }

        // Moves the last entry whose name starts with "其它" to the end of the list. None of the
        // fixed names match, so the order stays as added.
        int j = -1;
        for (int i = 0; i < threadTypes.size(); i++) {
            ThreadType threadType2 = threadTypes.get(i);
            if (threadType2.getName().startsWith("其它")) {
                j = i;
            }
        }
        if (j != -1) {
            ThreadType threadType3 = threadTypes.get(j);
            threadTypes.remove(j);
            threadTypes.add(threadType3);
        }

        // Each type is stored through LogicControl.insertThreadType.
        for (int i = 0; i < threadTypes.size(); i++) {
            LogicControl.insertThreadType(threadTypes.get(i));
        }

        // Rebuilt from threadTypes so that picker pages show names and report type ids as catid.
        categories = new ArrayList<Category>();
        for (int i = 0; i < threadTypes.size(); i++) {
            ThreadType tType = threadTypes.get(i);
            Category category = new Category();
            category.setCatname(tType.getName());
            category.setCatid(tType.getTypeId());
            categories.add(category);
        }

    }

    /**
     * Builds the popup only the first time, unless force is true. Categories are split into pages
     * of nine: the nine fixed entries give 9/9 = 1 page with no remainder, while ten entries would
     * give two pages, the second holding index 9 only.
     */
    public void refreshCategory(boolean force){
        if(popup == null || force){
            ArrayList<View> listTemp = new ArrayList<>();
            int pages = categories.size() / 9;
            int left = categories.size() % 9;
            if(left != 0){
                pages++;
            }

            for (int i = 0; i < pages; i++) {
                ColumnPage view = new ColumnPage(context);
                int start = i * 9;
                // end is inclusive and is clamped to the last index, so a partial last page never
                // reads past the list.
                int end = start + 9 - 1;
                if(end > (categories.size() - 1)){
                    end = categories.size() - 1;
                }

                ArrayList<Category> categoriesTemp = new ArrayList<>();
                for (int j = start; j <= end; j++) {
                    categoriesTemp.add(categories.get(j));
                }

                view.setData(categoriesTemp, new MyColumnPageCallBack());

                listTemp.add(view);
            }

            popup = new HomeColumnPopup(context, listTemp);
            popup.setPageIndexVisible(false);
            // 335 is scaled by Define.DENSITY to get the menu height in pixels.
            int height = (int) (335 * Define.DENSITY);
            popup.setMenuHeight(height);
            // "0" is the catid of the 全部 entry, which is the category selected at start.
            popup.refreshButton("0");
        }
    }

    /**
     * popup must already exist; showColumn makes sure of this by calling refreshCategory(false)
     * first. The popup is positioned from this view's on-screen location.
     */
    public void showCategory(){
        int[] location = new int[2];
        getLocationOnScreen(location);

        if(!popup.isShowing()){
            popup.show(this, location, -1, -1, -1);
        }
    }

    public void scrollToTop() {
        if (lv_threads != null) {
            ScrollToTopUtil.smoothScrollToPositionFromTop(lv_threads, 0);
        }
    }

    /**
     * Clears the destroyed flag and checks for unread items only when logged in and no check is
     * already pending.
     */
    public void onResume(){
        isDestroy = false;

        if(DigitApp.getInstance().IsLogin()) {
            if(!isRefreshingNotice) {
                new GetDataTaskIsNewMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Pending tasks still finish, but their results are dropped because isDestroy is now true.
     */
    public void onDestroy(){
        isDestroy = true;

        if (receive != null) {
            context.unregisterReceiver(receive);
        }
    }

    /**
     * 左右两列的条目视图
     */
    private class SecondHandItemView extends LinearLayout {
        private SecondHandSingleItemView itemView1;
        private SecondHandSingleItemView itemView2;

        public SecondHandItemView(Context context) {
            super(context);
            View view1 = LayoutInflater.from(context).inflate(R.layout.module_shuai_item, null);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(view1, params1);

            itemView1 = (SecondHandSingleItemView) findViewById(R.id.item1);
            itemView2 = (SecondHandSingleItemView) findViewById(R.id.item2);
        }

        /**
         * A null thread makes its cell INVISIBLE rather than GONE, so the cell keeps its layout
         * space and the filled cell stays in its column.
         */
        public void setThread(Thread2 thread1, Thread2 thread2){
            if(thread1 != null){
                itemView1.setmOneStepHelper(mOneStepHelper);
                itemView1.setThread(thread1);
                itemView1.setVisibility(View.VISIBLE);
            } else {
                itemView1.setVisibility(View.INVISIBLE);
            }

            if(thread2 != null){
                itemView2.setmOneStepHelper(mOneStepHelper);
                itemView2.setThread(thread2);
                itemView2.setVisibility(View.VISIBLE);
            } else {
                itemView2.setVisibility(View.INVISIBLE);
            }

        }


    }

    /**
     * ListView适配器
     */
    private class ModuleListAdapter extends BaseAdapter {

        /**
         * Rows are the thread count divided by two, rounded up: 5 threads give 5/2 = 2 with
         * remainder 1, so 3 rows.
         */
        @Override
        public int getCount() {
            int count = 0;
            if(thread2s == null){
                count = 0;
            } else {
                int total = thread2s.size();
                count = total / 2;
                int left = total % 2;
                if(left != 0){
                    count++;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Row p shows threads 2p and 2p+1, reusing convertView when one is given. With 5 threads,
         * row 2 gives pos1=4 and pos2=5; 5 is past the last index 4, so the right cell is left
         * empty.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = new SecondHandItemView(context);
            }

            int pos1 = 0;
            int pos2 = 0;
            pos1 = position * 2;
            pos2 = pos1 + 1;
            Thread2 thread1 = thread2s.get(pos1);
            if(pos2 <= (thread2s.size() - 1)){
                Thread2 thread2 = thread2s.get(pos2);
                ((SecondHandItemView) convertView).setThread(thread1, thread2);
            } else {
                ((SecondHandItemView) convertView).setThread(thread1, null);
            }

            return convertView;
        }

    }

    /**
     * 频道选择点击回调
     */
    private class MyColumnPageCallBack implements ColumnPage.ColumnPageCallBack {

        /**
         * Shows the loading bar, stores the picked id and name for the next request, and clears
         * the list so old threads disappear at once. It then resets to page 1 and asks
         * pullListView to load, which runs the paging callback and so GetDataTask.
         */
        @Override
        public void ColumnItemClick(Category category, ColumnPage page, int index) {
            ll_loading.setVisibility(View.VISIBLE);
            popup.refreshButton(category.getCatid());
            type = category.getCatid();
            curThreadType = category.getCatname();
            // Removing the list from itself empties it in place, so the adapter sees zero rows
            // right away.
            thread2s.removeAll(thread2s);
            mAdapter.notifyDataSetChanged();
            pullListView.setCurrentPage(1);
            pullListView.loadCurrent();
            popup.dissMiss();
        }
    }

    /**
     * 获取帖子列表
     */
    private class GetDataTask extends AsyncTask<Object, Object, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {
            // The page number is read when the task runs, so setCurrentPage must be called before
            // the task starts. A missing threadlist returns an empty map, which onPostExecute
            // treats as a failure; a null list becomes empty, and results are sorted with
            // Thread2.sortThread2.
            HashMap<String, Object> result = ApiCaller.getTradeList(fid, sortId, pullListView.getCurrentPage(), type,
                    curThreadType, Define.DzThreadListOrderDateline);

            HashMap<String, Object> resultTemp = new HashMap<String, Object>();

            if(result != null && result.containsKey("threadlist")){
                // 获取服务器请求的threadlist
                ArrayList<Thread2> thread2sTemp = (ArrayList<Thread2>) result.get("threadlist");
                if(thread2sTemp == null) thread2sTemp = new ArrayList<>();

                // 排序
                Thread2.sortThread2(thread2sTemp);

                // 组装结果
                resultTemp.put("threadlist", thread2sTemp);
            }

            return resultTemp;
        }

        /**
         * A success ends the refresh with true and a missing threadlist ends it with false. In
         * both cases the loading bar is hidden, unless the view was destroyed.
         */
        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            if (!isDestroy) {
                if (result == null || !result.containsKey("threadlist")) {
                    pullListView.onRefreshComplete(false);
                } else  {
                    if(result.containsKey("threadlist")){
                        if(pullListView.getCurrentPage() == 1){
                            // Page 1 replaces the whole list; any later page appends to what is
                            // already loaded.
                            thread2s = (ArrayList<Thread2>) result.get("threadlist");
                        } else {
                            thread2s.addAll((ArrayList<Thread2>) result.get("threadlist"));
                        }

                        if (thread2s == null) {
                            thread2s = new ArrayList<Thread2>();
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    pullListView.onRefreshComplete(true);

                }
                ll_loading.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * The pending flag is set inside doInBackground, so it only becomes true after the task has
     * started. It is cleared in onPostExecute, and only while the view is not destroyed.
     */
    private class GetDataTaskIsNewMsg extends AsyncTask<Object, Object, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {
            DigitApp.getInstance().persistLoad();
            isRefreshingNotice = true;
            return ApiCaller.getUserInfoWithUid(DigitApp.getInstance().appSettings.uid);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            if (!isDestroy) {
                if(result != null){
                    if(result.containsKey("newprompt") || result.containsKey("newpm")){
                        // A key missing from the result counts as 0. For example, with only
                        // newpm=3, the sum is 0+3 = 3, which is greater than 0, so the red icon is
                        // shown.
                        Integer noticecount = (Integer) result.get("newprompt");
                        Integer msgcount = (Integer) result.get("newpm");
                        // 只返回其中一项时按0计
                        int notice = noticecount != null ? noticecount : 0;
                        int msg = msgcount != null ? msgcount : 0;
                        // The toolbar menu may have no items; in that case the icon is not
                        // touched.
                        if(tb_module_shuai.getMenu().size() > 0){
                            if((notice + msg) > 0) {
                                tb_module_shuai.getMenu().getItem(0).setIcon(R.drawable.ic_notifications_red_black_48dp);
                            } else {
                                tb_module_shuai.getMenu().getItem(0).setIcon(R.drawable.ic_notifications_black_48dp);
                            }
                        }
                    }
                }
                isRefreshingNotice = false;
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 获取系统消息
     */
    private class GetSystemTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // Fetches the board's banner message, which holds an article and a show flag.
            HashMap<String, Object> msgArticle = ApiCaller.getShuaiMsg();
            return msgArticle;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            if (!isDestroy) {
                // Both keys must be present or the banner is left as it is. It is shown only when
                // the article is non-null and msg_show is "1".
                if (result != null && result.containsKey("article") && result.containsKey("msg_show")) {
                    DigitApp.getInstance().persistLoad();
                    Article resultArticle = (Article) result.get("article");
                    String msg_show = (String) result.get("msg_show");
                    if (resultArticle == null || !msg_show.equals("1")) {
                        rl_info.setVisibility(View.GONE);
                    } else {
                        msgArticle = resultArticle;
                        String aid = msgArticle.getAid();
                        // A new aid is remembered and always shown, even if the previous banner
                        // was closed. For the same aid, the stored show flag decides, so a banner
                        // the user closed stays hidden until the server sends a different aid.
                        if (!aid.equals(DigitApp.getInstance().appSettings.shuai_msg_aid)) {
                            DigitApp.getInstance().appSettings.shuai_msg_aid = aid;
                            DigitApp.getInstance().appSettings.shuai_msg_show = true;

                            DigitApp.getInstance().persistSave();
                            tv_info.setText(resultArticle.getTitle());
                            rl_info.setVisibility(View.VISIBLE);
                        } else {
                            if (DigitApp.getInstance().appSettings.shuai_msg_show) {
                                tv_info.setText(resultArticle.getTitle());
                                rl_info.setVisibility(View.VISIBLE);
                            } else {
                                rl_info.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 发帖状态广播接收
     */
    private class MyBroadcastReceive extends BroadcastReceiver {

        /**
         * Handles the three post-status actions; any other action is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("thread_write")) {
                // A new post resets to page 1 and reloads it, so the fresh result replaces the list.
                pullListView.setCurrentPage(1);
                // Runs on the default serial executor, not the thread pool used elsewhere.
                new GetDataTask().execute();
            } else if (action.equals("thread_ok")) {
                // The "value" extra supplies the text; a duration of 0 is Snackbar.LENGTH_LONG.
                final String message = intent.getExtras().getString("value");
                Snackbar.make(module_snackbar, message, 0).show();
            } else if(action.equals("thread_fail")){
                // A failed post shows its "value" message the same way as a successful one.
                final String message = intent.getExtras().getString("value");
                Snackbar.make(module_snackbar, message, 0).show();
            }
        }

    }
}
