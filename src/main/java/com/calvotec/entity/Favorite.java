package com.calvotec.entity;

import java.io.Serializable;

/**
 * A favorite entry: its id, media type, date, owning user and the content it points to.
 */
public class Favorite implements Serializable {
    private String id;
    private String mediaType;
    private String date;
    private String user;
    /**
     * Starts as a new FavoriteContent, so getContent() returns an object unless the JSON sets it
     * to null.
     */
    private FavoriteContent content = new FavoriteContent();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getMediaType() { return mediaType; }
    public void setMediaType(String mediaType) { this.mediaType = mediaType; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public FavoriteContent getContent() { return content; }

}
