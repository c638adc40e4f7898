/*
 * Opens the me tab's collection screen for the seeded account. For each pair in the table, it
 * clicks the tab label and waits until that tab's known collected item shows.
 */
package com.nornelor.nailstar.module.me;

import android.app.Activity;

import com.nornelor.nailstar.R;

import org.junit.Test;

public class CollectionsTest extends MeTabTest {

    @Test
    public void eachTabListsWhatTheAccountCollected() throws Exception {
        login(SEEDED_PHONE);
        Activity collect = next(click(meTab(), R.id.llCollect));
        String[][] tabs = {{"美图", "蓝紫渐变"}, {"教程", "三分钟学会渐变甲"}, {"主题", "新手七天"},
                {"技巧", "卸甲不伤甲的三个要点"}, {"fashion show", "星空猫眼"}, {"商品", "星空猫眼胶套装"}};
        for (String[] tab : tabs) {
            click(collect, tab[0]);
            waitFor(() -> shows(collect, tab[1]));
        }
    }
}
