package com.calvotec.tv.ui.presenter;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ListRowPresenter;

/**
 * The rows under the details overview: cards grow a little on focus and rows are never dimmed.
 */
public class CustomListRowPresenter extends ListRowPresenter {

    public CustomListRowPresenter() {
        super(FocusHighlight.ZOOM_FACTOR_SMALL);
        setSelectEffectEnabled(false);
    }
}
