// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): a text part.
package com.tencent;

public class TIMTextElem extends TIMElem {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }
}
