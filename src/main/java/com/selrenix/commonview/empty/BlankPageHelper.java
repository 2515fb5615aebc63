/*
 * Keeps two overlay views per screen, error and not-found, and at most one is shown since each
 * show hides the other. A page is inflated once into the container, reused while it stays attached
 * there, and brought to the front with fresh text each time. Helpers come from the static map
 * keyed by Activity or are made directly and filled in by lifecycle events; release() takes both
 * pages off and drops every reference. onDestroy(activity) removes a with() helper from the map
 * and releases it.
 */
package com.selrenix.commonview.empty;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.app.lifedata.LifecycleData;
import com.selrenix.commonview.R;

import java.util.WeakHashMap;

/**
 * Covers a detail screen with a blank page: an error page with a reload button, or a not-found
 * page with the server's message. One helper per screen, reached with with(activity) or as the
 * screen's provider (it learns its Activity or Fragment from the lifecycle it observes, and lets go of
 * it in onDetach).
 */
public class BlankPageHelper implements LifecycleData {
    private static final WeakHashMap<Activity, BlankPageHelper> HELPERS = new WeakHashMap<>();

    private Activity activity;
    private Fragment fragment;
    private OnReloadListener listener;
    private View errorPage;
    private View notFoundPage;

    public BlankPageHelper() {
    }

    /**
     * Synchronized together with onDestroy so two threads cannot create two helpers for one
     * activity.
     */
    public static synchronized BlankPageHelper with(Activity activity) {
        // The same helper comes back for the same activity until onDestroy removes it.
        BlankPageHelper helper = HELPERS.get(activity);
        if (helper == null) {
            helper = new BlankPageHelper();
            helper.activity = activity;
            HELPERS.put(activity, helper);
        }
        return helper;
    }

    public static synchronized void onDestroy(Activity activity) {
        BlankPageHelper helper = HELPERS.remove(activity);
        if (helper != null) {
            helper.release();
        }
    }

    public BlankPageHelper onReloadListener(OnReloadListener listener) {
        this.listener = listener;
        return this;
    }

    public BlankPageHelper showError() {
        hideNotFound();
        // Hiding the other page first keeps the two overlays from stacking.
        errorPage = show(errorPage, getContainerString(R.string.blank_error), true);
        return this;
    }

    /** A null or empty message shows the default "not found" text. */
    public BlankPageHelper showNotFound(String message) {
        hideError();
        String text = TextUtils.isEmpty(message) ? getContainerString(R.string.blank_not_found) : message;
        notFoundPage = show(notFoundPage, text, false);
        return this;
    }

    public BlankPageHelper hideError() {
        remove(errorPage);
        errorPage = null;
        return this;
    }

    public BlankPageHelper hideNotFound() {
        remove(notFoundPage);
        notFoundPage = null;
        return this;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        // Every lifecycle event records its owner; a recorded fragment is preferred by container()
        // when its view can hold the overlay.
        if (owner instanceof Fragment) {
            fragment = (Fragment) owner;
        } else if (owner instanceof Activity) {
            activity = (Activity) owner;
        }
    }

    @Override
    public void onDetach() {
        release();
    }

    private String getContainerString(int res) {
        ViewGroup container = container();
        // Without a container the text resolves to an empty string; show() then returns without
        // showing anything.
        return container == null ? "" : container.getContext().getString(res);
    }

    /** The fragment's own view when it can hold an overlay, else the activity's content. */
    private ViewGroup container() {
        // A fragment with no view yet, or whose root is not a FrameLayout, falls through to an
        // activity's content view, covering the whole screen.
        if (fragment != null && fragment.getView() instanceof FrameLayout) {
            return (ViewGroup) fragment.getView();
        }
        // An activity that was set wins over the fragment's host activity.
        Activity owner = activity != null ? activity : fragment != null ? fragment.getActivity() : null;
        return owner == null ? null : owner.findViewById(android.R.id.content);
    }

    private View show(View page, String message, boolean withReload) {
        ViewGroup container = container();
        if (container == null) {
            // No container: the old page reference is handed back unchanged and nothing is shown.
            return page;
        }
        // A fresh page is inflated when none exists or the old one is no longer a child of this
        // container, for example after a new fragment view; the stale one is detached first.
        if (page == null || page.getParent() != container) {
            remove(page);
            page = LayoutInflater.from(container.getContext()).inflate(R.layout.blank_page, container, false);
            // Added at full size so the page covers the whole container.
            container.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ((TextView) page.findViewById(R.id.tv_blank_message)).setText(message);
        View reload = page.findViewById(R.id.tv_blank_reload);
        reload.setVisibility(withReload ? View.VISIBLE : View.GONE);
        // The listener is read at click time, so one set after the page was shown still gets the
        // tap; after release it is null and the tap does nothing.
        reload.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReload();
            }
        });
        // The page swallows touches so the screen under it is not reached.
        page.setClickable(true);
        // Puts the page above siblings already in the container, including ones added after it was
        // first shown.
        page.bringToFront();
        return page;
    }

    private static void remove(View page) {
        // A null page or one already detached is skipped.
        if (page != null && page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
    }

    /**
     * Called from onDetach and onDestroy; afterwards the helper holds no views and no screen, so
     * show() does nothing until a lifecycle event records an owner again.
     */
    private void release() {
        hideError();
        hideNotFound();
        listener = null;
        activity = null;
        fragment = null;
    }
}
