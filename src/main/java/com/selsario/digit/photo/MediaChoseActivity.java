/*
 * Shows every image the media store lists in a three-column grid and lets the user toggle a
 * selection. onCreate reads the limit and any preselection, loads the list, and builds the grid
 * and the done button. Taps change chosen, and both the grid's number marks and the button label
 * are redrawn from it. chosen keeps tap order, which is also the order of the marks and of the
 * returned paths.
 */
package com.selsario.digit.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsario.digit.activity.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Picks up to max_chose_count pictures of the device, newest first, starting from those in extra
 * "data"; "完成" returns the chosen paths in "data" (RESULT_OK).
 */
public class MediaChoseActivity extends ActivityController {
    /**
     * Filled once in onCreate. Grid positions index into this list.
     */
    private final ArrayList<FileInfo> pictures = new ArrayList<>();
    /**
     * Replaced by a copy of the caller's list, so changes here never alter the list held in the
     * intent.
     */
    private ArrayList<String> chosen = new ArrayList<>();
    private int max;
    private Button done;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means 9, and zero or a negative value is raised to 1, so the limit is
        // always at least one.
        max = Math.max(1, getIntent().getIntExtra("max_chose_count", 9));
        ArrayList<String> given = getIntent().getStringArrayListExtra("data");
        if (given != null) chosen = new ArrayList<>(given);
        // Pictures load before the grid is built, so the adapter sees the full list on its first
        // pass. The query runs on the main thread, since onCreate does.
        loadPictures();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final Adapter adapter = new Adapter();
        grid.setAdapter(adapter);
        // A zero height with weight 1 lets the grid take all the space left above the button.
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        done = new Button(this);
        root.addView(done);
        setContentView(root);
        // The label needs done to be assigned first, which is why this call follows the layout.
        updateDone();

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictures.get(position).path;
                // Tapping a chosen picture always unselects it. Otherwise, with a limit of 1 the
                // new picture replaces the old one, and with a larger limit it is added only while
                // there is room. At 9/9, a tenth pick shows a toast instead.
                if (chosen.contains(path)) {
                    chosen.remove(path);
                } else if (max == 1) {
                    chosen.clear();
                    chosen.add(path);
                } else if (chosen.size() < max) {
                    chosen.add(path);
                } else {
                    Toast.makeText(MediaChoseActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                }
                // All cells are redrawn because removing one path shifts the number shown on every
                // later pick.
                adapter.notifyDataSetChanged();
                updateDone();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paths come back in tap order. An untouched preselection comes back as given.
                setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", chosen));
                finish();
            }
        });
    }

    private void updateDone() {
        // For example, two pictures chosen with the default limit reads 完成(2/9).
        done.setText("完成(" + chosen.size() + "/" + max + ")");
    }

    private void loadPictures() {
        String[] columns = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor; a null resource is allowed there, and the loop's
        // null check skips it. Any exception keeps the pictures read so far.
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                File f = path == null ? null : new File(path);
                // Rows with a null path or a missing file are skipped, so every entry points to an
                // existing file with a real modification time.
                if (f != null && f.exists()) pictures.add(new FileInfo(path, f.lastModified()));
            }
        } catch (Exception ignored) {
        }
        // Sorting with FileComparator happens right after loading, so positions are fixed before
        // the grid shows them.
        Collections.sort(pictures, new FileComparator());
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell already has the image as child 0 and the mark as child 1, and the
            // code below reads them by that index.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(MediaChoseActivity.this);
                // The grid may not be measured yet, giving width 0. AbsListViewParams then uses
                // full width and a 300 px height.
                int side = parent.getWidth() / 3;
                cell.setLayoutParams(new AbsListViewParams(side));
                ImageView image = new ImageView(MediaChoseActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(MediaChoseActivity.this);
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(Color.rgb(70, 157, 230));
                cell.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            String path = pictures.get(position).path;
            Glide.with(MediaChoseActivity.this).load(path).centerCrop().into((ImageView) cell.getChildAt(0));
            TextView mark = (TextView) cell.getChildAt(1);
            // The mark shows the picture's 1-based place in chosen, so the second pick shows 2.
            // Unchosen pictures hide the mark.
            int index = chosen.indexOf(path);
            mark.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
            mark.setText(" " + (index + 1) + " ");
            return cell;
        }
    }

    private static class AbsListViewParams extends android.widget.AbsListView.LayoutParams {
        AbsListViewParams(int side) {
            super(side > 0 ? side : ViewGroup.LayoutParams.MATCH_PARENT, side > 0 ? side : 300);
        }
    }
}
