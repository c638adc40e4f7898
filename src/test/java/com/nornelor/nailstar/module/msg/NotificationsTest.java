package com.nornelor.nailstar.module.msg;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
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
        assertTrue(Integer.parseInt(count.getText().toString()) >= 3);
        click(main, "系统通知");
        Activity list = next(main);
        waitFor(() -> shows(list, "你的作业被点评了"));
        click(list, "你的作业被点评了");
        assertTrue(next(list) instanceof VideoDetailActivity);
    }
}
