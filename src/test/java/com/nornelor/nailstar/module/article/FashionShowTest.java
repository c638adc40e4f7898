/*
 * Logs in as the seeded user, opens a show from the home tab's 更多 list, checks a reply shows, then
 * toggles like and collect.
 */
package com.nornelor.nailstar.module.article;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class FashionShowTest extends HomeJobTest {

    @Test
    public void showWithItsCommentsIsLikedAndCollected() throws Exception {
        login(SEEDED_PHONE);
        Activity shows = tap(home(), "更多", "粉色系的温柔");
        Activity show = tap(shows, "春日樱花甲", "樱花粉好温柔");
        assertTrue(shows(show, "阿Ken 回复小美: 金箔在哪买的？"));
        toggle(show, "喜欢 ");
        toggle(show, "收藏 ");
    }
}
