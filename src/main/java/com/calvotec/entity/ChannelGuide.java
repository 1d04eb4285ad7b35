/*
 * The programme-guide source of a channel. url defaults to an empty string, and gzip says whether
 * the guide's body is compressed.
 */
package com.calvotec.entity;

import java.io.Serializable;

public class ChannelGuide implements Serializable {
    private String url = "";
    private boolean gzip;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isGzip() { return gzip; }
    public void setGzip(boolean gzip) { this.gzip = gzip; }
}
