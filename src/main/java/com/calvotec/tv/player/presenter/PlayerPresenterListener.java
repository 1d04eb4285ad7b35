package com.calvotec.tv.player.presenter;

/**
 * What the player tells the screen that hosts it.
 */
public interface PlayerPresenterListener {
    void onShowController();

    void onReloadStream();

    void onClickNextLister();

    void onClickPreviousLister();

    void onPlayerErrorListener(String error);

    void onPlayerStateReady();

    void onHideStateReady(boolean finish);

    /**
     * Playback has started.
     */
    default void onPlayerStart() {
    }
}
