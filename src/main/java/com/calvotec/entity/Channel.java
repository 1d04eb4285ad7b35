/*
 * A TV channel as returned by api/channels. Number defaults to 0, and both links default to empty
 * strings, so a JSON reply without them leaves usable values. The guide holds the address of the
 * channel's programme guide and a gzip flag that fits the gzip parameter of
 * ApiHelper.guideTvInterface.
 */
package com.calvotec.entity;

import java.io.Serializable;

public class Channel implements Serializable {
    private String id;
    /**
     * A boxed Integer, so a JSON null can clear the default of 0.
     */
    private Integer number = 0;
    private String title;
    private String link = "";
    private String linkInternal = "";
    private String image;
    private String flag;
    private String category;
    /**
     * Null when the channel has no guide entry in the reply.
     */
    private ChannelGuide guide;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Integer getNumber() { return number; }
    public void setNumber(Integer number) { this.number = number; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getLinkInternal() { return linkInternal; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getFlag() { return flag; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public ChannelGuide getGuide() { return guide; }

}
