/*
 * Checks the balance from two sides. The deposit page, opened as the confirm-pay screen opens it,
 * shows a 500.00 balance and a 300.0元 recharge option. An Alipay recharge fails under test, so the
 * balance and the records do not change. The second test builds an order through the services for
 * a new buyer with a zero balance, and commits it with balance payment to see it refused.
 */
package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.nornelor.nailstar.module.mall.model.AddressService;
import com.nornelor.nailstar.module.mall.model.CommodityService;
import com.nornelor.nailstar.module.mall.model.ConfirmPayService;
import com.nornelor.nailstar.module.mall.model.entity.CreateOrderParam;
import com.nornelor.nailstar.module.mall.view.MyDepositActivity;
import com.nornelor.nailstar.util.LoginHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BalanceTest extends BuyJobTest {

    @Test
    public void theDepositPageAndItsRecordsARechargeAnswersUnpaid() throws Exception {
        login(SEEDED_PHONE);
        // ConfirmPayActivity's "去充值" starts it so; the code keeps that entry hidden.
        Activity deposit = open(MyDepositActivity.class, new Intent().putExtra("isFromConfirmPay", true));
        waitFor(() -> shows(deposit, "300.0元"));
        assertTrue(shows(deposit, "500.00"));
        // The tap is an item click on the recharge option's list row, which offers the payment
        // methods in a dialog.
        tapRow(deposit, "300.0元");
        clickInDialog("支付宝支付");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(deposit, "500.00"));

        click(deposit, "记录");
        Activity records = next(deposit);
        waitFor(() -> shows(records, "+500.00元"));
        // The records list the earlier 500.00 recharge but not the failed 300 one.
        assertFalse(shows(records, "+300元"));
    }

    @Test
    public void payingByBalanceAboveTheBalanceIsRefused() throws Exception {
        CartTest.newBuyer("13725000001");
        CreateOrderParam param = new CreateOrderParam();
        param.setUid(LoginHelper.getInstance().getLoginUserId());
        param.setAddressId(new AddressService().getAddressList(param.getUid()).get(0).getAddressId());
        param.setCommodityId(2);
        param.setPriceId(201);
        param.setAmounts(1);
        // createOrder answers with text separated by ';'. Its second field is taken as the order
        // number.
        String orderNo = new CommodityService().createOrder(false, param).split(";")[1];
        // commitOrder answers in the same ';' form. A new buyer's zero balance cannot cover the
        // order, so the answer is false with 余额不足.
        assertEquals("false;余额不足", new ConfirmPayService().commitOrder(orderNo, "BALANCE", 0, 0, true));
    }
}
