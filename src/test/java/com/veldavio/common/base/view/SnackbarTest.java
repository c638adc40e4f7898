/*
 * Checks that screens report errors in a snackbar: a phone number of the wrong length at login,
 * and a coupon list whose load gets an HTML page instead of data. The second test points the
 * nailstar.server property at a local gateway and restores it in finally.
 */
package com.veldavio.common.base.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;

/** Messages the screens show in a snackbar, through BaseActivity and BaseFragment. */
public class SnackbarTest extends JobTest {

    @Test
    public void aWrongPhoneNumberAtLoginIsShown() {
        MainActivity main = open(MainActivity.class);
        click(main, "我的");
        main.findViewById(R.id.llCollect).performClick();
        Activity login = next(main);
        ((EditText) login.findViewById(R.id.etPhoneNumber)).setText("1390000002");
        login.findViewById(R.id.cb).performClick();
        View next = login.findViewById(R.id.tvNextStep);
        next.performClick();
        // The search starts from the root view, which also covers a message shown outside the
        // activity's own content views.
        waitFor(() -> texts(next.getRootView()).contains("请输入正确的手机号码"));
    }

    @Test
    public void aCouponListThatFailsToLoadSaysSo() throws Exception {
        login(SEEDED_PHONE);
        MainActivity main = open(MainActivity.class);
        click(main, "我的");
        // A network gateway answers every request with its own page instead of the backend's data.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            // Length 0 sends the body chunked; the 200 status with HTML makes the response look
            // successful but unreadable as data.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>login</html>".getBytes());
            exchange.close();
        });
        gateway.start();
        System.setProperty("nailstar.server", "http://127.0.0.1:" + gateway.getAddress().getPort());
        try {
            click(main, "优惠券");
            Activity coupons = next(main);
            View list = coupons.findViewById(R.id.mRecyclerView);
            waitFor(() -> texts(list.getRootView()).contains("加载失败，请稍后重试"));
        } finally {
            // Restoring in finally keeps later tests off the gateway even when the wait fails.
            System.setProperty("nailstar.server", origin);
            gateway.stop(0);
        }
    }
}
