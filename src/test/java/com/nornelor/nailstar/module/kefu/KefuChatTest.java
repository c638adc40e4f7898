/*
 * Customer-service jobs from commodity 1's page: a logged-in user opens the chat, sees the
 * commodity card at its price and sends a message; a guest's tap instead starts the login screen.
 */
package com.nornelor.nailstar.module.kefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.mall.view.CommodityDetailActivity;
import com.nornelor.nailstar.module.me.view.LoginAppActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class KefuChatTest extends JobTest {

    private static Activity commodityPage() {
        Activity page = open(CommodityDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommodityDetailActivity.class).putExtra("commodityId", "1"));
        // Waiting for the commodity name means the detail data has loaded before 客服 is tapped.
        waitFor(() -> shows(page, "樱花粉甲油胶 10ml"));
        return page;
    }

    @Test
    public void chatWithTheServiceAboutACommodity() throws Exception {
        login(SEEDED_PHONE);
        Activity page = commodityPage();
        click(page, "客服");
        // The chat starts after a backend step; peeking waits for it without consuming the intent
        // that next() then opens.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Activity chat = next(page);
        assertEquals(KefuChatActivity.class, chat.getClass());
        // The card must show the ¥29.00 price and not ¥39.00.
        assertTrue(shows(chat, "樱花粉甲油胶 10ml") && shows(chat, "¥29.00") && !shows(chat, "¥39.00"));

        ((EditText) chat.findViewById(R.id.etMessage)).setText("这款有现货吗");
        click(chat, "发送");
        // The message must show with its 已发送 status.
        waitFor(() -> shows(chat, "这款有现货吗") && shows(chat, "已发送"));
    }

    @Test
    public void aGuestIsSentToLogIn() {
        Activity page = commodityPage();
        click(page, "客服");
        // A guest's tap starts login at once instead of the chat.
        assertEquals(LoginAppActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
