/*
 * Moves a FrameLayout horizontally with translationX, where 0 is open and closedTranslation is
 * closed, and all movement stays between the two. openLayer, closeLayer, drag release and tap all
 * end in moveTo. moveTo sets the opened flag, fires the start callback at once, and fires the
 * finish callback after the animation or immediately. The touch methods share downX,
 * startTranslation and dragging: interception starts a drag only while the layer is open, and
 * onTouchEvent then follows the finger and decides on release.
 */
package com.slidinglayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * A layer that slides in over the screen from the side it sticks to ({@link #STICK_TO_RIGHT} or
 * {@link #STICK_TO_LEFT}). Closed, only {@code offsetWidth} of it stays on screen. It can be
 * dragged towards its side to close (past half way it closes, else it opens again), and with
 * close-on-tap a tap closes it. A shadow drawable, if set, is drawn along its leading edge.
 */
public class SlidingLayer extends FrameLayout {
    private boolean slidingEnabled = true;

    public static final int STICK_TO_RIGHT = -1;
    public static final int STICK_TO_LEFT = -2;

    public interface OnInteractListener {
        void onOpen();

        void onOpened();

        void onClose();

        void onClosed();
    }

    private static final long DURATION = 250;

    private final int touchSlop;
    private int stickTo = STICK_TO_RIGHT;
    private int offsetWidth;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private boolean closeOnTap = true;
    private boolean opened;
    private OnInteractListener listener;
    private float downX;
    private float startTranslation;
    private boolean dragging;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setStickTo(int stickTo) {
        this.stickTo = stickTo == STICK_TO_LEFT ? STICK_TO_LEFT : STICK_TO_RIGHT;
        setTranslationX(opened ? 0 : closedTranslation());
    }

    public void setOffsetWidth(int offsetWidth) {
        this.offsetWidth = offsetWidth;
        if (!opened) {
            setTranslationX(closedTranslation());
        }
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
        invalidate();
    }

    public void setShadowWidthRes(int dimenRes) {
        setShadowWidth(getResources().getDimensionPixelSize(dimenRes));
    }

    public void setShadowDrawable(Drawable drawable) {
        this.shadowDrawable = drawable;
        invalidate();
    }

    public void setShadowDrawable(int drawableRes) {
        setShadowDrawable(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    public void setCloseOnTapEnabled(boolean enabled) {
        this.closeOnTap = enabled;
    }

    public void setOnInteractListener(OnInteractListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void openLayer(boolean smooth) {
        moveTo(true, smooth);
    }

    public void closeLayer(boolean smooth) {
        moveTo(false, smooth);
    }

    private float closedTranslation() {
        // The off-screen distance is the width minus the visible offset, never below 0. Width 400
        // and offset 60 give 340 to the right or -340 to the left. Before layout the width is 0,
        // so the result is 0; onSizeChanged therefore recomputes it.
        float distance = Math.max(0, getWidth() - offsetWidth);
        return stickTo == STICK_TO_LEFT ? -distance : distance;
    }

    private void moveTo(boolean open, boolean smooth) {
        // The flag flips before any animation, so isOpened reports the target state while the
        // layer is moving.
        opened = open;
        if (listener != null) {
            if (open) {
                listener.onOpen();
            } else {
                listener.onClose();
            }
        }
        Runnable done = () -> {
            if (listener != null) {
                if (open) {
                    listener.onOpened();
                } else {
                    listener.onClosed();
                }
            }
        };
        float target = open ? 0 : closedTranslation();
        // Cancelling drops a running animation. ViewPropertyAnimator runs an end action only when
        // its animation ends normally, so the cancelled move's finish callback does not fire.
        animate().cancel();
        if (smooth) {
            animate().translationX(target).setDuration(DURATION).withEndAction(done).start();
        } else {
            setTranslationX(target);
            done.run();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps a closed layer at the closed position once its real width is known or changes.
        // This is skipped during a drag so the finger keeps control.
        if (!opened && !dragging) {
            setTranslationX(closedTranslation());
        }
    }

    /** With sliding off, drags are left to the views inside and the layer stays where it is. */
    public void setSlidingEnabled(boolean enabled) {
        this.slidingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            startTranslation = getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && opened
                && Math.abs(ev.getRawX() - downX) > touchSlop) {
            // An open layer takes the gesture from its children only once the finger has moved
            // more than the touch slop; from then on the gesture comes to onTouchEvent.
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                startTranslation = getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                // Starts a drag on touches the layer received directly, under the same rules as
                // interception.
                if (!dragging && slidingEnabled && Math.abs(dx) > touchSlop && opened) {
                    dragging = true;
                }
                if (dragging) {
                    float closed = closedTranslation();
                    float t = startTranslation + dx;
                    // Clamps the translation between open (0) and closed: within [0, closed] when
                    // sticking right, within [closed, 0] when sticking left.
                    setTranslationX(stickTo == STICK_TO_LEFT ? Math.max(closed, Math.min(0, t)) : Math.min(closed, Math.max(0, t)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Past half the closed distance the layer closes, otherwise it opens. With
                    // closed at 340, a release at 200 closes (200 >= 170) and a release at 100
                    // opens.
                    moveTo(Math.abs(getTranslationX()) < Math.abs(closedTranslation()) / 2, true);
                } else if (opened && closeOnTap) {
                    // A tap without a drag closes an open layer when close-on-tap is on.
                    closeLayer(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancelled drag animates back to the state it started from.
                    moveTo(opened, true);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && shadowWidth > 0) {
            // The shadow sits on the edge facing the screen: the right edge of a left-stuck layer
            // and the left edge of a right-stuck one. It is shadowWidth wide and full height, and
            // it is drawn after the children so it lies on top.
            if (stickTo == STICK_TO_LEFT) {
                shadowDrawable.setBounds(getWidth() - shadowWidth, 0, getWidth(), getHeight());
            } else {
                shadowDrawable.setBounds(0, 0, shadowWidth, getHeight());
            }
            shadowDrawable.draw(canvas);
        }
    }
}
