// Stand-in for a Hyphenate IM conversation: its unread count lives here only.
package com.hyphenate.chat;

public class EMConversation {

    private int unreadMsgCount;

    public void markAllMessagesAsRead() {
        unreadMsgCount = 0;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }
}
