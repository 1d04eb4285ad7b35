package com.calvotec.tv.data.model;

/**
 * The app's settings that the server gives with the validated user.
 */
public class Setting {
    private final Boolean linkReserved;

    public Setting(Boolean linkReserved) {
        this.linkReserved = linkReserved;
    }

    public Boolean getLinkReserved() {
        return linkReserved;
    }
}
