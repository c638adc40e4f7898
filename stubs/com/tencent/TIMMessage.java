// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): a message of one or more parts.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elems = new ArrayList<>();
    String sender = "";
    TIMUserProfile senderProfile;
    TIMConversation conversation;
    boolean self;
    long timestamp = System.currentTimeMillis() / 1000;

    /** @return 0 when the part was added */
    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean isSelf() {
        return self;
    }

    /** @return the send time in seconds */
    public long timestamp() {
        return timestamp;
    }
}
