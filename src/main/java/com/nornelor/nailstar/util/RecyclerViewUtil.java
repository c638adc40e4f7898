package com.nornelor.nailstar.util;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtil {

    /**
     * True when the items are taller than the list, so there is more to scroll to.
     */
    public static boolean isFillRecyclerView(RecyclerView recyclerView) {
        return recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent();
    }
}
