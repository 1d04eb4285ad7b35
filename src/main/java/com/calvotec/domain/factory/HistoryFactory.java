package com.calvotec.domain.factory;

import android.content.Context;

import com.calvotec.entity.DetailCardView;
import com.calvotec.tv.data.dbo.HistoryDbo;

import java.util.List;

/**
 * Reads the watch history stored on the device.
 */
public class HistoryFactory {

    public HistoryFactory(Context context) {
    }

    /**
     * The records of one serie's episodes (preference = serie id) of the given media type.
     */
    public List<DetailCardView> getByPreference(String serieId, String mediaType) {
        return new HistoryDbo().getByPreference(serieId, mediaType);
    }
}
