/*
 * Reports whether the device has a connected network and, if so, whether it is Wi-Fi or some other
 * type.
 */
package com.nornelor.nailstar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nornelor.nailstar.NailStarApplication;

/**
 * Network state. The type values match ConnectivityManager.TYPE_WIFI for Wi-Fi, and 0 means no
 * network, as the screens compare them.
 */
public class NetUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi counts as NETWORK_MOBILE, including ethernet.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /**
     * Uses the application context, so callers without a Context, such as OSSUtil, can check the
     * network.
     */
    public static boolean isNetworkAvailable() {
        return getNetWorkType(NailStarApplication.getApplication()) != NETWORK_NONE;
    }
}
