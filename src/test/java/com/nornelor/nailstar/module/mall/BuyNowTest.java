/*
 * Has a fresh buyer buy the lamp alone from the group-buying commodity page. The test goes through
 * the buy-alone dialog, the confirm screen, order submission and an Alipay payment, which fails
 * under test and leaves the order unpaid.
 */
package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.mall.view.GBCommodityDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BuyNowTest extends BuyJobTest {

    @Test
    public void buyOneItemAloneFromTheCommodityPageUnpaid() throws Exception {
        CartTest.newBuyer("13717000001");
        // The commodity id is passed as a string extra under COMMODITY_ID.
        GBCommodityDetailActivity page = open(GBCommodityDetailActivity.class,
                new Intent().putExtra(GBCommodityDetailActivity.COMMODITY_ID, "4"));
        waitFor(() -> shows(page, "48W 速干光疗灯"));
        click(page, page.getString(R.string.mall_buy_alone));
        Dialog buy = ShadowDialog.getLatestDialog();
        click(buy, "确定");
        Activity confirm = next(page);
        // The confirm screen shows the recipient of the address that newBuyer saved.
        waitFor(() -> shows(confirm, "新买家"));
        click(confirm, "提交订单");
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Activity pay = next(confirm);
        // Buying alone charges the lamp's single price of 159.00 on the pay screen.
        assertTrue(shows(pay, "¥159.00"));
        pay.findViewById(R.id.llAlipay).performClick();
        pay.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
