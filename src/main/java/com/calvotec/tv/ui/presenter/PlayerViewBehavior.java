/*
 * Callbacks that a player screen's controller implements: setup, playing content or a link, start
 * and stop events, and showing the player.
 */
package com.calvotec.tv.ui.presenter;

import com.calvotec.entity.Content;
import com.calvotec.tv.player.PlayerView;
import com.calvotec.tv.ui.view.PlayerViewAction;

public interface PlayerViewBehavior {
    void onSetup(PlayerViewAction viewAction, PlayerView playerView);

    void playLink(Content content);

    void onPlayerStart();

    void onPlayerStop();

    void onPlayByLink(String link);

    void showPlayer(boolean show);
}
