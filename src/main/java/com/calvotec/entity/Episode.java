/*
 * A series episode, which is also a DetailCardView. Its own fields come from the server.
 * setDetailCardView copies them into the inherited card fields and picks the episode's playable
 * link from either the normal or the reserved content list.
 */
package com.calvotec.entity;

import java.util.ArrayList;
import java.util.List;

public class Episode extends DetailCardView {
    private String id;
    private String title;
    private String number;
    private String season;
    private String image;
    private String link = "";
    private boolean viewed;
    /**
     * Kept apart from the inherited cvPosition; the two match only after setDetailCardView runs.
     */
    private int position;
    private boolean favorite;
    private String covertImage;
    private String serieId;
    private String serieGenres;
    private String serieTitle;
    private boolean youtube;
    private String quality = "";
    private List<Content> contents = new ArrayList<>();
    /**
     * Read only through getContents(Boolean), as there is no getter or setter for it.
     */
    private List<Content> contentsReserved = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getSeason() { return season; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public boolean isViewed() { return viewed; }
    public void setViewed(boolean viewed) { this.viewed = viewed; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    public String getCovertImage() { return covertImage; }
    public void setCovertImage(String covertImage) { this.covertImage = covertImage; }
    public String getSerieId() { return serieId; }
    public void setSerieId(String serieId) { this.serieId = serieId; }
    public void setSerieGenres(String serieGenres) { this.serieGenres = serieGenres; }
    public void setSerieTitle(String serieTitle) { this.serieTitle = serieTitle; }
    public boolean isYoutube() { return youtube; }
    public void setYoutube(boolean youtube) { this.youtube = youtube; }
    public String getQuality() { return quality; }
    public void setQuality(String quality) { this.quality = quality; }
    public List<Content> getContents() { return contents; }
    public void setContents(List<Content> contents) { this.contents = contents; }

    /**
     * Returns the reserved list only when linkReserved is TRUE and that list is non-empty; null
     * counts as false. Otherwise it returns contents, or a new empty list if contents is null, so
     * the result is never null.
     */
    public List<Content> getContents(Boolean linkReserved) {
        if (Boolean.TRUE.equals(linkReserved) && contentsReserved != null && !contentsReserved.isEmpty())
            return contentsReserved;
        return contents == null ? new ArrayList<>() : contents;
    }

    /**
     * Prepares the card from this episode and, as a side effect, overwrites link. For example,
     * with linkReserved true, no reserved contents and contents [A, B], link becomes A's link.
     * With nothing in either list, link becomes "".
     */
    public void setDetailCardView(Boolean linkReserved) {
        setCvId(id);
        setCvTitle(title);
        // An image that is null or empty falls back to covertImage.
        setCvImage(image != null && !image.isEmpty() ? image : covertImage);
        // Every episode card gets the media type "Serie".
        setCvMediaType("Serie");
        setCvView(viewed);
        setCvFavorite(favorite);
        setCvPosition(position);
        List<Content> links = getContents(linkReserved);
        link = links.isEmpty() ? "" : links.get(0).getLink();
    }
}
