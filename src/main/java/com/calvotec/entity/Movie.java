/*
 * A movie as returned by api/movies, with its details and media. It has a synopsis in two
 * languages, a trailer that defaults to an empty string and an adult flag. It also holds its
 * playable contents, its cast and related movies. All three lists start out empty, so a reply
 * without them still gives lists.
 */
package com.calvotec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Movie implements Serializable {
    private String id;
    private String title;
    private String genre;
    private String year;
    /**
     * A float, so fractional ratings from the JSON are kept.
     */
    private float rating;
    private String sinopsis;
    private String sinopsisEnglish;
    private String image;
    private String trailer = "";
    private boolean adult;
    private List<Content> contents = new ArrayList<>();
    private List<String> cast = new ArrayList<>();
    /**
     * Holds Movie objects of the same type, so a whole tree of related movies is serialized with
     * the one it hangs from.
     */
    private List<Movie> related = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getGenre() { return genre; }
    public void setGenre(String genre) { this.genre = genre; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public float getRating() { return rating; }
    public void setRating(float rating) { this.rating = rating; }
    public String getSinopsis() { return sinopsis; }
    public void setSinopsis(String sinopsis) { this.sinopsis = sinopsis; }
    public String getSinopsisEnglish() { return sinopsisEnglish; }
    public void setSinopsisEnglish(String sinopsisEnglish) { this.sinopsisEnglish = sinopsisEnglish; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getTrailer() { return trailer; }
    public void setTrailer(String trailer) { this.trailer = trailer; }
    public boolean isAdult() { return adult; }
    public void setAdult(boolean adult) { this.adult = adult; }
    public List<Content> getContents() { return contents; }
    public void setContents(List<Content> contents) { this.contents = contents; }
    public List<String> getCast() { return cast; }
    public void setCast(List<String> cast) { this.cast = cast; }
    public List<Movie> getRelated() { return related; }
    public void setRelated(List<Movie> related) { this.related = related; }
}
