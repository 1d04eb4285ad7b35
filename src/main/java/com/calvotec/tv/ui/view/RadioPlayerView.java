/*
 * Contract for a radio player screen: adapter, progress and error display, category title and
 * menu, the radio to play, list scrolling, search and admin-option focus, error dialogs, and
 * access to its activity and context.
 */
package com.calvotec.tv.ui.view;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.calvotec.entity.Radio;

public interface RadioPlayerView {
    void adminOptionFocus(boolean enable);

    Context getViewContext();

    Activity getActivity();

    void finishActivity();

    void setAdapter(RecyclerView.Adapter adapter);

    void setProgressVisibility(boolean visible);

    void setErrorVisibility(boolean visible);

    void setErrorView(String title);

    void setCategoryTitle(String title);

    void setPlayRadio(Radio radio);

    void showCategoryMenu();

    void scrollListToPosition(int selectedPosition, boolean focusCategory);

    void searchViewFocus();

    void showErrorDialog(String message);

    void setMediaPlayerManualInfo();

    void callThread();
}
