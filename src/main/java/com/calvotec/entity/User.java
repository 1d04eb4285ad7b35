/*
 * Serializable user record with an id, name and password, a device string, adult and subscribed
 * flags, and a link-reservation flag.
 */
package com.calvotec.entity;

import java.io.Serializable;

public class User implements Serializable {
    private String id;
    /**
     * Name and password start as empty strings, so reads before any setter return "" instead of
     * null.
     */
    private String name = "";
    private String password = "";
    private String device;
    private boolean adult;
    private boolean subscribed;
    /**
     * Boxed Boolean initialised to false; MainApplication passes it unchanged into a Setting.
     */
    private Boolean linkReserved = false;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public void setDevice(String device) { this.device = device; }
    public boolean isAdult() { return adult; }
    public void setAdult(boolean adult) { this.adult = adult; }
    public boolean isSubscribed() { return subscribed; }
    public Boolean getLinkReserved() { return linkReserved; }

}
