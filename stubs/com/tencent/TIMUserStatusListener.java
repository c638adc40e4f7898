// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): hears that the login ended.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
