/*
 * Glide transformation that rounds bitmap corners with a radius fixed in pixels at construction.
 * equals, hashCode and the disk cache key are all derived from that pixel radius, so Glide treats
 * equal radii as the same transformation when it caches.
 */
package com.alvinor.anychatmeetingsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆角变换，半径以 dp 给出
 */
public class RoundTransform extends BitmapTransformation {

    private static final String ID = "com.alvinor.anychatmeetingsdk.utils.RoundTransform";

    /**
     * Radius in pixels; for example, 8 dp at density 2.0 becomes 16.
     */
    private final int radius;

    public RoundTransform(Context context, int radiusDp) {
        radius = ScreenConvertUtils.dipConvertPx(context, radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, and the corners are rounded on the bitmap at its
        // incoming size.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Instances built from different dp values are equal when they round to the same pixel
        // radius.
        return o instanceof RoundTransform && ((RoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key covers only the ID and the pixel radius, in line with equals and hashCode; any
        // new field that changes output must be added to all three.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
