/*
 * The item a favorite points to: the content id and the id of the series it belongs to, if any.
 */
package com.calvotec.entity;

import java.io.Serializable;

public class FavoriteContent implements Serializable {
    private String contentId;
    private String serieId;

    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getSerieId() { return serieId; }
    public void setSerieId(String serieId) { this.serieId = serieId; }
}
