package com.nornelor.nailstar.module.article;

import android.app.Activity;

/** Base of the article and tutorial job tests: they start on the home tab, as a user does. */
public abstract class HomeJobTest extends com.nornelor.nailstar.module.index.HomeJobTest {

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
