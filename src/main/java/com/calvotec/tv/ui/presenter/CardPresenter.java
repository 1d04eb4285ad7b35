/*
 * Renders a movie, series or music item as a fixed-size image card with its title and a cover
 * image loaded through Glide.
 */
package com.calvotec.tv.ui.presenter;

import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.calvotec.entity.Movie;
import com.calvotec.entity.Music;
import com.calvotec.entity.Serie;

public class CardPresenter extends Presenter {
    /**
     * Main image size passed to setMainImageDimensions, portrait 220 by 310.
     */
    private static final int WIDTH = 220;
    private static final int HEIGHT = 310;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView card = new ImageCardView(parent.getContext());
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        card.setMainImageDimensions(WIDTH, HEIGHT);
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ImageCardView card = (ImageCardView) viewHolder.view;
        // Items of any other type leave both values null, so the card gets no title and Glide is
        // given a null model.
        String title = null, image = null;
        if (item instanceof Movie) {
            title = ((Movie) item).getTitle();
            image = ((Movie) item).getImage();
        } else if (item instanceof Serie) {
            title = ((Serie) item).getTitle();
            // Series take their cover image getter rather than a plain image getter.
            image = ((Serie) item).getCovertImage();
        } else if (item instanceof Music) {
            title = ((Music) item).getTitle();
            image = ((Music) item).getImage();
        }
        card.setTitleText(title);
        Glide.with(card.getContext()).load(image).centerCrop().into(card.getMainImageView());
    }

    /**
     * Clearing the image on unbind keeps a recycled card from showing the previous item's picture
     * before the next load.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((ImageCardView) viewHolder.view).setMainImage(null);
    }
}
