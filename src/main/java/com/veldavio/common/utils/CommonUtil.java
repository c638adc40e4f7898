package com.veldavio.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;

public class CommonUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The province without its suffix ("广东省" gives "广东", "广西壮族自治区" gives "广西"), as
     * used for push tags and reports.
     */
    public static String procAddrProvince(String province) {
        if (StringUtil.isEmpty(province)) {
            return province;
        }
        String[] suffixes = {"壮族自治区", "回族自治区", "维吾尔自治区", "自治区", "特别行政区", "省", "市"};
        for (String suffix : suffixes) {
            if (province.endsWith(suffix) && province.length() > suffix.length()) {
                return province.substring(0, province.length() - suffix.length());
            }
        }
        return province;
    }

    /** The name of the current process, or null when it cannot be read. */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"))) {
            String name = reader.readLine();
            // The command line is NUL separated; the first part is the process name.
            return name == null ? null : name.split("\0")[0].trim();
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the WeChat app is installed. */
    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
