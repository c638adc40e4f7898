// Stand-in for the Easemob helpdesk (kefu) SDK (com.hyphenate.helpdesk.model.MessageHelper): reads agent data off a message.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

public class MessageHelper {

    /** @return null: no service agent writes in this stand-in, so no message carries one */
    public static AgentInfo getAgentInfo(Message message) {
        return null;
    }
}
