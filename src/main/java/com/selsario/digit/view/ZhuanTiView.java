/*
 * Builds a subject screen from one server response: the constructors inflate the layout, wire the
 * list with a header and footer, start a background fetch keyed by topicId and register a
 * broadcast receiver. When the fetch returns, its map fills the shared fields isArticle, zhuanti,
 * relateList and topics, which the header, footer, list adapter and sharing code read afterwards.
 * The isDestroy flag, set by onDestroy and cleared by onStart, is checked before late task
 * results, image callbacks and broadcasts touch the views. The host must call onDestroy so the
 * receiver registered at construction gets unregistered.
 */
package com.selsario.digit.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import com.google.android.material.snackbar.Snackbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.ZhuanTiActivity;
import com.selsario.digit.activity.ZhuanTiListActivity;
import com.selsario.digit.adapter.ArticleItemView;
import com.selsario.digit.adapter.GroupArticleView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.ShareColumnPopup;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewCallback;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.modle.Article;
import com.selsario.digit.modle.Subject;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.UrlSpanUtil;
import com.selsario.digit.web.ApiCaller;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class ZhuanTiView extends LinearLayout {
    private Toolbar tb_zhuanti;
    private LinearLayout ll_content;
    private ListView lv_zhuanti;
    private SwipeRefreshLayout swiperefresh;
    private TextView tv_zhuantidesc;
    private ImageView iv_quote;
    private ImageView iv_top_pic;
    private TextView tv_more_title1;
    private ImageView iv_more_pic1;
    private TextView tv_more_title2;
    private ImageView iv_more_pic2;
    private LinearLayout ll_more_content1;
    private LinearLayout ll_more_content2;
    private TextView tv_gomore;
    private SubjectAdapter mAdapter;
    private OneStepHelper mOneStepHelper;
    /**
     * Backing data for SubjectAdapter; a successful fetch replaces the whole list rather than
     * adding to it.
     */
    private ArrayList<Article> topics = new ArrayList<>();
    /**
     * Stays an empty string when no "topicid" extra is given, and is passed to the API call
     * unchanged.
     */
    private String topicId = "";
    private Context context;
    private Subject zhuanti;
    private ArrayList<Subject> relateList= new ArrayList<>();
    private ShareColumnPopup popup2;
    /**
     * Chosen by the server response; it picks the row view type, the list type opened by the
     * "more" link, and the URL pattern in the share text.
     */
    private boolean isArticle = false;
    private MyBroadcastReceive receive;
    /**
     * Guards every late callback in this class; true after onDestroy until onStart runs again.
     */
    private boolean isDestroy = false;
    /**
     * Without an intent, topicId keeps its empty default for the first fetch.
     */
    public ZhuanTiView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater mLayoutInflate = LayoutInflater.from(context);
        View view = mLayoutInflate.inflate(R.layout.zhuanti, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        initialize();
    }
    public ZhuanTiView(Context context,Intent intent) {
        super(context);
        this.context = context;
        // Each step of the chain is null-checked, so a missing intent, bundle or key leaves
        // topicId empty. The key matches the one the related-subject click handlers put.
        if(intent!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("topicid"))
            topicId = intent.getExtras().getString("topicid");
        LayoutInflater mLayoutInflate = LayoutInflater.from(context);
        View view = mLayoutInflate.inflate(R.layout.zhuanti, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        initialize();
    }
    /**
     * initView must run first because it assigns lv_zhuanti and swiperefresh, which the adapter
     * setup and the task's onPostExecute use.
     */
    private void initialize(){
        mOneStepHelper = OneStepHelper.getInstance(context);
        initView();
        mAdapter = new SubjectAdapter();
        lv_zhuanti.setAdapter(mAdapter);
        // When offline, no fetch is started, and the screen stays empty until a pull to refresh.
        if(DigitApp.getInstance().isConnectNet())
            new GetTopicTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            Toast.makeText(context,"网络没连接",Toast.LENGTH_SHORT).show();
        // The three actions match the branches in MyBroadcastReceive.onReceive; any other action
        // is ignored there.
        IntentFilter filter = new IntentFilter();
        filter.addAction("comments_ok");
        filter.addAction("comment_erro");
        filter.addAction("showMsg_zhuantiTopic");
        receive = new MyBroadcastReceive();
        context.registerReceiver(receive,
                filter);
    }

    /**
     * The header and footer are added here, before initialize sets the adapter, the order that
     * older ListView versions require.
     */
    private void initView(){
        tb_zhuanti=(Toolbar)findViewById(R.id.tb_zhuanti);
        ll_content=(LinearLayout)findViewById(R.id.ll_content);
        lv_zhuanti=(ListView)findViewById(R.id.lv_zhuanti);
        swiperefresh=(SwipeRefreshLayout)findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull starts a new GetTopicTask on the shared pool; the refresh spinner is
                // stopped in that task's onPostExecute.
                new GetTopicTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        View head = LayoutInflater.from(context).inflate(R.layout.zhuanti_head,null);
        lv_zhuanti.addHeaderView(head);
        View bottom = LayoutInflater.from(context).inflate(R.layout.zhuanti_bottom,null);
        lv_zhuanti.addFooterView(bottom);
        // These ids live in the header and footer layouts; they are found because ListView
        // includes its header and footer views in view lookup.
        tv_zhuantidesc=(TextView)findViewById(R.id.tv_zhuantidesc);
        iv_quote=(ImageView)findViewById(R.id.iv_quote);
        iv_top_pic=(ImageView)findViewById(R.id.iv_top_pic);
        tv_more_title1=(TextView)findViewById(R.id.tv_more_title1);
        iv_more_pic1=(ImageView)findViewById(R.id.iv_more_pic1);
        tv_more_title2=(TextView)findViewById(R.id.tv_more_title2);
        iv_more_pic2=(ImageView)findViewById(R.id.iv_more_pic2);
        ll_more_content1=(LinearLayout)findViewById(R.id.ll_more_content1);
        ll_more_content2=(LinearLayout)findViewById(R.id.ll_more_content2);
        tv_gomore=(TextView)findViewById(R.id.tv_gomore);
        // Both related-subject images get the same fixed height from Define, whatever their source
        // size.
        iv_more_pic1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Define.ACTUAL_IMAGE_HEIGHT2));
        iv_more_pic2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Define.ACTUAL_IMAGE_HEIGHT2));
        tv_gomore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // isArticle is read at click time, so the list type follows the latest successful
                // fetch.
                if(isArticle){
                    Intent mIntent = new Intent(context,ZhuanTiListActivity.class);
                    mIntent.putExtra("type","article");
                    startActivity(mIntent);
                }else{
                    Intent mIntent = new Intent(context,ZhuanTiListActivity.class);
                    mIntent.putExtra("type","topic");
                    startActivity(mIntent);
                }
            }
        });
        // Settings are loaded before dark_model is read. In dark mode the quote icon is swapped
        // for a gray one; otherwise the layout's own icon stays.
        DigitApp.getInstance().persistLoad();
        boolean dark_model =  DigitApp.getInstance().appSettings.dark_model;
        if(dark_model)
        {
            iv_quote.setImageResource(R.drawable.ic_format_quote_gray_24dp);
        }

    }
    /**
     * Runs the network call off the main thread; the Integer params are ignored and the request
     * uses the current topicId.
     */
    private class GetTopicTask extends AsyncTask<Integer,Void,HashMap<String,Object>>{

        @Override
        protected HashMap<String, Object> doInBackground(Integer... params) {

            HashMap<String,Object> tempList = ApiCaller.getZhuanTiJingXuanContent(topicId);
            return tempList;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // All four keys must be present; if any is missing, the old state and views stay as
            // they were, and a toast appears only when the device is offline.
            if(!isDestroy&&result != null&&result.containsKey("isArticle")&&result.containsKey("zhuanti")
                    &&result.containsKey("relate")&&result.containsKey("topiclist")){
                // The fields are assigned before initHead and initBottom because both read them
                // rather than taking arguments.
                isArticle = (boolean)result.get("isArticle");
                zhuanti  = (Subject)result.get("zhuanti");
                relateList  = (ArrayList<Subject>)result.get("relate");
                initHead();
                initBottom();
                ArrayList<Article> topicList = (ArrayList<Article>)result.get("topiclist");
                // A null topic list keeps the earlier rows, while the header and footer are still
                // rebuilt.
                if (topicList != null) {
                    topics = topicList;
                    // The list is sorted in place before the adapter is told to redraw.
                    Article.sortArticles(topics);
                    mAdapter.notifyDataSetChanged();
                }
            }else{
                if(!DigitApp.getInstance().isConnectNet())
                    Toast.makeText(context,"网络没连接",Toast.LENGTH_SHORT).show();
            }
            // Reached on both branches, even after destroy, so the refresh spinner always stops.
            swiperefresh.setRefreshing(false);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
    /**
     * Fills the toolbar title, banner and description from zhuanti; does nothing while zhuanti is
     * null.
     */
    private void initHead(){
        if(zhuanti != null){
            tb_zhuanti.setTitle(zhuanti.getName());
            String fileNamString = Define.getFilenameForUrl(zhuanti.getBanner());
            // Define.getFilenameForUrl maps the banner URL to a local cache path; if that file
            // exists, Glide loads it directly.
            if( new File(fileNamString).exists()){
                Glide.with(context).asBitmap().load(fileNamString).dontAnimate().placeholder(R.drawable.article_default).into(iv_top_pic);
            }else{
                iv_top_pic.setImageResource(R.drawable.article_default);
                // Otherwise the placeholder is shown, and the callback loads the banner from the
                // cache path once it exists, ignoring the bitmap it is handed.
                UrlImageViewHelper.loadUrlDrawable(context, zhuanti.getBanner(), new UrlImageViewCallback() {
                    @Override
                    public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                        if(!isDestroy){
                            String imagePath = Define.getFilenameForUrl(url);
                            if(new File(imagePath).exists())
                                Glide.with(context).asBitmap().load(imagePath).dontAnimate().placeholder(R.drawable.article_default).into(iv_top_pic);
                        }
                    }
                });
            }
            // The movement method makes link spans clickable. The description is parsed as HTML
            // and its spans are rebuilt by UrlSpanUtil.
            tv_zhuantidesc.setMovementMethod(LinkMovementMethod.getInstance());
            Spanned spanned  = Html.fromHtml(zhuanti.getDescription());
            SpannableStringBuilder ssb = UrlSpanUtil.getSP(spanned,context);
            tv_zhuantidesc.setText(ssb);
        }
    }
    /**
     * Shows at most the first two related subjects. For a list of three, slots 1 and 2 are filled
     * and the third is ignored; for a list of one, slot 2 is set to GONE. Slot 1 is only ever made
     * visible here.
     */
    private void initBottom(){
        if(relateList!= null&&relateList.size()>0){
            final Subject relate1 = relateList.get(0);
            if(relate1 != null){
                ll_more_content1.setVisibility(View.VISIBLE);
                tv_more_title1.setText(relate1.getName());
                Glide.with(context).load(relate1.getBanner()).centerCrop().dontAnimate().placeholder(R.drawable.article_default).into(iv_more_pic1);
                // The cid is captured in a final local for the listener and sent as "topicid", so
                // the click opens another subject screen built by the intent constructor.
                final String topicid1 = relate1.getCid();
                ll_more_content1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent mIntent = new Intent(context,ZhuanTiActivity.class);
                        mIntent.putExtra("topicid",topicid1);
                        startActivity(mIntent);
                    }
                });
            }
            if(relateList.size()>1){
                final Subject relate2 = relateList.get(1);
                if(relate2 != null){
                    ll_more_content2.setVisibility(View.VISIBLE);
                    tv_more_title2.setText(relate2.getName());
                    Glide.with(context).load(relate2.getBanner()).centerCrop().dontAnimate().placeholder(R.drawable.article_default).into(iv_more_pic2);
                    final String topicid2 = relate2.getCid();
                    ll_more_content2.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            Intent mIntent = new Intent(context,ZhuanTiActivity.class);
                            mIntent.putExtra("topicid",topicid2);
                            startActivity(mIntent);
                        }
                    });
                }
            }else{
                ll_more_content2.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Every row has the same type, taken from isArticle: 1 means ArticleItemView and 0 means
     * GroupArticleView.
     */
    private class SubjectAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return topics.size();
        }
        @Override
        public Object getItem(int position) {
            return topics.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }
        @Override
        public int getItemViewType(int position) {
            int type = 0;
            if(isArticle)
                type = 1;
            return type;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            Article article = topics.get(position);
            // A new row view is built only when the list passes no recycled one.
            if(view == null){
                if(getItemViewType(position) == 1)
                    view = new ArticleItemView(context);
                else
                    view = new GroupArticleView(context);

            }
            if(getItemViewType(position) == 1){
                ((ArticleItemView)view).setmOneStepHelper(mOneStepHelper);
                ((ArticleItemView)view).setArticle(article);
            }
            else{
                ((GroupArticleView)view).setParent(ZhuanTiView.this);
                ((GroupArticleView)view).setmOneStepHelper(mOneStepHelper);
                ((GroupArticleView)view).setBroadcast("zhuantiTopic");
                ((GroupArticleView)view).setArticle(article);
            }

            return view;
        }
    }

    /**
     * Public entry point for sharing the current subject.
     */
    public void share(){
        showSharePopup();
    }
    /**
     * The popup is created once and reused; its share data is reset on every call so it reflects
     * the current zhuanti. It is shown at this view's screen position unless it is already
     * showing.
     */
    private void showSharePopup(){
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        if (popup2 == null) {
            popup2 = new ShareColumnPopup(context);
        }
        popup2.setShareData(getShareData());
        if (!popup2.isShowing()) {
            popup2.show(this, location, -1, -1, -1);
        }
    }
    /**
     * Each getter reads zhuanti when called and falls back to an empty string while it is null;
     * hasWebUrl reports false until a subject has loaded.
     */
    private ShareColumnPopup.ShareData getShareData(){
        return new ShareColumnPopup.ShareData<Subject>(zhuanti) {
            @Override
            protected String getTitle(String platFormName) {
                return zhuanti != null ? zhuanti.getName() : "";
            }
            @Override
            protected String getText(String platFormName) {
                return getShareString(zhuanti);
            }
            @Override
            protected String getWebUrl(String platFormName) {
                if(zhuanti != null)
                    return  "http://www.site.example/zt-group-topic-"+zhuanti.getCid()+"-1.html";
                return "";
            }
            @Override
            protected String getImageUrl(String platFormName) {
                return zhuanti != null ? zhuanti.getBanner(): "";
            }
            @Override
            protected String getImagePath(String platFormName) {
                return getShareImagePath(zhuanti,platFormName);
            }
            @Override
            protected boolean hasWebUrl() {
                return zhuanti != null;
            }
        };
    }
    /**
     * Produces a local image file for sharing and returns its path, or an empty string for a null
     * subject. The fixed temp file is deleted first so an earlier share's image is not reused.
     */
    private String getShareImagePath(Subject img,String platFormName){
        String share_image_path = "";
        if(img != null){
            String pic_url = img.getBanner();
            String imagePath = Define.getFilenameForUrl(pic_url);
            share_image_path = DigitApp.getInstance().getShareTempDir()+"share_temp.png";
            if (new File(share_image_path).exists()) {
                new File(share_image_path).delete();
            }
            if(new File(imagePath).exists()){
                // The cached banner is loaded at the 440 size argument. For the two WeChat targets
                // it is made rectangular and compressed with a limit of 150; other platforms get
                // it saved as loaded.
                Bitmap  bitmap  = BitmapUtils.loadBitmap(context,imagePath,440);
                if((platFormName.equals(Wechat.NAME) || platFormName.equals(WechatMoments.NAME)) && bitmap != null){
                    bitmap = BitmapUtils.toRectBitmap(bitmap);
                    BitmapUtils.compressBmpToFile(bitmap,150,share_image_path);
                }else{
                    BitmapUtils.saveBitmap(share_image_path,bitmap);
                }
            }else{
                // With no cached banner, the bundled icon.png asset is copied to a temp file named
                // by the asset name's hash code, after any earlier copy there is deleted. Its path
                // becomes the result.
                int pagerNumber = "icon.png".hashCode();
                String filename = DigitApp.getInstance().getShareTempDir()+pagerNumber;
                File f = new File(filename);
                if(f.exists()){
                    f.delete();
                }
                share_image_path = DigitApp.getInstance().getFileFromAssetsFile("icon.png",filename);
            }
        }
        return share_image_path;
    }
    /**
     * Concatenates a fixed prefix with the subject name, the page URL and a fixed suffix. With cid
     * "42" and isArticle false, the URL part ends in "zt-group-topic-42-1.html"; with isArticle
     * true it ends in "zt-article-topic-42-1.html". A null subject yields an empty string.
     */
    private String getShareString(Subject img){
        String mTitle = "";
        if(img != null){
            //要分享画面的返回URL
            mTitle = "分享了示例社区的专题《"+img.getName()+"》：";
            String mURL = "";
            if(isArticle)
                mURL = String.format("%1$szt-article-topic-%2$s-1.html","http://www.site.example/", img.getCid());
            else
                mURL = String.format("%1$szt-group-topic-%2$s-1.html","http://www.site.example/",img.getCid());
            String mText = " 来自@示例社区";
            mTitle += mURL;
            mTitle += mText;
        }
        return mTitle;
    }
    /**
     * Clears the destroy flag only; the receiver is not registered again here.
     */
    public void onStart(){
        this.isDestroy = false;
    }
    /**
     * The flag is set before unregistering, so callbacks already queued skip their view work.
     */
    public void onDestroy(){
        this.isDestroy = true;
        if(receive != null)
            context.unregisterReceiver(receive);
    }
    /**
     * Shows comment results and topic messages as snackbars anchored on ll_content. The texts come
     * from the "value" and "msg" extras, and no snackbar is shown after destroy.
     */
    private class MyBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            if (action.equals("comments_ok")) {
                if(!isDestroy){
                    Snackbar.make(ll_content,"评论发表成功",Snackbar.LENGTH_LONG).show();
                }
            } else if (action.equals("comment_erro")) {
                String message = intent.getExtras().getString("value");
                if(!isDestroy){
                    Snackbar.make(ll_content,message,Snackbar.LENGTH_LONG).show();
                }
            } else if(action.equals("showMsg_zhuantiTopic")){
                String message = intent.getExtras().getString("msg");
                if(!isDestroy){
                    Snackbar.make(ll_content,message,Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Starts activities through the stored context rather than any activity reference.
     */
    private void startActivity(Intent intent){
        context.startActivity(intent);
    }
}
