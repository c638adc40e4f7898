// Stand-in for Huawei AGConnect (com.huawei.agconnect.AGConnectInstance): the one service instance. No service is
// reached; initialising only makes the instance exist.
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectInstance {

    private static AGConnectInstance instance;

    private AGConnectInstance() {
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new AGConnectInstance();
        }
    }

    public static synchronized void initialize(Context context, AGConnectOptionsBuilder builder) {
        initialize(context);
    }

    /** @return the instance, or null before {@link #initialize} */
    public static synchronized AGConnectInstance getInstance() {
        return instance;
    }
}
