/*
 * Center-crops each picture to the requested size, then draws it through a clamped bitmap shader
 * into a pooled ARGB_8888 bitmap as a rounded rectangle, leaving the corners outside the radius
 * transparent. The radius is fixed in pixels when the transform is built. equals, hashCode and the
 * disk cache key all depend on it, so Glide reuses a cached result only for the same radius.
 */
package com.norvanex.modulebase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A Glide transformation that crops the picture to the view (center crop) and rounds its
 * corners by the given radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.norvanex.modulebase.utils.GlideRoundTransform";
    private final float mRadius;

    public GlideRoundTransform(Context context, int dp) {
        // Density turns dp into pixels: 8 dp on a density-3 screen gives a radius of 24 px.
        mRadius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(mRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text joins ID and the radius, so transforms with different radii never share a
        // disk cache entry.
        messageDigest.update((ID + mRadius).getBytes(StandardCharsets.UTF_8));
    }
}
