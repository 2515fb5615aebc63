/*
 * Lets the user reorder image items in a RecyclerView by long-press dragging, and delete one by
 * dropping it on a bar pinned to the bottom of the window. ItemTouchHelper drives the callbacks:
 * onSelectedChanged starts a drag and records the holder and its position, and onMove reorders the
 * adapter list and keeps that position current. onChildDraw tests the item centre against the bar
 * on each frame and updates mIsInside, and when the drag goes idle the item is removed if it was
 * released inside. Scale animators are kept in each item view's tag, and item clicks are blocked
 * during a drag until run re-enables them one second after it ends.
 */
package com.selrenix.common.addimage;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Property;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.utils.AnimationUtils;
import com.app.tool.Tools;
import com.selrenix.common.R;

import java.util.List;

public class ImageDragHelperCallback extends ItemTouchHelper.Callback implements Runnable {
    /**
     * True while the dragged item's centre lies over the delete bar; onChildDraw updates it and
     * the drag-end branch of onSelectedChanged reads it.
     */
    private boolean mIsInside = false;
    /**
     * Current adapter position of the dragged item, or -1 when no drag is active; onMove updates
     * it so a drop removes the right row.
     */
    private int delPos = -1;
    private AddImageAdapter mAdapter;
    private DragListener mDragListener;
    private View delArea;
    /**
     * Scale and alpha used while dragging outside the bar; the inside pair applies over the bar,
     * and mMoveScale holds whichever scale is current so the item's centre can be estimated.
     */
    private float mScale = 1.3f;
    private float mAlpha = 0.9f;
    private float mInsideScale = 1;
    private float mInsideAlpha = 0.3f;
    private float mMoveScale = 1.3f;

    public ImageDragHelperCallback(AddImageAdapter adapter, View delArea) {
        mAdapter = adapter;
        this.delArea = delArea;
    }

    /**
     * Inflates the delete bar and adds it to the activity's decor view, full width at the bottom,
     * then attaches a drag helper that uses the bar and disables the given EditText during drags.
     */
    public static void addImageDragHelper(
            RecyclerView recyclerView, AddImageAdapter adapter,
            Activity activity, EditText editText
    ) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        View dragView = View.inflate(activity, R.layout.view_image_drag_delete, null);
        decorView.addView(dragView, params);

        ImageDragHelperCallback dragHelperCallback = new ImageDragHelperCallback(adapter, dragView);
        dragHelperCallback.setDragListener(new DragListenerImpl(dragView, editText));

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public int getMovementFlags(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder) {
        // Only image holders can be dragged, in all four directions, with swiping off; other
        // holders, and any holder in video mode, get 0 and cannot move.
        if (viewHolder instanceof ImageViewHolder && !mAdapter.isVideoMode()) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        return 0;
    }

    @Override
    public boolean onMove(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder source, @androidx.annotation.NonNull RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        if (!(source instanceof ImageViewHolder)) {
            return false;
        }

        List<AddImageModel> items = mAdapter.getDatas();
        // A reorder needs at least two items.
        if (items == null || items.size() <= 1) {
            return false;
        }

        int fromPos = source.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        delPos = toPos;
        // Removing then inserting shifts the item: moving from 0 to 2 in [A, B, C] gives [B, C]
        // and then [B, C, A].
        AddImageModel item = items.get(fromPos);
        items.remove(fromPos);
        items.add(toPos, item);
        mAdapter.notifyItemMoved(fromPos, toPos);

        return true;
    }

