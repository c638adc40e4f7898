/*
 * Opens the detail of the seeded user's shipped order N1003, follows 查看物流, and checks that the
 * express screen shows the carrier's status and the tracking number.
 */
package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.nornelor.nailstar.module.mall.view.OrderDetailActivity;

import org.junit.Test;

public class LogisticsTest extends BuyJobTest {

    @Test
    public void theExpressDetailOfAShippedOrder() throws Exception {
        login(SEEDED_PHONE);
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("orderNo", "N1003"));
        waitFor(() -> shows(detail, "查看物流"));
        click(detail, "查看物流");
        Activity express = next(detail);
        waitFor(() -> shows(express, "顺丰速运 已揽件"));
        assertTrue(shows(express, "SF1000000001"));
    }
}
