// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): hears new messages.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** @return true to stop later listeners hearing the messages */
    boolean onNewMessages(List<TIMMessage> msgs);
}
