/*
 * Loads one picture in onCreate and shows it fitted in a preview above a single button. On tap, it
 * either saves a centred square of the picture, or crops the picture to the screen's aspect ratio
 * and hands it to WallpaperManager. Every path ends in finish, but only the square path sets a
 * result. A failed load just shows a toast and finishes, so the caller sees RESULT_CANCELED.
 */
package com.selsario.digit.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsario.digit.DigitApp;
import com.selsario.digit.util.BitmapUtils;

/**
 * Crops the picture at extra "path": to a centred square saved as a new file, returned with result
 * code 203 and extra "path" (avatars); or, with extra "setWallpaper", to the screen's shape and set
 * as the wallpaper.
 */
public class CropImageActivity extends ActivityController {
    /**
     * A custom result code, distinct from RESULT_OK and RESULT_CANCELED, so callers must check for
     * this value.
     */
    public static final int RESULT_CROPPED = 203;
    /**
     * Null when the picture at "path" could not be loaded; onClick checks this before either crop
     * runs.
     */
    private Bitmap source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean wallpaper = getIntent().getBooleanExtra("setWallpaper", false);
        source = BitmapUtils.loadBitmap(this, getIntent().getStringExtra("path"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(source);
        // Zero height with weight 1 lets the preview take all the space the button leaves.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button ok = new Button(this);
        ok.setText(wallpaper ? "设为壁纸" : "确定");
        root.addView(ok);
        setContentView(root);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (source == null) {
                    Toast.makeText(CropImageActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (wallpaper) {
                    setWallpaper();
                } else {
                    cropSquare();
                }
            }
        });
    }

    private void cropSquare() {
        // The millisecond timestamp keeps successive crops from overwriting each other's file.
        String path = DigitApp.getInstance().getPicPath() + "crop_" + System.currentTimeMillis() + ".jpg";
        BitmapUtils.saveBitmap(path, BitmapUtils.toRectBitmap(source));
        setResult(RESULT_CROPPED, new Intent().putExtra("path", path));
        finish();
    }

    private void setWallpaper() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float ratio = (float) dm.widthPixels / dm.heightPixels;
        int w = source.getWidth(), h = source.getHeight();
        int cw = w, ch = h;
        // Trims whichever side is too long for the screen's ratio. A 2000x2000 picture on a
        // 1080x1920 screen (ratio 0.5625) keeps its height and narrows to 1125. A 1000x3000
        // picture keeps its width and shortens to 1777.
        if ((float) w / h > ratio) cw = (int) (h * ratio);
        else ch = (int) (w / ratio);
        // Centres the window: in the first case the x offset is (2000 - 1125) / 2 = 437 and the y
        // offset is 0.
        Bitmap crop = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        try {
            WallpaperManager.getInstance(this).setBitmap(crop);
            Toast.makeText(this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "壁纸设置失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
