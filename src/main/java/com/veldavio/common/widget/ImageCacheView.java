package com.veldavio.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco image view: Fresco loads the picture and keeps it in its memory and disk caches.
 */
public class ImageCacheView extends SimpleDraweeView {

    public ImageCacheView(Context context) {
        super(context);
    }

    public ImageCacheView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCacheView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the picture at url (http(s), file:// or res://). Null or empty clears the view.
     */
    public void setImageSrc(String url) {
        setImageURI(url == null || url.trim().isEmpty() ? null : Uri.parse(url));
    }

    /** The colour shown behind the picture, e.g. while it loads. */
    public void setPhotoBackground(Context context, int colorRes) {
        getHierarchy().setBackgroundImage(new ColorDrawable(context.getResources().getColor(colorRes)));
    }
}
