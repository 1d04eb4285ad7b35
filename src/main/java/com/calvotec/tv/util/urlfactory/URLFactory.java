/*
 * Turns a content link into a playback URL and hands it to ExtractorListener on the calling
 * thread: a null or blank link fails, a YouTube provider link is rebuilt as a watch URL from its
 * video id or fails without one, and any other link goes through the scheme check below.
 */
package com.calvotec.tv.util.urlfactory;

import android.content.Context;
import android.net.Uri;

import com.calvotec.api.ApiHelper;
import com.calvotec.tv.util.youtube.YouTubeData;

/** MediaPlayer finds the stream format itself, so the link type changes nothing here. */
public class URLFactory {

    public interface ExtractorListener {
        void onSuccess(String url);

        void onFailure(String message);
    }

    private final Context context;
    private final String link;
    private final URLProvider provider;

    public URLFactory(Context context, String link, URLProvider provider, String linkType) {
        this.context = context;
        this.link = link;
        this.provider = provider;
    }

    public void extractor(ExtractorListener listener) {
        if (link == null || link.trim().isEmpty()) {
            listener.onFailure("Empty link");
            return;
        }
        if (provider == URLProvider.YOUTUBE) {
            // MediaPlayer can't play a YouTube watch URL and reports an error.
            String videoId = YouTubeData.getYouTubeVideoId(link);
            if (videoId == null || videoId.isEmpty()) listener.onFailure("No YouTube video id in " + link);
            else listener.onSuccess("https://www.youtube.com/watch?v=" + videoId);
            return;
        }
        // Links with a scheme pass unchanged; others are joined to the API base URL after one
        // trailing slash of the base and one leading slash of the link are dropped, leaving a
        // single slash between them.
        listener.onSuccess(Uri.parse(link).getScheme() != null ? link
                : ApiHelper.getBaseUrl(context).replaceAll("/$", "") + "/" + link.replaceFirst("^/", ""));
    }
}
