package com.nornelor.nailstar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.nornelor.nailstar.module.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start command (see README): runs the app in Robolectric against the backend stand-in, from
 * the launcher screen as a new user, and prints each screen reached with its visible texts. Not a
 * test: its name keeps it out of the default test run.
 */
public class StartApp extends JobTest {

    private static void print(String screen, java.util.List<String> texts) {
        System.out.println("== " + screen + "\n   " + String.join(" | ", texts));
    }

    @Test
    @Config(application = NailStarApplication.class)
    public void run() {
        System.out.println("backend stand-in at " + origin);
        SplashActivity splash = open(SplashActivity.class);
        Dialog consent = ShadowDialog.getLatestDialog();
        print("SplashActivity, consent dialog", texts(consent.getWindow().getDecorView()));
        click(consent, "同意并继续");
        print("SplashActivity", texts(splash));
        Activity screen = afterCountdown(splash);
        if (screen.findViewById(R.id.vpGuide) != null) {
            print(screen.getClass().getSimpleName(), texts(screen));
            ViewPager pages = screen.findViewById(R.id.vpGuide);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            screen.findViewById(R.id.tvStartUse).performClick();
            screen = next(screen);
        }
        Activity main = screen;
        waitFor(() -> texts(main).size() > 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print(main.getClass().getSimpleName(), texts(main));
    }
}
