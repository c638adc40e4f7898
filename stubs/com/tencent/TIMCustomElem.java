// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): an app-defined data part.
package com.tencent;

public class TIMCustomElem extends TIMElem {

    private byte[] data = new byte[0];
    private String desc = "";

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
