// Stand-in for Umeng's UMUtils (the served AAR fails the JVM's verifier): tells whether this is the
// app's main process, by comparing the running process name with the package name.
package com.umeng.commonsdk.utils;

import android.app.Application;
import android.content.Context;

public class UMUtils {

    public static boolean isMainProgress(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
