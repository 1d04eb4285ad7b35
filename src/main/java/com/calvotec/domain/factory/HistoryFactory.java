/*
 * Gives callers the history cards for one series and media type. Each call delegates to a new
 * HistoryDbo; the context given to the constructor is not kept.
 */
package com.calvotec.domain.factory;

import android.content.Context;

import com.calvotec.entity.DetailCardView;
import com.calvotec.tv.data.dbo.HistoryDbo;

import java.util.List;

public class HistoryFactory {

    public HistoryFactory(Context context) {
    }

    public List<DetailCardView> getByPreference(String serieId, String mediaType) {
        return new HistoryDbo().getByPreference(serieId, mediaType);
    }
}
