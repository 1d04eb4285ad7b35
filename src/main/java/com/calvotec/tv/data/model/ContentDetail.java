/*
 * Read-only view model shared by movies and series on the details screen. Both public constructors
 * go through one private constructor, which fixes the media type to "Movie" or "Serie" and the
 * show flag to false or true. Only the favorite, view and background-image fields stay mutable, so
 * callers set them after construction.
 */
package com.calvotec.tv.data.model;

import com.calvotec.entity.Movie;
import com.calvotec.entity.Serie;

public class ContentDetail {
    private final String id;
    private final String title;
    private final String genres;
    private final String year;
    private final String mediaType;
    private final String sinopsis;
    private final String sinopsisEnglish;
    /**
     * Copied at construction, like every final field; later changes to the source Movie or Serie
     * do not show up here.
     */
    private final float rating;
    private final boolean show;
    private final String coverImageUrl;
    private boolean favorite;
    private boolean view;
    /**
     * No constructor sets this, so it stays null until setBackgroundImageUrl is called.
     */
    private String backgroundImageUrl;

    private ContentDetail(String id, String title, String genres, String year, String mediaType, String sinopsis,
                          String sinopsisEnglish, float rating, boolean show, String coverImageUrl) {
        this.id = id;
        this.title = title;
        this.genres = genres;
        this.year = year;
        this.mediaType = mediaType;
        this.sinopsis = sinopsis;
        this.sinopsisEnglish = sinopsisEnglish;
        this.rating = rating;
        this.show = show;
        this.coverImageUrl = coverImageUrl;
    }

    /**
     * The movie's image becomes the cover URL, and "Movie" is the media-type string
     * FavoriteManager later copies into a Favorite.
     */
    public ContentDetail(Movie movie) {
        this(movie.getId(), movie.getTitle(), movie.getGenre(), movie.getYear(), "Movie", movie.getSinopsis(),
                movie.getSinopsisEnglish(), movie.getRating(), false, movie.getImage());
    }

    /**
     * The cover comes from getCovertImage, the accessor Serie defines for its cover image.
     */
    public ContentDetail(Serie serie) {
        this(serie.getId(), serie.getTitle(), serie.getGenre(), serie.getYear(), "Serie", serie.getSinopsis(),
                serie.getSinopsisEnglish(), serie.getRating(), true, serie.getCovertImage());
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getGenres() { return genres; }
    public String getYear() { return year; }
    public String getMediaType() { return mediaType; }
    public String getSinopsis() { return sinopsis; }
    public String getSinopsisEnglish() { return sinopsisEnglish; }
    public float getRating() { return rating; }
    public boolean isShow() { return show; }
    public String getCoverImageUrl() { return coverImageUrl; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    public boolean isView() { return view; }
    public void setView(boolean view) { this.view = view; }
    public String getBackgroundImageUrl() { return backgroundImageUrl; }
    public void setBackgroundImageUrl(String backgroundImageUrl) { this.backgroundImageUrl = backgroundImageUrl; }
}
