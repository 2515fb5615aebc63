// Replacement for OpenImage (com.flyjingfish.openimagelib, not served): the full-screen viewer: a ViewPager2 of
// image pages, opened at the clicked position, telling the caller's OnSelectMediaListener of each page.
package com.flyjingfish.openimagelib;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.flyjingfish.openimagelib.beans.OpenImageUrl;
import com.flyjingfish.openimagelib.enums.MediaType;
import com.flyjingfish.openimagelib.listener.OnSelectMediaListener;

import java.util.ArrayList;
import java.util.List;

public class OpenImageActivity extends FragmentActivity {
    static final String EXTRA_URLS = "open_image_urls";
    static final String EXTRA_TYPE = "open_image_type";
    static final String EXTRA_POSITION = "open_image_position";
    static final String EXTRA_LISTENER = "open_image_listener";

    protected FrameLayout rootView;
    protected ViewPager2 viewPager2;
    protected OpenImageAdapter openImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        String typeName = getIntent().getStringExtra(EXTRA_TYPE);
        MediaType type = typeName == null ? MediaType.IMAGE : MediaType.valueOf(typeName);
        List<OpenImageUrl> items = new ArrayList<>();
        if (urls != null) for (String url : urls) items.add(new Item(url, type));
        rootView = new FrameLayout(this);
        rootView.setBackgroundColor(Color.BLACK);
        viewPager2 = new ViewPager2(this);
        openImageAdapter = new OpenImageAdapter(this, items);
        viewPager2.setAdapter(openImageAdapter);
        rootView.addView(viewPager2, new FrameLayout.LayoutParams(-1, -1));
        setContentView(rootView);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        if (position > 0 && position < items.size()) viewPager2.setCurrentItem(position, false);
        OnSelectMediaListener listener = OpenImage.listener(getIntent().getIntExtra(EXTRA_LISTENER, 0));
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
                if (listener != null) listener.onSelect(items.get(position), position);
            }
        });
    }

    protected void onPageChanged(int position) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) OpenImage.forget(getIntent().getIntExtra(EXTRA_LISTENER, 0));
    }

    private static final class Item implements OpenImageUrl {
        private final String url;
        private final MediaType type;

        Item(String url, MediaType type) {
            this.url = url;
            this.type = type;
        }

        @Override
        public String getImageUrl() {
            return url;
        }

        @Override
        public MediaType getType() {
            return type;
        }
    }
}
