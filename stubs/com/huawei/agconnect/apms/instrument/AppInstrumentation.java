// Stand-in for Huawei APMS performance monitoring (com.huawei.agconnect.apms.instrument.AppInstrumentation): activity lifecycle marks.
// Nothing is measured: each mark does nothing.
package com.huawei.agconnect.apms.instrument;

public class AppInstrumentation {

    public static void onActivityCreateEnd() {
    }

    public static void onActivityRestartBegin(String activityName) {
    }

    public static void onActivityRestartEnd() {
    }

    public static void onActivityStartBegin(String activityName) {
    }

    public static void onActivityStartEnd() {
    }

    public static void onActivityResumeBegin(String activityName) {
    }

    public static void onActivityResumeEnd() {
    }
}
