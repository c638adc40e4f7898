package com.nornelor.nailstar.module.article;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.module.MainActivity;

import java.time.Duration;

/** Base of the article and tutorial job tests: they start on the home tab, as a user does. */
public abstract class HomeJobTest extends JobTest {

    /** The home tab once its feed (loaded 300 ms after the start) is shown. */
    protected static MainActivity home() {
        MainActivity main = open(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> shows(main, "文章"));
        return main;
    }

    /** Taps the count shown after the label ("喜欢 0") and waits until the count changes. */
    protected static void toggle(Activity screen, String label) {
        String before = null;
        for (String text : texts(screen)) {
            if (text.startsWith(label)) {
                before = text;
            }
        }
        click(screen, before);
        String was = before;
        waitFor(() -> !shows(screen, was));
    }

    /** Taps the text and opens the screen it starts, once it shows the expected text. */
    protected static Activity tap(Activity screen, String text, String expected) {
        click(screen, text);
        Activity next = next(screen);
        waitFor(() -> shows(next, expected));
        return next;
    }
}
