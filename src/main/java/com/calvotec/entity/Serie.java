/*
 * Serializable series record: scalar details such as title, genre, year, rating and two synopses
 * sit beside lists of seasons, episodes, cast names and related series. Every list field starts as
 * an empty ArrayList, so a getter returns a list even before any setter runs, while each setter
 * replaces the stored list reference outright.
 */
package com.calvotec.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Serie implements Serializable {
    private String id;
    private String title;
    private String genre;
    private String year;
    /**
     * Primitive float, so a rating that was never set reads as 0.0 rather than null.
     */
    private float rating;
    private String sinopsis;
    private String sinopsisEnglish;
    private String covertImage;
    /**
     * Defaults to an empty string, so a series without a trailer reads as "" rather than null.
     */
    private String trailer = "";
    /**
     * Both flags are primitives and read as false until set.
     */
    private boolean youtube;
    private boolean adult;
    private List<String> seasons = new ArrayList<>();
    private List<Episode> episodes = new ArrayList<>();
    private List<String> cast = new ArrayList<>();
    /**
     * Related entries are themselves Serie objects, so serializing one series also serializes its
     * related series and their own lists in turn.
     */
    private List<Serie> related = new ArrayList<>();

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
    public String getCovertImage() { return covertImage; }
    public void setCovertImage(String covertImage) { this.covertImage = covertImage; }
    public String getTrailer() { return trailer; }
    public void setTrailer(String trailer) { this.trailer = trailer; }
    public boolean isYoutube() { return youtube; }
    public void setYoutube(boolean youtube) { this.youtube = youtube; }
    public boolean isAdult() { return adult; }
    public void setAdult(boolean adult) { this.adult = adult; }
    public List<String> getSeasons() { return seasons; }
    public void setSeasons(List<String> seasons) { this.seasons = seasons; }
    public List<Episode> getEpisodes() { return episodes; }
    public List<String> getCast() { return cast; }
    public void setCast(List<String> cast) { this.cast = cast; }
    public List<Serie> getRelated() { return related; }
    public void setRelated(List<Serie> related) { this.related = related; }
}
