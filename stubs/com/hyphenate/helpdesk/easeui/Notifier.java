// Stand-in for the Easemob helpdesk (kefu) SDK (com.hyphenate.helpdesk.easeui.Notifier): new-message alerts.
package com.hyphenate.helpdesk.easeui;

import android.content.Intent;

import com.hyphenate.chat.Message;

public class Notifier {

    public interface NotificationInfoProvider {
        String getTitle(Message message);

        int getSmallIcon(Message message);

        String getDisplayedText(Message message);

        String getLatestText(Message message, int fromUsersNum, int messageNum);

        Intent getLaunchIntent(Message message);
    }

    private NotificationInfoProvider provider;

    public void setNotificationInfoProvider(NotificationInfoProvider provider) {
        this.provider = provider;
    }

    /** No message arrives in this stand-in, so there is never anything to ring for. */
    public void viberateAndPlayTone(Message message) {
    }
}
