// Stand-in for Tencent TLS (tencent.tls.platform.TLSLoginHelper): only its setup; no server is reached.
package tencent.tls.platform;

import android.content.Context;

public class TLSLoginHelper {

    private static final TLSLoginHelper INSTANCE = new TLSLoginHelper();

    private int timeOut;

    public static TLSLoginHelper getInstance() {
        return INSTANCE;
    }

    public TLSLoginHelper init(Context context, int sdkAppId, int accountType, String appVersion) {
        return this;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
