// Stand-in for the Hyphenate IM chat manager: holds no conversations.
package com.hyphenate.chat;

public class EMChatManager {

    public EMConversation getConversation(String username) {
        return null;
    }
}
