package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.nornelor.nailstar.module.mall.view.OrderActivity;
import com.nornelor.nailstar.module.mall.view.OrderFragment;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrdersTest extends BuyJobTest {

    /** The view of the order tab listing the given state. */
    static View page(OrderActivity orders, String state) {
        for (Fragment tab : orders.getSupportFragmentManager().getFragments()) {
            if (tab instanceof OrderFragment && state.equals(tab.getArguments().getString("orderType"))) {
                return tab.getView();
            }
        }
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

        click(row(unpaid, "订单：N1001"), "取消订单");
        click(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> !texts(unpaid).contains("订单：N1001"));

        View shipping = page(orders, "WAITRECEIVE");
        waitFor(() -> texts(shipping).contains("订单：N1005"));
        View shipped = row(shipping, "订单：N1005");
        assertTrue(texts(shipped).contains("待收货"));
        click(shipped, "确认收货");
        click(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> !texts(shipping).contains("订单：N1005"));
    }
}
