/*
 * Follows the mall tab's two sale entries. The time-limited sale must show a running countdown,
 * and its buy button opens a commodity page priced at the sale price. The grab list must still be
 * counting down after a second of looper time, and its grab button opens a screen showing 9.90.
 */
package com.nornelor.nailstar.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;

import cn.iwgang.countdownview.CountdownView;

import org.junit.Test;

import java.time.Duration;

public class SalesTest extends MallJobTest {

    @Test
    public void timeLimitedAndGrabSalesCountDownAndAGrabGoesToCheckout() throws Exception {
        login(SEEDED_PHONE);
        MainActivity main = mallTab();
        click(main, "限时特惠");
        Activity sale = next(main);
        await(sale, "免洗封层 15ml");
        assertTrue(((CountdownView) sale.findViewById(R.id.cvCount)).getRemainTime() > 0);
        click(sale, "立即购买");
        Activity page = next(sale);
        await(page, "免洗封层 15ml");
        assertEquals("¥29.00", ((TextView) page.findViewById(R.id.tvDiscount)).getText().toString()); // the sale's price

        click(main, "查看全部20个商品");
        Activity grab = next(main);
        await(grab, "开抢中");
        // Advancing the main looper by one second lets the countdown tick before its remaining
        // time is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((CountdownView) grab.findViewById(R.id.cvLeftTime)).getRemainTime() > 0);
        grab.findViewById(R.id.ivGrab).performClick();
        await(next(grab), "9.90");
    }
}