    @Override
    public long getAnimationDuration(@androidx.annotation.NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // A release over the delete bar gets no settle animation, since the item is about to be
        // removed.
        if (mIsInside) {
            return 0;
        }
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    /**
     * Animates scaleX and scaleY together; get reads only scaleX, so the two are treated as equal.
     */
    public static class ScaleProperty extends Property<View, Float> {

        public ScaleProperty(String name) {
            super(Float.class, name);
        }

        @Override
        public Float get(View object) {
            return object.getScaleX();
        }

        @Override
        public void set(View object, Float value) {
            object.setScaleX(value);
            object.setScaleY(value);
        }
    }

    private ScaleProperty scaleProperty = new ScaleProperty("scale");

    /**
     * The view tag doubles as the animator slot, and if it still holds one this call does nothing,
     * so callers clear it first.
     */
    private void startActivatingAnim(View view, float fromValue, float toValue, long duration) {
        if (view.getTag() instanceof ObjectAnimator) {
            return;
        }
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, scaleProperty, fromValue, toValue);
        animator.setDuration(duration);
        animator.start();
        view.setTag(animator);
    }

    /**
     * onChildDraw uses this to skip the bar test while a scale animation is running.
     */
    private boolean isActivatingAnimator(View view) {
        Object object = view.getTag();
        if (object instanceof ObjectAnimator) {
            return ((ObjectAnimator) object).isRunning();
        }
        return false;
    }

    /**
     * Cancels and forgets the stored animator so that a new one can start.
     */
    private void clearActivatingAnim(View view) {
        Object object = view.getTag();
        if (object instanceof ObjectAnimator) {
            ((ObjectAnimator) object).cancel();
            view.setTag(null);
        }
    }

    private RecyclerView.ViewHolder dragHolder;

