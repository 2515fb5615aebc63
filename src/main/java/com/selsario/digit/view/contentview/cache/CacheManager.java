/*
 * Rewrites the src of each img tag in article HTML to a local file or a bundled placeholder so the
 * page can render without network fetches. parse records each tagged image as an Image. download
 * and cancel then turn the recorded images into ImageCacheTasks, one per distinct URL, and add
 * them to or remove them from TaskManager. parse must run before download or cancel, since the
 * task list is built only from what parse recorded. The placeholder paths are static and are reset
 * by every constructor call from the current theme and screen density.
 */
package com.selsario.digit.view.contentview.cache;

import com.selsario.digit.DigitApp;
import com.selsario.digit.define.Define;
import com.selsario.digit.glide.GlideDiskCacheAccessor;
import com.selsario.digit.module.task.Task;
import com.selsario.digit.module.task.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CacheManager {

    /**
     * Static, so constructing any instance changes the placeholders that every instance uses.
     */
    private static String DEFAULT_PICTURE_PATH;
    private static String DEFAULT_ARTICLE_PATH;
    private static String DEFAULT_AVATAR_PATH;

    /**
     * Filled by parse and never cleared, so a second parse call adds its images to the first
     * call's images.
     */
    private LinkedList<Image> images;

    public CacheManager() {
        updateTheme();
        images = new LinkedList<Image>();
    }

    private void updateTheme() {
        boolean darkModel = DigitApp.getInstance().appSettings.dark_model;
        // Density above 1 selects the @2x assets. The avatar placeholder is the same in every
        // case.
        if (Define.DENSITY > 1) {
            if (darkModel) {
                DEFAULT_PICTURE_PATH = "file:///android_asset/content_pic_default_dark@2x.png";
                DEFAULT_ARTICLE_PATH = "file:///android_asset/article_default_dark@2x.png";
            } else {
                DEFAULT_PICTURE_PATH = "file:///android_asset/content_pic_default@2x.png";
                DEFAULT_ARTICLE_PATH = "file:///android_asset/article_default@2x.png";
            }
        } else {
            if (darkModel) {
                DEFAULT_PICTURE_PATH = "file:///android_asset/content_pic_default_dark.png";
                DEFAULT_ARTICLE_PATH = "file:///android_asset/article_default_dark.png";
            } else {
                DEFAULT_PICTURE_PATH = "file:///android_asset/content_pic_default.png";
                DEFAULT_ARTICLE_PATH = "file:///android_asset/article_default.png";
            }
        }

        DEFAULT_AVATAR_PATH = "file:///android_asset/user_pic_default.png";
    }

    public String parse(String content) {
        StringBuilder builder = new StringBuilder(content);

        String regex = "<img[^>]+src=\"([^>]+?)\"[^>]*>";
        Pattern pattern = Pattern.compile(regex);
        // The matcher runs over the original content while replace edits the builder, so length
        // changes in the builder do not move text in front of the matcher.
        Matcher matcher = pattern.matcher(content);

        String idReg = "id\\s*=\\s*\"([^\"]+)\"";
        Pattern idPattern = Pattern.compile(idReg);

        // Emoji tags are skipped entirely. Every other tag is rewritten by the first rule that
        // applies, in this order: app cache file, Glide cache file, avatar placeholder, article
        // placeholder for onerror or title-image tags, and the general picture placeholder.
        while (matcher.find()) {
            if (isEmoji(matcher.group(0))) {
                continue;
            }

            Matcher m = idPattern.matcher(matcher.group(0));
            // Tags without an id attribute are still rewritten but not recorded, so no download
            // task is made for them.
            if (m.find()) {
                images.add(new Image(m.group(1), matcher.group(1)));
            }

            if (hasAppCache(matcher.group(1))) {
                useAppCache(builder, matcher.group(1));
            } else if (hasGlideCache(matcher.group(1))) {
                useGlideCache(builder, matcher.group(1));
            } else if (isAvatar(matcher.group(0))) {
                useDefaultAvatar(builder, matcher.group(1));
            } else if (isRelativeArticle(matcher.group(0))) {
                useDefaultArticle(builder, matcher.group(1));
            } else if (isTitleImage(matcher.group(0))){
                useDefaultArticle(builder, matcher.group(1));
            } else {
                useDefaultPicture(builder, matcher.group(1));
            }
        }

        return builder.toString();
    }

    public void download() {
        TaskManager.addTasks(imagesToTasks());
    }

    public void cancel() {
        TaskManager.removeTasks(imagesToTasks());
    }

    public static void clearCache() {
        ImageCacheTask.clearCache();
    }

    /**
     * Builds one task per distinct URL. For example, images (a,u1), (b,u1), (c,u2) yield two
     * tasks: the u1 task carries image a with b added to its ids, and the u2 task carries c.
     * cancel builds fresh tasks, which ImageCacheTask.equals treats as equal to the earlier ones
     * because it compares by image URL.
     */
    private ArrayList<Task> imagesToTasks() {
        ArrayList<Task> tasks = new ArrayList<Task>();

        HashMap<String, ImageCacheTask> urlToTask = new HashMap<String, ImageCacheTask>();
        for (Image image : images) {
            if (urlToTask.containsKey(image.url)) {
                urlToTask.get(image.url).addId(image.id);
            } else {
                ImageCacheTask task = new ImageCacheTask(image);
                tasks.add(task);

                urlToTask.put(image.url, task);
            }
        }

        return tasks;
    }

    private boolean hasAppCache(String originUrl) {
        String filename = Define.getFilenameForUrl(originUrl);
        return new File(filename).exists();
    }

    private boolean hasGlideCache(String originUrl) {
        File file = GlideDiskCacheAccessor.getCacheFile(originUrl);
        return file != null && file.exists();
    }

    private void useAppCache(StringBuilder builder, String originUrl) {
        String filename = Define.getFilenameForUrl(originUrl);
        String file = Define.fromFile(filename);

        replace(builder, maskSrc(originUrl), maskSrc(file));
    }

    private void useGlideCache(StringBuilder builder, String originUrl) {
        File src = GlideDiskCacheAccessor.getCacheFile(originUrl);
        // Rechecks the file and leaves the src unchanged if the Glide entry is gone since
        // hasGlideCache.
        if (src == null || !src.exists()) {
            return;
        }
        String file = Define.fromFile(src.getPath());

        replace(builder, maskSrc(originUrl), maskSrc(file));
    }

    private void useDefaultPicture(StringBuilder builder, String originUrl) {
        replace(builder, maskSrc(originUrl), maskSrc(DEFAULT_PICTURE_PATH));
    }

    private void useDefaultArticle(StringBuilder builder, String originUrl) {
        replace(builder, maskSrc(originUrl), maskSrc(DEFAULT_ARTICLE_PATH));
    }

    private void useDefaultAvatar(StringBuilder builder, String originUrl) {
        replace(builder, maskSrc(originUrl), maskSrc(DEFAULT_AVATAR_PATH));
    }

    private boolean isAvatar(String imgTag) {
        return imgTag.contains("class=\"avatar_marker\"");
    }

    private boolean isEmoji(String imgTag) {
        return imgTag.contains("marker=\"dgtle_emoji\"");
    }

    private boolean isRelativeArticle(String imgTag){
        return imgTag.contains("onerror=\"this.src=");
    }

    private boolean isTitleImage(String imgTag) {
        return imgTag.contains("marker=\"title_image\"");
    }

    /**
     * Replaces only the first remaining occurrence. If one URL appears in two tags, the first
     * match rewrites the first tag. The original text then survives only in the second tag, which
     * the next match rewrites.
     */
    private void replace(StringBuilder builder, String old, String newStr) {
        int start = builder.indexOf(old);
        int end = start + old.length();
        builder.replace(start, end, newStr);
    }

    private String maskSrc(String src) {
        return "src=\"" + src + "\"";
    }
}
