/*
 * Holds one shared WeChat API handle, which init creates from the application context and
 * registers with the app id, and which getWxApi rebuilds on demand.
 */
package com.nornelor.nailstar.util;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.nornelor.nailstar.NailStarApplication;

public class WXPayUtil {
    private static IWXAPI wxApi;

    private WXPayUtil() {

    }

    public static void init() {
        try {
            wxApi = WXAPIFactory.createWXAPI(NailStarApplication.getApplication(), null);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            Log.e("WXPayUtil", "Init wxapi failed. exception:" + e.getMessage(), e);
        }
    }

    public static IWXAPI getWxApi() {
        // Init is retried whenever no handle exists yet, so an earlier failed creation is
        // attempted again here.
        if (wxApi == null){
            init();
        }
        return wxApi;
    }
}
