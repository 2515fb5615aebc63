/*
 * Builds each inflated view through a fallback chain: the AppCompat delegate, then the activity,
 * then the framework inflater with package prefixes. The activity may then intercept the view. A
 * SkinItem is kept for each view that has skin attributes. applySkin replays every kept item, so
 * views inflated earlier are re-skinned on each change. New items are skinned at once if a skin is
 * already active.
 */
package com.skin.libs;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.skin.libs.attr.SkinAttr;
import com.skin.libs.attr.SkinAttrFactory;
import com.skin.libs.attr.SkinAttrSet;
import com.skin.libs.iface.OnInflaterInterceptor;
import com.skin.libs.iface.OnSkinViewInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflater factory of one registered activity: creates views as AppCompat (or the activity)
 * would, and records the skinnable attributes of each, to apply them on each skin change.
 */
final class SkinInflaterFactory implements LayoutInflater.Factory2 {

    /**
     * These prefixes are tried in order for bare tag names such as TextView.
     */
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private final Activity activity;
    /**
     * Holds every skinnable view inflated through this factory. Nothing is ever removed, so these
     * views stay referenced for as long as the factory lives.
     */
    private final List<SkinItem> items = new ArrayList<>();

    SkinInflaterFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        if (activity instanceof AppCompatActivity) {
            view = ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
        }
        // Each source returns null when it cannot build the tag, which passes the tag on to the
        // next source.
        if (view == null) {
            view = activity.onCreateView(parent, name, context, attrs);
        }
        if (view == null) {
            view = createView(name, context, attrs);
        }
        if (view == null) {
            // A null result lets LayoutInflater fall back to its own view creation.
            return null;
        }
        if (activity instanceof OnInflaterInterceptor) {
            ((OnInflaterInterceptor) activity).interceptorCreateView(context, view, name, attrs);
        }
        // A view is recorded only if it has skin attributes in its XML or the activity supplies an
        // attribute set for it.
        List<SkinAttr> skinAttrs = SkinAttrFactory.collect(context.getResources(), attrs, null);
        SkinAttrSet attrSet = activity instanceof OnSkinViewInterceptor
                ? ((OnSkinViewInterceptor) activity).interceptorView(view, context, attrs) : null;
        if (!skinAttrs.isEmpty() || attrSet != null) {
            SkinItem item = new SkinItem(view, skinAttrs, attrSet);
            items.add(item);
            // Skins the new view at once, so it matches a skin that was applied before it was
            // inflated.
            if (SkinManager.getInstance().isHasSkin()) {
                item.apply();
            }
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private static View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A dotted name is already a full class name, so no prefix is added.
        if (name.indexOf('.') >= 0) {
            return create(inflater, name, null, context, attrs);
        }
        for (String prefix : PREFIXES) {
            try {
                View view = create(inflater, name, prefix, context, attrs);
                if (view != null) {
                    return view;
                }
            } catch (InflateException ignored) {
                // try the next package
            }
        }
        return null;
    }

    private static View create(LayoutInflater inflater, String name, String prefix, Context context, AttributeSet attrs) {
        try {
            // The overload that takes a Context exists only from API 29 (Q) on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return inflater.createView(context, name, prefix, attrs);
            }
            return inflater.createView(name, prefix, attrs);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    void applySkin() {
        for (SkinItem item : items) {
            item.apply();
        }
    }

    private static final class SkinItem {
        final View view;
        final List<SkinAttr> attrs;
        final SkinAttrSet attrSet;

        SkinItem(View view, List<SkinAttr> attrs, SkinAttrSet attrSet) {
            this.view = view;
            this.attrs = attrs;
            this.attrSet = attrSet;
        }

        /**
         * Runs both at creation and on every skin change, so applying it must be repeatable.
         */
        void apply() {
            for (SkinAttr attr : attrs) {
                attr.applySkin(view);
            }
            if (attrSet != null) {
                attrSet.apply();
            }
        }
    }
}
