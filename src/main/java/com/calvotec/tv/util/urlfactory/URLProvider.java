/*
 * Link sources; only YOUTUBE gets special handling in URLFactory.
 */
package com.calvotec.tv.util.urlfactory;

public enum URLProvider {
    YOUTUBE, GOOGLE, CDN, OTHER
}
