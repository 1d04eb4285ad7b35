/*
 * Extracts a YouTube video id: the first run of id characters after v=, youtu.be/ or /embed/; null
 * when there is none or the link is null.
 */
package com.calvotec.tv.util.youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YouTubeData {
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([A-Za-z0-9_-]+)");

    public static String getYouTubeVideoId(String link) {
        if (link == null) return null;
        Matcher matcher = VIDEO_ID.matcher(link);
        return matcher.find() ? matcher.group(1) : null;
    }
}
