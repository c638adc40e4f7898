package com.nornelor.nailstar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.Glide;

/**
 * Loads a picture from a URL into a Bitmap.
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * Receives the loaded picture, or the failure.
     */
    public interface BitmapUse {
        void use(String url, Bitmap bitmap);

        void loadFailed();
    }

    /**
     * Loads on a background thread and calls bitmapUse on that thread, so the callback may save
     * files without blocking the UI.
     */
    public static void loadImageASync(Context context, final String url, final BitmapUse bitmapUse) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    bitmap = Glide.with(appContext).asBitmap().load(url).submit().get();
                } catch (Exception e) {
                    Log.e(TAG, "Load image failed. url:" + url, e);
                    bitmapUse.loadFailed();
                    return;
                }
                bitmapUse.use(url, bitmap);
            }
        }).start();
    }
}
