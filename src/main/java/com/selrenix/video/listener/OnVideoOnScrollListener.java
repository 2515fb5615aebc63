/*
 * Hands the choice of which video plays to RecyclerVideoHelper when scrolling stops, and pauses
 * rows while the list is moving.
 */
package com.selrenix.video.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrenix.video.utils.RecyclerVideoHelper;

/**
 * Auto-play in a scrolling list: when the list comes to rest, the first video wholly on screen plays and the
 * others pause; a playing video that scrolls mostly out of sight pauses.
 */
public class OnVideoOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerVideoHelper.judgePlay(recyclerView);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Only attached children are checked, so rows already recycled off screen are not touched.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            // A video with less than half its view visible pauses; for example, 0.4 pauses and 0.6
            // keeps playing. Rows that are not IVideoHolder are skipped.
            if (holder instanceof IVideoHolder && RecyclerVideoHelper.visiblePart(recyclerView, (IVideoHolder) holder) < 0.5f) {
                ((IVideoHolder) holder).pauseVideo();
            }
        }
    }
}
