// Stand-in for the Hyphenate IM client (the served AAR fails the JVM's verifier and needs its native
// library): no IM server here, so no conversation exists.
package com.hyphenate.chat;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
