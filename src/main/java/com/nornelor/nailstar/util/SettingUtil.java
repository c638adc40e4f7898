/*
 * Reads and writes the first-start flag in a private preferences file, formats numbers for
 * display, and checks whether the QQ and WeChat apps are installed. Each preferences call looks
 * the file up again through the application context.
 */
package com.nornelor.nailstar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.nornelor.nailstar.NailStarApplication;

import java.text.DecimalFormat;

/**
 * App settings kept in the "setting" preferences, and small display helpers.
 */
public class SettingUtil {

    private static final String PREFS_NAME = "setting";
    private static final String KEY_FIRST_FLAG = "firstFlag";

    private static SharedPreferences getPreferences() {
        return NailStarApplication.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until the guide has been shown once.
     */
    public static boolean getFirstFlag() {
        // The default is true, so a fresh install, or one whose preferences were cleared, reads as
        // first start.
        return getPreferences().getBoolean(KEY_FIRST_FLAG, true);
    }

    public static void setFirstFlag(boolean firstFlag) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read that follows straight after already sees the new value.
        getPreferences().edit().putBoolean(KEY_FIRST_FLAG, firstFlag).apply();
    }

    /**
     * One decimal place, e.g. 1.25f gives "1.3" (callers append "k" to thousands).
     */
    public static String formatDecimal(float value) {
        // The pattern always keeps one integer digit, so 0.04f gives "0.0". The decimal separator
        // comes from the default locale.
        return new DecimalFormat("0.0").format(value);
    }

    public static boolean isQQInstall(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWxInstall(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * Presence is tested by whether getPackageInfo throws NameNotFoundException; the returned info
     * itself is discarded.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
