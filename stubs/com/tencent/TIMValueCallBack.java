// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): a callback with a value.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
