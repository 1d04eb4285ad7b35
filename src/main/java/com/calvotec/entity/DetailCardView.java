/*
 * The fields shown on a detail card, all prefixed cv. Episode fills them from its own fields in
 * setDetailCardView, and HistoryFactory returns lists of these cards.
 */
package com.calvotec.entity;

import java.io.Serializable;

public class DetailCardView implements Serializable {
    private String cvId;
    private String cvTitle;
    private String cvImage;
    private String cvMediaType;
    private String cvDateView;
    /**
     * A long, so an Episode's int position widens into it without loss.
     */
    private long cvPosition;
    private boolean cvFavorite;
    /**
     * Holds Episode's viewed flag once setDetailCardView has run.
     */
    private boolean cvView;

    public String getCvId() { return cvId; }
    public void setCvId(String cvId) { this.cvId = cvId; }
    public String getCvTitle() { return cvTitle; }
    public void setCvTitle(String cvTitle) { this.cvTitle = cvTitle; }
    public String getCvImage() { return cvImage; }
    public void setCvImage(String cvImage) { this.cvImage = cvImage; }
    public String getCvMediaType() { return cvMediaType; }
    public void setCvMediaType(String cvMediaType) { this.cvMediaType = cvMediaType; }
    public String getCvDateView() { return cvDateView; }
    public void setCvDateView(String cvDateView) { this.cvDateView = cvDateView; }
    public long getCvPosition() { return cvPosition; }
    public void setCvPosition(long cvPosition) { this.cvPosition = cvPosition; }
    public boolean isCvFavorite() { return cvFavorite; }
    public void setCvFavorite(boolean cvFavorite) { this.cvFavorite = cvFavorite; }
    public boolean isCvView() { return cvView; }
    public void setCvView(boolean cvView) { this.cvView = cvView; }
}
