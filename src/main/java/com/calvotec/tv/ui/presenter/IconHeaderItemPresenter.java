/*
 * Leanback row header presenter that inflates a custom header layout, shows the ListRow's header
 * name and fades the header according to how selected it is.
 */
package com.calvotec.tv.ui.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.calvotec.tv.R;

public class IconHeaderItemPresenter extends RowHeaderPresenter {

    /**
     * Read from the leanback unselected-alpha resource each time a view is created, and used by
     * onSelectLevelChanged.
     */
    private float mUnselectedAlpha;

    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

        // The item must be a ListRow, or this cast throws.
        HeaderItem headerItem = ((ListRow) item).getHeaderItem();
        TextView textView = viewHolder.view.findViewById(R.id.header_label);

        textView.setText(headerItem.getName());
    }

    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        mUnselectedAlpha = parent.getResources()
                .getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1);
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.icon_header_item, null);

        return new ViewHolder(v);
    }

    @Override
    public void onSelectLevelChanged(RowHeaderPresenter.ViewHolder holder) {
        // Interpolates linearly from the unselected alpha to 1. With a fraction of 0.5, levels 0,
        // 0.5 and 1 give alphas 0.5, 0.75 and 1.0.
        holder.view.setAlpha(mUnselectedAlpha + holder.getSelectLevel() * (1.0f - mUnselectedAlpha));
    }

}
