/*
 * A single history record per item: the item id, its media type, a date kept as the text sent,
 * favorite and viewed flags, a preference string and a saved position.
 */
package com.calvotec.api.model;

import java.io.Serializable;

public class HistoryResponse implements Serializable {
    private String id;
    private boolean favorite;
    private String mediaType;
    private String date;
    private String preference;
    private boolean viewed;
    /**
     * Stored as a long, while Episode keeps its own position as an int.
     */
    private long position;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    public String getMediaType() { return mediaType; }
    public void setMediaType(String mediaType) { this.mediaType = mediaType; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getPreference() { return preference; }
    public void setPreference(String preference) { this.preference = preference; }
    public boolean isViewed() { return viewed; }
    public void setViewed(boolean viewed) { this.viewed = viewed; }
    public long getPosition() { return position; }
    public void setPosition(long position) { this.position = position; }
}
