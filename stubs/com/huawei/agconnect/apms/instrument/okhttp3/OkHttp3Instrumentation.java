// Stand-in for Huawei AGConnect APMS's OkHttp instrumentation (not served): it monitors nothing and
// passes every builder and call straight through to OkHttp.
package com.huawei.agconnect.apms.instrument.okhttp3;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttp3Instrumentation {

    public static OkHttpClient build(OkHttpClient.Builder builder) {
        return builder.build();
    }

    public static Request build(Request.Builder builder) {
        return builder.build();
    }

    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
