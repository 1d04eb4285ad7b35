/*
 * Shows or hides the player and supplies the activity context.
 */
package com.calvotec.tv.ui.view;

import android.content.Context;

public interface PlayerViewAction {
    void showPlayer(boolean show);

    Context onGetActivityContext();
}
