/*
 * Checks the system notifications under the message tab. The unread badge must show at least
 * three. A homework notice opens a video screen, and a live notice, after a confirm dialog, opens
 * the viewer room for its host.
 */
package com.nornelor.nailstar.module.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.live.view.ViewerLiveActivity;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;

import org.junit.Test;

public class NotificationsTest extends JobTest {

    @Test
    public void theTabCountsUnreadNotificationsAndOneOpensItsVideo() throws Exception {
        login(SEEDED_PHONE);
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.tabMain), "消息");
        TextView count = main.findViewById(R.id.tvSystemNum);
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        // Only a lower bound is asserted on the badge number.
        assertTrue(Integer.parseInt(count.getText().toString()) >= 3);
        click(main, "系统通知");
        Activity list = next(main);
        waitFor(() -> shows(list, "你的作业被点评了"));
        click(list, "你的作业被点评了");
        // instanceof checks the type of the next started screen.
        assertTrue(next(list) instanceof VideoDetailActivity);
    }

    /** The room adds a floating heart each second: with animations on, the looper never idles. */
    @Test
    public void aLiveNoticeOpensItsRoom() throws Exception {
        // A zero duration scale makes each ValueAnimator end at once; setDurationScale is a hidden
        // method, so it is called by reflection.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        login("13900000002");
        MainActivity main = open(MainActivity.class);
        click(main.findViewById(R.id.tabMain), "消息");
        click(main, "系统通知");
        Activity list = next(main);
        waitFor(() -> shows(list, "今晚八点直播"));
        click(list, "今晚八点直播");
        // The notice asks for confirmation in a dialog before entering the room.
        clickInDialog("确定");
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Activity room = next(list);
        assertEquals(ViewerLiveActivity.class, room.getClass());
        // Waits until the room shows its host name.
        waitFor(() -> shows(room, "主播小鹿"));
    }
}
