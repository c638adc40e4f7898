// Stand-in for Umeng share (com.umeng.socialize.UMShareAPI): platform sign-in and result hand-over.
// No platform can be reached here: no platform app counts as installed, and each sign-in
// starts and then completes with a plain account of that platform, the same one each time.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Listeners are called on the main thread. */
public class UMShareAPI {

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** @return false: no platform app is reachable */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    /**
     * Signs in with the platform and reads the user's data: here always the platform's one plain
     * account, with ids made from the platform's name (WeChat's also carries a unionid).
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String id = platform.name().toLowerCase(Locale.ROOT) + "-user";
        final Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("openid", id + "-openid");
        if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("unionid", id + "-unionid");
        }
        data.put("name", platform.name() + " user");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(platform);
                    listener.onComplete(platform, 0, data);
                }
            }
        });
    }

    /** Platform screens are never opened, so no result belongs here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
