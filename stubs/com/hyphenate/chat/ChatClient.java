// Stand-in for the Easemob helpdesk (kefu) SDK (com.hyphenate.chat.ChatClient): setup and login.
// No server is reached: login succeeds for any account and password.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.helpdesk.callback.Callback;

/** Callbacks run on the main thread, after the call returns. */
public class ChatClient {

    public static class Options {
        private String appkey;
        private String tenantId;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Options setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }
    }

    private static final ChatClient INSTANCE = new ChatClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ChatManager chatManager = new ChatManager();
    private Context context;
    private String currentUser;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    /** @return true: set up */
    public boolean init(Context context, Options options) {
        this.context = context.getApplicationContext();
        return true;
    }

    public void setDebugMode(boolean debug) {
    }

    public void login(String username, String password, final Callback callback) {
        currentUser = username;
        post(callback);
    }

    public void logout(boolean unbindToken, final Callback callback) {
        currentUser = null;
        chatManager.clear();
        post(callback);
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** @return the logged-in account, or "" */
    public String getCurrentUserName() {
        return currentUser == null ? "" : currentUser;
    }

    public ChatManager getChat() {
        return chatManager;
    }

    private void post(final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
