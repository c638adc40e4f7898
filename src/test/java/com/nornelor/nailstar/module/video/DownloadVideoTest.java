/*
 * Runs a tutorial download from the video page to the end, then plays it and deletes it from the
 * downloads list. A receiver collects every progress broadcast, and the download service is
 * started by hand from the intent the app asked for. The final check is that the emptied list
 * shows only its empty-state texts.
 */
package com.nornelor.nailstar.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.article.HomeJobTest;
import com.nornelor.nailstar.service.SingleDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DownloadVideoTest extends HomeJobTest {

    @Test
    public void downloadRunsToTheEndIsPlayedAndDeletedUnderDownloads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<Integer> progress = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records each progress broadcast; -1 marks one sent without the progress extra.
                progress.add(intent.getIntExtra("progress", -1));
            }
        }, new IntentFilter(SingleDownloadService.PROGRESS_ACTION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login(SEEDED_PHONE);
        MainActivity main = home();
        Activity index = tap(main, "教程", "三分钟学会渐变甲");
        // "N图片 N评论" shows once the detail has loaded: a tap on 下载 before it does nothing.
        Activity video = tap(tap(index, "入门", "法式边怎么画直"), "法式边怎么画直", "图片 ");
        click(video, "下载");
        clickInDialog("继续下载");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and its start command is run here.
        Robolectric.buildService(SingleDownloadService.class, service).create().startCommand(0, 1);
        waitFor(() -> shows(video, "已下载"));
        // The last broadcast must report 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));

        click(main, "我的");
        Activity downloads = tap(main, "下载", "法式边怎么画直");
        // A finished download no longer shows as in progress.
        assertFalse(shows(downloads, "下载中"));
        downloads.findViewById(R.id.ivImage).performClick();
        // Tapping the picture shows the player in place.
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.videoPlayer).getVisibility());

        downloads = tap(main, "下载", "法式边怎么画直");
        click(downloads, "编辑");
        click(downloads, "删除");
        clickInDialog("确定");
        // With the only download deleted, the screen's texts are exactly its title and the two
        // empty-state lines.
        assertEquals(List.of("下载", "无下载教程", "可以在教程里下载哦"), texts(downloads));
    }
}
