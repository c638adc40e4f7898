// Stand-in for Huawei APMS performance monitoring (com.huawei.agconnect.apms.instrument.TraceManager): starts an activity trace (nothing
// is traced).
package com.huawei.agconnect.apms.instrument;

public class TraceManager {

    public static void startActivityTrace(String activityName) {
    }
}