    @Override
    public void run() {
        mAdapter.setCanClickItem(true);
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Cancels any re-enable still pending from an earlier drag, so clicks stay blocked for
            // this one.
            Tools.Handlers.removeCallbacks(this);
            mAdapter.setCanClickItem(false);
            mAdapter.onDragStart();
            clearActivatingAnim(viewHolder.itemView);
            startActivatingAnim(viewHolder.itemView, 1, mScale, 200);
            viewHolder.itemView.setAlpha(mAlpha);
            if (mDragListener != null) {
                mDragListener.onDragStart();
            }
            // Start position of the drag; onMove keeps it current as the item moves.
            delPos = viewHolder.getAdapterPosition();
            dragHolder = viewHolder;
        } else {
            if (mDragListener != null) {
                mDragListener.onDragFinish(mIsInside);
            }
            // Removal needs a position and a holder from this drag; mIsInside is reset here so the
            // next drag starts outside the bar.
            if (mIsInside && delPos >= 0 && dragHolder != null) {
                mAdapter.removeAndNotify(delPos);
                mIsInside = false;
            }
            mAdapter.onDragFinish();
            delPos = -1;
            dragHolder = null;
            // Clicks come back only one second after release, through run.
            Tools.Handlers.postDelayed(this, 1000);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(@androidx.annotation.NonNull Canvas c, @androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // With no bar, or while a scale animation is still running, the item is drawn normally and
        // no hit test is made.
        if (delArea == null || isActivatingAnimator(viewHolder.itemView)) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        } else {
            int delectAreaHeight = delArea.getHeight();
            int delectAreaWidth = delArea.getWidth();
            int[] loc2 = new int[2];
            delArea.getLocationInWindow(loc2);
            int delectAreaWidthBegin = loc2[0];
            int delectAreaWidthEnd = delectAreaWidth + delectAreaWidthBegin;
            int delectAreaHeightBegin = loc2[1];
            int delectAreaHeightEnd = delectAreaHeight + delectAreaHeightBegin;
            int itemViewWidth = viewHolder.itemView.getWidth();
            int itemViewHeight = viewHolder.itemView.getHeight();
            int[] loc1 = new int[2];
            viewHolder.itemView.getLocationInWindow(loc1);
            // centre of the scaled item view
            int itemViewWidthBegin = loc1[0] + ((int) (itemViewWidth * mMoveScale)) / 2;
            int itemViewHeightBegin = loc1[1] + ((int) (itemViewHeight * mMoveScale)) / 2;
            // Counts as inside only when the centre is strictly within the bar's bounds in window
            // coordinates; a centre exactly on an edge is outside.
            boolean nowIsInside = itemViewHeightBegin > delectAreaHeightBegin
                    && itemViewHeightBegin < delectAreaHeightEnd
                    && itemViewWidthBegin > delectAreaWidthBegin
                    && itemViewWidthBegin < delectAreaWidthEnd;
            // Acts only when the state flips, so animations and listener calls fire once per
            // crossing.
            if (nowIsInside != mIsInside) {
                // Without a recorded drag holder the item's look is left alone, and the listener
                // is told the change is invalid.
                if (dragHolder != null) {
                    if (nowIsInside) {
                        // Over the bar the item shrinks to mInsideScale and fades to mInsideAlpha;
                        // the else branch restores the drag scale and alpha.
                        mMoveScale = mInsideScale;
                        clearActivatingAnim(viewHolder.itemView);
                        startActivatingAnim(viewHolder.itemView, mScale, mInsideScale, 150);
                        viewHolder.itemView.setAlpha(mInsideAlpha);
                    } else {
                        mMoveScale = mScale;
                        clearActivatingAnim(viewHolder.itemView);
                        startActivatingAnim(viewHolder.itemView, mInsideScale, mScale, 150);
                        viewHolder.itemView.setAlpha(mAlpha);
                    }
                }
                if (mDragListener != null) {
                    mDragListener.onDragAreaChange(nowIsInside, dragHolder == null);
                }
            }
            mIsInside = nowIsInside;
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder) {
        // Runs on release: scales the item from mScale back to 1 and restores full opacity.
        clearActivatingAnim(viewHolder.itemView);
        startActivatingAnim(viewHolder.itemView, mScale, 1, 150);
        viewHolder.itemView.setAlpha(1);
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSwiped(@androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    public void setScale(float mScale) {
        // Also resets mMoveScale so that the centre estimate matches the new drag scale.
        this.mScale = mScale;
        mMoveScale = this.mScale;
    }

    public void setDragListener(DragListener dragListener) {
        this.mDragListener = dragListener;
    }

    /**
     * Gets drag start, drag end with whether it ended over the bar, and each crossing of the bar
     * edge; isInvalid is true when no drag holder was recorded.
     */
    public interface DragListener {
        void onDragStart();

        void onDragFinish(boolean isInside);

        void onDragAreaChange(boolean isInside, boolean isInvalid);

    }

    /**
     * Default listener: shows and hides the bar, toggles the EditText and vibrates when a drag
     * starts.
     */
    private static class DragListenerImpl implements DragListener {

        private View delArea;
        private EditText editView;

        public DragListenerImpl(View delArea, EditText editView) {
            this.delArea = delArea;
            this.editView = editView;
        }

        @Override
        public void onDragStart() {
            if (delArea != null) {
                Tools.Keyboard.hideSoftInput(editView);
                delArea.setAlpha(1);
                // Slides the bar in from the bottom over 250 ms as it becomes visible.
                TranslateAnimation translateAnimation = AnimationUtils.moveViewBottomToLocation(250);
                Tools.Views.showView(delArea);
                delArea.startAnimation(translateAnimation);
                Tools.Views.editable(editView, false);
                // VibrationEffect exists only from API 26, so older devices skip the vibration.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrate();
                }
            }
        }

        private void vibrate() {
            if (delArea == null) {
                return;
            }
            long milliseconds = 100;
            // A 100 ms single pulse at amplitude 50 on the 1 to 255 scale.
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(milliseconds, 50);
            Vibrator vibrator = (Vibrator) delArea.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(vibrationEffect);
        }

        @Override
        public void onDragFinish(boolean isInside) {
            if (delArea != null) {
                // Resets the dimming from onDragAreaChange before the bar is hidden.
                delArea.setAlpha(1);
                Tools.Views.hideView(delArea);
                Tools.Views.editable(editView, true);
            }
        }

        @Override
        public void onDragAreaChange(boolean isInside, boolean isInvalid) {
            if (delArea != null) {
                // Dims the bar to 0.8 while the item is over it.
                delArea.setAlpha(isInside ? 0.8f : 1f);
            }
        }
    }
}
