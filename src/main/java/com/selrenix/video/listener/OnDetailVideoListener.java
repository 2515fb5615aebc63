/*
 * Each callback mirrors one UI state the player switches to, so the surrounding page can change
 * its own views in step.
 */
package com.selrenix.video.listener;

/**
 * The state changes of a detail player, for the page around it.
 */
public interface OnDetailVideoListener {
    void changeUiToNormal();

    void changeUiToPreparingShow();

    void changeUiToPlayingShow();

    void changeUiToPlayingBufferingShow();

    void changeUiToCompleteShow();

    void changeUiToError();
}
