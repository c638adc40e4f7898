/*
 * Counts unread customer-service messages through the Hyphenate ChatClient. The total is split
 * into the count of the platform conversation and the remainder.
 */
package com.nornelor.nailstar.util;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.nornelor.nailstar.module.kefu.KefuConstant;

/**
 * Unread customer-service messages: those of the platform service, and those of the mall's
 * services (all others).
 */
public class HxKefuHelper {

    private static HxKefuHelper instance;

    private HxKefuHelper() {
    }

    public static synchronized HxKefuHelper getInstance() {
        if (instance == null) {
            instance = new HxKefuHelper();
        }
        return instance;
    }

    public int getUnreadPlatformMsg() {
        Conversation conversation = ChatClient.getInstance().getChat().getConversation(KefuConstant.HX_PLATFORM_KEFU_IM);
        // When the platform conversation does not exist yet, the unread count is 0.
        return conversation == null ? 0 : conversation.unreadMessagesCount();
    }

    public int getUnreadMallMsg() {
        // The total minus the platform count: 7 unread overall with 2 on the platform gives 5.
        return ChatClient.getInstance().getChat().getUnreadMsgsCount() - getUnreadPlatformMsg();
    }
}
