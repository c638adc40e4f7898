// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): a group system notice.
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {

    private final TIMGroupSystemElemType subtype;

    public TIMGroupSystemElem(TIMGroupSystemElemType subtype) {
        this.subtype = subtype;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
