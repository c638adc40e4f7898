/*
 * On the message tab, the express count must become visible. The logistics list then shows a
 * shipped order, and its detail shows the express number and a trace entry rather than the
 * empty-state text.
 */
package com.nornelor.nailstar.module.msg;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;

import org.junit.Test;

public class LogisticsMessagesTest extends JobTest {

    @Test
    public void aShippedOrdersMessageOpensItsExpressDetail() throws Exception {
        login(SEEDED_PHONE);
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.tabMain), "消息");
        View count = main.findViewById(R.id.tvExpressNum);
        // The wait ends only once the count view is made visible.
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        click(main, "交易物流");
        Activity list = next(main);
        waitFor(() -> shows(list, "订单编号：N1003"));
        click(list, "订单编号：N1003");
        Activity detail = next(list);
        waitFor(() -> shows(detail, "SF1000000001") && shows(detail, "快件已到达"));
        assertFalse(shows(detail, "暂无物流信息"));
    }
}
