// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): the logged-in user's own profile.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

/** Keeps the profile in memory; each call reports success on the main thread. */
public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final TIMUserProfile profile = new TIMUserProfile();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    TIMUserProfile selfProfile() {
        profile.identifier = TIMManager.getInstance().getLoginUser();
        return profile;
    }

    public void setNickName(String nickName, TIMCallBack callback) {
        profile.nickName = nickName == null ? "" : nickName;
        succeed(callback);
    }

    public void setFaceUrl(String faceUrl, TIMCallBack callback) {
        profile.faceUrl = faceUrl == null ? "" : faceUrl;
        succeed(callback);
    }

    public void getSelfProfile(final TIMValueCallBack<TIMUserProfile> callback) {
        // Hands back the one shared profile object, so later setNickName or setFaceUrl calls
        // change what earlier callers hold.
        final TIMUserProfile self = selfProfile();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(self);
                }
            }
        });
    }

    private static void succeed(final TIMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
