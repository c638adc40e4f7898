/*
 * Opens a group purchase from 更多拼团. The group-booking dialog leads to checkout, carrying a
 * groupPrice extra of 12900. The group's own page, opened with the extras the order list supplies,
 * then shows its leader and two members.
 */
package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.mall.view.OpenGroupDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GroupBuyingTest extends MallJobTest {

    @Test
    public void openAGroupGoesToCheckoutAndTheGroupShowsItsMembers() throws Exception {
        login(SEEDED_PHONE);
        MainActivity main = mallTab();
        click(main, "更多拼团");
        Activity groups = next(main);
        await(groups, "48W 速干光疗灯");
        click(groups, "48W 速干光疗灯");
        Activity commodity = next(groups);
        await(commodity, "阿Ken");
        commodity.findViewById(R.id.llToGroupBooking).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        click(buy, "确定");
        // peekNextStartedActivity leaves the intent in place, so next can still take the checkout
        // screen it started.
        Intent checkout = shadowOf(commodity).peekNextStartedActivity();
        assertEquals(12900, checkout.getIntExtra("groupPrice", 0));
        await(next(commodity), "提交订单");

        // the group's page, as the order list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenGroupDetailActivity.class)
                .putExtra("groupId", 60001).putExtra("isFromOrderFragment", true);
        Activity group = open(OpenGroupDetailActivity.class, intent);
        await(group, "团长");
        // The member grid's adapter holds two entries for group 60001.
        assertEquals(2, ((GridView) group.findViewById(R.id.gvMember)).getAdapter().getCount());
    }
}
