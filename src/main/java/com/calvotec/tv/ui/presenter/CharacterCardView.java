/*
 * A card that shows only a name, as centred white text on the primary colour.
 */
package com.calvotec.tv.ui.presenter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.BaseCardView;

import com.calvotec.tv.R;

public class CharacterCardView extends BaseCardView {
    private final TextView name;

    public CharacterCardView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.WHITE);
        name.setBackgroundColor(ContextCompat.getColor(context, R.color.primary));
        int width = getResources().getDimensionPixelSize(R.dimen.cardview_preference_width);
        // The text view is as wide as the preference card width dimension and half as tall; for
        // example, 200 by 100 pixels.
        addView(name, new LayoutParams(width, width / 2));
    }

    public void setName(String text) {
        name.setText(text);
    }
}
