package com.calvotec.tv.data.provider.base;

import com.calvotec.entity.Serie;

/**
 * Callbacks of the app's data providers.
 */
public interface Interface {

    interface EpisodeProviderCallback {
        void onEpisodeSuccess(Serie serie);

        void onEpisodeFailure(Exception ex);
    }
}
