package com.veldavio.common.irecyclerview;

/** Told when the user pulls an IRecyclerView down far enough and lets go. */
public interface OnRefreshListener {
    void onRefresh();
}
