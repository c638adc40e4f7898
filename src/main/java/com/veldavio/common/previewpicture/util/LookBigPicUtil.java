package com.veldavio.common.previewpicture.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.veldavio.common.previewpicture.PreviewPictureActivity;

import java.util.ArrayList;
import java.util.List;

public class LookBigPicUtil {

    /**
     * Opens the pictures full screen in PreviewPictureActivity at position, the tapped thumbnail
     * view growing into the picture (Android 5 and later).
     *
     * @param horizontalSpacing the grid's gap between thumbnails; the transition needs only the
     *                          tapped view, so this, verticalSpacing and columns are not used
     * @param isSingle          whether the thumbnail stands alone rather than in a grid; not used
     *                          either, for the same reason
     * @param isLocPic          whether the paths are files on the device rather than URLs
     */
    public static void lookBigPic(Activity activity, View view, List<String> urls, int position,
                                  int horizontalSpacing, int verticalSpacing, int columns,
                                  boolean isSingle, boolean isLocPic) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, PreviewPictureActivity.class);
        intent.putExtra("curPos", position);
        intent.putStringArrayListExtra("imagePathList", new ArrayList<>(urls));
        intent.putExtra("isLocPic", isLocPic);
        if (Build.VERSION.SDK_INT >= 21 && view != null && position >= 0 && position < urls.size()) {
            // PreviewPictureActivity names each page after its path, which pairs it with the view.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, view, urls.get(position));
            activity.startActivity(intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }
}
