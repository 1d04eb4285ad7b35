/*
 * Loads a series' episodes through SerieProvider and relays the resulting Serie, or the failure,
 * to an EpisodeProviderCallback, adapting one callback interface to the other.
 */
package com.calvotec.tv.data.logic.relation;

import android.content.Context;

import com.calvotec.api.provider.SerieProvider;
import com.calvotec.entity.Serie;
import com.calvotec.tv.data.provider.base.Interface.EpisodeProviderCallback;

public class SerieEpisode {
    private final Context context;

    public SerieEpisode(Context context) {
        this.context = context;
    }

    public void getEpisode(String serieId, EpisodeProviderCallback callback) {
        // A new provider is created for each call with the stored context; results are passed on
        // as they arrive, with no thread change here.
        new SerieProvider(context).getEpisodes(serieId, new SerieProvider.SerieProviderCallback() {
            @Override
            public void onSerieSuccess(Serie serie) {
                callback.onEpisodeSuccess(serie);
            }

            @Override
            public void onSerieFailure(Exception e) {
                callback.onEpisodeFailure(e);
            }
        });
    }
}
