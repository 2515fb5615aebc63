/*
 * Base ad record whose content getters return null, 0 or false and whose actions do nothing, so
 * each subclass overrides only what its SDK supplies. Index and position are plain stored fields
 * set by the loader or the caller. Static helpers turn a view into a screenshot report: snapshot
 * draws the view into a bitmap, compress shrinks it and encodes it as WebP, and addJson fills the
 * JSON reply. toJson serialises the getters into JSON the same way.
 */
package com.app.addition.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告实体类
 */
public class MobileAdData {
    /**
     * Position among the express ads of one load batch when MobileAdSdk sets it through CsjAdData;
     * otherwise it stays 0.
     */
    private int index;
    private int position;
    public String getTitle(){
        return null;
    }
    public String getDesc(){
        return null;
    }
    public String getIconUrl(){
        return null;
    }
    public String getImgUrl(){
        return null;
    }
    public List<String> getImgList(){
        return null;
    }
    public int getEcpm(){
        return 0;
    }
    /**
     * 广告pattern类型
     */
    public int getAdPatternType() {
        return 0;
    }
    public void negativeFeedback(){
    }
    public void render() {
    }
    public View getAdView(){
        return null;
    }
    public void bindCTAViews(List<View> clickView) {
    }
    /**
     * Base records report invalid until a subclass decides otherwise.
     */
    public boolean isValid(){
        return false;
    }
    /**
     * Removes the ad view from its parent ViewGroup; a detached view is left as it is.
     */
    public void removeAdParent(){
        if (getAdView()!=null && getAdView().getParent() instanceof ViewGroup){
            ((ViewGroup)getAdView().getParent()).removeView(getAdView());
        }
    }

    public void setCloseListener(Context context, Handler.Callback callback){

    }

    public void destroy(){

    }

    /**
     * Swallows JSONException, so a failed put leaves the key absent instead of aborting the whole
     * report.
     */
    public static void addJson(JSONObject jsonObject,String key,String value){
        try {
            jsonObject.put(key,value);
        } catch (JSONException e) {
        }
    }


    public static String compress(Bitmap bitmap, String message, Context context, boolean isDebug) {
        // With no bitmap the reply still has both keys: a fixed failure reason and an empty
        // snapshot string.
        if (bitmap ==null){
            JSONObject res = new JSONObject();
            addJson(res, "reason", "截图失败");
            addJson(res, "snapshot","");
            return res.toString();
        }
        // Scales to a fixed width of 300 px and keeps the aspect ratio; a 1080x1920 shot gives
        // scale 3.6 and height 1920 / 3.6 ≈ 533.
        float scale = bitmap.getWidth() / 300f;
         bitmap = Bitmap.createScaledBitmap(bitmap, 300, ((int) (bitmap.getHeight() / scale)), true);

        // WEBP_LOSSY exists only from API 30 (R); older releases use plain WEBP, which is lossy at
        // quality 50.
        Bitmap.CompressFormat webp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP;
        ByteArrayOutputStream streams = new ByteArrayOutputStream();
        bitmap.compress(webp, 50, streams);

        byte[] bytes = streams.toByteArray();

        try {
            streams.close();
        } catch (Throwable ignored) {
        }
        // The scaled copy is recycled once its bytes are taken, so all later steps work on the
        // byte array only.
        try {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Throwable ignored) {
        }

        // Debug mode also writes the WebP into a .temp folder in the external cache, named by the
        // current time in ms; write errors are ignored and leave the returned JSON unchanged.
        if (isDebug) {
            File tempFile = new File(context.getExternalCacheDir(), ".temp");
            tempFile.mkdirs();
            File temp = new File(tempFile, System.currentTimeMillis() + ".webp");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(temp, false);
                fos.write(bytes);
                fos.flush();
            } catch (Throwable throwable) {
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Throwable throwable) {
                }
            }

        }
        // DEFAULT flags break the Base64 text into lines; the text is prefixed so that the
        // snapshot value is a data URI.
        String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        JSONObject res = new JSONObject();
        addJson(res, "reason", message);
        addJson(res, "snapshot","data:image/webp;base64," + base64);
        return res.toString();
    }

    public static final String  snapshot(View view, String message) {
        return snapshot(view, message, false);
    }

    public static final String snapshot(View view, String message, boolean isDebug) {

        // The view must already be measured with a non-zero size, since createBitmap rejects a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        // RGB_565 has no alpha channel, so the white fill shows wherever the view draws nothing.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        return compress(bitmap, message, view.getContext(), isDebug);
    }

    public void startVideo(){

    }public void stopVideo(){

    }public void pauseVideo(){

    }public void resumeVideo(){

    }
    public int getVideoCurrentPosition(){
        return 0;
    }
    public int getVideoDuration(){
        return 0;
    }
    public String getButtonText(){
        return null;
    }
    public int getPictureWidth(){
        return 0;
    }
    public int getPictureHeight(){
        return 0;
    }
    public long getDownloadCount(){
        return 0;
    }
    public String getCTAText() {
        return null;
    }

    public void setVideoMute(boolean mute){

    }
    public void setIndex(int index){
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getApkInfoUrl() {
        return null;
    }

    public int getProgress() {
        return 0;
    }

    public void bindAdToView(Context context, ViewGroup nativeAdContainer, List<View> viewList) {
    }
    /**
     * Each getter goes under a fixed key; JSONObject.put with a null value removes the key, so a
     * base record yields only ecpm and AdPatternType, both 0.
     */
    public final String toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title",getTitle());
            jsonObject.put("desc", getDesc());
            jsonObject.put("iconUrl",getIconUrl());
            jsonObject.put("imgUrl", getImgUrl());
            jsonObject.put("imgList", getImgList());
            jsonObject.put("ecpm",getEcpm());
            jsonObject.put("AdPatternType", getAdPatternType());
            jsonObject.put("CTAText", getCTAText());
            jsonObject.put("ButtonText", getButtonText());
            jsonObject.put("ApkInfoUrl", getApkInfoUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public int getAppStatus() {
        return 0;
    }

}
