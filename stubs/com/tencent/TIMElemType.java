// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): message element kinds.
package com.tencent;

public enum TIMElemType {
    Text,
    Custom,
    GroupSystem
}
