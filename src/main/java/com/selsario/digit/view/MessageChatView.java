/*
 * Shows a scrollable list of private and system messages and fetches it page by page on a
 * background AsyncTask. Pull-to-refresh and load-more both reach GetDataTaskChat through the
 * PullToRefreshUtil callback. That task reads the current page from the util, then replaces or
 * extends the shared pms list and notifies PmListAdapter. Each row is a MessageItemView: for
 * system messages it turns the HTML notice into a sentence with regex passes, and for private
 * messages it converts smiley image tags before rendering. The host calls loadData to start a
 * fresh load and onDestroy to cancel the pending one.
 */
package com.selsario.digit.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.MessageSystemActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.activity.SendMessageActivity;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.define.Define;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Pm;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.PullToRefreshUtil;
import com.selsario.digit.util.ScrollToTopUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.ThemeResUtil;
import com.selsario.digit.web.ApiCaller;
import com.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A LinearLayout that owns the message list. All four constructors end in initialize, so the views
 * and adapter are ready whichever constructor the inflater picks.
 */
public class MessageChatView extends LinearLayout {

    /**
     * Kept for inflating rows, starting activities, showing dialogs and toasts from the inner
     * classes and tasks.
     */
    private Context context;
    /**
     * Holds the current page number and page size that the background task reads, and its callback
     * starts every refresh and load-more.
     */
    private PullToRefreshUtil pullToRefreshUtil;
    /**
     * Backs the adapter. The adapter reads this field on each call, so when a page-1 result
     * replaces the reference, the next notify shows the new list.
     */
    private ArrayList<Pm> pms;
    private PmListAdapter pmAdapter;
    /**
     * Only the most recently started load task is held here, and only it can be cancelled.
     */
    private GetDataTaskChat getDataTaskChat;
    /**
     * Shown only when a page-1 load ends with an empty list; later pages leave it unchanged.
     */
    private LinearLayout llNoData;
    /**
     * Made visible by loadData and hidden at the end of every load result.
     */
    private LinearLayout ll_loading;

    private XRecyclerView rvMessage;


    public MessageChatView(Context context) {
        super(context);
        initialize(context);
    }

    public MessageChatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MessageChatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * The four-argument super constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MessageChatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    /**
     * Order matters: the layout must be inflated before initViews looks up children, and initViews
     * must assign rvMessage before initData sets the adapter on it.
     */
    private void initialize(Context context){
        this.context = context;
        View.inflate(context, R.layout.message_tab, this);
        initViews();
        initData();
    }


