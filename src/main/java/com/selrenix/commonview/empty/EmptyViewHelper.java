/*
 * Static builders only: each inflates a layout with the parent's context and attachToRoot false,
 * so the view takes the parent's layout params but the caller must add it. message() then fills
 * the shared tv_empty_message text. Empty and not-signed-in views share the empty_list layout, and
 * both end-of-feed footers share empty_footer.
 */
package com.selrenix.commonview.empty;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrenix.commonview.R;

/**
 * Builds the state views a list shows in place of its rows: loading, empty (by EmptyType), error
 * with a reload button, and the feed's end and not-signed-in footers. Each is inflated for the
 * given parent (not attached to it).
 */
public class EmptyViewHelper {

    private static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    private static View message(ViewGroup parent, int layout, CharSequence text) {
        View view = inflate(parent, layout);
        ((TextView) view.findViewById(R.id.tv_empty_message)).setText(text);
        return view;
    }

    public static View getRecyclerLoading(ViewGroup parent) {
        return inflate(parent, R.layout.empty_loading);
    }

    public static View getRecyclerEmpty(ViewGroup parent, EmptyType type) {
        // Resolved with no format argument, so a type whose text expects one, TA_FOLLOW, belongs
        // with getFollowEmpty.
        return message(parent, R.layout.empty_list, parent.getContext().getString(type.message));
    }

    /** The follow lists' empty view; TA_FOLLOW names whose list it is. */
    public static View getFollowEmpty(ViewGroup parent, EmptyType type, String name) {
        // The name fills the format; for a type whose text has no placeholder the name is simply
        // ignored.
        return message(parent, R.layout.empty_list, parent.getContext().getString(type.message, name));
    }

    public static View getAttentionEmpty(ViewGroup parent) {
        return message(parent, R.layout.empty_list, parent.getContext().getString(R.string.empty_attention));
    }

    public static View getBlackEmpty(ViewGroup parent) {
        return message(parent, R.layout.empty_list, parent.getContext().getString(R.string.empty_black));
    }

    /** A load error; the button calls listener.onReload(). */
    public static View getRecyclerError(ViewGroup parent, final OnReloadListener listener) {
        View view = inflate(parent, R.layout.empty_error);
        // The listener is captured when the view is built; a null one leaves the button with no
        // effect.
        view.findViewById(R.id.tv_empty_reload).setOnClickListener(v -> {
            if (listener != null) {
                listener.onReload();
            }
        });
        return view;
    }

    public static View getNoMoreFeed(ViewGroup parent) {
        return message(parent, R.layout.empty_footer, parent.getContext().getString(R.string.empty_no_more));
    }

    public static View getNoMoreFeedFollow(ViewGroup parent) {
        return message(parent, R.layout.empty_footer, parent.getContext().getString(R.string.empty_no_more_follow));
    }

    public static View getRecyclerNoLogin(ViewGroup parent) {
        return message(parent, R.layout.empty_list, parent.getContext().getString(R.string.empty_no_login));
    }
}
