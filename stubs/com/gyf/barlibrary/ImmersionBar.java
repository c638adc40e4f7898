// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary.ImmersionBar): status/navigation bar setup,
// written small for this app.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** Collects bar settings for one activity and applies them to its window on {@link #init()}. */
public class ImmersionBar {

    private final Activity activity;
    private boolean fitsSystemWindows;
    private boolean transparentStatusBar;
    private int statusBarColorRes;
    private int navigationBarColorRes;
    private boolean keyboardEnable;
    private int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        this.transparentStatusBar = true;
        return this;
    }

    /** @param colorRes a colour resource id */
    public ImmersionBar statusBarColor(int colorRes) {
        this.statusBarColorRes = colorRes;
        this.transparentStatusBar = false;
        return this;
    }

    /** @param colorRes a colour resource id */
    public ImmersionBar navigationBarColor(int colorRes) {
        this.navigationBarColorRes = colorRes;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    /** @param mode a {@code WindowManager.LayoutParams.SOFT_INPUT_*} value */
    public ImmersionBar keyboardMode(int mode) {
        this.keyboardMode = mode;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (transparentStatusBar) {
                window.setStatusBarColor(Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else if (statusBarColorRes != 0) {
                window.setStatusBarColor(activity.getResources().getColor(statusBarColorRes));
            }
            if (navigationBarColorRes != 0) {
                window.setNavigationBarColor(activity.getResources().getColor(navigationBarColorRes));
            }
        }
        ViewGroup content = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
        if (keyboardEnable) {
            window.setSoftInputMode(keyboardMode);
        }
    }

    /** Drops what {@link #init()} left on the window: nothing is held, so nothing to free. */
    public void destroy() {
    }
}
