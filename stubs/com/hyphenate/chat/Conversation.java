// Stand-in for the Easemob helpdesk (kefu) SDK (com.hyphenate.chat.Conversation): the messages with one service account.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final String conversationId;
    private final List<Message> messages = new ArrayList<>();

    Conversation(String conversationId) {
        this.conversationId = conversationId;
    }

    void add(Message message) {
        messages.add(message);
    }

    /** @return the messages, oldest first */
    public List<Message> getAllMessages() {
        return new ArrayList<>(messages);
    }

    /** @return 0: only the user's own messages are here, and those are read */
    public int unreadMessagesCount() {
        return 0;
    }

    public void markAllMessagesAsRead() {
    }
}
