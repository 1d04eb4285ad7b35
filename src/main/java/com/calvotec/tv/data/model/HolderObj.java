/*
 * Immutable tile data holding a colour int, label text and an optional drawable; the dashboard
 * builds its option tiles from these with a null image.
 */
package com.calvotec.tv.data.model;

import android.graphics.drawable.Drawable;

public class HolderObj {
    private final int color;
    private final String text;
    private final Drawable image;

    public HolderObj(int color, String text, Drawable image) {
        this.color = color;
        this.text = text;
        this.image = image;
    }

    public int getColor() { return color; }
    public String getText() { return text; }
    public Drawable getImage() { return image; }
}
