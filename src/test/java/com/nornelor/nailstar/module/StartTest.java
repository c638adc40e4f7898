/*
 * Runs the app's start path under Robolectric: the consent dialog on launch, the guide pages, the
 * main screen's home tab, the splash ad and the update prompt. Tests that open SplashActivity
 * twice rely on what the first start leaves behind, the consent flag in MMKV or the ad image on
 * disk, to change what the second start does. The refusal test swaps the JVM's SecurityManager so
 * that the app's exit call becomes a catchable exception rather than ending the test run.
 */
package com.nornelor.nailstar.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.base.constant.Constant;
import com.nornelor.nailstar.module.mall.view.CommodityDetailActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;

public class StartTest extends JobTest {

    @Test
    @Config(application = NailStarApplication.class)
    public void freshInstallAgreesAndReachesTheHomeTab() {
        SplashActivity splash = open(SplashActivity.class);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        click(consent, "同意并继续");
        Activity guide = afterCountdown(splash);
        ViewPager pages = guide.findViewById(R.id.vpGuide);
        // Jumps to the pager's last page (for 3 pages, item 2) before tapping the start-use
        // button.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        guide.findViewById(R.id.tvStartUse).performClick();
        // The cast fails with a ClassCastException if the guide leads anywhere but MainActivity.
        MainActivity main = (MainActivity) next(guide);
        waitFor(() -> shows(main, "首页"));
    }

    @Test
    public void laterStartsGoStraightToTheHomeTab() {
        SplashActivity first = open(SplashActivity.class);
        // The first start of the test must end on the guide, so what it saves decides the second
        // start.
        assertEquals(GuideActivity.class, afterCountdown(first).getClass());
        SplashActivity second = open(SplashActivity.class);
        // Null means no dialog has been shown in this test at all, so neither start showed the
        // consent dialog.
        assertNull(ShadowDialog.getLatestDialog());
        Activity main = afterCountdown(second);
        assertEquals(MainActivity.class, main.getClass());
        waitFor(() -> shows(main, "首页"));
    }

    /**
     * A distinct subclass lets the catch below tell the app's exit call apart from any other
     * SecurityException.
     */
    private static class ExitCalled extends SecurityException {
    }

    @Test
    @Config(application = NailStarApplication.class)
    public void refusingTheConsentEndsTheApp() {
        open(SplashActivity.class);
        SecurityManager before = System.getSecurityManager();
        // Allows every permission check but turns System.exit into an ExitCalled throw, so the
        // test JVM survives the app quitting.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
        try {
            clickInDialog("不同意");
            // Reaching this line means refusing did not call exit.
            fail("the app went on");
        } catch (ExitCalled expected) {
            // The default is false, so true proves the "isShow" key was written before the exit
            // call.
            assertTrue(MMKV.defaultMMKV().getBoolean("isShow", false));
        } finally {
            // Restored whether or not exit was called, so later tests run under the previous
            // manager.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void tappingTheSplashAdOpensItsTarget() {
        SplashActivity first = open(SplashActivity.class);
        File ad = new File(Constant.NORNELOR_NAILSTAR_AD_PATH + "advertisement.png");
        // The first start saves the ad image under the ad path; the second start needs it on disk.
        waitFor(ad::exists);
        first.finish();
        SplashActivity second = open(SplashActivity.class);
        // The ad's target arrives with this start's ad request: until then a tap does nothing.
        Intent[] target = new Intent[1];
        waitFor(() -> {
            second.findViewById(R.id.ivAdvertisement).performClick();
            return (target[0] = shadowOf(second).getNextStartedActivity()) != null;
        });
        assertEquals(CommodityDetailActivity.class.getName(), target[0].getComponent().getClassName());
        // The tapped ad leads to commodity "1", passed as a string extra.
        assertEquals("1", target[0].getStringExtra("commodityId"));
    }

    @Test
    public void theUpdatePromptShowsWhenTheServerHasANewerVersion() throws Exception {
        // An older build (version 1) is installed; the server's latest is version 2.
        Context app = NailStarApplication.getApplication();
        // Installed versionCode 1 is below the server's latest, which should trigger the prompt.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        MainActivity main = open(MainActivity.class);
        Dialog[] prompt = new Dialog[1];
        // Searches every shown dialog, not just the latest, since other dialogs may open after the
        // prompt.
        waitFor(() -> (prompt[0] = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> texts(dialog.getWindow().getDecorView()).contains("发现新版本 1.1.0")).findFirst().orElse(null)) != null);
        click(prompt[0], "立即更新");
        Intent download = shadowOf(main).getNextStartedActivity(); // to the browser, which downloads the package
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download link the app opens must be served by the backend with HTTP 200.
        HttpURLConnection served = (HttpURLConnection) new URL(download.getDataString()).openConnection();
        assertEquals(200, served.getResponseCode());
    }
}
