package com.nornelor.nailstar.module.mall;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.module.MainActivity;
import com.veldavio.common.utils.PreferenceManager;

/** The mall jobs start from the mall tab of the main screen. */
public abstract class MallJobTest extends JobTest {

    /**
     * Opens the mall tab with no page cached by an earlier test: a cached page is shown first, as
     * the user of that test saw it (which coupons were claimed), until the fresh one replaces it.
     */
    protected static MainActivity mallTab() {
        PreferenceManager.getInstance().putString("mallCache", "");
        MainActivity main = open(MainActivity.class);
        click(main, "商城");
        await(main, "查看全部20个商品");
        return main;
    }

    /** Waits until the screen shows the text; says what it shows when it doesn't. */
    protected static void await(Activity screen, String text) {
        try {
            waitFor(() -> shows(screen, text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(screen));
        }
    }

    /** Long-presses the row showing the text. */
    protected static void longClick(Activity screen, String text) {
        View row = view(screen.getWindow().getDecorView(), text);
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
    }

    protected static View view(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = view(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
