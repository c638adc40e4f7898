package com.nornelor.nailstar.module.live.util;

/**
 * Log of the live module. Every line goes to logcat under the tag, and through LiveLogImpl to the
 * live log file once it is set up.
 */
public class LiveLog {

    public static void v(String tag, String msg) {
        LiveLogImpl.log(android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        LiveLogImpl.log(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        LiveLogImpl.log(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        LiveLogImpl.log(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        LiveLogImpl.log(android.util.Log.ERROR, tag, msg);
    }
}
