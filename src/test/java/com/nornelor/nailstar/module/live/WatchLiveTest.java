/*
 * Follows a viewer through the live module. liveList, which HostLiveTest also uses, opens the live
 * list from the main screen's menu. One test enters a room from the list's live button, sends a
 * chat message, taps like once and leaves. The other checks that a full room is refused with a
 * toast and that no screen is started. Entering a room first asks for consent off Wi-Fi, and
 * offWifi accepts it.
 */
package com.nornelor.nailstar.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.live.view.LiveDetailActivity;
import com.nornelor.nailstar.module.live.view.ViewerLiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class WatchLiveTest extends JobTest {

    /** A room's hearts float for ever; with animations off each one ends at the next frame. */
    @Before
    public void animationsOff() throws Exception {
        // setDurationScale is not part of the public SDK, so it is reached by reflection. With a
        // scale of 0, the single-heart count checked after one like stays predictable.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
    }

    /** The live list, reached from the home tab's 直播 menu. */
    static Activity liveList() {
        MainActivity main = open(MainActivity.class);
        // Runs the main looper for a simulated second so that delayed work posted by the main
        // screen runs before the menu is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> shows(main, "直播"));
        click(main, "直播");
        Activity list = next(main);
        waitFor(() -> shows(list, "今晚教你画猫眼"));
        return list;
    }

    /** Agrees to enter a room off Wi-Fi. */
    private static void offWifi() {
        clickInDialog("确定");
    }

    @Test
    public void watchALiveShow() throws Exception {
        login(SEEDED_PHONE);
        Activity list = liveList();

        click(list, "周末答疑");
        Activity detail = next(list);
        assertEquals(LiveDetailActivity.class, detail.getClass());
        assertTrue(shows(detail, "美甲问题现场解答"));

        // The room is entered from the list's live button, not from the detail screen that opened
        // above.
        list.findViewById(R.id.ivLive).performClick();
        offWifi();
        // The room screen starts after the Wi-Fi consent is handled, so the test waits until an
        // activity has been started.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Activity room = next(list);
        assertEquals(ViewerLiveActivity.class, room.getClass());
        waitFor(() -> shows(room, "主播小鹿"));

        click(room, "说点什么…");
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etInputMessage)).setText("老师好");
        click(input, "发送");
        // A sent message appears in the room as the sender's nickname, a colon and the text.
        waitFor(() -> shows(room, "小美: 老师好"));

        ViewGroup hearts = room.findViewById(R.id.heart_layout);
        room.findViewById(R.id.ivLike).performClick();
        // One tap of like adds exactly one heart view to the heart layout.
        assertEquals(1, hearts.getChildCount());

        room.findViewById(R.id.ivClose).performClick();
        clickInDialog("确定");
        waitFor(room::isFinishing);
    }

    @Test
    public void aFullRoomIsRefused() throws Exception {
        login(SEEDED_PHONE);
        Activity list = liveList();
        click(list, "法式甲现场");
        offWifi();
        waitFor(() -> "房间人数已满, 请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity returns null here, so refusing the full room opened no screen.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }
}
