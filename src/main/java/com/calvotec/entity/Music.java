/*
 * Serializable value holder for a music entry, exposing its id, number, title, image and link
 * through plain getter and setter pairs.
 */
package com.calvotec.entity;

import java.io.Serializable;

public class Music implements Serializable {
    private String id;
    private String number;
    private String title;
    private String artist;
    private String image;
    /**
     * Starts as an empty string, so getLink returns "" rather than null until setLink is called.
     */
    private String link = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
}
