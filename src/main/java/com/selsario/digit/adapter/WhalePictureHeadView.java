/*
 * Builds the header of a picture detail screen. It inflates a layout, shows a locally stored copy
 * of the picture record at once, then asks the server for fresh details and the list of likers. It
 * lets the user like, favourite, delete, download, set as wallpaper and share the picture. Server
 * replies arrive through the HttpCallback fields, which write the shared whalePicture, likerList
 * and praiseNum state and then call the handle* methods that redraw the views. The host passes its
 * toolbar, coordinator layout and parent view through the setters, because toolbar menu items 2
 * and 3, snackbar messages and the share popup depend on them; it calls onDestroy so that later
 * replies skip snackbar and Glide calls.
 */
package com.selsario.digit.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.selsario.digit.DigitApp;
import com.selsario.digit.R;
import com.selsario.digit.activity.CropImageActivity;
import com.selsario.digit.component.ImageBrowserSlideActivity;
import com.selsario.digit.activity.LoginActivity;
import com.selsario.digit.activity.PersonInfoActivityNew;
import com.selsario.digit.component.CircleImageView;
import com.selsario.digit.component.NoDoubleClickListener;
import com.selsario.digit.component.ShareColumnPopup;
import com.selsario.digit.define.Define;
import com.selsario.digit.imagehelper.UrlImageViewCallback;
import com.selsario.digit.imagehelper.UrlImageViewHelper;
import com.selsario.digit.logic.LogicControl;
import com.selsario.digit.modle.Follow;
import com.selsario.digit.modle.Liker;
import com.selsario.digit.modle.WhalePicture;
import com.selsario.digit.util.BitmapUtils;
import com.selsario.digit.util.DateTools;
import com.selsario.digit.util.EmojiParser;
import com.selsario.digit.util.FileUtil;
import com.selsario.digit.util.HtmlParseUtil;
import com.selsario.digit.util.StringUtil;
import com.selsario.digit.util.UrlSpanUtil;
import com.selsario.digit.util.WhalePictureCategorySpan;
import com.selsario.digit.web.ApiCallerForYii;
import com.selsario.digit.web.HttpCallback;
import com.selsario.digit.web.HttpClientUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import smartisanos.api.OneStepHelper;

public class WhalePictureHeadView extends LinearLayout {
    /**
     * Kept from init and used for dialogs, toasts, broadcasts and activity starts. Several paths
     * cast it to Activity to finish the screen, so those paths need an Activity context or the
     * cast throws.
     */
    private Context context;
    /**
     * Anchor for the share popup. If no view was set, share() adopts the view passed to its first
     * call.
     */
    private View parentView;

    /**
     * Created on the first share() call and reused after that.
     */
    private ShareColumnPopup shareColumnPopup;
    /**
     * Used by the long-click handlers to drag text or images, but only while its panel is showing.
     */
    private OneStepHelper mOneStepHelper;
    /**
     * Optional. When it is null, the menu updates for items 2 and 3 are skipped.
     */
    private Toolbar tbWhalePicture;
    /**
     * Optional. showMessage only shows a snackbar when this is set.
     */
    private CoordinatorLayout clWhalePicture;
    /**
     * One progress dialog shared by download() and setWallpaper(). Each shows it only if it is not
     * already showing, and each load path dismisses it.
     */
    private ProgressDialog dialog;

    private CircleImageView ivAuthor, ivPraiseMember, ivPraiseMember1, ivPraiseMember2, ivPraiseMember3,
            ivPraiseMember4, ivPraiseMember5, ivPraiseMember6, ivPraiseMember7;
    private TextView tvAuthor, tvTime, tvContent, tvPraise, tvPraiseNum, tvComment;
    private LinearLayout llPraiseList, llNoData, llPraise;
    private ImageView ivPic, ivPraise;
    /**
     * Picture id sent with every request. It stays empty unless the wid constructor is used.
     */
    private String wid = "";
    /**
     * Starts as an empty record, so the null checks pass before any data exists. It is replaced by
     * the cached copy in initData and by each non-null detail reply.
     */
    private WhalePicture whalePicture = new WhalePicture();
    private ArrayList<Liker> likerList = new ArrayList<>();
    /**
     * Like count as text. likerListHttpCallback.transformed writes it from the reply's count entry
     * and doSuccess reads it. If a reply has no count entry, the previous value stays.
     */
    private String praiseNum = "0";

    /**
     * Each flag is set once its request ends, whether it succeeded or failed. handleRefresh waits
     * for both flags, and refreshData clears them.
     */
    private boolean infoRefreshed = false, likerRefreshed = false;
    /**
     * Request tags that let HttpClientUtil.cancelAll cancel the detail and liker requests without
     * touching other requests.
     */
    private String infoTag = "WhalePictureInfo", likerTag = "WhalePictureLikerList";

    /**
     * Set by onDestroy. Snackbar and Glide calls check it, so replies that arrive after teardown
     * skip them.
     */
    private boolean isDestroy = false;

