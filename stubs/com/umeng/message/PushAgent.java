// Stand-in for Umeng push's PushAgent (the served AAR fails the JVM's verifier): there is no push
// service here, so the device never gets a registration id.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();
    private final TagManager tagManager = new TagManager();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public String getRegistrationId() {
        return "";
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push service");
    }

    public void enable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(false, "no push service");
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
