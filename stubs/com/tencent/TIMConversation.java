// Stand-in for the Tencent IM SDK 2.x/3.x (com.tencent.TIM*): a chat with one user or a group.
// No server is reached: a sent message is reported sent, and no one else's message arrives.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    /** Marks the message as sent by the logged-in user and reports it sent. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        msg.sender = TIMManager.getInstance().getLoginUser();
        msg.senderProfile = TIMFriendshipManager.getInstance().selfProfile();
        msg.conversation = this;
        msg.self = true;
        msg.timestamp = System.currentTimeMillis() / 1000;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }
        });
    }

    /** Nothing is kept unread here. */
    public void setReadMessage(TIMMessage msg) {
    }
}
