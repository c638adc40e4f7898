package com.veldavio.common.irecyclerview;

/** Told when an IRecyclerView comes to rest scrolled to its end. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
