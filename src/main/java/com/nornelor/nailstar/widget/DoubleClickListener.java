package com.nornelor.nailstar.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that reports a double tap, e.g. on a title bar to scroll its list back to the
 * top.
 */
public abstract class DoubleClickListener extends GestureDetector.SimpleOnGestureListener {

    public abstract void doubleClcik();

    @Override
    public boolean onDown(MotionEvent e) {
        // The gesture detector only goes on to detect a double tap when the down event is taken.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        doubleClcik();
        return true;
    }
}
