/*
 * Covers phone-code login. From the logged-out me tab, a gated entry leads to the login screen. A
 * wrong code is refused, and the right one logs in, finishes both login screens and lets the entry
 * open its own page. A second test checks that no code screen opens without the agreement or with
 * a ten-digit number, and dialogShows is the shared check for a dialog's text.
 */
package com.nornelor.nailstar.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.me.view.LoginAppActivity;
import com.nornelor.nailstar.module.me.view.MyCollectActivity;
import com.nornelor.nailstar.util.LoginHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends JobTest {

    private static final String PHONE = "13900000027";

    @Test
    public void phoneCodeLogsInFromAGatedEntryOfTheMeTab() throws Exception {
        // The main screen is built by hand so its controller can pause and resume it later to
        // refresh the logged-in state.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        main.setTabSelection(MainActivity.ME_FRAGMENT);
        waitFor(() -> shows(main, "点击登录"));
        // The collect entry needs a login, so while logged out the click starts the login screen.
        main.findViewById(R.id.llCollect).performClick();
        Activity login = next(main);

        ((EditText) login.findViewById(R.id.etPhoneNumber)).setText(PHONE);
        login.findViewById(R.id.cb).performClick();
        // codeSent returns the code sent to the phone while the next-step click runs; it is typed
        // in later.
        String sent = codeSent(PHONE, () -> login.findViewById(R.id.tvNextStep).performClick());
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity validate = next(login);
        assertTrue(shows(validate, "已发送验证码至" + PHONE));

        EditText code = validate.findViewById(R.id.etValidateCode);
        // Any code other than the sent one is wrong: 111111 is used when the sent code is 000000,
        // and 000000 otherwise.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        validate.findViewById(R.id.tvEnterApp).performClick();
        waitFor(() -> dialogShows("验证码错误"));
        // Dismisses the error dialog before retrying; the failed attempt must leave the user
        // logged out.
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(LoginHelper.getInstance().isLogin());

        code.setText(sent);
        validate.findViewById(R.id.tvEnterApp).performClick();
        waitFor(() -> validate.isFinishing() && login.isFinishing());
        assertEquals(PHONE, LoginHelper.getInstance().getLoginPhoneNumber());

        // Pausing and resuming the main screen makes the me tab show the new account's nickname.
        app.pause().resume();
        waitFor(() -> shows(main, "用户0027"));
        main.findViewById(R.id.llCollect).performClick();
        // Once logged in, the same entry starts the collection screen directly.
        assertEquals(MyCollectActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noCodeIsSentWithoutTheAgreementOrToAShortNumber() {
        Activity login = open(LoginAppActivity.class);
        EditText phone = login.findViewById(R.id.etPhoneNumber);
        phone.setText(PHONE);
        login.findViewById(R.id.tvNextStep).performClick();
        assertEquals("请勾选并同意协议", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.cb).performClick();
        // Ten digits is one short of the eleven-digit PHONE, so no code screen may start.
        phone.setText("1390000002");
        login.findViewById(R.id.tvNextStep).performClick();
        waitFor(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Whether the dialog shown last is open and shows the text. */
    static boolean dialogShows(String text) {
        // Returns false rather than throwing when no dialog exists yet or the latest one is
        // already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }
}
