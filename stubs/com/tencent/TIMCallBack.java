// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): a result callback.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
