/*
 * Shares a web card through Umeng's ShareAction. Each public overload funnels into the private
 * postShare, which builds the UMWeb and starts the share. The share(...) overloads map a string
 * platform key to a SHARE_MEDIA and, when no listener is given, use a toast listener. The
 * postShare(...) overloads take the SHARE_MEDIA directly.
 */
package com.nornelor.nailstar.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a web link (title, text, thumbnail) to WeChat, WeChat Moments or QQ through Umeng.
 */
public class SocialShareUtil {

    /**
     * Log tag used by ToastShareListener when a share fails.
     */
    private static final String TAG = "SocialShareUtil";

    /**
     * Platform keys the screens pass to share(...).
     */
    public static final String WEIXIN = "WEIXIN";
    /**
     * Maps to WeChat Moments. Any key other than CIRCLE or QQ, null included, falls back to
     * WeChat.
     */
    public static final String CIRCLE = "CIRCLE";
    public static final String QQ = "QQ";

    private static SocialShareUtil instance;

    private SocialShareUtil() {
    }

    /**
     * Lazily creates the single shared instance, which holds no per-share state.
     */
    public static synchronized SocialShareUtil getInstance() {
        if (instance == null) {
            instance = new SocialShareUtil();
        }
        return instance;
    }

    /**
     * Uses a drawable resource as the thumbnail and shows toasts for the result.
     */
    public void share(Activity activity, String title, String content, String url, int imageRes, String platform) {
        share(activity, title, content, url, new UMImage(activity, imageRes), new ToastShareListener(activity), platform);
    }

    public void share(Activity activity, String title, String content, String url, String imageUrl, String platform) {
        share(activity, title, content, url, imageUrl, new ToastShareListener(activity), platform);
    }

    /**
     * Wraps the image URL in a UMImage and uses the listener the caller gives.
     */
    public void share(Activity activity, String title, String content, String url, String imageUrl,
                      UMShareListener listener, String platform) {
        share(activity, title, content, url, new UMImage(activity, imageUrl), listener, platform);
    }

    /**
     * share takes (title, content) but postShare takes (content, title), so the two are swapped on
     * purpose here.
     */
    public void share(Activity activity, String title, String content, String url, UMImage image,
                      UMShareListener listener, String platform) {
        postShare(activity, toShareMedia(platform), content, title, url, image, listener);
    }

    /**
     * Public entry points that take a SHARE_MEDIA directly and skip the string-key mapping.
     */
    public void postShare(Activity activity, SHARE_MEDIA media, String content, String title, String url,
                          String imageUrl, UMShareListener listener) {
        postShare(activity, media, content, title, url, new UMImage(activity, imageUrl), listener);
    }

    public void postShare(Activity activity, SHARE_MEDIA media, String content, String title, String url,
                          int imageRes, UMShareListener listener) {
        postShare(activity, media, content, title, url, new UMImage(activity, imageRes), listener);
    }

    /**
     * The url becomes the link target, and the title, description and thumbnail are set on the
     * same UMWeb before it is attached.
     */
    private void postShare(Activity activity, SHARE_MEDIA media, String content, String title, String url,
                           UMImage image, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        web.setThumb(image);
        // share() starts the platform's share flow, and the outcome arrives later on the listener.
        new ShareAction(activity)
                .setPlatform(media)
                .withMedia(web)
                .setCallback(listener)
                .share();
    }

    /**
     * The constant comes first in each equals() call, so a null platform does not throw and ends
     * in WeChat.
     */
    private SHARE_MEDIA toShareMedia(String platform) {
        if (CIRCLE.equals(platform)) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (QQ.equals(platform)) {
            return SHARE_MEDIA.QQ;
        }
        return SHARE_MEDIA.WEIXIN;
    }

    /**
     * Tells the user the outcome when the screen gave no listener.
     */
    private static class ToastShareListener implements UMShareListener {
        /**
         * Kept only to show the toasts on.
         */
        private final Activity activity;

        ToastShareListener(Activity activity) {
            this.activity = activity;
        }

        /**
         * Start and cancel give the user no feedback; only success and error show a toast.
         */
        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable throwable) {
            // Logs the platform and the throwable before the toast, since the toast does not show
            // the cause.
            Log.e(TAG, "Share failed. platform:" + media, throwable);
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
        }
    }
}
