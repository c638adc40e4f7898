package com.nornelor.nailstar.module.index;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.module.MainActivity;

import java.time.Duration;

/** Jobs started from the home tab: the app opens on it and its feed (with the seeded teachers) loads from the stand-in. */
public abstract class HomeJobTest extends JobTest {

    protected static MainActivity home() {
        MainActivity main = open(MainActivity.class);
        // The home tab loads its feed 300 ms after it is shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> shows(main, "Lily"));
        return main;
    }

    /** The main screen's tab of the given class (home, mall, messages, me). */
    protected static Fragment tab(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }
}
