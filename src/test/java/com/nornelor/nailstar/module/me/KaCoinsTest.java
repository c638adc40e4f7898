/*
 * Checks the me tab's coin count. The coins page must show the same number, and another account
 * must get five coins once the main screen reports its first open of the day.
 */
package com.nornelor.nailstar.module.me;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;

import org.junit.Test;

public class KaCoinsTest extends MeTabTest {

    @Test
    public void theKaCoinsPageShowsTheCoinsOfTheMeTab() throws Exception {
        login(SEEDED_PHONE);
        MainActivity main = meTab();
        TextView coins = main.findViewById(R.id.tvCoinNum);
        // Waits until the count has loaded so the text looked for on the coins page is not empty.
        waitFor(() -> coins.length() > 0);
        Activity page = next(click(main, R.id.llCoin));
        assertTrue(shows(page, coins.getText().toString()));
    }

    @Test
    public void todaysFirstOpenEarnsFiveCoins() throws Exception {
        login("13755180007");
        backendLog("action/report", () -> open(MainActivity.class)); // the home tab reports today's first open
        TextView coins = meTab().findViewById(R.id.tvCoinNum);
        waitFor(() -> "5".equals(coins.getText().toString()));
    }
}
