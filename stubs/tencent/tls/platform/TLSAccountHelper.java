// Stand-in for Tencent TLS (tencent.tls.platform.TLSAccountHelper): only its setup; no server is reached.
package tencent.tls.platform;

import android.content.Context;

public class TLSAccountHelper {

    private static final TLSAccountHelper INSTANCE = new TLSAccountHelper();

    private int timeOut;

    public static TLSAccountHelper getInstance() {
        return INSTANCE;
    }

    public TLSAccountHelper init(Context context, int sdkAppId, int accountType, String appVersion) {
        return this;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
