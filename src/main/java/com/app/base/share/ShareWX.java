/*
 * Builds WeChat OpenSDK share requests. Static factories such as shareText or shareImage return a
 * subclass, its setters fill fields, and start turns those fields into a SendMessageToWX.Req. The
 * generic self-type T lets the setters defined in the base return the concrete subclass, so a
 * chain keeps access to subclass methods. start checks that WeChat is installed and asks the
 * subclass build for a WXMediaMessage. It then copies the shared title, description and thumbnail
 * onto it, stores the listener in the static ShareCallback.listener and sends. If the install
 * check fails or build returns null, the listener gets onError and nothing is sent.
 */
package com.app.base.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;

public abstract class ShareWX<T extends ShareWX<?>> {

    /**
     * 微信授权
     *
     * @param context      activity context
     * @param listener     when authorize over
     */
    public static void authorize(Context context, OnAuthorizeListener listener) {

        // The listener is kept in a static field shared by all callers, so a later authorize call
        // replaces an earlier, unfinished one.
        AuthorizeCallback.listener = listener;

        // Only the scope is filled in on this request; no transaction or state value is attached.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        ShareSDK.createWxApi(context).sendReq(req);
    }

    private static String buildTransaction(int type) {
        // The message kind is joined to the current time in milliseconds, so type 2 at 12345 ms
        // gives "2-12345". Two requests of the same type in the same millisecond get the same
        // string.
        return type+"-"+System.currentTimeMillis();
    }


    /**
     * The constructor is protected, so instances come only from the nested subclasses, normally
     * through the static factories.
     */
    protected ShareWX() {
    }


