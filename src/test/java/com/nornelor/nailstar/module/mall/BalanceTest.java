package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.nornelor.nailstar.module.mall.view.MyDepositActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BalanceTest extends BuyJobTest {

    @Test
    public void theDepositPageAndItsRecordsARechargeAnswersUnpaid() throws Exception {
        login(SEEDED_PHONE);
        // ConfirmPayActivity's "去充值" starts it so; the code keeps that entry hidden.
        Activity deposit = open(MyDepositActivity.class, new Intent().putExtra("isFromConfirmPay", true));
        waitFor(() -> shows(deposit, "300.0元"));
        assertTrue(shows(deposit, "500.00"));
        tapRow(deposit, "300.0元");
        click(ShadowDialog.getLatestDialog(), "支付宝支付");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(deposit, "500.00"));

        click(deposit, "记录");
        Activity records = next(deposit);
        waitFor(() -> shows(records, "+500元"));
        assertFalse(shows(records, "+300元"));
    }
}
