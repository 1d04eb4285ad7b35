/*
 * List rows whose focused item zooms slightly, with the row's dimming select effect turned off.
 */
package com.calvotec.tv.ui.presenter;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ListRowPresenter;

public class CustomListRowPresenter extends ListRowPresenter {

    public CustomListRowPresenter() {
        super(FocusHighlight.ZOOM_FACTOR_SMALL);
        setSelectEffectEnabled(false);
    }
}
