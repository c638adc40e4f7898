/*
 * From the me tab's settings, about us opens its page. Logging out after confirming the dialog
 * clears the login, finishes the main and settings screens, and starts the login screen; the me
 * tab then shows the logged-out state.
 */
package com.nornelor.nailstar.module.me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.me.view.LoginAppActivity;
import com.nornelor.nailstar.util.LoginHelper;

import org.junit.Test;

public class SettingsTest extends MeTabTest {

    @Test
    public void aboutUsOpensAndLogoutLeavesTheMeTabLoggedOut() throws Exception {
        login("13900000039");
        Activity main = meTab();
        Activity settings = next(click(main, R.id.llSetting));
        click(settings, "关于我们");
        assertTrue(shows(next(settings), "关于美甲大咖"));

        click(settings, "退出登录");
        clickInDialog("确定");
        assertFalse(LoginHelper.getInstance().isLogin());
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertTrue(next(settings) instanceof LoginAppActivity);
        // With nobody logged in, meTab waits for 点击登录 to show.
        meTab();
    }
}
