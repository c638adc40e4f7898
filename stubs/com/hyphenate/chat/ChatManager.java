// Stand-in for the Easemob helpdesk (kefu) SDK (com.hyphenate.chat.ChatManager): sending and hearing messages.
// No server is reached: a sent message is stored and reported sent; no one answers.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Callbacks run on the main thread, after the call returns. */
public class ChatManager {

    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageSent();

        void onMessageStatusUpdate();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MessageListener> listeners = new ArrayList<>();
    private final Map<String, Conversation> conversations = new HashMap<>();

    ChatManager() {
    }

    public void addMessageListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /** Messages are kept in memory as they are, so there is nothing to save. */
    public void updateMessageBody(Message message) {
    }

    /** @return the conversation with {@code username} (made empty if new) */
    public Conversation getConversation(String username) {
        Conversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new Conversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** @return 0: only the user's own messages are kept, and those are read */
    public int getUnreadMsgsCount() {
        return 0;
    }

    /** Stores the message as sent by the logged-in user and reports it sent. */
    public void sendMessage(Message message, final Callback callback) {
        message.from = ChatClient.getInstance().getCurrentUserName();
        message.msgTime = System.currentTimeMillis();
        message.status = Message.Status.SUCCESS;
        getConversation(message.getTo()).add(message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
                for (MessageListener listener : new ArrayList<>(listeners)) {
                    listener.onMessageSent();
                }
            }
        });
    }

    void clear() {
        conversations.clear();
    }
}
