/*
 * Operations a details screen offers its controller: the launching intent, overview row and
 * adapter, action buttons, cover image, listener and UI setup, and starting activities for a
 * result.
 */
package com.calvotec.tv.ui.view;

import android.content.Context;
import android.content.Intent;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DetailsOverviewRow;

public interface DetailView {
    void nextToActivityForResult(Intent intent, int requestCode);

    Context getViewContext();

    Intent getDataIntent();

    DetailsOverviewRow getOverviewRow();

    ArrayObjectAdapter getArrayObjectAdapter();

    ArrayObjectAdapter createActionButtons();

    void setCoverImage(DetailsOverviewRow row);

    void setupEventListeners();

    void setupUi();
}
