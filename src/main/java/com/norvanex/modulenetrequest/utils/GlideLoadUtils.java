package com.norvanex.modulenetrequest.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.norvanex.modulebase.utils.GlideRoundTransform;

/**
 * Loads pictures into image views with Glide, with rounded corners of the given radius (dp, 0
 * for none). Loads for an activity that is finishing or destroyed are skipped, since Glide
 * refuses them.
 */
public class GlideLoadUtils {

    private static volatile GlideLoadUtils instance;

    public static GlideLoadUtils getInstance() {
        if (instance == null) {
            synchronized (GlideLoadUtils.class) {
                if (instance == null) {
                    instance = new GlideLoadUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Loads url (an address, a file path or a Bitmap) with a cross-fade.
     */
    public void glideLoad(Context context, Object url, ImageView imageView, int radius) {
        if (!canLoad(context)) {
            return;
        }
        round(context, Glide.with(context).load(url), radius)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * Loads a resource without animation (Noan: no animation).
     */
    public void glideLoadNoan(Context context, int resId, ImageView imageView, int radius) {
        if (!canLoad(context)) {
            return;
        }
        round(context, Glide.with(context).load(resId), radius)
                .dontAnimate()
                .into(imageView);
    }

    public void pauseRequests(Context context) {
        if (canLoad(context)) {
            Glide.with(context).pauseRequests();
        }
    }

    public void resumeRequests(Context context) {
        if (canLoad(context)) {
            Glide.with(context).resumeRequests();
        }
    }

    private static RequestBuilder<Drawable> round(Context context, RequestBuilder<Drawable> builder, int radius) {
        if (radius > 0) {
            return builder.transform(new GlideRoundTransform(context, radius));
        }
        return builder;
    }

    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
