/*
 * Callback contract for episode loading: either the loaded Serie or the exception.
 */
package com.calvotec.tv.data.provider.base;

import com.calvotec.entity.Serie;

public interface Interface {

    interface EpisodeProviderCallback {
        void onEpisodeSuccess(Serie serie);

        void onEpisodeFailure(Exception ex);
    }
}
