package com.calvotec.entity;

import java.io.Serializable;

/**
 * One programme of a channel's guide; dates are "yyyy-MM-dd HH:mm" and nextChannel is the title
 * of the programme after it.
 */
public class GuideTv implements Serializable {
    private String dateStart;
    private String dateStop;
    private String title;
    private String nextChannel;

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateStop() {
        return dateStop;
    }

    public void setDateStop(String dateStop) {
        this.dateStop = dateStop;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNextChannel() {
        return nextChannel;
    }

    public void setNextChannel(String nextChannel) {
        this.nextChannel = nextChannel;
    }
}
