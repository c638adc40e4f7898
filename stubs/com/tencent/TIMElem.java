// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): one part of a message.
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
