/*
 * Builds QQ share requests with chained setters and starts them, and also starts the QQ login.
 * Each subclass fixes its own "req_type" and extra keys in params, which turns the collected
 * fields into the Bundle the QQ SDK reads. shareToQQ and shareToQZone store the builder's listener
 * in ShareCallback, then launch ShareActivity with that Bundle plus a "type" extra of 0 or 1.
 * authorize makes the same hand-off for logins through AuthorizeCallback and AuthorizeActivity.
 */
package com.app.base.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * T is the concrete builder type, so setters inherited from here return the subclass and chains
 * keep its own methods; the (T) casts are unchecked and rely on each subclass passing itself as T.
 */
public class ShareQQ<T extends ShareQQ> {

    protected ShareQQ() {
    }

    private static String getAppName(Context context) {
        // The label the app declares; params falls back to it when appName is null or empty.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static class Text extends ShareQQ<Text> {
        @Override
        protected Bundle params(Context context) {
            // Set before super.params reads it; 1 is also the field's default.
            type = 1;
            return super.params(context);
        }

        /**
         * Overridden only to make the setter public and narrow its return type; Image has no such
         * overrides, so its title, summary, url and image URL setters stay protected.
         */
        @Override
        public Text title(String title) {
            return super.title(title);
        }

        @Override
        public Text summary(String summary) {
            return super.summary(summary);
        }

        @Override
        public Text url(String url) {
            return super.url(url);
        }

        @Override
        public Text imageUrl(String imageUrl) {
            return super.imageUrl(imageUrl);
        }
    }

    public static class Image extends ShareQQ<Image> {

        private String imagePath;

        public Image(String imagePath) {
            this.imagePath = imagePath;
        }

        /**
         * Built from scratch rather than from super.params, so only the local image path,
         * "req_type", appName and cflag are sent.
         */
        @Override
        protected Bundle params(Context context) {
            Bundle bundle = new Bundle();
            bundle.putString("imageLocalUrl", imagePath);
            bundle.putInt("req_type", 5);
            if (!TextUtils.isEmpty(appName)) {
                bundle.putString("appName", appName);
            } else {
                bundle.putString("appName", getAppName(context));
            }
            if (ext > 0) {
                bundle.putInt("cflag", ext);
            }
            return bundle;
        }
    }

    /**
     * 跳转到授权QQ授权页面
     */
    public static void authorize(Context context, OnAuthorizeListener listener) {
        // Must be set before startActivity, since AuthorizeActivity reads and clears it in
        // onCreate; a second call before that screen starts replaces the first listener.
        AuthorizeCallback.listener = listener;
        Intent intent = new Intent(context, AuthorizeActivity.class);
        intent.putExtra("type", SharePlat.QQ.type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Text shareText() {
        return new Text();
    }

    public static Image shareImage(String imagePath) {
        return new Image(imagePath);
    }

    public static Music shareMusic(String musicUrl) {
        return new Music(musicUrl);
    }

    public static MiniProgram shareMiniProgram() {
        return new MiniProgram();
    }

    public static class Music extends ShareQQ<Music> {
        private String musicUrl;

        public Music(String musicUrl) {
            this.musicUrl = musicUrl;
        }

        @Override
        public Music title(String title) {
            return super.title(title);
        }

        @Override
        public Music summary(String summary) {
            return super.summary(summary);
        }

        @Override
        public Music url(String url) {
            return super.url(url);
        }

        @Override
        public Music imageUrl(String imageUrl) {
            return super.imageUrl(imageUrl);
        }

        @Override
        protected Bundle params(Context context) {
            // Set before super.params so the base Bundle carries this kind's req_type; the audio
            // URL is added on top.
            type = 2;
            Bundle bundle = super.params(context);
            bundle.putString("audio_url", musicUrl);
            return bundle;
        }
    }

    public static class MiniProgram extends ShareQQ<MiniProgram> {
        private String programId;
        private String programPath;
        private boolean isRelease = true;

        @Override
        public MiniProgram title(String title) {
            return super.title(title);
        }

        @Override
        public MiniProgram summary(String summary) {
            return super.summary(summary);
        }

        @Override
        public MiniProgram url(String url) {
            return super.url(url);
        }

        @Override
        public MiniProgram imageUrl(String imageUrl) {
            return super.imageUrl(imageUrl);
        }

        @Override
        protected Bundle params(Context context) {
            type = 7;
            Bundle bundle = super.params(context);
            // Unlike the base fields, which are skipped when empty, the mini program ID and path
            // go in even when null.
            bundle.putString("mini_program_appid", programId);
            bundle.putString("mini_program_path", programPath);
            if (isRelease) {
                bundle.putString("mini_program_type", "3");
            } else {
                bundle.putString("mini_program_type", "1");
            }
            return bundle;
        }

        public MiniProgram isRelease(boolean isRelease) {
            this.isRelease = isRelease;
            return this;
        }

        public MiniProgram programId(String programId) {
            this.programId = programId;
            return this;
        }

        public MiniProgram programPath(String programPath) {
            this.programPath = programPath;
            return this;
        }
    }

    /**
     * Read by params as "req_type"; Text, Music and MiniProgram assign it inside params before
     * calling super, so any earlier value is overwritten for them.
     */
    protected int type = 1;
    protected String title;
    protected String summary;
    protected String url;
    protected String imageUrl;

    protected String appName;

    /**
     * 0 adds no cflag entry; autoOpenQZone and hideQZone set it to 1 or 2, and whichever is called
     * last wins.
     */
    protected int ext;

    protected OnShareListener listener;

    /**
     * Null or empty fields are left out, except appName, which falls back to the app's label.
     * Example: a Text with only title "Hi" and no appName yields req_type 1, title "Hi" and
     * appName set to the app label.
     */
    protected Bundle params(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", type);
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        if (!TextUtils.isEmpty(summary)) {
            bundle.putString("summary", summary);
        }
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("targetUrl", url);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            bundle.putString("imageUrl", imageUrl);
        }
        if (!TextUtils.isEmpty(appName)) {
            bundle.putString("appName", appName);
        } else {
            bundle.putString("appName", getAppName(context));
        }
        if (ext > 0) {
            bundle.putInt("cflag", ext);
        }
        return bundle;
    }

    /**
     * 分享到QQ
     */
    public final void shareToQQ(Context context) {
        startShare(context, 0);
    }

    /**
     * 分享到QQ空间
     */
    public final void shareToQZone(Context context) {
        startShare(context, 1);
    }

    /**
     * Here type is the destination, not the content kind stored in the field of the same name;
     * ShareActivity reads 0 as QQ and 1 as QQ Zone.
     */
    private final void startShare(Context context, int type) {
        ShareCallback.listener = this.listener;
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtras(params(context));
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public T appName(String appName) {
        this.appName = appName;
        return (T) this;
    }

    /**
     * 自动打开QQ空间（cflag = 1）
     */
    public T autoOpenQZone() {
        ext = 1;
        return (T) this;
    }

    /**
     * 隐藏QQ空间（cflag = 2）
     */
    public T hideQZone() {
        ext = 2;
        return (T) this;
    }

    protected T imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return (T) this;
    }

    /**
     * Only stored here; it reaches ShareActivity through ShareCallback when a share starts.
     */
    public T listener(OnShareListener listener) {
        this.listener = listener;
        return (T) this;
    }

    protected T summary(String summary) {
        this.summary = summary;
        return (T) this;
    }

    protected T title(String title) {
        this.title = title;
        return (T) this;
    }

    protected T url(String url) {
        this.url = url;
        return (T) this;
    }

}