    private void initViews(){

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
        rvMessage = (XRecyclerView)findViewById(R.id.rv_message);
        rvMessage.setLoadingMoreProgressStyle(0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMessage.setLayoutManager(linearLayoutManager);

        // The util links the recycler's load-more with the swipe layout's refresh and reports page
        // data back through the callback below.
        pullToRefreshUtil = new PullToRefreshUtil(rvMessage, swipeRefreshLayout);
        pullToRefreshUtil.setPullToRefreshUtilCallback(new PullToRefreshUtil.PullToRefreshUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isRefresh) {
                // A refresh broadcasts the "update_msgcount" action and cancels the running task
                // first. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so its
                // result cannot land after the new one.
                if(isRefresh){
                    context.sendBroadcast(new Intent("update_msgcount"));
                    cancelTask();
                }
                // Refresh and load-more share one task type; which page it fetches is read from
                // pullToRefreshUtil inside doInBackground, not passed here.
                startLoadDataTask();
            }
        });
        llNoData = (LinearLayout)findViewById(R.id.ll_nodata);
        ll_loading = (LinearLayout)findViewById(R.id.ll_loading);
    }

    private void initData (){
        // Starts from the list LogicControl returns; a null there becomes an empty list so
        // getItemCount never sees null.
        pms = LogicControl.getPms();
        if( pms == null ){
            pms = new ArrayList<>();
        }
        pmAdapter = new PmListAdapter();
        rvMessage.setAdapter(pmAdapter);
    }

    //加载数据
    public void loadData(){
        // Resets to page 1 and clears the rows at once, so old content is not shown while the
        // loading view is up. Unlike a pull refresh, this path does not cancel a task already
        // running.
        pullToRefreshUtil.setCurrentPage(1);
        pms.clear();
        pmAdapter.notifyDataSetChanged();
        ll_loading.setVisibility(View.VISIBLE);
        startLoadDataTask();
    }

    //登出
    public void logout(){
        // Clearing the shared list empties the screen on the next notify; the null check covers a
        // call before the adapter exists.
        pms.clear();
        if( pmAdapter != null){
            pmAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Rebinding every row is enough for a theme change, because each bind starts with checkTheme,
     * which reads the current colors.
     */
    public void changeTheme(){
        if( pmAdapter != null) {
            pmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks rather than queue on the
     * default serial executor. The field is overwritten without cancelling the previous task.
     */
    private void startLoadDataTask(){
        getDataTaskChat = new GetDataTaskChat();
        getDataTaskChat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * cancel(true) may interrupt the worker thread. Nulling the field makes a second call do
     * nothing.
     */
    private void cancelTask (){
        if( getDataTaskChat != null ){
            getDataTaskChat.cancel(true);
            getDataTaskChat = null;
        }
    }

    //滚动到顶部
    public void scrollToTop(){
        if( rvMessage != null ){
            ScrollToTopUtil.smoothScrollToPositionFromTop(rvMessage, 0);
        }
    }

    /**
     * Meant for the host's teardown so a pending load does not touch views afterwards.
     * GetDataDelete tasks are not held in a field, so this does not cancel them.
     */
    public void onDestroy(){
        cancelTask();
    }



    /**
     * One view type only. Every row is a MessageItemView wrapped in a MessageViewHolder, bound
     * from pms by position.
     */
    private class PmListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageViewHolder(new MessageItemView(context));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The instanceof check guards the cast, since onCreateViewHolder returns the base
            // holder type.
            if( holder instanceof MessageViewHolder){
                ((MessageViewHolder)holder).setPm(pms.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return pms.size();
        }
    }


    /**
     * Thin holder that forwards binding to the item view it wraps.
     */
    private class MessageViewHolder extends RecyclerView.ViewHolder{

        MessageItemView messageItemView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            messageItemView = (MessageItemView)itemView;
        }

        public void setPm(Pm pm){
            messageItemView.setPm(pm);
        }
    }

    /**
     * One message row. setPm is its only entry point at bind time: it reapplies theme colors, then
     * sets title, content, click handlers, time and bold state from the given Pm, which it also
     * keeps for the click handlers.
     */
    private class MessageItemView extends LinearLayout {
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_time;
        private CircleImageView iv_icon;
        private Pm pm;

        private CardView cv_message_item;
        private LinearLayout llContent;
        private View dividerView;

        public MessageItemView(Context context) {
            super(context);
            // Inflating with a null parent drops the layout params from the XML root. The explicit
            // MATCH_PARENT by WRAP_CONTENT params passed to addView make the row fill the width.
            View itemView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            this.addView(itemView, layoutParams);

            // findViewById on this view searches the just-added child, so these lookups must come
            // after addView.
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_content = (TextView)findViewById(R.id.tv_content);
            tv_time = (TextView)findViewById(R.id.tv_time);
            iv_icon = (CircleImageView)findViewById(R.id.iv_icon);
            cv_message_item = (CardView)findViewById(R.id.cv_message_item);
            llContent = (LinearLayout) findViewById(R.id.ll_content);
            dividerView = findViewById(R.id.view_divider);
        }

        /**
         * Runs at the start of every bind, so a notifyDataSetChanged after a theme switch recolors
         * recycled rows.
         */
        private void checkTheme(){
            llContent.setBackgroundColor(ThemeResUtil.getBackgroundItemColor());
            tv_content.setTextColor(ThemeResUtil.getTitleColor());
            dividerView.setBackgroundColor(ThemeResUtil.getNoticeDividerColor());
        }

        /**
         * Both branches set an explicit value on the two paints. A recycled row that was bold for
         * an unread message is reset when it shows a read one.
         */
        public void setBold(boolean isBold){
            if( isBold ){
                tv_title.getPaint().setFakeBoldText(true);
                tv_content.getPaint().setFakeBoldText(true);
            }else{
                tv_title.getPaint().setFakeBoldText(false);
                tv_content.getPaint().setFakeBoldText(false);
            }
        }

        /**
         * A null pm skips everything after checkTheme, so the row keeps whatever it showed before.
         */
        public void setPm(Pm pm) {
            checkTheme();
            if (pm != null) {
                this.pm = pm;
                //如果系统信息
                if (pm.getPmtype().equals("system")) {
                    iv_icon.setImageResource(R.drawable.ic_selrenix);
                    // System rows always show the fixed app icon and a fixed team title, whatever
                    // the notice type.
                    tv_title.setText("尾巴团队");
                    String content = pm.getMessage();
                    String sysType = pm.getMsgfrom();
                    // Dispatch on msgfrom. Each handler builds the content line from scratch with
                    // setText and then append, so no text from an earlier bind remains. A null
                    // msgfrom would throw.
                    if( sysType.equals("moderate_删除") ){
                        delete(content, pm.getMsgfromid());
                    }
                    else if( sysType.equals("changeusergroup")){
                        groupUpdate(content);
                    }
                    else if( sysType.equals("moderate_加入精华") ){
                        jiajing(content, pm.getMsgfromid());
                    }
                    else if( sysType.equals("moderate_关闭")){
                        close(content, pm.getMsgfromid());
                    }
                    else if( sysType.equals("sendnotice") ){
                        notice( content );
                    }
                    else if( sysType.equals("banspeak")){
                        banSpeak(content);
                    }
                    else if( sysType.equals("banvisit")){
                        banVisit(content);
                    }
                    else if( sysType.equals("pusearticle")){
                        pushArticle(content);
                    }
                    else if( sysType.equals("at")){
                        at( pm );
                    }
                    else{
                        // Any other notice type falls back to the HTML message rendered to plain
                        // text.
                        content = Html.fromHtml(content).toString();
                        tv_content.setText(content);
                    }
                    // The click listener is replaced on every bind. A recycled view never keeps
                    // the previous row's handler. A system row has its long-click handler cleared,
                    // so one left from an earlier private-message row cannot fire.
                    cv_message_item.setOnLongClickListener(null);
                    cv_message_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every system row opens the same system message screen, regardless of
                            // its notice type.
                            Intent intent = new Intent(context, MessageSystemActivity.class);
                            context.startActivity(intent);

                        }
                    });

                //如果是私信
                }else{

                    // For a private message, the title is the other party's name, tousername.
                    tv_title.setText(pm.getTousername());
                    handleAuthor();
                    handlePmContent();


                    // The onNoDoubleClick hook is where itemClick is started.
                    cv_message_item.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            itemClick();
                        }
                    });

                    cv_message_item.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            deletePm();
                            // Returning true consumes the long press, so the view does not
                            // also handle it as a normal click.
                            return true;
                        }
                    });

                }

                // Time and bold state apply to both row kinds. For example, getNew "1" makes the
                // row bold; any other value, including "0", makes it normal; null would throw.
                handleTime();
                //是否为新消息
                if( pm.getNew().equals("1") ){
                    setBold(true);
                }else{
                    setBold(false);
                }
            }
        }

        private void handleTime (){
            // The dateline string is formatted by DateTools before display.
            String time = DateTools.getDateString(pm.getDateline());
            tv_time.setText(time);
        }

        //处理头像
        private void handleAuthor(){
            // The avatar URL is the Define.avatarmiddle prefix with the uid appended, so uid "123"
            // gives prefix + "123". dontAnimate turns off Glide's transition, and the default
            // picture shows until loading ends.
            String url = Define.avatarmiddle + pm.getTouid();
            Glide.with(context).load(url).dontAnimate().
                    placeholder(R.drawable.user_pic_default).into(iv_icon);
            // The handler reads the pm field at click time, so it uses the message most recently
            // bound to this row. It passes uid and name in a Follow to the profile screen.
            iv_icon.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Follow follow = new Follow();
                    follow.setUid(pm.getTouid());
                    follow.setUsername(pm.getTousername());
                    Intent intent = new Intent(context, PersonInfoActivityNew.class);
                    intent.putExtra("follow", follow);
                    context.startActivity(intent);
                }
            });
        }

        //格式私信内容
        private void handlePmContent(){
            String noteString;
            // An empty message is shown as a fixed placeholder label; getMessage returning null
            // would throw.
            if (pm.getMessage().length()<1){
                noteString = "[表情]";
            }else{
                noteString = pm.getMessage();
            }
            // Group 0 is the whole img tag and group 1 is its src value, matched lazily up to the
            // closing quote.
            String regex="<img[^>]+src=\"([^>]+?)\"*>";//匹配HTML图片标签
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(noteString);
            // The matcher scans the original string, so reassigning noteString inside the loop
            // does not disturb it. String.replace replaces every copy of an identical tag on the
            // first hit, and later hits on the same tag find nothing left to replace.
            while (m.find()) {
                String imgString = m.group(0);
                String srcString = m.group(1);
                // Smiley images become a text code. If the two helpers reduce the src to "05", the
                // tag is replaced by "{:1_105:}". Any other image is removed.
                if (srcString.contains("static/image/smiley")) {//如果是表情
                    String emoji = StringUtil.getNamePart(srcString);//获取文件名
                    emoji = StringUtil.stringByDeletingPathExtension(emoji);//取文件名（不带'.'和后缀名）
                    emoji = "{:1_1" + emoji + ":}";
                    noteString = noteString.replace(imgString, emoji);//将图片标签替换为表情代码
                } else {//如果是一般图片
                    noteString =  noteString.replace(imgString, "");//将HTML图片标签替换为''
                }
            }
            // EmojiParser then handles the smiley codes. The literal text "&amp;nbsp;" becomes a
            // space before Html.fromHtml renders the remaining markup.
            noteString = EmojiParser.revisesEmotionPattern(noteString, true).replaceAll("&amp;nbsp;", " ");
            tv_content.setText(Html.fromHtml(noteString));
        }


        /**
         * Marks the message read locally and rebinds so the bold style drops. It then opens the
         * chat screen with the other party's id and name. No server call is made here.
         */
        private void itemClick(){
            if( pm.getNew().equals("1")){
                pm.setNew("0");
                pmAdapter.notifyDataSetChanged();
            }
            Intent intent = new Intent(context, SendMessageActivity.class);
            intent.putExtra("userid", pm.getTouid());
            intent.putExtra("username", pm.getTousername());
            context.startActivity(intent);

        }

        /**
         * Long-press flow. When logged in, a two-item menu appears; item 0 opens a confirm dialog,
         * and confirming starts GetDataDelete for this row's pm. Item 1 just lets the menu close.
         * When not logged in, a dialog offers to open the login screen.
         */
        private void deletePm(){
            if( DigitApp.getInstance().IsLogin() ){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String [] menu = new String[]{"删除", "取消"};
                builder.setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if( which == 0 ){
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("确定删除？");
                            builder.setTitle("注意");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                    // The delete task captures the pm bound at confirm time and
                                    // runs on the thread pool, like the load task.
                                    new GetDataDelete(pm).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                });
                builder.show();
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("没有登录，请登录");
                builder.setTitle("注意");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        Intent it = new Intent(context, LoginActivity.class);
                        context.startActivity(it);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

        }


        //管理员发消息
        private void notice(String content){
            // Writes a fixed label, then appends "：" and the text of the last <p class="summary">
            // block. With no match, the whole content is used. Since the group excludes '>', a
            // summary holding inner tags does not match and the fallback path renders the full
            // HTML to plain text.
            tv_content.setText("系统提醒");

            String noteString = content;

            String regex="<p class=\"summary\">([^>]+?)<\\/p>";//匹配HTML Summary标签 "<p class="summary">...<\p>"
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(noteString);

            String notice = null;
            while (m.find()) {
                String summary = m.group(1);
                notice = summary;
            }
            if (notice == null){
                notice = noteString;
            }
            Spanned spanned = Html.fromHtml(notice);
            tv_content.append("："+spanned.toString());
        }

        //用户组升级
        private void groupUpdate(String content){

            String noteString = content;

            // The first pass takes the link text of the last link ending in "&op=usergroup" as the
            // new group name and puts it inside a fixed congratulation sentence.
            String regex="<a href=\"[\\S]*&op=usergroup\">([^>]+?)<\\/a>";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(noteString);

            String group = null;
            while (m.find()) {
                group = m.group(1);
            }

            if( group != null && !group.equals("")){
                tv_content.setText("恭喜你，你的用户组已升级为 “");
                tv_content.append(group);
                tv_content.append("” 。");

            }else{
                // Fallback: each group link (mod=group&fid=…) is replaced by its own link text and
                // the rest is shown raw. newNote starts as the content and is never null, so the
                // else branch runs only when the content is empty.
                regex = "<a href=\"[\\S]*mod=group&fid=([^>]+?)\">([^>]+?)<\\/a>";
                p = Pattern.compile(regex);
                m = p.matcher(noteString);

                String newNote = noteString;

                while (m.find()) {
                    String group1 = m.group(0);
                    String group2 = m.group(2);

                    newNote = newNote.replace(group1, group2);
                }
                if( newNote != null && !newNote.equals("")){
                    tv_content.setText(newNote);
                }else{
                    tv_content.setText(noteString);
                }
            }
        }

        //删除
        private void delete(String content, String fid){
            // An fid of exactly three characters selects the group-topic wording; any other length
            // selects the community-post wording. A null fid would throw.
            if( fid.length() != 3){
                tv_content.setText("对不起，你在尾巴社区发表的帖子");
            }else{
                tv_content.setText("对不起，你在尾巴小组发表的话题");
            }


            String noteString = content;


            // Three passes each keep the last match: the thread title from the tid link, the
            // reason from the blockquote, and the operator name from the uid link. A missing part
            // is skipped, but the fixed joining words are still appended.
            String regex="<a href=\"[\\S]*&tid=([^>]+?)\" target=\"_blank\">([^>]+?)<\\/a>";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(noteString);

            String title = null;
            while (m.find()) {
                title = m.group(2);
            }
            if( title != null && !title.equals("")){
                title = "《" + title + "》";
                tv_content.append(title);
            }
            tv_content.append("由于 “");


            // The reason must contain no '>' characters; a blockquote with inner markup yields no
            // reason and leaves an empty pair of quotes.
            regex = "<blockquote>([^>]+?)<\\/blockquote>";
            p = Pattern.compile(regex);
            m = p.matcher(noteString);

            String reason = null;
            while (m.find()) {
                reason = m.group(1);
            }
            if( reason != null && !reason.equals("")){
                tv_content.append(reason);

            }
            tv_content.append("” 已被 ");


            // Because [\S]* allows no whitespace before "&uid=", this pattern matches only uid
            // links whose href has no spaces.
            regex = "<a href=\"[\\S]*&uid=([^>]+?)\">([^>]+?)<\\/a>";
            p = Pattern.compile(regex);
            m = p.matcher(noteString);

            String userName = null;
            while (m.find()) {
                userName = m.group(2);
            }
            if( userName != null && !userName.equals("")){
                tv_content.append(userName);
            }
            tv_content.append(" 删除。");
        }

        //关闭
        private void close(String content, String fid ){
            // Same three-pass extraction as delete. Only the closing word differs.
            if( fid.length() != 3){
                tv_content.setText("对不起，你在尾巴社区发表的帖子");
            }else{
                tv_content.setText("对不起，你在尾巴小组发表的话题");
            }

            String noteString = content;


            String regex="<a href=\"[\\S]*&tid=([^>]+?)\" target=\"_blank\">([^>]+?)<\\/a>";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(noteString);

            String title = null;
            while (m.find()) {
                title = m.group(2);
            }
            if( title != null && !title.equals("")){
                title = "《" + title + "》";
                tv_content.append(title);
            }
            tv_content.append("由于 “");


            regex = "<blockquote>([^>]+?)<\\/blockquote>";
            p = Pattern.compile(regex);
            m = p.matcher(noteString);

            String reason = null;
            while (m.find()) {
                reason = m.group(1);
            }
            if( reason != null && !reason.equals("")){
                tv_content.append(reason);

            }
            tv_content.append("” 已被 ");


            regex = "<a href=\"[\\S]*&uid=([^>]+?)\">([^>]+?)<\\/a>";
            p = Pattern.compile(regex);
            m = p.matcher(noteString);

            String userName = null;
            while (m.find()) {
                userName = m.group(2);
            }
            if( userName != null && !userName.equals("")) {
                tv_content.append(userName);
            }
            tv_content.append(" 关闭。");
        }

        //加精
        private void jiajing(String content, String fid){

            // Always uses the group-topic wording; the fid argument is not read.
            tv_content.setText("恭喜，你在尾巴小组发表的话题");

            String noteString = content;


            // Only the title and operator name are extracted here; there is no reason clause.
            String regex="<a href=\"[\\S]*&tid=([^>]+?)\" target=\"_blank\">([^>]+?)<\\/a>";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(noteString);

            String title = null;
            while (m.find()) {
                title = m.group(2);
            }
            if( title != null && !title.equals("")){
                title = "《" + title + "》";
                tv_content.append(title);
            }
            tv_content.append("已被 ");


            regex = "<a href=\"[\\S]*&uid=([^>]+?)\">([^>]+?)<\\/a>";
            p = Pattern.compile(regex);
            m = p.matcher(noteString);

            String userName = null;
            while (m.find()) {
                userName = m.group(2);
            }
            if( userName != null && !userName.equals("")){
                tv_content.append(userName);
            }
            tv_content.append(" 设为精选话题。");

        }

        //禁言
        private void banSpeak(String content){

            tv_content.setText("对不起，你在数字尾巴的帐号已被");

            String noteString = content;

            // Removes the "您已被 <a …>name</a> " lead-in, including its trailing space, wherever it
            // occurs. The remaining raw content is appended after the fixed prefix, followed by a
            // fixed appeal sentence.
            String regex = "您已被 <a href=\"[\\S]*&uid=([^>]+?)\">([^>]+?)<\\/a> ";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(noteString);
            while (m.find()) {
                String find = m.group(0);
                noteString = noteString.replace(find, "");
            }
            tv_content.append(noteString+"。如有异议请发送邮件至 help@support.example 进行帐号申诉。");
        }

        //禁止访问
        private void banVisit(String content){
            // Same steps as banSpeak, applied to a visit ban notice.
            tv_content.setText("对不起，你在数字尾巴的帐号已被");


            String noteString = content;

            String regex = "您已被 <a href=\"[\\S]*&uid=([^>]+?)\">([^>]+?)<\\/a> ";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(noteString);
            while (m.find()) {
                String find = m.group(0);
                noteString = noteString.replace(find, "");
            }
            tv_content.append(noteString+"。如有异议请发送邮件至 help@support.example 进行帐号申诉。");
        }

        //推送
        private void pushArticle(String content){

            // Only the thread title is extracted; the closing sentence is fixed.
            tv_content.setText("恭喜，你在尾巴社区发表的帖子");

            String noteString = content;


            // Same tid-link pattern as delete, close and jiajing; the last match supplies the
            // title.
            String regex="<a href=\"[\\S]*&tid=([^>]+?)\" target=\"_blank\">([^>]+?)<\\/a>";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(noteString);

            String title = null;
            while (m.find()) {
                title = m.group(2);
            }
            if( title != null && !title.equals("")){
                title = "《" + title + "》";
                tv_content.append(title);
            }

            tv_content.append("已被管理员推送到首页。");
        }

        /**
         * The mentioning user is tousername when non-empty; otherwise it is the text of the last
         * uid link in the message. The same three-character fid rule then chooses article or topic
         * wording.
         */
        private void at(Pm pm){
            tv_content.setText("");
            String noteString = pm.getMessage();
            String tousername = pm.getTousername();
            if ( tousername != null && !tousername.equals("")){
                tv_content.append(tousername);

            }else{
                String regex = "<a href=\"[\\S]*&uid=([^>]+?)\" target=\"_blank\">([^>]+?)<\\/a>";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(noteString);

                String userName = null;
                while (m.find()) {
                    userName = m.group(2);
                }
                if( userName != null && !userName.equals("")){
                    tv_content.append(userName);
                }
            }

            String fid = pm.getMsgfromid();
            if( fid.length() != 3){
                tv_content.append(" 在文章");
            }else{
                tv_content.append(" 在话题");
            }

            // The title is group 3, the text of the last ptid/pid link directly followed by the
            // fixed mention phrase. A link without that trailing phrase is not matched.
            String regex = "<a href=\"[\\S]*&ptid=([^>]+?)&pid=([^>]+?)\" target=\"_blank\">([^>]+?)<\\/a> 中提到了您";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(noteString);

            String title = null;
            while (m.find()) {
                title = m.group(3);
            }
            if( title != null && !title.equals("")){
                title = "《" + title + "》";
                tv_content.append(title);
            }
            tv_content.append("中提到了你。");

        }

    }


    //删除私信
    private class GetDataDelete extends AsyncTask<Object, Object, String> {

        /**
         * The message to delete, fixed when the task is created.
         */
        private Pm pm;

        public GetDataDelete(Pm pm){
            this.pm = pm;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Deletes by the other party's uid, so the whole conversation with that user is
            // targeted.
            String result = ApiCaller.deleteChat(pm.getTouid());
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // "1" means success and any other non-null reply means failure. A null reply is split
            // into no network versus a general failure by checking connectivity.
            if( result != null ){
                if( result.equals("1") ){
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }


            }else{
                if (!DigitApp.getInstance().isConnectNet() ){
                    Toast.makeText(context,"没有网络",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context,"操作失败",Toast.LENGTH_SHORT).show();
                }

            }
            super.onPostExecute(result);
        }

    }

    //加载聊天数据
    private class GetDataTaskChat extends AsyncTask<Object, Object, HashMap<String,Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {

            // The page is read on the worker thread when the task starts, so a change to the
            // util's page before then decides which page is fetched.
            HashMap<String, Object> result = ApiCaller.getMsgListWithPage(pullToRefreshUtil.getCurrentPage(), pullToRefreshUtil.getPageSize());
            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {

            // A non-empty page 1 replaces the pms reference and later pages are appended. An empty
            // page 1 clears the list, while an empty later page only reports loadMoreError. A null
            // result, or one without "pms", also reports loadMoreError and shows a toast only when
            // offline.
            if( result != null && result.containsKey("pms")){
                // Unchecked cast: the map value is assumed to be an ArrayList of Pm.
                ArrayList<Pm> pmList = (ArrayList<Pm>)result.get("pms");
                if( pmList.size() > 0 ) {
                    if( pullToRefreshUtil.getCurrentPage() == 1){
                        pms = pmList;
                    }else{
                        pms.addAll( pmList );
                    }
                    pmAdapter.notifyDataSetChanged();
                    pullToRefreshUtil.loadMoreComplete();
                }else{
                    if( pullToRefreshUtil.getCurrentPage() == 1 ) {
                        //无数据
                        pms.clear();
                        pmAdapter.notifyDataSetChanged();
                    }
                    pullToRefreshUtil.loadMoreError();
                }
            }else{
                //错误
                if ( !DigitApp.getInstance().isConnectNet() ){
                    Toast.makeText(context,"网络没连接",Toast.LENGTH_SHORT).show();
                }
                pullToRefreshUtil.loadMoreError();
            }
            // The empty view is toggled only after page-1 loads, so an empty later page never
            // hides rows already shown.
            if( pullToRefreshUtil.getCurrentPage() == 1 ){
                if( pms == null || pms.size() < 1 ){
                    llNoData.setVisibility(View.VISIBLE);
                }else{
                    llNoData.setVisibility(View.GONE);
                }
            }
            // Both indicators are reset on every outcome, success, empty or error, so the spinner
            // and refresh state never stay stuck.
            ll_loading.setVisibility(View.GONE);
            pullToRefreshUtil.refreshComplete();
            super.onPostExecute(result);
        }
    }

}
