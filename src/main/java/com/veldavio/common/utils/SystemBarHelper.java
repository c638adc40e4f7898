package com.veldavio.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Status bar colour and icon colour. "Light mode" gives light (white) icons, for a dark or
 * coloured bar; "dark mode" gives dark icons, for a light bar (Android M and later).
 */
public class SystemBarHelper {

    /** Colours the status bar. */
    public static void tintStatusBar(Activity activity, int statusBarColor) {
        tintStatusBar(activity, statusBarColor, 0f);
    }

    /**
     * Colours the status bar, darkened by alpha (0 keeps the colour, 1 gives black).
     */
    public static void tintStatusBar(Activity activity, int statusBarColor, float alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(blendBlack(statusBarColor, alpha));
    }

    /** White status bar icons. */
    public static void setStatusBarLightMode(Activity activity) {
        setLightStatusBarFlag(activity, false);
    }

    /** Dark status bar icons. */
    public static void setStatusBarDarkMode(Activity activity) {
        setLightStatusBarFlag(activity, true);
    }

    /** Whether the system is Meizu's Flyme 4 or later, which can darken the icons before M. */
    public static boolean isFlyme4Later() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        return Build.FINGERPRINT != null && Build.FINGERPRINT.contains("Flyme_OS_4")
                || display.matches("Flyme OS [4-9].*")
                || display.matches("Flyme [4-9].*");
    }

    /** Whether the system is Xiaomi's MIUI 6 or later, which can darken the icons before M. */
    public static boolean isMIUI6Later() {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String code = (String) get.invoke(null, "ro.miui.ui.version.code");
            return code != null && code.length() > 0 && Integer.parseInt(code) >= 4;
        } catch (Exception e) {
            return false;
        }
    }

    private static void setLightStatusBarFlag(Activity activity, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    private static int blendBlack(int color, float alpha) {
        float keep = 1 - Math.max(0f, Math.min(1f, alpha));
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }
}
