package com.veldavio.common.adapter;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An item animator whose change animation does not cross-fade the old and new item, so an item
 * that is bound again does not flash. Moves, adds and removes animate as usual.
 */
public class NoAlphaItemAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        if (oldHolder != newHolder && newHolder != null) {
            // The new item shows at once in place of the old one.
            dispatchChangeFinished(oldHolder, true);
            dispatchChangeFinished(newHolder, false);
            return false;
        }
        return super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY);
    }
}
