/*
 * Extends TextView to report real changes of its selected state to one listener, and registers
 * with the skin manager only while it is on a window. Subclasses react to skins by overriding the
 * empty onSkinChange.
 */
package com.app.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.skin.libs.SkinManager;
import com.skin.libs.iface.OnSkinObserver;

/**
 * Tab text that tells a listener when its selected state changes, and hears of skin changes while
 * attached (override {@link #onSkinChange(boolean)}).
 */
public class SelectTextView extends TextView implements OnSkinObserver {

    public interface OnSelectStateChangeListener {
        void onSelectStateChange(TextView view, boolean selected);
    }

    private OnSelectStateChangeListener listener;

    public SelectTextView(Context context) {
        super(context);
    }

    public SelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectStateChangeListener(OnSelectStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Read before super.setSelected, which makes isSelected return the new value; setting the
        // same state twice fires the listener once.
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        if (changed && listener != null) {
            listener.onSelectStateChange(this, selected);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered after attach and removed before detach, so a view off the window gets no skin
        // calls and the manager keeps no reference to it.
        SkinManager.getInstance().addSkinObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinManager.getInstance().removeSkinObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSkinChange(boolean isHasSkin) {
    }
}
