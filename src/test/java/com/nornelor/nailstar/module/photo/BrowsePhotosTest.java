/*
 * Walks the photo section from the home screen through a theme list, a theme page, a style list
 * and a photo detail. It checks that collecting while logged out opens the login screen and that
 * collecting after login raises the count. It also checks that a related photo opens in the same
 * screen. A second test taps two collect buttons in quick succession and checks that each one
 * marks its own photo.
 */
package com.nornelor.nailstar.module.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.index.HomeJobTest;
import com.nornelor.nailstar.module.me.view.LoginAppActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BrowsePhotosTest extends HomeJobTest {

    @Test
    public void photoHomeThemesAStylesPhotosAndCollectingOne() throws Exception {
        MainActivity main = home();
        click(main, "美图");
        Activity photos = next(main);
        waitFor(() -> shows(photos, "渐变"));

        click(photos, "专题");
        Activity themes = next(photos);
        RecyclerView themeList = themes.findViewById(R.id.rvVideo);
        // The wrapper's two headers and two footers count too, so the first theme makes it 5.
        waitFor(() -> themeList.getAdapter().getItemCount() > 4 && themeList.findViewHolderForAdapterPosition(2) != null);
        // Adapter position 2 is the first theme, just after the two header rows.
        themeList.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity theme = next(themes);
        assertTrue(shows(theme, "上班族的低调美甲"));
        // The collect button is found by tag rather than id; the tag ending in 0 belongs to the
        // photo shown first.
        View themeCollect = theme.getWindow().getDecorView().findViewWithTag("llCollect0");
        // isShown is true only if the view and every ancestor are visible.
        assertTrue(themeCollect.isShown() && shows(theme, "保存"));

        // The photo home is still alive under the theme screens, so a style is opened from there.
        click(photos, "渐变");
        Activity style = next(photos);
        waitFor(() -> shows(style, "阿青"));
        click(style, "阿青");
        Activity detail = next(style);
        waitFor(() -> shows(detail, "蓝紫渐变"));
        View collect = detail.getWindow().getDecorView().findViewWithTag("llCollect0");
        TextView count = detail.getWindow().getDecorView().findViewWithTag("tvCollectNum0");
        // The count is kept so the test can check that it rises by one after collecting.
        String before = count.getText().toString();
        collect.performClick();
        // When logged out, collecting opens the login screen instead.
        assertTrue(next(detail) instanceof LoginAppActivity);
        login("13900000004");
        collect.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The label is two characters followed by the number; for example, '收藏12' gives
        // substring(2) = '12', so the expected text is '收藏13'.
        assertEquals("收藏" + (Integer.parseInt(before.substring(2)) + 1), count.getText().toString());
        // The theme page's button was found before login and now collects under the new session.
        themeCollect.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        assertFalse(shows(theme, "裸色简约短甲"));
        ((GridView) theme.findViewById(R.id.gvRelate)).getChildAt(0).performClick();
        waitFor(() -> shows(theme, "裸色简约短甲")); // a related photo opens in place
        // No activity was started, so the related photo replaced the content of the same screen.
        assertNull(shadowOf(theme).peekNextStartedActivity());
    }

    @Test
    public void twoQuickCollectsInAStyleEachMarkTheirOwnPhoto() throws Exception {
        login("13900000002"); // 阿青, whose own photos lead 渐变: collecting them sends no notices
        MainActivity main = home();
        click(main, "美图");
        Activity photos = next(main);
        waitFor(() -> shows(photos, "渐变"));
        click(photos, "渐变");
        Activity style = next(photos);
        RecyclerView list = style.findViewById(R.id.rvVideo);
        waitFor(() -> list.getAdapter().getItemCount() > 5 && list.findViewHolderForAdapterPosition(3) != null); // two photos, inside the four wrapper rows
        // The two taps come with no wait between them, so the second request starts before the
        // first has answered.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivCollect).performClick();
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivCollect).performClick();
        // Each collect shows one toast, so two toasts mean both requests have finished.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        for (int position = 2; position <= 3; position++) {
            ImageView star = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivCollect);
            // This checks which drawable resource each star was set from: both must show the
            // selected star, so neither tap marked the other row or was lost.
            assertEquals(R.drawable.home_btn_star_pre, shadowOf(star.getDrawable()).getCreatedFromResId());
        }
    }
}
