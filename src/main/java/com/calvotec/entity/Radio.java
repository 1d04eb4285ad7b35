/*
 * Serializable value holder for a radio entry, carrying its id, number, title, link, image and
 * category strings through plain getter and setter pairs.
 */
package com.calvotec.entity;

import java.io.Serializable;

public class Radio implements Serializable {
    private String id;
    private String number;
    private String title;
    /**
     * Starts as an empty string, so getLink returns "" rather than null until setLink is called,
     * unlike the other fields here, which start null.
     */
    private String link = "";
    private String image;
    private String category;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
}
