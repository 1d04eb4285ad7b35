/*
 * Callbacks from PlayerPresenter for controller display, reloads, navigation, errors and playback
 * state; only onPlayerStart has a default, empty body.
 */
package com.calvotec.tv.player.presenter;

public interface PlayerPresenterListener {
    void onShowController();

    void onReloadStream();

    void onClickNextListener();

    void onClickPreviousListener();

    void onPlayerErrorListener(String error);

    void onPlayerStateReady();

    void onHideStateReady(boolean finish);

    default void onPlayerStart() {
    }
}
