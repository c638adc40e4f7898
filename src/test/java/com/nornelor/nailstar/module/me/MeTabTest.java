package com.nornelor.nailstar.module.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.util.LoginHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The me jobs start on the me tab of the main screen. */
public abstract class MeTabTest extends JobTest {

    /** Opens the app on the me tab, once it shows the account (or the logged-out state). */
    protected static MainActivity meTab() {
        MainActivity main = open(MainActivity.class);
        main.setTabSelection(MainActivity.ME_FRAGMENT);
        String shown = LoginHelper.getInstance().isLogin() ? LoginHelper.getInstance().getLoginUserNickname() : "点击登录";
        waitFor(() -> shows(main, shown));
        return main;
    }

    /** Like next(from), but keeps the screen's controller, to bring the screen back later. */
    @SuppressWarnings("unchecked")
    protected static ActivityController<Activity> nextController(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    protected static Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return screen;
    }
}
