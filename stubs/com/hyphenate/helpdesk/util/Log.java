// Stand-in for the Easemob helpdesk (kefu) SDK (com.hyphenate.helpdesk.util.Log): its logger.
package com.hyphenate.helpdesk.util;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
