/*
 * Tests the order tabs. page finds the OrderFragment whose orderType argument matches, so each
 * tab's view can be read on its own. The first test checks that N1004 is listed under all orders
 * but not under unpaid. It then cancels unpaid N1001 and confirms receipt of shipped N1005, and
 * each order leaves its tab. The second test has a new buyer use the first coupon, which takes 5
 * off the 159.00 lamp for a total of 154.00. After a failed Alipay payment, paying the order again
 * from the unpaid list keeps 154.00 and offers no coupon.
 */
package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.mall.view.GBCommodityDetailActivity;
import com.nornelor.nailstar.module.mall.view.OrderActivity;
import com.nornelor.nailstar.module.mall.view.OrderFragment;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends BuyJobTest {

    /** The view of the order tab listing the given state. */
    static View page(OrderActivity orders, String state) {
        for (Fragment tab : orders.getSupportFragmentManager().getFragments()) {
            // Each tab's fragment carries its state as the orderType argument; an empty string is
            // the tab for all orders.
            if (tab instanceof OrderFragment && state.equals(tab.getArguments().getString("orderType"))) {
                return tab.getView();
            }
        }
        // No fragment has that state, so the test fails and names the state.
        throw new AssertionError("no tab " + state);
    }

    @Test
    public void cancelAnUnpaidOrderAndConfirmReceiptOfAShippedOne() throws Exception {
        login(SEEDED_PHONE);
        OrderActivity orders = open(OrderActivity.class, new Intent().putExtra("orderType", ""));
        View all = page(orders, "");
        waitFor(() -> texts(all).contains("订单：N1004"));
        View unpaid = page(orders, "NONPAYMENT");
        waitFor(() -> texts(unpaid).contains("订单：N1001"));
        assertFalse(texts(unpaid).contains("订单：N1004"));

        // Cancelling asks for confirmation, after which the order leaves the unpaid tab.
        click(row(unpaid, "订单：N1001"), "取消订单");
        clickInDialog("确定");
        waitFor(() -> !texts(unpaid).contains("订单：N1001"));

        View shipping = page(orders, "WAITRECEIVE");
        waitFor(() -> texts(shipping).contains("订单：N1005"));
        View shipped = row(shipping, "订单：N1005");
        // The shipped order's row shows 待收货, and confirming receipt moves it out of the
        // awaiting-receipt tab.
        assertTrue(texts(shipped).contains("待收货"));
        click(shipped, "确认收货");
        clickInDialog("确定");
        waitFor(() -> !texts(shipping).contains("订单：N1005"));
    }

    @Test
    public void repayingAnOrderThatUsedACouponKeepsItsTotal() throws Exception {
        CartTest.newBuyer("13755180005");
        MallJobTest.mallTab(); // a new user's first coupon: ¥5 off from ¥50
        // Waiting for the first-coupon dialog makes sure the coupon has been granted before the
        // purchase starts.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.findViewById(R.id.tvFirstCouponMoney) != null));
        GBCommodityDetailActivity page = open(GBCommodityDetailActivity.class,
                new Intent().putExtra(GBCommodityDetailActivity.COMMODITY_ID, "4"));
        waitFor(() -> shows(page, "48W 速干光疗灯"));
        click(page, page.getString(R.string.mall_buy_alone));
        clickInDialog("确定");
        Activity confirm = next(page);
        // The coupon's 5 off brings the lamp's 159.00 down to 154.00 on the confirm screen.
        waitFor(() -> shows(confirm, "¥ 154.00"));
        click(confirm, "提交订单");
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        payByAlipay(next(confirm));

        OrderActivity orders = open(OrderActivity.class, new Intent().putExtra("orderType", "NONPAYMENT"));
        View unpaid = page(orders, "NONPAYMENT");
        waitFor(() -> texts(unpaid).contains("¥154.00"));
        click(row(unpaid, "48W 速干光疗灯"), "付款");
        Activity repay = next(orders);
        // The coupon already held by the order is not offered again, yet the total stays at
        // 154.00.
        waitFor(() -> shows(repay, "无可用优惠券")); // the order's coupon is not offered again
        assertTrue(shows(repay, "¥ 154.00"));
        click(repay, "提交订单");
        payByAlipay(next(repay));
        // A freshly opened order screen still lists the unpaid order at 154.00.
        View again = page(open(OrderActivity.class, new Intent().putExtra("orderType", "NONPAYMENT")), "NONPAYMENT");
        waitFor(() -> texts(again).contains("¥154.00"));
    }

    private static void payByAlipay(Activity pay) {
        assertTrue(shows(pay, "¥154.00"));
        // Clears earlier toasts, so the wait for 支付失败 cannot match the toast of an earlier
        // payment.
        ShadowToast.reset();
        pay.findViewById(R.id.llAlipay).performClick();
        pay.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
