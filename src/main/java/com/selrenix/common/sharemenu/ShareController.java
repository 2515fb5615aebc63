/*
 * Routes one tapped share-menu label to an action. Callers build a controller with get(), set the
 * label with name, the content type with type, the ShareCallback and optionally an
 * OnShareListener, then call share. share reads the IShareParams from the callback and handles
 * delete, edit, font, report, collect and completion through the callback's listeners. Every
 * outward share passes verify first. Platform shares record a ShareReportModel and show a progress
 * dialog, then either let IImageShareParams render an image or build a text or web-page share. The
 * wrapped listener and a 3-second timer both close that dialog.
 */
package com.selrenix.common.sharemenu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.base.dialog.CommonAlertDialog;
import com.app.base.dialog.CommonDialogListener;
import com.app.base.intface.TMethodCallback;
import com.app.base.share.OnShareListener;
import com.app.base.share.SharePlat;
import com.app.base.share.ShareQQ;
import com.app.base.share.ShareSDK;
import com.app.base.share.ShareSystem;
import com.app.base.share.ShareWB;
import com.app.base.share.ShareWX;
import com.app.base.utils.LoginUtils;
import com.app.base.utils.ToastUtils;
import com.app.dialoglib.RxProgressDialog;
import com.app.tool.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.selrenix.common.R;
import com.selrenix.common.api.ShareReportModel;
import com.selrenix.common.share.IFeedShareParams;
import com.selrenix.common.share.IImageShareParams;
import com.selrenix.common.share.IShareParams;
import com.selrenix.network.SelrenixType;

import java.io.File;

public final class ShareController {
    private ShareCallback shareCallback;
    /**
     * The label the user chose. share dereferences it, so name must be called before share.
     */
    private String methodName;
    /**
     * The wrapper built by listener(); it stays null unless listener is called, and it is what the
     * text, web and image builders below receive.
     */
    private OnShareListener onShareListener;
    /**
     * Content type sent with each share report and named in the delete dialog; it stays 0 if type
     * is never called.
     */
    private int type;
    /**
     * The most recent dialog from showProgress; each call replaces it, and both the wrapper
     * listener and the timer dismiss whatever it holds when they run.
     */
    private RxProgressDialog progressDialog;

    /**
     * Returns a fresh controller on each call, so no settings carry over between shares.
     */
    public static ShareController get() {
        return new ShareController();
    }
    /**
     * One-shot helper: it passes listener(null) so the wrapper still exists and still closes the
     * progress dialog, with no outside callbacks.
     */
    public static void sharePlatform(Context activity, String name, int type, ShareCallback callback){
        get().name(name).type(type).callback(callback).listener(null).share(activity);
    }

    /**
     * Records which channel was used; callers pass 0 for 朋友圈, 1 for 微信好友, 2 for QQ, 3 for QQ空间 and
     * 4 for 微博.
     */
    private static void shareReport(int shareTo, int contentId, int type) {
        new ShareReportModel(shareTo, contentId, type).execute();
    }

    /**
     * Strips HTML tags first, then shortens the plain text with a limit of 100, so markup does not
     * count toward the limit.
     */
    private static String getShareParamsContent(IShareParams shareParams) {
        return Tools.Strings.substring(Tools.Html.removeHtmlTag(shareParams.shareContent()), 100);
    }

