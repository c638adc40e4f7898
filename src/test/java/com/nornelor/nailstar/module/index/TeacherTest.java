/*
 * Teacher page jobs: opening a teacher from the home tab, browsing their photos, following as a
 * guest and then as a logged-in user, checking the follow list and unfollowing. A page with no
 * videos or photos must end its pull-for-more without a spinner staying up. photoPage finds the
 * photo tab among the page's fragments.
 */
package com.nornelor.nailstar.module.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.index.view.DakaHomePageActivity;
import com.nornelor.nailstar.module.index.view.DakaPhotoFragment;
import com.nornelor.nailstar.module.me.view.LoginAppActivity;
import com.nornelor.nailstar.module.me.view.MeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TeacherTest extends HomeJobTest {

    @Test
    public void teacherPageShowsProfileVideosAndPhotosAndIsFollowedAndUnfollowed() throws Exception {
        MainActivity main = home();
        click(main, "阿青");
        Activity teacher = next(main);
        waitFor(() -> shows(teacher, "手绘达人") && shows(teacher, "圣诞雪花手绘"));
        click(teacher, "美图");
        RecyclerView photos = photoPage(teacher).getView().findViewById(R.id.rvDaka);
        waitFor(() -> photos.getAdapter().getItemCount() > 0);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity photo = next(teacher);
        waitFor(() -> shows(photo, "蓝紫渐变"));

        View follow = teacher.findViewById(R.id.ivPublishTeacher);
        follow.performClick();
        // A guest's follow tap leads to login; after logging in, the same button follows.
        assertTrue(next(teacher) instanceof LoginAppActivity);
        login("13900000011");
        follow.performClick();
        waitFor(() -> shows(teacher, "已关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        tab(main, MeFragment.class).getView().findViewById(R.id.llFocus).performClick();
        Activity follows = next(main);
        // The me tab's follow list must now include 阿青, showing the follow reached the backend.
        waitFor(() -> shows(follows, "阿青"));

        // A second tap on the same button unfollows, clearing 已关注.
        follow.performClick();
        waitFor(() -> !shows(teacher, "已关注"));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingForMoreOnEmptyVideoAndPhotoPagesEnds() throws Exception {
        // Account 10002 has no videos or photos, so each tab's list stays empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DakaHomePageActivity.class).putExtra("accountId", "10002");
        DakaHomePageActivity page = open(DakaHomePageActivity.class, intent);
        // The first fragment is the tutorial tab; each tab is selected by its label before
        // pulling.
        for (Fragment tab : new Fragment[] {page.getSupportFragmentManager().getFragments().get(0), photoPage(page)}) {
            click(page, tab instanceof DakaPhotoFragment ? "美图" : "教程");
            // Waits until the tab is visible and its loading dialog is gone, so the pull is not
            // lost.
            waitFor(() -> tab.getUserVisibleHint() && !ShadowDialog.getLatestDialog().isShowing());
            // Pulling up must ask the backend for page 2; the 正在加载... footer must then go away.
            backendLog("pageNo=2", () -> drag(tab.getView().findViewById(R.id.refreshLayout), 400, 350, 200, 100, 100));
            waitFor(() -> !shows(page, "正在加载..."));
        }
    }

    private static Fragment photoPage(Activity teacher) {
        for (Fragment page : ((FragmentActivity) teacher).getSupportFragmentManager().getFragments()) {
            if (page instanceof DakaPhotoFragment) {
                return page;
            }
        }
        // Fails the test if the page holds no DakaPhotoFragment.
        throw new AssertionError("no photo page");
    }
}