    /**
     * bitmap 转换为 JPEG 字节数组，转换后回收 bitmap
     *
     * @param bitmap source bitmap
     * @return jpeg data
     */
    public static byte[] bmpToByteArray(Bitmap bitmap) {
        try {
            byte[] data;
            // Encodes at JPEG quality 100. The bitmap is recycled only after its bytes are copied
            // out. If compress throws, null is returned and the bitmap is left unrecycled.
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                data = output.toByteArray();
                bitmap.recycle();
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*文字*/
    public static Text shareText(String text) {
        return new Text().text(text);
    }

    /*图片*/
    public static Image shareImage() {
        // Sets no image source, so imagePath or an imageData overload must be called before start,
        // or build returns null.
        return new Image();
    }

    public static Image shareImage(String imagePath) {
        return new Image().imagePath(imagePath);
    }


    /* 表情*/
    public static Emoji shareEmoji() {
        // Sets no emoji source, so imagePath or imageData must be set before start, or build
        // returns null.
        return new Emoji();
    }

    public static Emoji shareEmoji(String imagePath){
        return new Emoji().imagePath(imagePath);
    }


    public static Music shareMusic(String musicUrl){
        return new Music().musicUrl(musicUrl);
    }


    public static Video shareVideo(String videoUrl){
        return new Video().videoUrl(videoUrl);
    }

    /**
     * 获取同一个包下通微信通信的FileProvider生成的subject路径，并授予微信读取权限
     */
    public static String getFileUri(Context context, File file) {
        // Returns null when the file is null or missing. The authority string must match a
        // FileProvider declared in the app manifest, or getUriForFile throws.
        if (file != null && file.exists()) {
            Uri data = FileProvider.getUriForFile(context, "com.selsario.digit.fileprovider", file);
            // Grants the WeChat package read access to this content Uri, so it can open the file
            // without storage permission.
            context.grantUriPermission("com.tencent.mm", data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return data.toString();
        } else {
            return null;
        }
    }

    /* 网页*/
    public static WebPage shareWebPage(String webPageUrl){
        return new WebPage().webPageUrl(webPageUrl);
    }


    /* 小程序 */
    public static MiniProgram shareMiniProgram(){
        return new MiniProgram();
    }


    /* 音乐视频*/
    public static MusicVideo shareMusicVideo(String musicUrl){
        return new MusicVideo().musicUrl(musicUrl);
    }



    /**
     * Starts as the chat session. The three named scene methods or scene(int) change it, and start
     * copies it into req.scene.
     */
    protected int scene = SendMessageToWX.Req.WXSceneSession;

    protected String title;

    protected String description;

    /**
     * Kept on the builder instead of in build, so every subclass shares one thumbnail slot that
     * start copies onto the message.
     */
    protected byte[] thumbData;

    protected OnShareListener listener;

    /**
     * scale bitmap to thumbnail
     *
     * @param bitmap source bitmap
     * @return this
     */
    protected T thumbData(Bitmap bitmap) {
        try {
            // Scales the image to 80x80 and recycles the source. If scaling throws, the previous
            // thumbData is kept. If only encoding fails, thumbData becomes null because
            // bmpToByteArray returns null.
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
            bitmap.recycle();
            this.thumbData = bmpToByteArray(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The unchecked cast holds as long as every subclass passes itself as T, as all the nested
        // classes here do.
        return (T) this;
    }

    /**
     * 分享到聊天界面，默认
     */
    public T WeChatSession() {
        scene = SendMessageToWX.Req.WXSceneSession;
        return (T) this;
    }


    /**
     * 分享到朋友圈
     */
    public T WeChatTimeline() {
        scene = SendMessageToWX.Req.WXSceneTimeline;
        return (T) this;
    }

    /**
     * 收藏
     */
    public T WeChatFavorite() {
        scene = SendMessageToWX.Req.WXSceneFavorite;
        return (T) this;
    }

    /**
     * 构建消息对象
     *
     * @return 构建消息对象
     */
    protected abstract WXMediaMessage build();


    /**
     * This and the other protected setters stay hidden unless a subclass overrides them as public.
     * Text does not, so it cannot set title, description or thumbnail from outside the package.
     */
    protected T title(String title) {
        this.title = title;
        return (T) this;
    }

    protected T description(String description) {
        this.description = description;
        return (T) this;
    }

    protected T thumbData(byte[] thumbData) {
        this.thumbData = thumbData;
        return (T) this;
    }

    /**
     * Any int is accepted and passed to the request unchanged, with no check against the known
     * scene constants.
     */
    public T scene(int scene) {
        this.scene = scene;
        return (T) this;
    }

    public T listener(OnShareListener listener) {
        this.listener = listener;
        return (T) this;
    }



    public final void start(Context context) {

        // A new API handle is created on every start; nothing is cached between shares.
        IWXAPI msgApi = ShareSDK.createWxApi(context);
        // The install check runs before build. If WeChat is missing, build never runs, so it
        // cannot recycle bitmaps or create thumbnails for nothing.
        if (!msgApi.isWXAppInstalled()) {
            if (null != listener) {
                listener.onError(SharePlat.WeChat);
            }
            return;
        }

        // Image and Emoji return null when none of their sources are set.
        WXMediaMessage message = build();
        if (message == null) {
            if (null != listener) {
                listener.onError(SharePlat.WeChat);
            }
            return;
        }


        //标识要分享的类型
        int type;
        // The numeric type is used only to build the transaction string. A message with no
        // mediaObject falls back to 1.
        if (message.mediaObject != null){
            type = message.mediaObject.type();
        } else {
            type = 1;
        }


        // These assignments run after build, so they replace anything build wrote into these three
        // message fields.
        message.title = this.title;
        message.description = this.description;
        message.thumbData = this.thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(type);
        req.message = message;
        req.scene = this.scene;
        // The listener is published only now, after every early return, so a share that fails
        // before sending never replaces the static listener.
        ShareCallback.listener = listener;
        msgApi.sendReq(req);
    }





    /**
     * Text
     */
    public static class Text extends ShareWX<Text> {
        /**
         * Text is the only subclass that leaves title, description and thumbnail setters
         * protected.
         */
        private String text;

        @Override
        protected WXMediaMessage build() {
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = textObj;
            // The text is also put into the message description.
            message.description = text;
            return message;
        }

        public Text text(String text) {
            this.text = text;
            return this;
        }


    }

    /**
     * Image
     */
    public static class Image extends ShareWX<Image> {
        /**
         * Holds three alternative sources. build uses exactly one of them, chosen by the order
         * checked there.
         */
        protected String imagePath;
        protected byte[] imageData;
        protected Bitmap bitmap;

        /**
         * This and the next three overrides only widen the protected base setters to public,
         * keeping Image as the return type.
         */
        @Override
        public Image thumbData(byte[] thumbData) {
            return super.thumbData(thumbData);
        }

        @Override
        public Image thumbData(Bitmap bitmap) {
            return super.thumbData(bitmap);
        }

        @Override
        public Image title(String title) {
            return super.title(title);
        }

        @Override
        public Image description(String description) {
            return super.description(description);
        }

        @Override
        protected WXMediaMessage build() {
            WXImageObject object;

            // A Bitmap wins over raw bytes, and raw bytes win over a non-empty path. A null or
            // empty path counts as unset.
            if (bitmap != null) {
                object = new WXImageObject(bitmap);
                // A 50x50 thumbnail is made only for a Bitmap source with no thumbData set. The
                // source bitmap is recycled after WXImageObject has been built from it.
                if (thumbData == null) {
                    Bitmap bm = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
                    bitmap.recycle();
                    thumbData = bmpToByteArray(bm);
                }
            } else if (imageData != null) {
                object = new WXImageObject(imageData);
            } else if (!TextUtils.isEmpty(imagePath)) {
                object = new WXImageObject();
                object.setImagePath(imagePath);
            } else {
                // With no source, build returns null, and start reports onError without sending.
                return null;
            }

            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = object;
            return message;
        }



        public Image imagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Image imageData(byte[] imageData) {
            this.imageData = imageData;
            return this;
        }



        public Image imageData(Bitmap bitmap) {
            // The bitmap is stored as given and is not converted until build runs, so it must stay
            // unrecycled until start.
            this.bitmap = bitmap;
            return this;
        }

    }

    /**
     * Emoji
     */
    public static class Emoji extends ShareWX<Emoji> {
        /**
         * Holds two alternative sources. build uses exactly one of them.
         */
        protected String imagePath;
        protected byte[] imageData;

        public Emoji imagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Emoji imageData(byte[] imageData) {
            this.imageData = imageData;
            return this;
        }

        public Emoji imageData(Bitmap bitmap) {
            // Unlike Image, the bitmap is converted to JPEG bytes right away, and the conversion
            // recycles it.
            this.imageData = bmpToByteArray(bitmap);
            return this;
        }

        @Override
        public Emoji title(String title) {
            return super.title(title);
        }

        @Override
        public Emoji description(String description) {
            return super.description(description);
        }

        @Override
        public Emoji thumbData(byte[] thumbData) {
            return super.thumbData(thumbData);
        }

        @Override
        public Emoji thumbData(Bitmap bitmap) {
            return super.thumbData(bitmap);
        }

        @Override
        protected WXMediaMessage build() {
            WXEmojiObject object = new WXEmojiObject();
            //表情地址
            if (!TextUtils.isEmpty(imagePath)){
                object.emojiPath = imagePath;
            } else if (imageData != null){
                object.emojiData = imageData;
            } else {
                return null;
            }
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = object;
            return message;
        }

    }

    /**
     * 音乐
     */
    public static class Music extends ShareWX<Music> {

        /**
         * Every link field here is optional; build copies each one, null included, without any
         * check.
         */
        protected String musicUrl;

        /**
         * 音乐低带宽网址
         */
        protected String musicLowBandUrl;
        protected String musicDataUrl;
        protected String musicLowBandDataUrl;

        /*专辑封面图解*/
        protected String songAlbumUrl;

        /*歌词*/
        protected String songLyric;

        @Override
        public Music title(String title) {
            return super.title(title);
        }

        @Override
        public Music description(String description) {
            return super.description(description);
        }

        @Override
        public Music thumbData(byte[] thumbData) {
            return super.thumbData(thumbData);
        }

        @Override
        public Music thumbData(Bitmap bitmap) {
            return super.thumbData(bitmap);
        }

        @Override
        protected WXMediaMessage build() {
            // Nothing is checked here, so Music always returns a message, even when every field is
            // null.
            WXMusicObject object = new WXMusicObject();
            object.musicUrl = musicUrl;
            object.musicLowBandUrl = musicLowBandUrl;
            object.musicDataUrl = musicDataUrl;
            object.musicLowBandDataUrl = musicLowBandDataUrl;
            object.songAlbumUrl = songAlbumUrl;
            object.songLyric = songLyric;

            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = object;
            return message;
        }


        /*音频数据网页地址*/
        public Music musicDataUrl(String musicDataUrl) {
            this.musicDataUrl = musicDataUrl;
            return this;
        }

        /*低带宽音频数据网页地址*/
        public Music musicLowBandDataUrl(String musicLowBandDataUrl) {
            this.musicLowBandDataUrl = musicLowBandDataUrl;
            return this;
        }


        /*低带宽链接*/
        public Music musicLowBandUrl(String musicLowBandUrl) {
            this.musicLowBandUrl = musicLowBandUrl;
            return this;
        }



        /*链接*/
        public Music musicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
            return this;
        }

        /*专辑封面图解*/
        public Music songAlbumUrl(String songAlbumUrl) {
            this.songAlbumUrl = songAlbumUrl;
            return this;
        }

        /*歌词*/
        public Music songLyric(String songLyric) {
            this.songLyric = songLyric;
            return this;
        }
    }

    /**
     * 视频
     */
    public static class Video extends ShareWX<Video>{


        /*链接*/
        protected String videoUrl;

        /*低带宽链接*/
        protected String videoLowBandUrl;

        @Override
        public Video title(String title) {
            return super.title(title);
        }

        @Override
        public Video description(String description) {
            return super.description(description);
        }

        @Override
        public Video thumbData(byte[] thumbData) {
            return super.thumbData(thumbData);
        }

        @Override
        public Video thumbData(Bitmap bitmap) {
            return super.thumbData(bitmap);
        }

        @Override
        protected WXMediaMessage build() {
            // Always returns a message; a null videoUrl is passed on to the SDK unchanged.
            WXVideoObject object = new WXVideoObject();
            object.videoUrl = videoUrl;
            // 设置低带宽视频链接
            object.videoLowBandUrl = videoLowBandUrl;
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = object;
            return message;
        }

        public Video videoUrl(String videoUrl){
            this.videoUrl = videoUrl;
            return this;
        }

        public Video videoLowBandUrl(String videoLowBandUrl){
            this.videoLowBandUrl = videoLowBandUrl;
            return this;
        }
    }


    /**
     * 网页
     */
    public static class WebPage extends ShareWX<WebPage>{
        protected String webPageUrl;

        @Override
        public WebPage title(String title) {
            return super.title(title);
        }

        @Override
        public WebPage description(String description) {
            return super.description(description);
        }

        @Override
        public WebPage thumbData(byte[] thumbData) {
            return super.thumbData(thumbData);
        }

        @Override
        public WebPage thumbData(Bitmap bitmap) {
            return super.thumbData(bitmap);
        }

        @Override
        protected WXMediaMessage build() {
            // Always returns a message; webPageUrl is not checked for null or emptiness.
            WXWebpageObject object = new WXWebpageObject();
            object.webpageUrl = webPageUrl;
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = object;
            return message;
        }

        public WebPage webPageUrl(String webPageUrl){
            this.webPageUrl = webPageUrl;
            return this;
        }
    }

    /**
     * 小程序
     */
    public static class MiniProgram extends ShareWX<MiniProgram>{

        protected String webPageUrl;
        /**
         * Left unset, this stays 0 and withShareTicket stays false.
         */
        protected int miniProgramType;
        protected String userName;
        protected String path;
        protected boolean withShareTicket;

        @Override
        public MiniProgram title(String title) {
            return super.title(title);
        }

        @Override
        public MiniProgram description(String description) {
            return super.description(description);
        }

        @Override
        public MiniProgram thumbData(byte[] thumbData) {
            return super.thumbData(thumbData);
        }

        @Override
        public MiniProgram thumbData(Bitmap bitmap) {
            return super.thumbData(bitmap);
        }

        @Override
        protected WXMediaMessage build() {

            // Always returns a message. Every field is copied as is, including the int and boolean
            // defaults.
            WXMiniProgramObject object = new WXMiniProgramObject();
            // 兼容低版本的网页链接
            object.webpageUrl = webPageUrl;
            // 正式版:0，测试版:1，体验版:2
            object.miniprogramType = miniProgramType;
            // 小程序原始id
            object.userName = userName;
            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
            object.path = path;
            //是否使用带 shareTicket 的分享
            object.withShareTicket = withShareTicket;

            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = object;
            return message;
        }



        /**
         * 小程序新版本的预览链接
         */
        public MiniProgram webPageUrl(String webPageUrl){
            this.webPageUrl = webPageUrl;
            return this;
        }

        public MiniProgram miniProgramType(int miniProgramType){
            this.miniProgramType = miniProgramType;
            return this;
        }

        /**
         * 小程序原始id，在微信平台查询
         */
        public MiniProgram userName(String userName){
            this.userName = userName;
            return this;
        }

        /**
         * 小程序页面路径；对于小游戏，可以只传入 query 部分，如"?foo=bar"
         */
        public MiniProgram path(String path){
            this.path = path;
            return this;
        }

        /**
         * 是否使用带 shareTicket 的分享，默认false
         */
        public MiniProgram withShareTicket(boolean withShareTicket){
            this.withShareTicket = withShareTicket;
            return this;
        }
    }


    /**
     * 音乐视频
     */
    public static class MusicVideo extends ShareWX<MusicVideo>{

        /**
         * The fields are package-private and have no getters. issueDate and duration default to 0
         * unless set.
         */
        String musicUrl;
        String musicDataUrl;
        String singerName;
        String albumName;
        String musicGenre;
        long issueDate;
        String identification;
        int duration;
        String songLyric;
        String hdAlbumThumbFilePath;
        String messageExt;

        @Override
        public MusicVideo title(String title) {
            return super.title(title);
        }

        @Override
        public MusicVideo description(String description) {
            return super.description(description);
        }

        @Override
        public MusicVideo thumbData(byte[] thumbData) {
            return super.thumbData(thumbData);
        }

        @Override
        public MusicVideo thumbData(Bitmap bitmap) {
            return super.thumbData(bitmap);
        }

        @Override
        protected WXMediaMessage build() {
            // Always returns a message. Numeric fields left unset are sent as 0.
            WXMusicVideoObject object = new WXMusicVideoObject();
            //音乐连接
            object.musicUrl = musicUrl;
            //音频数据网页连接
            object.musicDataUrl = musicDataUrl;
            //歌手名
            object.singerName = singerName;
            //时长
            object.duration = duration;
            //歌词
            object.songLyric = songLyric;
            //大图地址
            object.hdAlbumThumbFilePath = hdAlbumThumbFilePath;
            //专辑名称
            object.albumName = albumName;
            //音乐风格
            object.musicGenre = musicGenre;
            //歌曲发行时间
            object.issueDate = issueDate;
            //唯一标识
            object.identification = identification;

            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = object;
            // messageExt goes on the WXMediaMessage itself, not on the media object. Among these
            // builders, only MusicVideo sets it.
            message.messageExt = messageExt;
            return message;
        }

        public MusicVideo musicUrl(String musicUrl){
            this.musicUrl = musicUrl;
            return this;
        }

        public MusicVideo musicDataUrl(String musicDataUrl){
            this.musicDataUrl = musicDataUrl;
            return this;
        }

        public MusicVideo singerName(String singerName){
            this.singerName = singerName;
            return this;
        }

        public MusicVideo albumName(String albumName){
            this.albumName = albumName;
            return this;
        }

        public MusicVideo musicGenre(String musicGenre){
            this.musicGenre = musicGenre;
            return this;
        }

        public MusicVideo issueDate(long issueDate){
            this.issueDate = issueDate;
            return this;
        }

        public MusicVideo identification(String identification){
            this.identification = identification;
            return this;
        }

        public MusicVideo duration(int duration){
            this.duration = duration;
            return this;
        }

        public MusicVideo songLyric(String songLyric){
            this.songLyric = songLyric;
            return this;
        }

        public MusicVideo hdAlbumThumbFilePath(String hdAlbumThumbFilePath){
            this.hdAlbumThumbFilePath = hdAlbumThumbFilePath;
            return this;
        }

        /**
         * Stored as given; build copies it to the message's messageExt.
         */
        public MusicVideo messageExt(String messageExt){
            this.messageExt = messageExt;
            return this;
        }
    }



}
