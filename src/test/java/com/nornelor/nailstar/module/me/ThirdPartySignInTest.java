package com.nornelor.nailstar.module.me;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.me.view.LoginAppActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ThirdPartySignInTest extends JobTest {

    @Test
    public void signInByWeChatQqOrWeiboFailsAndTheLinksOpenTheirPages() {
        LoginAppActivity login = open(LoginAppActivity.class);
        for (String app : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            shadowOf(login.getPackageManager()).installPackage(installed);
        }
        login.findViewById(R.id.cb).performClick();
        for (int button : new int[] {R.id.weixinLoginButton, R.id.qqLoginButton, R.id.weiboLoginButton}) {
            login.findViewById(button).performClick();
            waitFor(() -> LoginTest.dialogShows("登录失败"));
            ShadowDialog.getLatestDialog().dismiss();
        }

        TextView policy = login.findViewById(R.id.tvReadPolicy);
        ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class);
        links[0].onClick(policy);
        assertTrue(shows(next(login), "用户协议"));
        links[1].onClick(policy);
        assertTrue(shows(next(login), "隐私政策"));
    }
}
