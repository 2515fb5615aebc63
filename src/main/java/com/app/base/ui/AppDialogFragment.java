/*
 * Rounded, window-sized dialog fragment configured through a Builder. create or newCreate records
 * the inner layout resource, the chained setters fill Builder fields, and build or showNow copy
 * them into a new fragment. The container layout is passed to the DialogFragment constructor.
 * onCreateView then inflates layoutRes into that container with margins. onViewCreated runs the
 * caller's view callbacks, wires dismiss clicks, paints the rounded background, and sets the
 * window size and gravity. Fragments made with the no-argument or int constructor keep the field
 * defaults, where layoutRes 0 means nothing extra is inflated.
 */
package com.app.base.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.app.base.R;
import com.app.tool.Tools;
import com.skin.libs.SkinManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AppDialogFragment extends DialogFragment {
    /**
     * This skin colour is only the default for fragments not built by a Builder; the Builder
     * defaults to white and always overwrites it.
     */
    protected int backgroundColor = SkinManager.getInstance().getColor(R.color.colorDialogBgWhite);
    protected int bottomRadius;
    protected int contentLayoutId = R.layout.layout_fragment_dialog;
    protected Set<Integer> cancelIdSet;
    protected HashMap<Integer, FindView> findViewIdMap;
    protected int gravity = Gravity.BOTTOM;
    protected int height = ViewGroup.LayoutParams.MATCH_PARENT;
    protected int layoutRes;
    protected int marginLeft = 0;
    protected int marginRight = 0;
    protected int marginTop = 0;
    protected OnFindViewListener onFindViewListener;
    /**
     * In pixels, and 0 here; the Builder defaults it to 15dp. It also pushes the content down in
     * onCreateView.
     */
    protected int topRadius;
    protected int width = ViewGroup.LayoutParams.MATCH_PARENT;

    public AppDialogFragment() {
    }

    public AppDialogFragment(Builder builder) {
        // Passing the layout id to DialogFragment makes its onCreateView inflate the container,
        // which the override then fills.
        super(builder.contentLayoutId);
        topRadius = builder.topRadius;
        bottomRadius = builder.bottomRadius;
        backgroundColor = builder.backgroundColor;
        contentLayoutId = builder.contentLayoutId;
        layoutRes = builder.layoutRes;
        gravity = builder.gravity;
        width = builder.width;
        height = builder.height;
        marginTop = builder.marginTop;
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
        onFindViewListener = builder.onFindViewListener;
        cancelIdSet = builder.cancelIdSet;
        findViewIdMap = builder.findViewIdMap;
    }

    /**
     * layoutRes stays 0, so only the given layout is shown and the Builder-only settings keep
     * their defaults.
     */
    public AppDialogFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    public static Builder create(int layoutRes) {
        return new Builder().setLayoutRes(layoutRes);
    }

    /**
     * Identical to create.
     */
    public static Builder newCreate(int layoutRes) {
        return new Builder().setLayoutRes(layoutRes);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The container layout's root must be a ViewGroup for this cast and for addView.
        ViewGroup parent = (ViewGroup) view;
        if (layoutRes != 0) {
            View contentView = inflater.inflate(layoutRes, parent, false);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The top radius is added so the content sits below the rounded corners; for example,
            // topRadius 30 px plus marginTop 10 px gives a 40 px top margin.
            layoutParams.topMargin = topRadius + marginTop;
            layoutParams.leftMargin = marginLeft;
            layoutParams.rightMargin = marginRight;
            parent.addView(contentView, layoutParams);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The whole-tree listener runs before the per-id callbacks below.
        if (onFindViewListener != null) {
            onFindViewListener.onFindView(view, getDialog());
        }
        if (cancelIdSet != null) {
            for (Integer integer : cancelIdSet) {
                // Every registered id must exist in the inflated tree, since the result of
                // findViewById is used directly.
                view.findViewById(integer).setOnClickListener(v -> dismiss());
            }
        }
        if (findViewIdMap != null) {
            for (Integer integer : findViewIdMap.keySet()) {
                // Callbacks run in HashMap key order, which is unspecified, so they should not
                // depend on one another.
                findViewIdMap.get(integer).onView(view.findViewById(integer), getDialog());
            }
        }
        int top = topRadius;
        int bottom = bottomRadius;
        // RoundRectShape reads four x/y pairs clockwise from top-left, so the first four values
        // round the top corners and the last four round the bottom corners.
        float[] radius = {top, top, top, top, bottom, bottom, bottom, bottom};

        // Null inset and inner radii give a solid filled shape.
        RoundRectShape shape = new RoundRectShape(radius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        shapeDrawable.getPaint().setColor(backgroundColor);

        view.setBackground(shapeDrawable);
        Window window = getDialog().getWindow();
        // Clears the window's own background so that only the rounded drawable shows around the
        // corners.
        window.setBackgroundDrawable(null);
        // Values are either a LayoutParams constant such as MATCH_PARENT or a pixel size computed
        // by the Builder.
        window.getAttributes().width = width;
        window.getAttributes().height = height;
        window.getAttributes().gravity = gravity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Per-id callback; receives the view found for that id together with the dialog.
     */
    public interface FindView {
        void onView(View view, Dialog dialog);
    }

    /**
     * Receives the root content view and the dialog once, after the view is created.
     */
    public interface OnFindViewListener {
        void onFindView(View view, Dialog dialog);
    }

    public static class Builder {
        private int backgroundColor = Color.WHITE;
        private int bottomRadius = 0;
        private Set<Integer> cancelIdSet;
        private HashMap<Integer, FindView> findViewIdMap;
        private int contentLayoutId = R.layout.layout_fragment_dialog;
        private int gravity = Gravity.BOTTOM;
        private int height = ViewGroup.LayoutParams.MATCH_PARENT;
        private int layoutRes;
        private int marginLeft = 0;
        private int marginRight = 0;
        private int marginTop = 0;
        private OnFindViewListener onFindViewListener;
        /**
         * Default top radius of 15dp, converted to pixels when the Builder is created.
         */
        private int topRadius = Tools.Size.dp2px(15.0F);
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;

        /**
         * Private, so a Builder comes only from create or newCreate, and layoutRes is always set.
         */
        private Builder() {
        }

        /**
         * The ...Dp setters convert dp to pixels; the same-named setters without Dp further down
         * store raw pixels.
         */
        public Builder setTopRadiusDp(int topRadius) {
            this.topRadius = Tools.Size.dp2px(topRadius);
            return this;
        }

        public Builder setBottomRadiusDp(int bottomRadius) {
            this.bottomRadius = Tools.Size.dp2px(bottomRadius);
            return this;
        }

        public Builder setWidthDp(int width) {
            this.width = Tools.Size.dp2px(width);
            return this;
        }

        public Builder setHeightDp(int height) {
            this.height = Tools.Size.dp2px(height);
            return this;
        }

        /**
         * Uses the screen width in pixels rather than MATCH_PARENT.
         */
        public Builder matchWidth() {
            width = Tools.Screen.getScreenWidth();
            return this;
        }

        public Builder matchHeight() {
            height = Tools.Screen.getScreenHeight();
            return this;
        }

        /**
         * The float overload takes a fraction of the screen: 0.8f on a 1080 px wide screen gives
         * 864. setWidth(1) picks the int overload and means 1 pixel.
         */
        public Builder setWidth(float percent) {
            width = (int) (Tools.Screen.getScreenWidth() * percent);
            return this;
        }

        public Builder setHeight(float percent) {
            height = (int) (Tools.Screen.getScreenHeight() * percent);
            return this;
        }

        public Builder setMarginTopDp(int marginTop) {
            this.marginTop = Tools.Size.dp2px(marginTop);
            return this;
        }

        public Builder setMarginLeftDp(int marginLeft) {
            this.marginLeft = Tools.Size.dp2px(marginLeft);
            return this;
        }

        public Builder setMarginRightDp(int marginRight) {
            this.marginRight = Tools.Size.dp2px(marginRight);
            return this;
        }

        /**
         * A set, so registering the same id twice has no extra effect.
         */
        public Builder cancelById(int id) {
            if (cancelIdSet == null) {
                cancelIdSet = new HashSet<>();
            }
            cancelIdSet.add(id);
            return this;
        }

        /**
         * Registering the same id again replaces its earlier callback.
         */
        public Builder findViewBy(int id, FindView findView) {
            if (findViewIdMap == null) {
                findViewIdMap = new HashMap<>();
            }
            findViewIdMap.put(id, findView);
            return this;
        }

        /**
         * The id set and callback map are handed over by reference, so later cancelById or
         * findViewBy calls on this Builder also change fragments already built.
         */
        public AppDialogFragment build() {
            return new AppDialogFragment(this);
        }

        public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
            // showNow commits the fragment transaction immediately instead of scheduling it.
            new AppDialogFragment(this).showNow(manager, tag);
        }

        public void showNow(@NonNull AppCompatActivity activity, @Nullable String tag) {
            new AppDialogFragment(this).showNow(activity.getSupportFragmentManager(), tag);
        }

        private Builder setContentLayoutId(int contentLayoutId) {
            this.contentLayoutId = contentLayoutId;
            return this;
        }

        private Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /**
         * Replaces any earlier whole-tree listener; only one is kept.
         */
        public Builder findViewBy(OnFindViewListener onFindViewListener) {
            this.onFindViewListener = onFindViewListener;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setBottomRadius(int bottomRadius) {
            this.bottomRadius = bottomRadius;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public Builder setMarginRight(int marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public Builder setTopRadius(int topRadius) {
            this.topRadius = topRadius;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }
}
