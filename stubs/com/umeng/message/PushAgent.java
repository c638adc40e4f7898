// Stand-in for Umeng push's PushAgent (the served AAR fails the JVM's verifier): there is no push
// service here, so the device never gets a registration id.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public String getRegistrationId() {
        return "";
    }
}
