package com.nornelor.nailstar.module.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nornelor.nailstar.JobTest;

import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Helpers of the buying jobs' tests: list rows and returning to a screen. A tall screen shows whole lists. */
@Config(qualifiers = "w360dp-h3000dp")
public abstract class BuyJobTest extends JobTest {

    /** The screen comes to the front again (its onResume runs). */
    protected static void resume(Activity screen) {
        ReflectionHelpers.callInstanceMethod(screen, "onResume");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The outermost list row showing the text. */
    protected static View row(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        View row = null;
        for (View v = found; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                row = v;
            }
        }
        return row;
    }

    /** Taps the list row showing the text (the list's item click). */
    protected static void tapRow(Activity screen, String text) {
        View row = row(screen, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View row(Activity screen, String text) {
        return row(screen.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
