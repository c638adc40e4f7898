// Stand-in for the Easemob helpdesk (kefu) SDK (com.hyphenate.chat.Message): a chat message.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Message {

    public enum Type {
        TXT,
        VOICE,
        CMD
    }

    public enum Status {
        CREATE,
        SUCCESS
    }

    private final String msgId = UUID.randomUUID().toString();
    private final Type type;
    private final String text;
    private final Map<String, String> attributes = new HashMap<>();
    String from = "";
    String to = "";
    long msgTime = System.currentTimeMillis();
    Status status = Status.CREATE;

    private Message(Type type, String text) {
        this.type = type;
        this.text = text;
    }

    /** A text message to {@code to}, to be sent with {@link ChatManager#sendMessage}. */
    public static Message createTxtSendMessage(String content, String to) {
        Message message = new Message(Type.TXT, content == null ? "" : content);
        message.to = to == null ? "" : to;
        return message;
    }

    /** @return the text of a text message ("" for other kinds) */
    public String getText() {
        return text;
    }

    /** @return null: text messages here carry their text in {@link #getText()}, not in a body */
    public EMMessageBody getBody() {
        return null;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public Status getStatus() {
        return status;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public String toString() {
        return "Message{" + type + ", from=" + from + ", to=" + to + ", text=" + text + "}";
    }
}
