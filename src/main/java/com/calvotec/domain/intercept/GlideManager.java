/*
 * Loads an image address into a Drawable through Glide and reports the result through OnDrawable.
 * The request is tied to the context's lifecycle by Glide.with.
 */
package com.calvotec.domain.intercept;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calvotec.tv.R;

public class GlideManager {

    public static void getDrawable(Context context, String url, OnDrawable onDrawable) {
        Glide.with(context).load(url).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                onDrawable.onReady(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Reports a string resource id rather than text, so the listener resolves the
                // message itself.
                onDrawable.onException(R.string.glide_load_failure);
            }
        });
    }

    /**
     * Exactly one of the two methods is called for each request.
     */
    public interface OnDrawable {
        void onReady(Drawable drawable);

        void onException(int msg);
    }
}