    public ShareController name(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public ShareController type(int type) {
        this.type = type;
        return this;
    }

    /**
     * Loads the thumbnail as a Bitmap through Glide; an empty or null shareImage falls back to the
     * bundled notify icon. The result arrives later through ImageCallback, which passes null when
     * loading fails, so callback may get a null bitmap.
     */
    private static void buildBmpReq(Context activity, IShareParams shareParams, TMethodCallback<Bitmap> callback) {
        String url = shareParams.shareImage();
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(activity).asBitmap();

        (TextUtils.isEmpty(url) ? bitmapRequestBuilder.load(R.drawable.selrenix_notify_icon) : bitmapRequestBuilder.load(url)).into(new ImageCallback() {

            @Override
            public void loadImage(Bitmap bmp) {
                callback.method(bmp);
            }
        });
    }

    /**
     * Wraps the given listener, which may be null. Each event is forwarded if a listener is
     * present, and then any progress dialog is dismissed, so a reported result ends the spinner.
     */
    public ShareController listener(OnShareListener listener) {
        this.onShareListener = new OnShareListener() {
            @Override
            public void onComplete(SharePlat sharePlat) {
                if(listener != null) {
                    listener.onComplete(sharePlat);
                }
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(SharePlat sharePlat) {
                if(listener != null) {
                    listener.onError(sharePlat);
                }
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancel(SharePlat sharePlat) {
                if(listener != null) {
                    listener.onCancel(sharePlat);
                }
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            }
        };
        return this;
    }

    public ShareController callback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }

    /**
     * Does nothing when the context, the callback or its params are missing. The prefix checks run
     * before the switch, so any label starting with 删除 opens the delete dialog and any label
     * starting with 编辑 or 更新 calls onEdit. Other labels must match a case exactly, and unknown
     * ones are ignored.
     */
    public void share(Context activity){
        if(activity == null || shareCallback == null || shareCallback.getShareParams() == null)
            return;
        IShareParams shareParams = shareCallback.getShareParams();

        if(this.methodName.startsWith("删除")){
            delete(activity);
        }else if(this.methodName.startsWith("编辑") || this.methodName.startsWith("更新")){
            shareCallback.getMoreListener().onEdit();
        } else{
            switch (methodName) {
                case "字体大小":
                    shareCallback.getMoreListener().onFont();
                    break;
                case "举报":
                    report(activity);
                    break;
                case "修改可见范围":
                    shareCallback.getMoreListener().onEdit();
                    break;
                case "完成交易":
                    shareCallback.getMoreListener().onComplete();
                    break;
                // Only feed params can be posted in-app; other param types pass verify and then do
                // nothing.
                case "尾巴兴趣":
                    if (!verify(activity, shareParams)){
                        return;
                    }
                    if(shareParams instanceof IFeedShareParams){
                        shareSelrenix(shareParams);
                    }
                    break;
                // Both the uncollected and collected labels go through the same onCollect.
                case "收藏":
                case "已收藏":
                    shareCallback.getShareListener().onCollect();
                    break;
                case "浏览器打开":
                    if (!verify(activity, shareParams)){
                        return;
                    }
                    browser(activity, shareParams);
                    break;
                case "复制链接":
                    if (!verify(activity, shareParams)){
                        return;
                    }
                    copy(shareParams);
                    break;
                // Image params render first and share the resulting file through the system share;
                // text params share the URL at once, with no progress dialog.
                case "更多":
                    if (!verify(activity, shareParams)){
                        return;
                    }
                    if (shareParams instanceof IImageShareParams) {
                        showProgress(activity, "正在分享");
                        ((IImageShareParams) shareParams).shareImage(((bitmap, file) -> shareSystemImage(activity, shareParams, bitmap, file)));
                    }else {
                        shareSystemText(activity, shareParams);
                    }
                    break;
                case "朋友圈":
                case "微信好友": {
                    if (!verify(activity, shareParams)){
                        return;
                    }
                    // For 朋友圈, timeline is true, giving report code 0 and WX scene 1; 微信好友 gives
                    // code 1 and scene 0. The report is sent before the install check, so it is
                    // recorded even when only the toast follows.
                    boolean timeline = this.methodName.equals("朋友圈");
                    shareReport(timeline ? 0 : 1, shareParams.getContentId(), type);

                    if (ShareSDK.isInstallWXApp(activity)) {
                        showProgress(activity, "正在分享");
                        // Image params share the rendered bitmap; otherwise the thumbnail is
                        // loaded first and the web-page share starts inside Glide's callback.
                        if (shareParams instanceof IImageShareParams)
                            ((IImageShareParams) shareParams).shareImage(((bitmap, file) -> shareWXImage(activity, timeline, bitmap)));
                        else
                            buildBmpReq(activity, shareParams, (bitmap -> shareWXText(bitmap, shareParams, timeline, activity)));
                    } else {
                        ToastUtils.showShort("未安装微信客户端");
                    }
                }
                break;
                case "QQ空间":
                case "QQ": {
                    if (!verify(activity, shareParams)){
                        return;
                    }
                    // 空间 selects report code 3 and shareToQZone; plain QQ selects code 2 and
                    // shareToQQ. As with WX, the report precedes the install check.
                    boolean qZone = "QQ空间".equals(this.methodName);
                    shareReport(qZone ? 3 : 2, shareParams.getContentId(), type);
                    if (ShareSDK.isInstallQQApp(activity)) {
                        showProgress(activity, "正在分享");
                        // Image shares use the rendered file; text shares pass shareImage to the
                        // QQ builder as a URL, so no bitmap is loaded here.
                        if (shareParams instanceof IImageShareParams) {
                            ((IImageShareParams) shareParams).shareImage(((bitmap, file) -> shareQQImage(activity, qZone, file)));
                        } else {
                            shareQQText(activity, shareParams, qZone);
                        }
                    } else {
                        ToastUtils.showShort("未安装QQ客户端");
                    }
                }
                break;
                case "微博": {
                    if (!verify(activity, shareParams)){
                        return;
                    }
                    shareReport(4, shareParams.getContentId(), type);
                    if (ShareSDK.isInstallWBApp()) {
                        showProgress(activity, "正在分享");
                        if (shareParams instanceof IImageShareParams) {
                            ((IImageShareParams) shareParams).shareImage((bitmap, file) -> shareWBImage(activity, bitmap));
                        } else {
                            // Text shares wait for the thumbnail bitmap, which shareWBText
                            // attaches to the web-page share.
                            buildBmpReq(activity, shareParams, (bitmap -> shareWBText(bitmap, shareParams, activity)));
                        }
                    } else {
                        ToastUtils.showShort("未安装微博客户端");
                    }
                }
                break;
                default:
                    break;
            }
        }

    }

    /**
     * Creates a new non-cancelable dialog on each call and schedules a dismiss after 3000 ms on
     * its content view. The delayed task reads the field when it runs, so if a later call replaced
     * the dialog, the newer one is dismissed.
     */
    private void showProgress(Context activity, final String msg) {
        progressDialog = new RxProgressDialog(activity).style2();
        progressDialog.message(msg)
                .cancelable(false).show();
        progressDialog.getLayoutContent().postDelayed(()-> {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
        }, 3000);
    }

    /**
     * Uses the shortened content as the summary and passes the image URL unchanged; qZone picks
     * shareToQZone over shareToQQ.
     */
    private void shareQQText(Context activity, IShareParams shareParams, boolean qZone) {
        ShareQQ.Text shareText = ShareQQ.shareText()
                .title(shareParams.shareTitle())
                .summary(getShareParamsContent(shareParams))
                .imageUrl(shareParams.shareImage())
                .listener(onShareListener)
                .url(shareParams.shareUrl());
        if (qZone) shareText.shareToQZone(activity);
        else shareText.shareToQQ(activity);
    }

    /**
     * Shares the rendered file by absolute path. No OnShareListener is attached to this builder,
     * so the 3-second timer closes the progress dialog.
     */
    private void shareQQImage(Context activity, boolean qZone, File file) {
        ShareQQ.Image image = ShareQQ.shareImage(file.getAbsolutePath());
        if (qZone) image.shareToQZone(activity);
        else image.shareToQQ(activity);
    }

    /**
     * The post text joins 分享了, the header, the title wrapped in 《》 and a fixed suffix. Here the
     * content is shortened to 100 before tags are stripped, the opposite order to
     * getShareParamsContent. The Context parameter is named callback.
     */
    private void shareWBText(Bitmap bitmap, IShareParams shareParams, Context callback) {
        String text = Tools.Strings.join(new String[]{"分享了 ", shareParams.shareHeader(), "《", shareParams.shareTitle(), "》", " 来自@示例社区"});
        String title = shareParams.shareTitle();
        String description = Tools.Html.removeHtmlTag(Tools.Strings.substring(shareParams.shareContent(), 100));
        String url = shareParams.shareUrl();
        new ShareWB().text(text).webpage(title, description, url, bitmap).listener(onShareListener).share(callback);
    }

    /**
     * The rendered bitmap becomes the image data; the wrapper listener closes the progress dialog
     * on a result.
     */
    private void shareWBImage(Context activity, Bitmap bitmap) {
        new ShareWB().imageData(bitmap).listener(onShareListener).share(activity);
    }

    /**
     * The scene is 1 for the timeline and 0 for a friend chat. The Glide bitmap becomes the
     * thumbnail, and it may be null if loading failed.
     */
    private void shareWXText(Bitmap bitmap, IShareParams shareParams, boolean timeline, Context activity) {
        ShareWX.shareWebPage(shareParams.shareUrl())
                .scene(timeline ? 1 : 0)
                .thumbData(bitmap)
                .title(shareParams.shareTitle())
                .description(getShareParamsContent(shareParams))
                .listener(onShareListener)
                .start(activity);
    }

    private void shareWXImage(Context activity, boolean timeline, Bitmap bitmap) {
        ShareWX.shareImage().scene(timeline ? 1 : 0)
                .imageData(bitmap)
                .listener(onShareListener)
                .start(activity);
    }

    /**
     * Opens the in-app publish screen only when LoginUtils.ifGoLogin() returns true. The title is
     * used as the text unless it is empty, in which case the HTML-stripped content is used. The
     * content id, cover URL and feed type go along as extras.
     */
    private void shareSelrenix(IShareParams shareParams) {
        if (LoginUtils.ifGoLogin()) {
            IFeedShareParams params = (IFeedShareParams) shareParams;
            String content = TextUtils.isEmpty(shareParams.shareTitle()) ? Tools.Html.removeHtmlTag(shareParams.shareContent()) : shareParams.shareTitle();
            ARouter.getInstance()
                    .build("/interest/SharePublishActivity")
                    .withInt("aid", params.getContentId())
                    .withString("content",  content)
                    .withString("cover", shareParams.shareImage())
                    .withInt("type", params.getSelrenixType())
                    .navigation();
        }
    }

    /**
     * The URL is the shared text, and the title serves as both subject and chooser title. No
     * progress dialog is shown on this path.
     */
    private void shareSystemText(Context activity, IShareParams shareParams) {
        ShareSystem.shareText(shareParams.shareUrl())
                .subject(shareParams.shareTitle())
                .title(shareParams.shareTitle())
                .shareSystem(activity);
    }

    /**
     * Turns the rendered file into a content URI through the app's FileProvider authority and
     * shares it with the URL as text. It then recycles the bitmap, because only the file is handed
     * on. No listener is attached, so the progress dialog closes on the 3-second timer.
     */
    private void shareSystemImage(Context activity, IShareParams shareParams, Bitmap bitmap, File file) {
        Uri fileUri = ShareSystem.getFileUri(activity, "com.selsario.digit.fileprovider", file);
        ShareSystem.shareImage(fileUri)
                .title(shareParams.shareTitle())
                .text(shareParams.shareUrl())
                .title(shareParams.shareTitle())
                .shareSystem(activity);

        Tools.Bitmap.recycle(bitmap);
    }

    /**
     * Hands the share URL to whichever app resolves an ACTION_VIEW intent for it.
     */
    private void browser(Context activity, IShareParams shareParams) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareParams.shareUrl()));
        activity.startActivity(intent);
    }

    /**
     * Copies the share URL, not the title or content, to the clipboard and confirms with a toast.
     */
    private void copy(IShareParams shareParams) {
        Tools.Clipboard.copyText(shareParams.shareUrl());
        ToastUtils.showShort("已复制链接,快去分享给好友吧!");
    }

    /**
     * Asks for confirmation and names the content type from SelrenixType.getTypeName(type) in both
     * title and message. Only the right button calls onDelete; the middle button has no listener
     * here.
     */
    private void delete(Context activity) {
        String typeName = SelrenixType.getTypeName(type);
        CommonAlertDialog.builder(activity)
                .setTitle(String.format("确认删除%s？", typeName))
                .setMessage(String.format("是否确认删除该%s？", typeName))
                .setRightButton("确定", new CommonDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        shareCallback.getMoreListener().onDelete();
                    }
                }).setMiddleButton("取消")
                .show();
    }

    /**
     * Calls onReport only when LoginUtils.checkIsLogin(activity) returns true.
     */
    private void report(Context activity) {
        if (LoginUtils.checkIsLogin(activity))
            shareCallback.getMoreListener().onReport();
    }

    /**
     * Passes only when getStatus equals SUCCESS_STATUS (2), which is the interface default. Any
     * other status shows a notice dialog and returns false, and share then returns without acting.
     */
    private boolean verify(Context activity, IShareParams shareParams) {
        int code = shareParams.getStatus();
        if(code == IShareParams.SUCCESS_STATUS){
            return true;
        }
        CommonAlertDialog.builder(activity)
                .setTitle("提示")
                .setMessage("内容审核中，请稍后重试")
                .setMiddleButton("确定").show();
        return false;
    }
}
