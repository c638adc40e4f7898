package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.nornelor.nailstar.module.MainActivity;

import org.junit.Test;

public class CouponListTest extends MallJobTest {

    @Test
    public void aListOfCouponsShowsNoEmptyState() throws Exception {
        login(SEEDED_PHONE);
        MainActivity main = open(MainActivity.class);
        click(main, "我的");
        click(main, "优惠券");
        Activity coupons = next(main);
        await(coupons, "购满100使用");
        assertFalse(shows(coupons, "暂无未使用的优惠券"));
    }
}
