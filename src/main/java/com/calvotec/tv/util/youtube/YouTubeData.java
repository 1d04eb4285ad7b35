package com.calvotec.tv.util.youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads YouTube links.
 */
public class YouTubeData {
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([A-Za-z0-9_-]+)");

    /**
     * The video id of a watch?v=, youtu.be/ or embed/ link, or null when the link holds none.
     */
    public static String getYouTubeVideoId(String link) {
        if (link == null) return null;
        Matcher matcher = VIDEO_ID.matcher(link);
        return matcher.find() ? matcher.group(1) : null;
    }
}
