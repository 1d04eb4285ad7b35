/*
 * Debounces Leanback background changes: the constructor attaches the activity's background
 * manager to its window if it isn't attached yet, updateBackgroundWithDelay schedules a Glide
 * bitmap load 300 ms ahead whose result becomes the background, and releaseImage cancels pending
 * loads and releases the manager.
 */
package com.calvotec.tv.ui.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import androidx.leanback.app.BackgroundManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class BackgroundManagerUtil {
    private static final int DELAY = 300;

    private final Activity activity;
    private final BackgroundManager backgroundManager;
    private final Handler handler = new Handler();

    public BackgroundManagerUtil(Activity activity) {
        this.activity = activity;
        backgroundManager = BackgroundManager.getInstance(activity);
        if (!backgroundManager.isAttached()) backgroundManager.attach(activity.getWindow());
    }

    public void updateBackgroundWithDelay(String url) {
        // Null removes every pending post on this handler, so a quick run of calls loads only the
        // last URL.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> Glide.with(activity).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                backgroundManager.setBitmap(bitmap);
            }
        }), DELAY);
    }

    public void releaseImage() {
        handler.removeCallbacksAndMessages(null);
        backgroundManager.release();
    }
}
