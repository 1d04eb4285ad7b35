/*
 * One programme in a channel's guide. Start and stop times are kept as the strings received and
 * are not parsed here; nextChannel and title also have setters.
 */
package com.calvotec.entity;

import java.io.Serializable;

public class GuideTv implements Serializable {
    private String dateStart;
    private String dateStop;
    private String title;
    private String nextChannel;

    public String getDateStart() { return dateStart; }
    public String getDateStop() { return dateStop; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getNextChannel() { return nextChannel; }
    public void setNextChannel(String nextChannel) { this.nextChannel = nextChannel; }
}
