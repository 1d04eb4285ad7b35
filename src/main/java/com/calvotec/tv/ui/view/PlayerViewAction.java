package com.calvotec.tv.ui.view;

import android.content.Context;

/**
 * The screen that shows a PlayerView driven by a PlayerViewBehavior.
 */
public interface PlayerViewAction {
    void showPlayer(boolean show);

    Context onGetActivityContext();
}
