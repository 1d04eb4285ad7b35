package com.calvotec.entity;

import java.io.Serializable;

/**
 * A subscriber. The app sends name, password and its device id; the server answers with the id,
 * the subscription flags and whether reserved links are used.
 */
public class User implements Serializable {
    private String id;
    private String name = "";
    private String password = "";
    private String device;
    private boolean adult;
    private boolean subscribed;
    private Boolean linkReserved = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public Boolean getLinkReserved() {
        return linkReserved;
    }

    public void setLinkReserved(Boolean linkReserved) {
        this.linkReserved = linkReserved;
    }
}
