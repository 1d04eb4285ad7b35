/*
 * Builds detail-screen cards from DetailCardView items. With the character flag it creates
 * name-only CharacterCardView cards; otherwise it creates image cards with a title and a cover
 * loaded through Glide.
 */
package com.calvotec.tv.ui.presenter;

import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.calvotec.entity.DetailCardView;
import com.calvotec.tv.R;

public class DetailCardPresenter extends Presenter {
    /**
     * Set once per presenter, so one adapter produces only one of the two card kinds.
     */
    private final boolean character;

    public DetailCardPresenter(boolean character) {
        this.character = character;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (character) return new ViewHolder(new CharacterCardView(parent.getContext()));
        ImageCardView card = new ImageCardView(parent.getContext());
        int width = parent.getResources().getDimensionPixelSize(R.dimen.cardview_preference_width);
        // Portrait 2:3 image: a width of 200 gives a height of 300, with integer arithmetic
        // rounding down.
        card.setMainImageDimensions(width, width * 3 / 2);
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Every item in an adapter using this presenter must be a DetailCardView.
        DetailCardView cardView = (DetailCardView) item;
        if (character) {
            ((CharacterCardView) viewHolder.view).setName(cardView.getCvTitle());
            return;
        }
        ImageCardView card = (ImageCardView) viewHolder.view;
        card.setTitleText(cardView.getCvTitle());
        // A failed load shows the movie icon instead.
        Glide.with(card.getContext()).load(cardView.getCvImage()).error(R.mipmap.ic_movie_white).into(card.getMainImageView());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
