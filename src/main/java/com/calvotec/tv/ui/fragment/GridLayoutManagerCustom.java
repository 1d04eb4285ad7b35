/*
 * A grid layout manager that tells a listener when D-pad focus finds no next item inside the grid
 * in the pressed direction, so the listener can react before the focus search goes on.
 */
package com.calvotec.tv.ui.fragment;

import android.content.Context;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

public class GridLayoutManagerCustom extends GridLayoutManager {
    private FocusListener focusListener;

    public GridLayoutManagerCustom(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setOnFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    /** Only reports; the search goes on, so it finds views the listener just made focusable. */
    @Override
    public View onInterceptFocusSearch(@NonNull View focused, int direction) {
        // Null when the focused view is not inside one of this manager's items, and then nothing
        // is reported.
        View item = findContainingItemView(focused);
        if (focusListener != null && item != null
                && FocusFinder.getInstance().findNextFocus((ViewGroup) item.getParent(), focused, direction) == null) {
            focusListener.onInterceptFocus(direction);
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    public interface FocusListener {
        void onInterceptFocus(int direction);
    }
}
