// Stand-in for the Easemob helpdesk (kefu) SDK (com.hyphenate.helpdesk.easeui.util.CommonUtils): a message as one line of text.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;

import com.hyphenate.chat.Message;

public class CommonUtils {

    /** @return the text of a text message, "[语音]" for a voice message, else "" */
    public static String getMessageDigest(Message message, Context context) {
        if (message.getType() == Message.Type.TXT) {
            return message.getText();
        }
        if (message.getType() == Message.Type.VOICE) {
            return "[语音]";
        }
        return "";
    }
}
