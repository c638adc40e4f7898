/*
 * Tests coupons in three ways. First, a coupon is claimed from the mall tab's topic grid, and a
 * second claim is refused. The unused and expired tabs of the 我的 tab's coupon list are then
 * checked, and an expired coupon is deleted by long press. Second, a pull-down at the top of the
 * list must request the valid coupons again. Third, a new user is told the first coupon's amount,
 * and the topic grid shows only two coupons.
 */
package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CouponTest extends MallJobTest {

    @Test
    public void claimFromTheMallListUnusedDeleteExpired() throws Exception {
        login("13800000002");
        MainActivity main = mallTab();
        // The coupon is the image in the second child of the topic grid.
        View coupon = ((GridView) main.findViewById(R.id.gvTopic)).getChildAt(1).findViewById(R.id.ivImage);
        coupon.performClick();
        // All shown dialogs are searched, not only the latest, since another dialog may come up
        // after the claim's answer.
        waitFor(() -> ShadowDialog.getShownDialogs().stream() // the first-coupon dialog may answer later
                .anyMatch(dialog -> texts(dialog.getWindow().getDecorView()).contains("15元优惠券已放入您的账号中")));
        coupon.performClick();
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());

        click(main, "我的");
        click(main, "优惠券");
        Activity coupons = next(main);
        RecyclerView unused = coupons.findViewById(R.id.mRecyclerView);
        waitFor(() -> unused.getAdapter().getItemCount() > 0);
        // Scrolls to the last coupon so that its row is laid out and its text can be found.
        unused.scrollToPosition(unused.getAdapter().getItemCount() - 1);
        await(coupons, "购满100使用");
        assertFalse(shows(coupons, "暂无未使用的优惠券")); // no empty state under a list
        click(coupons, "已过期");
        await(coupons, "购满0使用");
        // longClick climbs from the matching text to the first long-clickable ancestor, which
        // opens the delete dialog.
        longClick(coupons, "购满0使用");
        clickInDialog("删除");
        waitFor(() -> !shows(coupons, "购满0使用"));
    }

    @Test
    public void aPullDownAtTheTopOfTheCouponsReloadsThem() throws Exception {
        login(SEEDED_PHONE);
        MainActivity main = open(MainActivity.class);
        click(main, "我的");
        click(main, "优惠券");
        Activity coupons = next(main);
        await(coupons, "使用");
        RecyclerView unused = coupons.findViewById(R.id.mRecyclerView);
        // The downward drag on the list, from the top, has to reach the backend's valid-coupons
        // path.
        backendLog("/vapi/v5/account/coupons/valid", () -> drag(unused, 10, 60, 110, 210, 310, 410, 410));
    }

    @Test
    public void aNewUserIsToldTheFirstCouponsAmountAndOfferedOnlyUsableOnes() throws Exception {
        login("13755180002");
        MainActivity main = mallTab();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> texts(dialog.getWindow().getDecorView()).contains("¥5元")));
        // The grid holds two children: the expired coupon gets no entry.
        assertEquals(2, ((GridView) main.findViewById(R.id.gvTopic)).getChildCount()); // not the expired one
    }
}
