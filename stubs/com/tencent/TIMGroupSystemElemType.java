// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): group system notice kinds.
package com.tencent;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
}
