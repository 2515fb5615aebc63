/*
 * Collects Weibo SDK message objects through chained setters and hands them to ShareActivity in
 * one Intent. Each setter creates its object on first use and then changes that same object, so
 * repeated calls overwrite fields instead of adding objects. share puts only the objects that were
 * created into a Bundle under fixed keys. Before starting the activity, it stores the listener in
 * the static ShareCallback.listener. authorize works the same way through AuthorizeCallback and
 * AuthorizeActivity. Bitmap inputs become JPEG bytes through ShareWX.bmpToByteArray, which
 * recycles the bitmap.
 */
package com.app.base.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShareWB {

    /**
     * 微博授权
     *
     * @param context      activity context
     * @param listener     when authorize over > trigger listener
     */
    public static void authorize(final Context context, final OnAuthorizeListener listener) {
        // The listener lives in a static field, so a second authorize call made before the first
        // one returns replaces the first listener.
        AuthorizeCallback.listener = listener;
        Intent intent = new Intent(context, AuthorizeActivity.class);
        intent.putExtra("type", SharePlat.WeiBo.type);
        // The given context may not be an Activity, and Android rejects starting an activity from
        // a non-Activity context unless this flag is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private OnShareListener listener;


    private TextObject textObject;
    private ImageObject imageObject;
    private MultiImageObject multiImageObject;
    private WebpageObject webpageObject;
    private VideoSourceObject videoSourceObject;

    public ShareWB text(String text) {
        if (null == textObject) textObject = new TextObject();
        textObject.text = text;
        return this;
    }

    /**
     * imagePath and both imageData overloads write into the same ImageObject, so a path and raw
     * data can both be present in one share.
     */
    public ShareWB imagePath(String imagePath) {
        if (null == imageObject) imageObject = new ImageObject();
        imageObject.imagePath = imagePath;
        return this;
    }

    public ShareWB imageData(byte[] imageData) {
        if (null == imageObject) imageObject = new ImageObject();
        imageObject.imageData = imageData;
        return this;
    }

    /**
     * The conversion recycles the bitmap, so the caller must not draw or reuse it after this call.
     */
    public ShareWB imageData(Bitmap bitmap) {
        if (null == imageObject) imageObject = new ImageObject();
        imageObject.imageData = ShareWX.bmpToByteArray(bitmap);
        return this;
    }

    public ShareWB webpage(String title, String description, String actionUrl, byte[] thumb) {
        if (null == webpageObject) webpageObject = new WebpageObject();
        // A new random identify is assigned on every call, even when an existing WebpageObject is
        // reused.
        webpageObject.identify = UUID.randomUUID().toString();
        webpageObject.title = title;
        webpageObject.description = description;
        webpageObject.thumbData = thumb;
        webpageObject.actionUrl = actionUrl;
        webpageObject.defaultText = title;
        return this;
    }

    public ShareWB webpage(String title, String description, String actionUrl, Bitmap thumb) {
        if (null == webpageObject) webpageObject = new WebpageObject();
        webpageObject.identify = UUID.randomUUID().toString();
        webpageObject.title = title;
        webpageObject.description = description;
        // The thumbnail is scaled to 80x80 before encoding. If scaling or encoding throws,
        // thumbData is left null.
        webpageObject.thumbData = thumbData(thumb);
        webpageObject.actionUrl = actionUrl;
        webpageObject.defaultText = title;
        return this;
    }

    /**
     * Replaces any object built by the other two overloads. Passing null drops the webpage part
     * from the share.
     */
    public ShareWB webpage(WebpageObject object) {
        webpageObject = object;
        return this;
    }



    public ShareWB multiImage(ArrayList<Uri> imageList){
        if (null == multiImageObject) multiImageObject = new MultiImageObject();
        multiImageObject.imageList = imageList;
        return this;
    }
    public ShareWB multiImage(List<String> paths){
        ArrayList<Uri> list = new ArrayList<>();
        for (String path: paths){
            list.add(Uri.fromFile(new File(path)));
        }

        return multiImage(list);
    }


    public ShareWB video(File file,File cover){
        return video(Uri.fromFile(file),Uri.fromFile(cover));
    }
    public ShareWB video(String path,String cover){
        return video(new File(path),new File(cover));
    }
    /**
     * The String and File overloads both end here, so every video and cover is stored as a Uri.
     */
    public ShareWB video(Uri path,Uri cover){
        if (null == videoSourceObject) videoSourceObject = new VideoSourceObject();
        videoSourceObject.videoPath = path;
        videoSourceObject.coverPath = cover;
        return this;
    }




    public final void share(Context context) {

        ShareCallback.listener = listener;

        Intent intent = new Intent(context, ShareActivity.class);
        Bundle b = new Bundle();
        // Each key is added only for an object that was set. An empty builder therefore starts
        // ShareActivity with no message extras.
        if (null != textObject) b.putParcelable("text", textObject);
        if (null != imageObject) b.putParcelable("image", imageObject);
        if (null != multiImageObject) b.putParcelable("multiImage", multiImageObject);
        if (null != webpageObject) b.putParcelable("webpage", webpageObject);
        if (null != videoSourceObject) b.putParcelable("video", videoSourceObject);
        intent.putExtras(b);

        intent.putExtra("type", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * scale bitmap to thumbnail
     *
     * @param bitmap source bitmap
     * @return thumb bitmap data
     */
    protected byte[] thumbData(Bitmap bitmap) {
        try {
            // The source bitmap is recycled only after scaling succeeds. The scaled copy is then
            // recycled by bmpToByteArray once its JPEG bytes are taken.
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
            bitmap.recycle();
            return ShareWX.bmpToByteArray(bmp);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public ShareWB listener(OnShareListener listener) {
        // share copies this into the static ShareCallback.listener. A builder with no listener
        // clears whatever listener an earlier share left there.
        this.listener = listener;
        return this;
    }
}
