/*
 * Builds a video player layout in code: a full-screen SurfaceView with a control bar docked at the
 * bottom. The bar holds, left to right, a flag image, number, title, a stretching info text, then
 * previous, play/pause and next buttons. The children are public final fields, so the
 * PlayerPresenter created at the end of the constructor can wire listeners and update them
 * directly.
 */
package com.calvotec.tv.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotec.tv.R;
import com.calvotec.tv.player.presenter.PlayerPresenter;

public class PlayerView extends FrameLayout {

    public final SurfaceView surface;
    public final LinearLayout controller;
    public final ImageView flag;
    public final TextView number;
    public final TextView title;
    public final TextView info;
    public final ImageView previous;
    public final ImageView playPause;
    public final ImageView next;

    private final PlayerPresenter presenter;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        controller = new LinearLayout(context);
        controller.setGravity(Gravity.CENTER_VERTICAL);
        // Semi-transparent black with alpha 0xAA; hidden until the presenter shows it.
        controller.setBackgroundColor(0xAA000000);
        controller.setVisibility(GONE);
        // 40 dp converted to pixels, for example 80 px at a density factor of 2.0, used as both
        // the width and the height of every icon.
        int size = dp(40);
        flag = addImage(size, 0);
        number = addText(0);
        title = addText(0);
        info = addText(1);
        previous = addImage(size, android.R.drawable.ic_media_previous);
        playPause = addImage(size, R.drawable.ic_play_circle_outline);
        next = addImage(size, android.R.drawable.ic_media_next);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Must come last, because the presenter's constructor reads the surface and the buttons,
        // so they have to exist first.
        presenter = new PlayerPresenter(this);
    }

    public PlayerPresenter getPresenter() {
        return presenter;
    }

    private ImageView addImage(int size, int resource) {
        ImageView image = new ImageView(getContext());
        // A resource id of 0 means no initial image, as used for the flag.
        if (resource != 0) image.setImageResource(resource);
        controller.addView(image, new LinearLayout.LayoutParams(size, size));
        return image;
    }

    private TextView addText(float weight) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setPadding(dp(8), 0, dp(8), 0);
        // A positive weight gives zero width, so LinearLayout hands the leftover space out by
        // weight; only info has weight 1 and stretches, while the others wrap their text.
        controller.addView(text, new LinearLayout.LayoutParams(weight > 0 ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return text;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
