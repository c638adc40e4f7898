/*
 * Glide calls transform on each decoded bitmap. It center-crops the bitmap to the target size,
 * then rounds the corners, using Glide's bitmap pool. equals, hashCode and updateDiskCacheKey all
 * derive from ID and radiusDp, so Glide treats two transforms with the same radius as one and
 * caches their results under one key.
 */
package com.veldavio.common.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * A Glide transformation that crops the picture to fill the view and rounds its corners with
 * the given radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.veldavio.common.widget.GlideRoundTransform";
    private final int radiusDp;

    public GlideRoundTransform(int radiusDp) {
        this.radiusDp = radiusDp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // The radius is converted with the system display density; for example, 4 dp at density 3
        // gives 12 px, and anything below 1 px is raised to 1.
        int radius = Math.max(1, (int) (Resources.getSystem().getDisplayMetrics().density * radiusDp));
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radiusDp == radiusDp;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radiusDp;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radiusDp).getBytes(CHARSET));
    }
}
