// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): conversation kinds.
package com.tencent;

public enum TIMConversationType {
    C2C,
    Group
}
