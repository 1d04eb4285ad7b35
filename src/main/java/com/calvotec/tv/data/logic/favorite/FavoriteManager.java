/*
 * Builds a Favorite from a ContentDetail, an Episode or a DetailCardView, copying the id and media
 * type, setting the content id to the same id, and stamping the current local time.
 */
package com.calvotec.tv.data.logic.favorite;

import android.content.Context;

import com.calvotec.entity.DetailCardView;
import com.calvotec.entity.Episode;
import com.calvotec.entity.Favorite;
import com.calvotec.tv.data.model.ContentDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FavoriteManager {

    /**
     * Episodes are always stored under media type "Serie" and also record their series id; any
     * other argument, including null, throws IllegalArgumentException.
     */
    public static Favorite convertToFavorite(Context context, Object object) {
        Favorite favorite = new Favorite();
        if (object instanceof ContentDetail) {
            favorite.setId(((ContentDetail) object).getId());
            favorite.setMediaType(((ContentDetail) object).getMediaType());
        } else if (object instanceof Episode) {
            favorite.setId(((Episode) object).getId());
            favorite.setMediaType("Serie");
            favorite.getContent().setSerieId(((Episode) object).getSerieId());
        } else if (object instanceof DetailCardView) {
            favorite.setId(((DetailCardView) object).getCvId());
            favorite.setMediaType(((DetailCardView) object).getCvMediaType());
        } else {
            throw new IllegalArgumentException("No favorite for " + object);
        }
        favorite.getContent().setContentId(favorite.getId());
        // A fixed US locale keeps the date text in ASCII digits whatever the device locale, in the
        // form year-month-day then 24-hour time.
        favorite.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return favorite;
    }
}
