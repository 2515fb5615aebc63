/*
 * from stores an Adapter, and wrap slips a FrameLayout between a content view and its parent. The
 * Holder it returns asks the Adapter for a status view on showLoading, lays it over the content,
 * and hides it on hideLoading, while the Adapter may return the same view again.
 */
package com.app.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows a loading view over a content view. wrap puts the content view in a FrameLayout (in the
 * same place of its parent) where the Adapter's status view is laid over it.
 */
public class XLoading {
    public static final int STATUS_LOADING = 1;

    /** Gives the view shown for a status; convertView is the one it gave before, or null. */
    public interface Adapter {
        View getView(Holder holder, View convertView, int status);
    }

    private final Adapter adapter;

    private XLoading(Adapter adapter) {
        this.adapter = adapter;
    }

    public static XLoading from(Adapter adapter) {
        return new XLoading(adapter);
    }

    /** Null when the view has no parent to be wrapped in. */
    public Holder wrap(View view) {
        if (view == null || !(view.getParent() instanceof ViewGroup)) return null;
        ViewGroup parent = (ViewGroup) view.getParent();
        // The index and layout params are read before the removal, so the wrapper takes the
        // content view's exact slot and size in the parent.
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout wrapper = new FrameLayout(view.getContext());
        wrapper.setId(View.generateViewId());
        wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(wrapper, index, params);
        return new Holder(adapter, wrapper);
    }

    public static class Holder {
        private final Adapter adapter;
        private final FrameLayout wrapper;
        private View statusView;

        Holder(Adapter adapter, FrameLayout wrapper) {
            this.adapter = adapter;
            this.wrapper = wrapper;
        }

        public Context getContext() {
            return wrapper.getContext();
        }

        public ViewGroup getWrapper() {
            return wrapper;
        }

        public void showLoading() {
            View view = adapter.getView(this, statusView, STATUS_LOADING);
            if (view == null) return;
            // A new view from the Adapter replaces the old one in the wrapper; the same view
            // returned again is kept.
            if (view != statusView) {
                if (statusView != null) wrapper.removeView(statusView);
                statusView = view;
            }
            // Added only while it has no parent, so showing twice never adds it twice; it fills
            // the wrapper.
            if (view.getParent() == null) {
                wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            view.setVisibility(View.VISIBLE);
            // Lifts the status view above the content view within the frame.
            view.bringToFront();
        }

        public void hideLoading() {
            // Hidden rather than removed, so the next showLoading can pass it back as convertView;
            // before any showLoading this does nothing.
            if (statusView != null) statusView.setVisibility(View.GONE);
        }
    }
}
