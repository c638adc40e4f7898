/*
 * Covers QQ and WeChat sign-in from the login screen. A first QQ sign-in leads to phone binding
 * with a sent code and a confirm dialog, which logs in. After logout, a second QQ sign-in logs
 * straight in with the same phone and starts no screen. WeChat sign-in is refused when WeChat is
 * not installed, and the two links in the policy text open the agreement and privacy pages.
 * qqSignIn is shared by both QQ steps.
 */
package com.nornelor.nailstar.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.me.view.BindingPhoneActivity;
import com.nornelor.nailstar.module.me.view.LoginAppActivity;
import com.nornelor.nailstar.util.LoginHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ThirdPartySignInTest extends MeTabTest {

    private static final String PHONE = "13755180011";

    @Test
    public void aNewQqAccountBindsAPhoneAndThenSignsStraightIn() throws Exception {
        Activity login = qqSignIn();
        Activity binding = next(login);
        assertTrue(binding instanceof BindingPhoneActivity);
        ((EditText) binding.findViewById(R.id.etPhoneNumber)).setText(PHONE);
        String code = codeSent(PHONE, () -> binding.findViewById(R.id.tvNextStep).performClick());
        waitFor(() -> shadowOf(binding).peekNextStartedActivity() != null);
        Activity validate = next(binding);
        ((EditText) validate.findViewById(R.id.etValidateCode)).setText(code);
        validate.findViewById(R.id.tvComplete).performClick();
        // Completing the binding asks in a dialog whether to link the accounts; confirming it
        // leads to the login.
        clickInDialog("关联");
        waitFor(() -> LoginHelper.getInstance().isLogin());
        assertEquals(PHONE, LoginHelper.getInstance().getLoginPhoneNumber());
        meTab(); // shows the account's nickname

        // Logging out first lets the second sign-in start from the logged-out me tab, where
        // qqSignIn clicks 点击登录.
        LoginHelper.getInstance().logout(validate);
        Activity again = qqSignIn();
        waitFor(() -> LoginHelper.getInstance().isLogin());
        assertEquals(PHONE, LoginHelper.getInstance().getLoginPhoneNumber());
        // The now known account must not start the binding screen again.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void weChatSignInNeedsWeChatAndTheLinksOpenTheirPages() {
        LoginAppActivity login = open(LoginAppActivity.class);
        login.findViewById(R.id.weixinLoginButton).performClick();
        // No WeChat package is installed on the test device, so its button raises a toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        TextView policy = login.findViewById(R.id.tvReadPolicy);
        // The policy text holds clickable spans; the first is used as the agreement link and the
        // second as the privacy link.
        ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class);
        links[0].onClick(policy);
        assertTrue(shows(next(login), "用户协议"));
        links[1].onClick(policy);
        assertTrue(shows(next(login), "隐私政策"));
    }

    /** 我的 › 点击登录 › QQ, with QQ installed and the agreement ticked. */
    private static Activity qqSignIn() {
        MainActivity main = meTab();
        click(main, "点击登录");
        Activity login = next(main);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package under the QQ package name makes the login screen treat QQ as
        // installed.
        shadowOf(login.getPackageManager()).installPackage(qq);
        login.findViewById(R.id.cb).performClick();
        login.findViewById(R.id.qqLoginButton).performClick();
        // Either outcome ends the wait: a new account starts the binding screen, and a known one
        // is logged in directly.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || LoginHelper.getInstance().isLogin());
        return login;
    }
}
