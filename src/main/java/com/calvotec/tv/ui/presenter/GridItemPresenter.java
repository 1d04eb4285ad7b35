/*
 * Builds preference tiles entirely in code and fills them from HolderObj items. Each tile is a
 * vertical LinearLayout holding an image above a bold, white, centred label. Its width and height
 * are both set from cardview_preference_width. Binding sets the tile colour and finds the children
 * by id rather than by position. A focus listener swaps the background of a wrapped child.
 */
package com.calvotec.tv.ui.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ShadowOverlayContainer;

import com.calvotec.tv.R;
import com.calvotec.tv.data.model.HolderObj;

public class GridItemPresenter extends Presenter {

    private BrowseFragment browseFragment;

    public GridItemPresenter(BrowseFragment browseFragment) {
        this.browseFragment = browseFragment;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        LinearLayout lLayout = (LinearLayout) viewHolder.view;

        HolderObj holderObj = (HolderObj) item;

        lLayout.setBackgroundColor(holderObj.getColor());

        // Children are matched by id, so the order in which onCreateViewHolder adds them does not
        // matter here.
        for (int i = 0; i < lLayout.getChildCount(); i++) {
            if( lLayout.getChildAt(i).getId()== R.id.tile_text){
                ((TextView)lLayout.getChildAt(i)).setText(holderObj.getText());
            }
            if( lLayout.getChildAt(i).getId()== R.id.tile_image){
                // A null image clears the one from an earlier bind of a recycled view.
                lLayout.getChildAt(i).setBackground(holderObj.getImage());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent) {
        // The fragment must be attached to an activity, since its resources supply the tile size.
        Context context = browseFragment.getActivity();

        LinearLayout lLayout = new LinearLayout(parent.getContext());
        lLayout.setOrientation(LinearLayout.VERTICAL);
        lLayout.setLayoutParams(new ViewGroup.LayoutParams((int)context.getResources().getDimension(R.dimen.cardview_preference_width), (int)context.getResources().getDimension(R.dimen.cardview_preference_width)));
        lLayout.setFocusable(true);
        lLayout.setFocusableInTouchMode(true);

        // Both children share these params. Weight 1 on each splits the tile's spare height evenly
        // between the image and the label.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        ImageView iView = new ImageView(parent.getContext());
        iView.setId(R.id.tile_image);
        iView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iView.setLayoutParams(params);

        TextView textView = new TextView(parent.getContext());
        textView.setId(R.id.tile_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);

        // Passing the current typeface keeps its family and only applies bold.
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

        // Acts only when the view reporting focus is a ShadowOverlayContainer. Its first child
        // gets the bordered drawable on focus and the primary colour when focus is lost.
        lLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (v instanceof ShadowOverlayContainer) {
                    View view = ((ShadowOverlayContainer)v).getChildAt(0);
                    if (view == null) return;
                    if (hasFocus) {
                        view.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.shape_with_boder_dark));
                    } else {
                        view.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.primary));
                    }
                }
            }
        });

        lLayout.addView(iView);
        lLayout.addView(textView);

        return new ViewHolder(lLayout);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
