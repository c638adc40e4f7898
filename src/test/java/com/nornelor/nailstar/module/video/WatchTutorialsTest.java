/*
 * Browses tutorials: category filtering in the menu, a theme, a video detail with its products and
 * comments, and its step-by-step tutorial, using the base class's tap(screen, label, expected) to
 * open each screen and wait for it.
 */
package com.nornelor.nailstar.module.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.article.HomeJobTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class WatchTutorialsTest extends HomeJobTest {

    @Test
    @Config(qualifiers = "w360dp-h3000dp") // a tall screen shows whole lists
    public void categoryThemeVideoAndItsSteps() {
        Activity index = tap(home(), "教程", "三分钟学会渐变甲");
        Activity category = tap(index, "入门", "法式边怎么画直");
        assertTrue(shows(category, "三分钟学会渐变甲"));
        // The 进阶 category leaves out a video that is listed under 入门.
        assertFalse(shows(tap(index, "进阶", "圣诞雪花手绘"), "三分钟学会渐变甲"));
        assertTrue(shows(tap(index, "全部", "圣诞雪花手绘"), "三分钟学会渐变甲")); // the menu's last cell lists all
        ((ViewGroup) index.findViewById(R.id.gvVideoTheme)).getChildAt(0).performClick();
        Activity theme = next(index);
        waitFor(() -> shows(theme, "新手七天") && shows(theme, "法式边怎么画直"));
        Activity video = tap(theme, "三分钟学会渐变甲", "本节用到的商品");
        waitFor(() -> shows(video, "樱花粉甲油胶 10ml") && shows(video, "跟着做成功了"));
        tap(video, "图文教程", "海绵拍出渐变");
    }
}
