// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): login and conversations.
// No server is reached: login always succeeds, and no message ever arrives.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Callbacks run on the main thread, after the call returns. */
public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private Context context;
    private String loginUser = "";
    private TIMUserStatusListener userStatusListener;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * These three have empty bodies here. In the SDK they set log printing, the log level and
     * beacon reporting.
     */
    public void setLogPrintEanble(boolean enable) {
    }

    public void setLogLevel(TIMLogLevel level) {
    }

    public void disableBeaconReport() {
    }

    /**
     * sdkAppId and userSig are ignored, so a bad signature never fails here as it would in the
     * SDK.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callback) {
        loginUser = user.getIdentifier() == null ? "" : user.getIdentifier();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void logout() {
        logout(null);
    }

    public void logout(final TIMCallBack callback) {
        loginUser = "";
        conversations.clear();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** @return the logged-in identifier, or "" */
    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /**
     * Stored only: onForceOffline and onUserSigExpired are never called in this stub.
     */
    public void setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }
}
