package com.veldavio.common.adapter;

import android.content.Context;

import java.util.List;

/**
 * A RecyclerViewCommonAdapter for an IRecyclerView: the position its item click listener gets is
 * the IRecyclerView's, 2 ahead of the item's index in the data.
 */
public abstract class RvRefreshCommonAdapter<T> extends RecyclerViewCommonAdapter<T> {

    public RvRefreshCommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected int getPositionOffset() {
        return 2;
    }
}
