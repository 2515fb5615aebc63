/*
 * Picks the playing row of a RecyclerView by walking its attached child views in order.
 * firstWholeVideo returns the first IVideoHolder whose video is wholly inside the list by
 * visiblePart, and pauseOthers pauses every other IVideoHolder row. judgeResume, judgePlay and
 * judgePause are the entry points for coming into sight, coming to rest and leaving sight.
 * judgeResume may first wait for a layout pass, and then for an enclosing ViewPager to go idle,
 * before it judges.
 */
package com.selrenix.video.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrenix.video.listener.IVideoHolder;

/**
 * Plays and pauses the videos of a list's rows: only the first video wholly on screen plays.
 */
public class RecyclerVideoHelper {

    /**
     * The list is back in sight: the first whole video resumes, the others pause. Rows set just now
     * are not laid out yet, so then it judges once they are, and again once the pager's page has
     * settled if none was in sight then (the page may still be sliding in).
     */
    public static void judgeResume(RecyclerView recyclerView) {
        // While a layout is pending the child bounds are stale and visiblePart would give wrong
        // fractions, so the judgement waits for the next global layout.
        if (recyclerView != null && recyclerView.isLayoutRequested()) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so this listener runs once; if a layout is still pending, the
                    // recursive call adds a fresh one.
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    judgeResume(recyclerView);
                    ViewPager pager = pagerOf(recyclerView);
                    // This firstWholeVideo call sees the same layout as the judgement just made,
                    // so the pager listener is added only when that judgement found no whole
                    // video.
                    if (pager != null && firstWholeVideo(recyclerView) == null) judgeWhenSettled(pager, recyclerView);
                }
            });
            return;
        }
        IVideoHolder first = firstWholeVideo(recyclerView);
        pauseOthers(recyclerView, first);
        if (first != null) first.onResumePlay();
    }

    private static void judgeWhenSettled(ViewPager pager, RecyclerView recyclerView) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private boolean judged;

            @Override
            public void onPageScrollStateChanged(int state) {
                // The judged flag makes the listener ignore any later idle event until the posted
                // removal has run.
                if (judged || state != ViewPager.SCROLL_STATE_IDLE) return;
                judged = true;
                // removed after the pager has told all its listeners
                pager.post(() -> pager.removeOnPageChangeListener(this));
                judgeResume(recyclerView);
            }
        });
    }

    private static ViewPager pagerOf(View view) {
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p instanceof ViewPager) return (ViewPager) p;
        }
        return null;
    }

    /** The list comes to rest: the first whole video plays, the others pause. */
    public static void judgePlay(RecyclerView recyclerView) {
        IVideoHolder first = firstWholeVideo(recyclerView);
        pauseOthers(recyclerView, first);
        if (first != null) first.playVideo();
    }

    /** The list goes out of sight: every video pauses. */
    public static void judgePause(RecyclerView recyclerView) {
        pauseOthers(recyclerView, null);
    }

    /** How much of the holder's video is inside the list, 0..1. */
    public static float visiblePart(RecyclerView recyclerView, IVideoHolder holder) {
        View video = holder.videoView();
        // A hidden, detached or not yet measured video counts as 0, which also keeps the division
        // below from using a zero height.
        if (video == null || !video.isShown() || video.getHeight() == 0) return 0f;
        Rect rect = new Rect();
        if (!video.getGlobalVisibleRect(rect)) return 0f;
        Rect list = new Rect();
        if (!recyclerView.getGlobalVisibleRect(list) || !rect.intersect(list)) return 0f;
        // Fraction of the video's height left after clipping to the list: a 400 px tall video with
        // 300 px inside the list gives 0.75, short of the 1 that firstWholeVideo requires.
        return rect.height() / (float) video.getHeight();
    }

    private static IVideoHolder firstWholeVideo(RecyclerView recyclerView) {
        if (recyclerView == null) return null;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            // Children are checked in their order among the list's child views, so when several
            // videos are wholly visible, the one earliest in that order wins.
            if (holder instanceof IVideoHolder && visiblePart(recyclerView, (IVideoHolder) holder) >= 1f) {
                return (IVideoHolder) holder;
            }
        }
        return null;
    }

    private static void pauseOthers(RecyclerView recyclerView, IVideoHolder keep) {
        if (recyclerView == null) return;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof IVideoHolder && holder != keep) {
                ((IVideoHolder) holder).pauseVideo();
            }
        }
    }
}
