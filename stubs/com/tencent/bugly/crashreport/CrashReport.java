// Stand-in for Tencent Bugly's crash reporting. Its server can't be had here, and the served SDK's
// crash handler ends the whole host process on any uncaught exception of a background thread, so
// this one installs no handler and only logs what the app reports.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception", throwable);
    }
}