    /**
     * Handles the detail reply. A non-null record replaces whalePicture and is drawn with the full
     * picture load through handleInfo(true). A null record keeps what is shown but still marks the
     * request as done.
     */
    private HttpCallback<WhalePicture, WhalePicture> whalePictureInfoHttpCallback = new HttpCallback<WhalePicture, WhalePicture>() {
        @Override
        public WhalePicture transformed(WhalePicture transformedResult) {
            return transformedResult;
        }

        @Override
        public void doSuccess(WhalePicture result) {
            if (result!=null){
                whalePicture = result;
                handleInfo(true);
            }
            infoRefreshed = true;
            handleRefresh();
        }

        @Override
        public void doFail(Exception e) {
            // Marks the request done before the error handling below, so the refresh broadcast is
            // not held back by a failed detail load.
            infoRefreshed = true;
            handleRefresh();
            // An exception whose text mentions json is taken to mean the record is absent or not
            // yet approved. The dialog cannot be cancelled, and its button finishes the hosting
            // activity. Any other failure only shows a network toast.
            if (e.toString().toLowerCase().contains("json")){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("内容不存在或正在等待审核，请稍后重试...");
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                        dialog.dismiss();
                    }
                });
                builder.show();
            }else{
                Toast.makeText(context,"网络出错，请重试",Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Turns the liker reply map into a list. As a side effect, the count entry goes into
     * praiseNum. The likerList entry, if present, becomes the result; otherwise the result is
     * null.
     */
    private HttpCallback<HashMap<String,Object>,ArrayList<Liker>> likerListHttpCallback = new HttpCallback<HashMap<String, Object>, ArrayList<Liker>>() {
        @Override
        public ArrayList<Liker> transformed(HashMap<String, Object> transformedResult) {
            if (transformedResult!=null){
                if (transformedResult.containsKey("count"))
                    praiseNum = (String) transformedResult.get("count");
                if (transformedResult.containsKey("likerList"))
                    return (ArrayList<Liker>) transformedResult.get("likerList");
            }
            return null;
        }

        @Override
        public void doSuccess(ArrayList<Liker> result) {
            // The count is applied even when the list is null; in that case the avatars from the
            // previous reply stay on screen.
            setPraiseMemberNum(praiseNum);
            if (result!=null){
                likerList = result;
                handlePraiseMemberList();
            }
            likerRefreshed = true;
            handleRefresh();
        }

        @Override
        public void doFail(Exception e) {
            likerRefreshed = true;
            handleRefresh();
        }
    };

    /**
     * All the write callbacks below share this shape. A reply containing success applies the
     * change locally. A reply starting with error| shows the text after that prefix, so error|busy
     * shows busy. Anything else, including null, shows a generic failure. Each path re-enables
     * llPraise, which praise() disabled while the request runs.
     */
    private HttpCallback<String, String> praiseHttpCallback = new HttpCallback<String, String>() {
        @Override
        public String transformed(String transformedResult) {
            return transformedResult;
        }

        @Override
        public void doSuccess(String result) {
            if (result!=null){
                if (result.contains("success")){
                    if (whalePicture!=null){
                        whalePicture.setIsLike("1");
                    }
                    showMessage("点赞成功");
                    // Redraws the like button from the new flag, then reloads the likers so the
                    // count and avatars include the change.
                    handlePraise();
                    loadLikerList();
                }else if (result.startsWith("error|")) {
                    String message = result.substring("error|".length());
                    showMessage(message);
                }else{
                    showMessage("操作失败");
                }
            }else{
                showMessage("操作失败");
            }
            llPraise.setClickable(true);
        }

        @Override
        public void doFail(Exception e) {
            showMessage("操作失败");
            llPraise.setClickable(true);
        }
    };

    /**
     * Mirrors praiseHttpCallback, except that success sets the like flag to 0.
     */
    private HttpCallback<String, String> cancelPraiseHttpCallback = new HttpCallback<String, String>() {
        @Override
        public String transformed(String transformedResult) {
            return transformedResult;
        }

        @Override
        public void doSuccess(String result) {
            if (result!=null){
                if (result.contains("success")){
                    if (whalePicture!=null){
                        whalePicture.setIsLike("0");
                    }
                    showMessage("取消点赞成功");
                    handlePraise();
                    loadLikerList();
                }else if (result.startsWith("error|")) {
                    String message = result.substring("error|".length());
                    showMessage(message);
                }else{
                    showMessage("操作失败");
                }
            }else{
                showMessage("操作失败");
            }
            llPraise.setClickable(true);
        }

        @Override
        public void doFail(Exception e) {
            showMessage("操作失败");
            llPraise.setClickable(true);
        }
    };

    /**
     * Favourite reply. Menu item 2 was disabled by favouriteOperation while the request runs, and
     * it is re-enabled on every outcome, success or failure.
     */
    private HttpCallback<String, String> favouriteHttpCallback = new HttpCallback<String, String>() {
        @Override
        public String transformed(String transformedResult) {
            return transformedResult;
        }

        @Override
        public void doSuccess(String result) {
            if (result!=null){
                if (result.contains("success")){
                    if (whalePicture!=null){
                        whalePicture.setIsFav("1");
                    }
                    showMessage("收藏成功");
                    handleFavourite();
                }else if (result.startsWith("error|")) {
                    String message = result.substring("error|".length());
                    showMessage(message);
                }else{
                    showMessage("操作失败");
                }
            }else{
                showMessage("操作失败");
            }
            if (tbWhalePicture!=null && tbWhalePicture.getMenu().size()>0){
                tbWhalePicture.getMenu().getItem(2).setEnabled(true);
            }
        }

        @Override
        public void doFail(Exception e) {
            showMessage("操作失败");
            if (tbWhalePicture!=null && tbWhalePicture.getMenu().size()>0){
                tbWhalePicture.getMenu().getItem(2).setEnabled(true);
            }
        }
    };

    /**
     * Mirrors favouriteHttpCallback, except that success also broadcasts refresh_favWhalePicture
     * with the picture id as extra wid, before the snackbar and the title update.
     */
    private HttpCallback<String, String> cancelFavouriteHttpCallback = new HttpCallback<String, String>() {
        @Override
        public String transformed(String transformedResult) {
            return transformedResult;
        }

        @Override
        public void doSuccess(String result) {
            if (result!=null){
                if (result.contains("success")){
                    if (whalePicture!=null){
                        whalePicture.setIsFav("0");
                    }
                    Intent intent = new Intent("refresh_favWhalePicture");
                    intent.putExtra("wid",whalePicture.getWid());
                    context.sendBroadcast(intent);
                    showMessage("取消收藏成功");
                    handleFavourite();
                }else if (result.startsWith("error|")) {
                    String message = result.substring("error|".length());
                    showMessage(message);
                }else{
                    showMessage("操作失败");
                }
            }else{
                showMessage("操作失败");
            }
            if (tbWhalePicture!=null && tbWhalePicture.getMenu().size()>0){
                tbWhalePicture.getMenu().getItem(2).setEnabled(true);
            }
        }

        @Override
        public void doFail(Exception e) {
            showMessage("操作失败");
            if (tbWhalePicture!=null && tbWhalePicture.getMenu().size()>0){
                tbWhalePicture.getMenu().getItem(2).setEnabled(true);
            }
        }
    };

    /**
     * Delete reply. Success shows a toast and finishes the hosting activity. Any other outcome
     * stays on screen and shows a snackbar message.
     */
    private HttpCallback<String, String> deleteHttpCallback = new HttpCallback<String, String>() {
        @Override
        public String transformed(String transformedResult) {
            return transformedResult;
        }

        @Override
        public void doSuccess(String result) {
            if (result!=null){
                if (result.contains("success")){
                    Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                }else if (result.startsWith("error|")) {
                    String message = result.substring("error|".length());
                    showMessage(message);
                }else{
                    showMessage("操作失败");
                }
            }else{
                showMessage("操作失败");
            }
        }

        @Override
        public void doFail(Exception e) {
            showMessage("操作失败");
        }
    };

    /**
     * Each constructor ends in init, which starts network requests immediately. Only the wid
     * constructor sets wid, so the others look up and request an empty id.
     */
    public WhalePictureHeadView(Context context) {
        super(context);
        init(context);
    }

    public WhalePictureHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WhalePictureHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WhalePictureHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * wid is assigned before init because init reads it, both to find the cached record and to
     * build both requests.
     */
    public WhalePictureHeadView(Context context, String wid) {
        super(context);
        this.wid = wid;
        init(context);
    }

    public void setParentView(View view) {
        this.parentView = view;
    }

    public void setTbWhalePicture(Toolbar toolbar){
        this.tbWhalePicture = toolbar;
    }

    public void setClWhalePicture(CoordinatorLayout coordinatorLayout){
        this.clWhalePicture = coordinatorLayout;
    }

    /**
     * The order matters. The layout must be inflated before initView looks up its children, and
     * the views must exist before initData draws the cached record. loadData comes last, so its
     * asynchronous reply is drawn over the cached one.
     */
    private void init(Context context) {
        this.context = context;
        mOneStepHelper = OneStepHelper.getInstance(context);

        setOrientation(VERTICAL);
        inflate(context, R.layout.whale_picture_head, this);

        initView();
        initData();
        loadData();
    }

    /**
     * Looks up every header view and wires the like, download and wallpaper buttons. Each button
     * handler does nothing if whalePicture is null.
     */
    private void initView() {
        initProgressDialog();

        ivPic = (ImageView) findViewById(R.id.iv_pic);
        ivPraise = (ImageView) findViewById(R.id.iv_praise);
        llPraiseList = (LinearLayout) findViewById(R.id.ll_praise_list);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        ivAuthor = (CircleImageView) findViewById(R.id.iv_author);
        ivPraiseMember = (CircleImageView) findViewById(R.id.iv_praise_member);
        ivPraiseMember1 = (CircleImageView) findViewById(R.id.iv_praise_member1);
        ivPraiseMember2 = (CircleImageView) findViewById(R.id.iv_praise_member2);
        ivPraiseMember3 = (CircleImageView) findViewById(R.id.iv_praise_member3);
        ivPraiseMember4 = (CircleImageView) findViewById(R.id.iv_praise_member4);
        ivPraiseMember5 = (CircleImageView) findViewById(R.id.iv_praise_member5);
        ivPraiseMember6 = (CircleImageView) findViewById(R.id.iv_praise_member6);
        ivPraiseMember7 = (CircleImageView) findViewById(R.id.iv_praise_member7);
        tvAuthor = (TextView) findViewById(R.id.tv_author);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvPraise = (TextView) findViewById(R.id.tv_praise);
        tvPraiseNum = (TextView) findViewById(R.id.tv_praise_num);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        LinearLayout llWallpaper = (LinearLayout) findViewById(R.id.ll_wallpaper);
        LinearLayout llDownload = (LinearLayout) findViewById(R.id.ll_download);
        llPraise = (LinearLayout) findViewById(R.id.ll_praise);

        // Liking needs a logged-in user. Otherwise the same login prompt as loginNotice is built
        // inline, and confirming it opens LoginActivity.
        llPraise.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (whalePicture!=null){
                    if (DigitApp.getInstance().IsLogin()) {
                        praise();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("没有登录，请登录");
                        builder.setTitle("注意");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });

        llDownload.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (whalePicture!=null){
                    download();
                }
            }
        });

        llWallpaper.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (whalePicture!=null){
                    setWallpaper();
                }
            }
        });
    }

    /**
     * Cancelable, so the user can close it while a load keeps going. The load callbacks then find
     * it not showing and skip the dismiss.
     */
    private void initProgressDialog() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在下载原图...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
    }

    /**
     * Draws a locally stored copy of the record for wid, if LogicControl has one, without loading
     * the picture. ivPic keeps the default image until the server reply arrives.
     */
    private void initData() {
        WhalePicture localWhalePicture = LogicControl.getWhalePicturesWithWid(wid);
        if (localWhalePicture!=null){
            this.whalePicture = localWhalePicture;
            handleInfo(false);
        }
    }

    /**
     * Starts both requests. Their callbacks can finish in either order, which is why handleRefresh
     * checks both flags.
     */
    private void loadData() {
        ApiCallerForYii.getWhalePictureInfo(wid, infoTag, whalePictureInfoHttpCallback);
        loadLikerList();
    }

    private void loadLikerList() {
        ApiCallerForYii.getWhalePictureLikerList(wid,likerTag,likerListHttpCallback);
    }

    public WhalePicture getWhalePicture() {
        return whalePicture;
    }

    /**
     * Cancels any running detail and liker requests by tag, then starts both again. The refresh
     * broadcast fires once the new pair has finished.
     */
    public void refreshData(){
        infoRefreshed = false;
        likerRefreshed = false;

        cancelTask();
        loadData();
    }

    private void cancelTask(){
        HttpClientUtil.cancelAll(infoTag);
        HttpClientUtil.cancelAll(likerTag);
    }

    /**
     * Sends WhalePictureInfo_refreshed once both flags are set. Only refreshData clears the flags,
     * so a liker reload after a like or unlike sends the broadcast again.
     */
    private void handleRefresh() {
        if (infoRefreshed && likerRefreshed){
            context.sendBroadcast(new Intent("WhalePictureInfo_refreshed"));
        }
    }

    /**
     * Messages are dropped when no coordinator layout was given, and after onDestroy.
     */
    private void showMessage(String message){
        if (clWhalePicture!=null && !isDestroy){
            Snackbar.make(clWhalePicture,message,Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the comment count text that the host supplies.
     */
    public void handleComment(String commentNum) {
        tvComment.setText(commentNum);
    }

    public void setNoCommentData(boolean noData) {
        if (noData) {
            llNoData.setVisibility(View.VISIBLE);
        } else {
            llNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Only the detail and liker requests are cancelled here. Like, favourite and delete requests
     * are posted with a null tag, not one of the two tags that cancelTask uses.
     */
    public void onDestroy() {
        isDestroy = true;
        cancelTask();
    }

    // Toggles the like state: cancels an existing like, otherwise likes
    private void praise() {
        // Stays disabled until one of the two like callbacks re-enables it. getIsLike must not be
        // null here, because equals is called on its result.
        llPraise.setClickable(false);
        if (whalePicture.getIsLike().equals("1")){
            ApiCallerForYii.postWhalePicturePraise(wid,true,null,cancelPraiseHttpCallback);
        }else{
            ApiCallerForYii.postWhalePicturePraise(wid,false,null,praiseHttpCallback);
        }
    }

    /**
     * Saves the picture to the public pictures folder. If the cache file for its URL already
     * exists, it is copied at once; otherwise the picture is loaded first and the cache file is
     * checked again.
     */
    private void download() {
        if (dialog!=null && !dialog.isShowing()){
            dialog.show();
        }
        String picUrl = whalePicture.getPicUrl();
        String imagePath = Define.getFilenameForUrl(picUrl);
        if (new File(imagePath).exists()) {
            boolean result = FileUtil.savePic(context, picUrl, imagePath, Define.PIC_SAVE_PATH);
            if (dialog!=null && dialog.isShowing()){
                dialog.dismiss();
            }
            if (result) {
                Toast.makeText(context, "图片已保存至Pictures/Selrenix/文件夹", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // With no cached file and no network, no load is started and a no-network toast is
            // shown.
            if (DigitApp.getInstance().isConnectNet()) {
                ImageLoader.getInstance().loadImage(picUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Success is judged by whether the cache file for the URL exists after the
                        // load, not by the bitmap passed in.
                        String imagePath = Define.getFilenameForUrl(imageUri);
                        if (new File(imagePath).exists()) {
                            boolean result = FileUtil.savePic(context, imageUri, imagePath, Define.PIC_SAVE_PATH);
                            if (result) {
                                Toast.makeText(context, "图片已保存至Pictures/Selrenix/文件夹", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                        if (dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                // Connectivity is read a second time to choose between the two messages.
                if (!DigitApp.getInstance().isConnectNet()) {
                    Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Opens the crop screen in wallpaper mode using the cached file. When no cached file exists,
     * it loads the picture first; the progress dialog is shown only for that load.
     */
    private void setWallpaper(){
        String imgUrl = whalePicture.getPicUrl();
        final String imagePath = Define.getFilenameForUrl(imgUrl);
        if (new File(imagePath).exists()) {
            gotoCropWallpaper(imagePath);
        } else {
            if (dialog!=null && !dialog.isShowing()){
                dialog.show();
            }
            UrlImageViewHelper.loadUrlDrawable(context, imgUrl, new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    String imagePath = Define.getFilenameForUrl(url);
                    if (new File(imagePath).exists()) {
                        gotoCropWallpaper(imagePath);
                        if (dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                    } else {
                        if (dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        Toast.makeText(context, "图片下载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * CropImageActivity receives the local file as extra path and the flag setWallpaper set to
     * true.
     */
    private void gotoCropWallpaper(String imagePath){
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("path", imagePath);
        intent.putExtra("setWallpaper",true);
        context.startActivity(intent);
    }

    /**
     * Called by the host to toggle the favourite. A current flag of 1 sends a cancel request;
     * anything else sends an add request. Menu item 2 stays disabled until the reply, which blocks
     * a second toggle. getIsFav must not be null.
     */
    public void favouriteOperation() {
        if (whalePicture!=null){
            if (tbWhalePicture!=null && tbWhalePicture.getMenu().size()>0){
                tbWhalePicture.getMenu().getItem(2).setEnabled(false);
            }
            if (whalePicture.getIsFav().equals("1")){
                ApiCallerForYii.postWhalePictureFavourite(wid,true,null,cancelFavouriteHttpCallback);
            }else {
                ApiCallerForYii.postWhalePictureFavourite(wid,false,null,favouriteHttpCallback);
            }
        }
    }

    /**
     * Asks for confirmation before deleting. The request is sent only if the logged-in uid equals
     * the author id; for anyone else, confirming just closes the dialog.
     */
    public void delete() {
        if (DigitApp.getInstance().IsLogin()){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("确定删除？");
            builder.setTitle("注意");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (whalePicture!=null && whalePicture.getAuthorId().equals(DigitApp.getInstance().appSettings.uid)){
                        ApiCallerForYii.postWhalePictureDelete(wid,null,deleteHttpCallback);
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }else {
            loginNotice();
        }
    }

    private void loginNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("没有登录，请登录");
        builder.setTitle("注意");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * isNew picks the full picture load for server records. Cached records only reset ivPic to the
     * default image, so the picture itself is loaded once per successful server reply.
     */
    private void handleInfo(boolean isNew) {
        if (whalePicture!=null){
            if (isNew){
                handlePic();
            }else{
                ivPic.setImageResource(R.drawable.article_default);
            }
            handleToolbar();
            handleAuthor();
            handleTime();
            handleContent();
            handlePraise();
        }
    }

    /**
     * Makes menu item 3 visible only to the logged-in author. Nothing in this code hides it again.
     * getAuthorId must not be null when the user is logged in.
     */
    private void handleToolbar(){
        if (DigitApp.getInstance().IsLogin() && whalePicture.getAuthorId().equals(DigitApp.getInstance().appSettings.uid)){
            if (tbWhalePicture!=null && tbWhalePicture.getMenu().size()>0){
                tbWhalePicture.getMenu().getItem(3).setVisible(true);
            }
        }
        handleFavourite();
    }

    /**
     * Loads the author avatar from Define.avatarmiddle followed by the author id. Tapping it opens
     * the author's profile, passing a Follow built from the author's id and name.
     */
    private void handleAuthor(){
        if (!isDestroy){
            Glide.with(context)
                    .load(Define.avatarmiddle + whalePicture.getAuthorId())
                    .dontAnimate()
                    .placeholder(R.drawable.user_pic_default)
                    .into(ivAuthor);
        }
        ivAuthor.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Follow follow = new Follow();
                follow.setUid(whalePicture.getAuthorId());
                follow.setUsername(whalePicture.getAuthor());
                Intent intent = new Intent(context, PersonInfoActivityNew.class);
                intent.putExtra("follow", follow);
                context.startActivity(intent);
            }
        });
        tvAuthor.setText(whalePicture.getAuthor());
    }

    private void handleTime(){
        tvTime.setText(DateTools.getDateString(whalePicture.getDateline()));
    }

    /**
     * Builds the text as a category tag, a space, then the body. For type City the tag is #City#,
     * and WhalePictureCategorySpan covers all 6 characters. The body's HTML is reduced to plain
     * text, then passed to EmojiParser with sizes 23 and 23 and to UrlSpanUtil in normal mode for
     * links and mentions.
     */
    private void handleContent(){
        // Needed so that taps reach the clickable spans in this text.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        String category = "#"+whalePicture.getType()+"#";
        SpannableString categorySpan = new SpannableString(category);
        WhalePictureCategorySpan blueCategory = new WhalePictureCategorySpan(context, whalePicture.getTypeId(), category);
        categorySpan.setSpan(blueCategory, 0, category.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // setText replaces the earlier text, so a second handleInfo call rebuilds the content
        // instead of duplicating it.
        tvContent.setText(categorySpan);
        tvContent.append(" ");

        String content = whalePicture.getContent();
        SpannableStringBuilder ssb = EmojiParser.revisesEmotionToSSBuilder(Html.fromHtml(content).toString(), 23, 23);
        ssb = UrlSpanUtil.handleUrlAndAt(ssb , context , "normal") ;
        tvContent.append(ssb);

        tvContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClickContent(v);
            }
        });
    }

    /**
     * The resized URL from HtmlParseUtil drives the browser, the cache lookup and the load. The
     * long-click handler receives both the original and the resized URL.
     */
    private void handlePic(){
        final String imgUrl = whalePicture.getPicUrl();
        final String revisesImgUrl = HtmlParseUtil.revisesRemoteImageURLToMatchPx(imgUrl);

        ivPic.setImageResource(R.drawable.article_default);
        ivPic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                imageClick(revisesImgUrl);
            }
        });
        ivPic.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longClick_Img(v,imgUrl,revisesImgUrl);
            }
        });
        // A cached file for the resized URL is shown straight away. Otherwise UrlImageViewHelper
        // fetches the image, and Glide shows the file its URL maps to, if that file now exists.
        final String imagePath = Define.getFilenameForUrl(revisesImgUrl);
        if (new File(imagePath).exists()) {
            if (!isDestroy){
                Glide.with(context)
                        .asBitmap()
                        .load(imagePath)
                        .dontAnimate()
                        .into(ivPic);
            }
        }else{
            if (!isDestroy){
                UrlImageViewHelper.loadUrlDrawable(context, revisesImgUrl, new UrlImageViewCallback() {
                    @Override
                    public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                        String imagePath = Define.getFilenameForUrl(url);
                        // isDestroy is checked again because the screen may have closed during the
                        // fetch.
                        if (!isDestroy && new File(imagePath).exists()) {
                            Glide.with(context)
                                    .asBitmap()
                                    .load(imagePath)
                                    .dontAnimate()
                                    .placeholder(R.drawable.article_default)
                                    .into(ivPic);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the image browser at index 0 with the resized URL.
     */
    private void imageClick(String revisesImgUrl){
        if (whalePicture!=null){
            Intent intent = new Intent(context, ImageBrowserSlideActivity.class);
            intent.putExtra("url", revisesImgUrl);
            intent.putExtra("index", 0);
            context.startActivity(intent);
        }
    }

    /**
     * Any flag other than 1, including an empty one, draws the not-liked state. A null flag
     * throws.
     */
    private void handlePraise(){
        if (whalePicture.getIsLike().equals("1")){
            ivPraise.setImageResource(R.drawable.ic_favorite_red_24dp);
            tvPraise.setText("已赞");
        }else{
            ivPraise.setImageResource(R.drawable.ic_favorite_white_24dp);
            tvPraise.setText("赞");
        }
    }

    /**
     * Sets the title of menu item 2 to match the flag: with 1 it offers removal, otherwise it
     * offers adding.
     */
    private void handleFavourite(){
        if (whalePicture.getIsFav().equals("1")){
            if (tbWhalePicture!=null && tbWhalePicture.getMenu().size()>0){
                tbWhalePicture.getMenu().getItem(2).setTitle("取消收藏");
            }
        }else {
            if (tbWhalePicture!=null && tbWhalePicture.getMenu().size()>0){
                tbWhalePicture.getMenu().getItem(2).setTitle("收藏鲸图");
            }
        }
    }

    /**
     * Text that is not a number leaves count at 0. For 12 the label reads 12 followed by the liked
     * suffix, and the list is shown. For 0, a negative number or abc, the label is cleared and the
     * list is hidden.
     */
    private void setPraiseMemberNum(String num){
        int count = 0;
        try {
            count = Integer.parseInt(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count<1){
            tvPraiseNum.setText("");
            llPraiseList.setVisibility(View.GONE);
        }else{
            tvPraiseNum.setText(num + " 人赞了");
            llPraiseList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows at most 8 avatars. All 8 slots are hidden first, then the first min(8, size) are shown
     * and filled. With 11 likers, slots 0 to 7 are used; with 3 likers, only slots 0 to 2, and the
     * rest stay hidden.
     */
    private void handlePraiseMemberList(){
        if (likerList != null && !likerList.isEmpty()) {
            resetPraiseMemberImageView();
            int size = Math.min(8, likerList.size());
            for (int i = 0; i < size; i++) {
                // Captured as final so that each slot's tap opens its own liker's profile.
                final Liker liker = likerList.get(i);
                getPraiseMemberImageView(i).setVisibility(View.VISIBLE);
                if (!isDestroy){
                    Glide.with(context)
                            .load(Define.avatarmiddle + liker.getUid())
                            .dontAnimate()
                            .placeholder(R.drawable.user_pic_default)
                            .into(getPraiseMemberImageView(i));
                }
                getPraiseMemberImageView(i).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        Follow follow = new Follow();
                        follow.setUid(liker.getUid());
                        follow.setUsername(liker.getName());
                        Intent intent = new Intent(context, PersonInfoActivityNew.class);
                        intent.putExtra("follow", follow);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            llPraiseList.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before the slots are filled, so slots left over from a longer earlier list end up
     * hidden.
     */
    private void resetPraiseMemberImageView() {
        for (int i = 0; i < 8; i++) {
            getPraiseMemberImageView(i).setVisibility(View.GONE);
        }
    }

    /**
     * Maps positions 0 to 7 to the eight avatar views. Any other position returns a new view that
     * is not in the layout, so calls on it change nothing visible.
     */
    private CircleImageView getPraiseMemberImageView(int position) {
        CircleImageView view;
        switch (position) {
            case 0:
                view = ivPraiseMember;
                break;
            case 1:
                view = ivPraiseMember1;
                break;
            case 2:
                view = ivPraiseMember2;
                break;
            case 3:
                view = ivPraiseMember3;
                break;
            case 4:
                view = ivPraiseMember4;
                break;
            case 5:
                view = ivPraiseMember5;
                break;
            case 6:
                view = ivPraiseMember6;
                break;
            case 7:
                view = ivPraiseMember7;
                break;
            default:
                view = new CircleImageView(context);
        }
        return view;
    }

    /**
     * Consumes the long press only while the OneStep panel is showing, dragging the share text
     * into it. Otherwise it returns false, so the press is not consumed.
     */
    private boolean longClickContent(View v) {
        boolean res = false;
        if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {
            mOneStepHelper.dragText(v, shareString());
            res = true;
        }

        return res;
    }

    /**
     * Share text for the OneStep drag: author, type tag, full body, the picture's page URL built
     * from wid, and a fixed tail. Returns an empty string when there is no record.
     */
    private String shareString() {
        String content = "";
        if (whalePicture != null) {
            content = "分享了 " + whalePicture.getAuthor() + " 的鲸图：#" + whalePicture.getType() + "# " + whalePicture.getContent() + " ";
            String url = "http://www.digit.example/extend_entrance.php?module=wp&wid=" + whalePicture.getWid();
            String contentTail = " 来自@数字尾巴";

            content += url;
            content += contentTail;
        }
        return content;
    }

    /**
     * Returns true when an image was dragged to the OneStep panel. It tries the cached file
     * for the original URL, then for the resized one. When the panel is not showing, it opens the
     * image browser and also returns true.
     */
    private boolean longClick_Img(View v, String url, String revisesImgUrl) {
        boolean res = false;
        if (url == null || url.equals("")) {
            return res;
        }
        if (mOneStepHelper != null && mOneStepHelper.isOneStepShowing()) {//OneStep
            String imgPath = Define.getFilenameForUrl(url);
            File imgFile = new File(imgPath);
            if (imgFile.exists()) {//本地图片
                // Both branches pass the MIME type of the original URL, even when the file came
                // from the resized URL.
                Bitmap fixBmp = BitmapUtils.loBitmap620(context, imgPath);
                mOneStepHelper.dragImage(v, fixBmp, imgFile, StringUtil.getMineType(url));
            } else {
                imgPath = Define.getFilenameForUrl(revisesImgUrl);
                imgFile = new File(imgPath);
                if (imgFile.exists()) {
                    Bitmap fixBmp = BitmapUtils.loBitmap620(context, imgPath);
                    mOneStepHelper.dragImage(v, fixBmp, imgFile, StringUtil.getMineType(url));
                } else {
                    // Neither cached file exists, so an error toast is shown and false is
                    // returned.
                    Toast.makeText(context, "获取图片出错", Toast.LENGTH_SHORT).show();
                    return res;
                }
            }
            res = true;
        } else {//图片点击
            imageClick(revisesImgUrl);
            res = true;
        }
        return res;
    }

    /**
     * For Wechat.NAME, compared ignoring case, the text is only the body, capped at 140
     * characters, with no link or tail. Every other platform gets the prefix, the body, the page
     * URL and the tail.
     */
    private String shareString(WhalePicture whalePicture, String platformName) {
        String content = "";
        if (whalePicture != null) {
            if (!platformName.equalsIgnoreCase(Wechat.NAME)) {
                content = "分享了 " + whalePicture.getAuthor() + " 的鲸图：#" + whalePicture.getType() + "# " + whalePicture.getContent() + " ";
            }
            String url = "http://www.digit.example/extend_entrance.php?module=wp&wid=" + whalePicture.getWid();
            String contentTail = " 来自@数字尾巴";
            if (platformName.equalsIgnoreCase(Wechat.NAME)) {// WeChat gets only the content, cut to 140 characters
                // content is still empty on this path, so space is 140. A 200-character body
                // becomes its first 136 characters plus the 4-character ellipsis, 140 in total. A
                // body of 140 characters or fewer is kept whole. An empty or null body leaves the
                // text empty.
                int space = 140 - content.length();
                if (space >= 10 && whalePicture.getContent() != null && !whalePicture.getContent().equals("")) {
                    if (whalePicture.getContent().length() > space) {
                        content += whalePicture.getContent().substring(0, space - "... ".length());
                        content += "... ";
                    } else {
                        content += whalePicture.getContent();
                    }
                }
            }
            if (!platformName.equalsIgnoreCase(Wechat.NAME)) {
                content += url;
                content += contentTail;
            }
        }
        return content;
    }

    /**
     * Produces a local image file for sharing. It takes the cached original, or else the cached
     * resized file, loads it with BitmapUtils.loadBitmap at 440 and writes it to share_temp.png in
     * the share temp folder. If neither is cached, it copies icon.png from assets instead. Without
     * a record it returns an empty path.
     */
    private String getShareImagePath(WhalePicture whalePicture, String platformName) {
        String shareImagePath;

        if (whalePicture != null) {
            String pic_url = whalePicture.getPicUrl();

            String newFileName = Define.getFilenameForUrl(pic_url);
            if (!(new File(newFileName).exists())) {
                newFileName = Define.getFilenameForUrl(HtmlParseUtil.revisesRemoteImageURLToMatchPx(pic_url));
            }

            // The old temp file is deleted first, so a write that fails does not leave an earlier
            // share's image at this path.
            shareImagePath = DigitApp.getInstance().getShareTempDir() + "share_temp.png";
            if (new File(shareImagePath).exists()) {
                new File(shareImagePath).delete();
            }

            if ((new File(newFileName)).exists()) {
                Bitmap tempbitmap = BitmapUtils.loadBitmap(context, newFileName, 440);
                // This is an exact, case-sensitive name match, unlike shareString. Wechat and
                // WechatMoments get the bitmap passed through toRectBitmap and compressBmpToFile
                // with 150; other platforms get the loaded bitmap saved as is.
                if ((platformName.equals(Wechat.NAME) || platformName.equals(WechatMoments.NAME))
                        && tempbitmap != null) {
                    tempbitmap = BitmapUtils.toRectBitmap(tempbitmap);
                    BitmapUtils.compressBmpToFile(tempbitmap, 150, shareImagePath);
                } else {
                    BitmapUtils.saveBitmap(shareImagePath, tempbitmap);
                }
            } else {
                // The icon copy is named by the hash code of icon.png, and any old copy is removed
                // first. The path that getFileFromAssetsFile returns becomes the share path.
                String iconPath = DigitApp.getInstance().getShareTempDir() + (new String ("icon.png").hashCode());
                File icon = new File(iconPath);
                if (icon.exists()) {
                    icon.delete();
                }
                shareImagePath = DigitApp.getInstance().getFileFromAssetsFile("icon.png", iconPath);
            }
        } else {
            shareImagePath = "";
        }
        return shareImagePath;
    }

    /**
     * parentView is taken from the argument only when it is missing, so the first anchor is kept.
     * The popup is created once and gets fresh share data on every call. It is shown at
     * parentView's screen position unless it is already showing.
     */
    public void share(View view){
        if (parentView == null)
            parentView = view;
        if (parentView != null) {
            int[] shareLocation = new int[2];
            parentView.getLocationOnScreen(shareLocation);
            if (shareColumnPopup == null)
                shareColumnPopup = new ShareColumnPopup(context);
            shareColumnPopup.setShareData(getShareData());
            if (!shareColumnPopup.isShowing())
                shareColumnPopup.show(parentView, shareLocation, -1, -1, -1);
        }
    }

    /**
     * Each override computes its value for the given platform when it is called. The title is
     * fixed and hasWebUrl always returns true. Without a record, the web URL falls back to a fixed
     * page and the image URL to an empty string.
     */
    private ShareColumnPopup.ShareData getShareData() {
        return new ShareColumnPopup.ShareData<WhalePicture>(whalePicture) {

            @Override
            protected String getTitle(String platformName) {
                return "鲸图分享";
            }

            @Override
            protected String getText(String platformName) {
                return shareString(whalePicture, platformName);
            }

            @Override
            protected String getWebUrl(String platformName) {
                return whalePicture != null ? "http://www.digit.example/extend_entrance.php?module=wp&wid=" + whalePicture.getWid() : "http://www.digit.example/dgmobile.php";
            }

            // Each call rebuilds the temp share file through getShareImagePath.
            @Override
            protected String getImagePath(String platformName) {
                return getShareImagePath(whalePicture, platformName);
            }

            @Override
            protected String getImageUrl(String platformName) {
                return whalePicture != null ? whalePicture.getPicUrl() : "";
            }

            @Override
            protected boolean hasWebUrl() {
                return true;
            }
        };
    }
}
