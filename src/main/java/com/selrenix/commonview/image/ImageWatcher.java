/*
 * Shows a list of image paths as swipeable pages on a black background. setDatas copies the paths
 * and builds a fresh Pages adapter. Each page the pager creates asks the ImageLoader for a preview
 * and for the full image, and the loader's callbacks, posted to the UI thread, show or hide the
 * preview and the progress text. Taps and long presses on a page go through onBackPressed and the
 * stored long-click listener, both read when the event happens. recycler drops the adapter, the
 * paths and the listeners.
 */
package com.selrenix.commonview.image;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.scale.image.ScaleImageView;

import java.util.ArrayList;

/**
 * Full-screen image browser: pages of images, each shown first as a preview, then at full size
 * (zoomable) with the load's progress, both loaded by the ImageLoader. A long press on an image goes
 * to the long-click listener; back (or a tap) leaves through the exit listener.
 */
public class ImageWatcher extends FrameLayout {

    public interface ImageLoader {
        void loadPreload(ImageView imageView, String path, PreLoaderCall call);

        void loadImage(ScaleImageView imageView, String path, int position, LoaderCall call);
    }

    /** The preview has loaded (or failed). */
    public interface PreLoaderCall {
        void loadComplete();
    }

    /** The full image loads: progress 0..100, then complete (loaded or failed). */
    public interface LoaderCall {
        void loading(int progress);

        void complete();
    }

    public interface OnExitListener {
        void onExit();
    }

    private final ViewPager pager;
    /**
     * This is the watcher's own copy of the paths. The adapter reads it for the page count and
     * each page's path, so setDatas replaces it only together with a new adapter.
     */
    private final ArrayList<String> datas = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnExitListener onExitListener;
    private OnLongClickListener onLongClickListener;

    public ImageWatcher(Context context) {
        this(context, null);
    }

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

    /**
     * The listener is kept for the image pages rather than set on the watcher itself, and the
     * pages call it on a long press.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        this.onLongClickListener = listener;
    }

    public void setDatas(ArrayList<String> list, int position) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        pager.setAdapter(new Pages());
        // An out-of-range position skips the jump; false means the pager jumps without a scroll
        // animation.
        if (position >= 0 && position < datas.size()) {
            pager.setCurrentItem(position, false);
        }
    }

    /** The path of the image showing, or null. */
    public String getCurrentData() {
        int index = pager.getCurrentItem();
        // With no paths, current item 0 is out of range, so null is returned.
        return index >= 0 && index < datas.size() ? datas.get(index) : null;
    }

    /** Back leaves the browser through the exit listener; false when there is none. */
    public boolean onBackPressed() {
        if (onExitListener == null) {
            return false;
        }
        onExitListener.onExit();
        return true;
    }

    public void recycler() {
        // Once the adapter and listeners are gone, a later tap finds no exit listener and returns
        // false, and a long press returns false.
        pager.setAdapter(null);
        datas.clear();
        imageLoader = null;
        onExitListener = null;
        onLongClickListener = null;
    }

    private final class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is the page view itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();
            FrameLayout page = new FrameLayout(context);
            ImageView preview = new ImageView(context);
            preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ScaleImageView image = new ScaleImageView(context);
            TextView progress = new TextView(context);
            progress.setTextColor(Color.WHITE);
            // The add order sets the drawing order: the full image at the bottom, the preview
            // covering it until hidden, and the progress text on top, centred.
            page.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            page.addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            page.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Both listeners go on the preview and on the image, since whichever is on top
            // receives the touch. The long-click lambda reads the field when pressed, so a
            // listener set later still applies, and with none set it returns false.
            OnClickListener exit = v -> onBackPressed();
            OnLongClickListener longClick = v -> onLongClickListener != null && onLongClickListener.onLongClick(v);
            for (View view : new View[]{preview, image}) {
                view.setOnClickListener(exit);
                view.setOnLongClickListener(longClick);
            }
            container.addView(page);
            String path = datas.get(position);
            // The progress shows over the preview once it is there, until the full image is.
            progress.setVisibility(GONE);
            // A one-element array lets the callbacks, which can capture only effectively final
            // locals, share and change the done flag.
            final boolean[] complete = {false};
            if (imageLoader != null) {
                // The preview callback shows the progress only if the full image hasn't completed
                // yet; if complete came first, the progress stays hidden.
                imageLoader.loadPreload(preview, path, () -> page.post(() -> {
                    if (!complete[0]) {
                        progress.setVisibility(VISIBLE);
                    }
                }));
                imageLoader.loadImage(image, path, position, new LoaderCall() {
                    @Override
                    public void loading(int value) {
                        // Progress is shown as text, so 40 becomes "40%". post puts the change on
                        // the UI thread whatever thread the loader calls from.
                        progress.post(() -> progress.setText(value + "%"));
                    }

                    @Override
                    public void complete() {
                        // The flag is set before posting, so a preview callback posted after this
                        // point sees it and won't bring the progress back.
                        complete[0] = true;
                        page.post(() -> {
                            preview.setVisibility(GONE);
                            progress.setVisibility(GONE);
                        });
                    }
                });
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the page view from instantiateItem, so removing it undoes the addView
            // made there.
            container.removeView((View) object);
        }
    }
}
