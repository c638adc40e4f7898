/*
 * Drives a host through opening and then closing a live room that is scheduled for later, checking
 * both the screens and the room's state as read back through LiveService. The host taps the room
 * on the live list, confirms, and then accepts an early start, which opens HostLiveActivity. The
 * test then polls the service until the room is LIVING with a local RTMP stream address, closes
 * the room, and polls until it is LIVEEND. Each check runs inside waitFor because the screens and
 * the stored state change only after the clicks return.
 */
package com.nornelor.nailstar.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.live.model.LiveService;
import com.nornelor.nailstar.module.live.model.entity.LiveInfo;
import com.nornelor.nailstar.module.live.view.HostLiveActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HostLiveTest extends JobTest {

    /** The seeded host, 主播小鹿, whose room 2 is announced for later. */
    private static final String HOST_PHONE = "13900000003";

    /**
     * Reloads room 2's details on every call, so each poll sees the current state. Any failure
     * becomes an AssertionError, so callers such as status() and the waitFor lambdas need not
     * declare checked exceptions.
     */
    private static LiveInfo room2() {
        try {
            return new LiveService().loadLiveDetailData(2, "20003");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String status() {
        return room2().getLiveStatus();
    }

    @Test
    public void theHostOpensAndClosesItsRoom() throws Exception {
        login(HOST_PHONE);
        Activity list = WatchLiveTest.liveList();
        click(list, "周末答疑");
        clickInDialog("确定");
        // The first confirmation leads to a second dialog, which asks whether to start before the
        // scheduled time.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("直播时间未到，是否要提前开启直播？"));
        clickInDialog("确定");
        // The room screen starts after the clicks return, so the test waits for a started activity
        // before taking it with next.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Activity room = next(list);
        assertEquals(HostLiveActivity.class, room.getClass());
        waitFor(() -> shows(room, "主播小鹿") && shows(room, "0人") && "LIVING".equals(status()));
        // The stream address must be the local RTMP server's live path for room 2, followed by an
        // underscore and digits.
        waitFor(() -> room2().getFlowUrl().matches("rtmp://127\\.0\\.0\\.1/live/2_\\d+"));

        // Closing asks for confirmation. Once confirmed, the screen finishes and the service
        // reports the room as ended.
        room.findViewById(R.id.ivClose).performClick();
        clickInDialog("确定");
        waitFor(() -> room.isFinishing() && "LIVEEND".equals(status()));
    }
}
