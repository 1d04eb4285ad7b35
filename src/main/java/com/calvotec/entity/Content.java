/*
 * One playable source of a movie or episode: its link, the link type and quality, and flags that
 * mark YouTube, Google Storage and CDN links. link and quality default to empty strings.
 */
package com.calvotec.entity;

import java.io.Serializable;

public class Content implements Serializable {
    private String link = "";
    private String linkType;
    private String quality = "";
    /**
     * Only youtube and cdnLink have setters; googleStorage is set only from JSON.
     */
    private boolean youtube;
    private boolean googleStorage;
    private boolean cdnLink;

    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getLinkType() { return linkType; }
    public String getQuality() { return quality; }
    public void setQuality(String quality) { this.quality = quality; }
    public boolean isYoutube() { return youtube; }
    public void setYoutube(boolean youtube) { this.youtube = youtube; }
    public boolean isGoogleStorage() { return googleStorage; }
    public boolean isCdnLink() { return cdnLink; }
    public void setCdnLink(boolean cdnLink) { this.cdnLink = cdnLink; }
}
