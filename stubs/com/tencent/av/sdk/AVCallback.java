// Stand-in for the Tencent AV SDK (com.tencent.av): a result callback (0 = success).
package com.tencent.av.sdk;

public interface AVCallback {
    void onComplete(int result, String errorInfo);
}
