/*
 * Tests the cart with a fresh account. newBuyer, which other tests also use, logs in and saves one
 * address through AddressService. commodity opens a commodity page by id, and addToCart picks an
 * attribute and confirms. The test adds two items, raises one count, and reopens the cart to see
 * that the change was stored. It then deletes the other item, checks out with a payment that
 * fails, and finds the order among the unpaid orders with a count of x2.
 */
package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.mall.model.AddressService;
import com.nornelor.nailstar.module.mall.view.CommodityDetailActivity;
import com.nornelor.nailstar.module.mall.view.OrderActivity;
import com.nornelor.nailstar.module.me.model.entity.Address;
import com.nornelor.nailstar.util.LoginHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends BuyJobTest {

    /** A new account (balance 0) with one address, set up through the app's own service. */
    static void newBuyer(String phone) throws Exception {
        login(phone);
        Address address = new Address();
        address.setAccountId(LoginHelper.getInstance().getLoginUserId());
        address.setRecipientName("新买家");
        address.setPhoneNumber(phone);
        address.setProvince("浙江省");
        address.setCity("杭州市");
        address.setDistrict("西湖区");
        address.setDetailAddress("文三路 1 号");
        // The address is saved through the service rather than the screens, so the checkout
        // screens find it already in place.
        new AddressService().addOrModifyAddress(address);
    }

    static CommodityDetailActivity commodity(String id, String name) {
        // The commodity id travels as a string extra named commodityId.
        CommodityDetailActivity page = open(CommodityDetailActivity.class, new Intent().putExtra("commodityId", id));
        waitFor(() -> shows(page, name));
        return page;
    }

    private static void addToCart(String id, String name, String attr) {
        CommodityDetailActivity page = commodity(id, name);
        page.findViewById(R.id.tvBuy).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        click(buy, attr);
        click(buy, "确定");
        // The add answers with a toast, which is awaited before the next step.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void addTwoChangeACountRemoveOneAndCheckOutUnpaid() throws Exception {
        newBuyer("13716000001");
        addToCart("1", "樱花粉甲油胶 10ml", "樱花粉");
        addToCart("2", "免洗封层 15ml", "15ml");

        CommodityDetailActivity page = commodity("2", "免洗封层 15ml");
        page.findViewById(R.id.tvShopCar).performClick();
        Activity cart = next(page);
        waitFor(() -> shows(cart, "樱花粉甲油胶 10ml") && shows(cart, "免洗封层 15ml"));
        // row climbs to the outermost list row holding the name, so the increase button of that
        // item's row is the one tapped.
        row(cart, "樱花粉甲油胶 10ml").findViewById(R.id.increase).performClick();
        waitFor(() -> texts(row(cart, "樱花粉甲油胶 10ml")).contains("2"));
        // Opening the cart again builds a new cart screen, which shows a count of 2 only if the
        // change by one was stored.
        page.findViewById(R.id.tvShopCar).performClick();
        Activity reloaded = next(page); // the count changed by one, not to one
        waitFor(() -> shows(reloaded, "樱花粉甲油胶 10ml") && texts(row(reloaded, "樱花粉甲油胶 10ml")).contains("2"));
        // 删除 is clicked inside the other item's row, and the item then leaves the cart.
        click(row(cart, "免洗封层 15ml"), "删除");
        waitFor(() -> !shows(cart, "免洗封层 15ml"));

        cart.findViewById(R.id.checkBox_choose).performClick();
        // Two of the 29.00 polish make a total of 58.00.
        assertTrue(shows(cart, "58.00"));
        click(cart, "结算");
        Activity confirm = next(cart);
        waitFor(() -> shows(confirm, "新买家"));
        click(confirm, "提交订单");
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Activity pay = next(confirm);
        pay.findViewById(R.id.llAlipay).performClick();
        pay.findViewById(R.id.tvConfirm).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        OrderActivity orders = open(OrderActivity.class, new Intent().putExtra("orderType", "NONPAYMENT"));
        // OrdersTest.page returns the view of the unpaid tab, where the cart order lists the
        // polish with a count of x2.
        View unpaid = OrdersTest.page(orders, "NONPAYMENT");
        waitFor(() -> texts(unpaid).contains("樱花粉甲油胶 10ml"));
        assertTrue(texts(unpaid).contains("x2"));
    }
}
