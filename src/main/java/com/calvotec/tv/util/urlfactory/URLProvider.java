package com.calvotec.tv.util.urlfactory;

/**
 * Where a content link is hosted.
 */
public enum URLProvider {
    YOUTUBE, GOOGLE, CDN, OTHER
}
