// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): log levels.
package com.tencent;

public enum TIMLogLevel {
    DEBUG
}
