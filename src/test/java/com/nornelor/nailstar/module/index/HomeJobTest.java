package com.nornelor.nailstar.module.index;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.nornelor.nailstar.JobTest;
import com.nornelor.nailstar.module.MainActivity;
import com.nornelor.nailstar.module.index.view.IndexFragment;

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

    protected static IndexFragment indexTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IndexFragment) {
                return (IndexFragment) fragment;
            }
        }
        throw new AssertionError("no home tab");
    }
}
