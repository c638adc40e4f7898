package com.nornelor.nailstar.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class StartTest extends JobTest {

    @Test
    @Config(application = NailStarApplication.class)
    public void freshInstallAgreesAndReachesTheHomeTab() {
        SplashActivity splash = open(SplashActivity.class);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        click(consent, "同意并继续");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity guide = next(splash);
        ViewPager pages = guide.findViewById(R.id.vpGuide);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        guide.findViewById(R.id.tvStartUse).performClick();
        MainActivity main = (MainActivity) next(guide);
        waitFor(() -> shows(main, "首页"));
    }
}
