/*
 * Supplies the size limits for Fresco's decoded-bitmap memory cache, worked out from the device's
 * per-app memory class each time get() is called. Fresco calls the supplier, so a new
 * MemoryCacheParams is built on every call rather than kept.
 */
package com.nornelor.nailstar.util;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Fresco's decoded-bitmap memory cache: a quarter of the app's heap, at most 56 entries.
 */
public class LollipopBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private static final int MAX_CACHE_ENTRIES = 56;

    private final ActivityManager activityManager;

    public LollipopBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // getMemoryClass() is in megabytes, so a class of 256 gives 256 * 1048576 / 4 = 67108864
        // bytes (64 MB). The multiply happens before the divide, in int arithmetic.
        int maxCacheSize = activityManager.getMemoryClass() * ByteConstants.MB / 4;
        // The last three limits are set to Integer.MAX_VALUE, so only the total size and the entry
        // count bound the cache.
        return new MemoryCacheParams(
                maxCacheSize,
                MAX_CACHE_ENTRIES,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);
    }
}
