// Replacement for OpenImage (com.flyjingfish.openimagelib, not served): gathers what to show and opens the
// viewer activity at the clicked position. The clicked views are only the start of the real library's
// zoom-in animation, which this replacement leaves out: they are taken and not used.
package com.flyjingfish.openimagelib;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.flyjingfish.openimagelib.beans.OpenImageUrl;
import com.flyjingfish.openimagelib.enums.MediaType;
import com.flyjingfish.openimagelib.listener.LayoutManagerFindVisiblePosition;
import com.flyjingfish.openimagelib.listener.OnSelectMediaListener;
import com.flyjingfish.openimagelib.listener.SourceImageViewIdGet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OpenImage {
    private static final SparseArray<OnSelectMediaListener> LISTENERS = new SparseArray<>();
    private static int nextListenerId = 1;

    private final Context context;
    private Class<? extends OpenImageActivity> activityCls = StandardOpenImageActivity.class;
    private final ArrayList<String> urls = new ArrayList<>();
    private MediaType type = MediaType.IMAGE;
    private int clickPosition;
    private OnSelectMediaListener selectListener;

    private OpenImage(Context context) {
        this.context = context;
    }

    public static OpenImage with(Context context) {
        return new OpenImage(context);
    }

    public static OpenImage with(Fragment fragment) {
        return new OpenImage(fragment.requireContext());
    }

    public OpenImage setOpenImageActivityCls(Class<? extends OpenImageActivity> cls) {
        activityCls = cls;
        return this;
    }

    public OpenImage setImageUrl(String url, MediaType type) {
        return setImageUrlList(Collections.singletonList(url), type);
    }

    public OpenImage setImageUrlList(List<String> list, MediaType type) {
        urls.clear();
        if (list != null) urls.addAll(list);
        this.type = type;
        return this;
    }

    public OpenImage setClickPosition(int position) {
        clickPosition = position;
        return this;
    }

    public OpenImage setClickImageView(ImageView view) {
        return this;
    }

    public OpenImage setClickImageViews(List<ImageView> views) {
        return this;
    }

    public OpenImage setClickRecyclerView(RecyclerView recyclerView, SourceImageViewIdGet<OpenImageUrl> idGet) {
        return this;
    }

    public OpenImage setClickRecyclerView(RecyclerView recyclerView, LayoutManagerFindVisiblePosition visiblePosition,
                                          SourceImageViewIdGet<OpenImageUrl> idGet) {
        return this;
    }

    public OpenImage setClickViewPager2(ViewPager2 viewPager2, SourceImageViewIdGet<OpenImageUrl> idGet) {
        return this;
    }

    public OpenImage setNoneClickView() {
        return this;
    }

    /**
     * Both arguments are ignored here; the real library uses the scale type for its zoom-in
     * animation from the source view.
     */
    public OpenImage setSrcImageViewScaleType(ImageView.ScaleType scaleType, boolean autoSetScaleType) {
        return this;
    }

    public OpenImage setOnSelectMediaListener(OnSelectMediaListener listener) {
        selectListener = listener;
        return this;
    }

    public void show() {
        if (urls.isEmpty()) return;
        Intent intent = new Intent(context, activityCls)
                .putStringArrayListExtra(OpenImageActivity.EXTRA_URLS, new ArrayList<>(urls))
                .putExtra(OpenImageActivity.EXTRA_TYPE, type.name())
                .putExtra(OpenImageActivity.EXTRA_POSITION, clickPosition);
        if (selectListener != null) {
            synchronized (LISTENERS) {
                int id = nextListenerId++;
                LISTENERS.put(id, selectListener);
                intent.putExtra(OpenImageActivity.EXTRA_LISTENER, id);
            }
        }
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static OnSelectMediaListener listener(int id) {
        synchronized (LISTENERS) {
            return LISTENERS.get(id);
        }
    }

    static void forget(int id) {
        synchronized (LISTENERS) {
            LISTENERS.remove(id);
        }
    }
}
