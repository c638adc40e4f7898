package com.veldavio.common.widget;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A DividerItemDecoration for an IRecyclerView: only its adapter's items are divided, not the
 * refresh header, header views, footer views or load-more footer.
 */
public class RefreshItemDecoration extends DividerItemDecoration {

    public RefreshItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    protected boolean hasDivider(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Items sit at positions 2 .. count - 3; the last of them gets no line.
        return adapter != null && position >= 2 && position < adapter.getItemCount() - 3;
    }
}
