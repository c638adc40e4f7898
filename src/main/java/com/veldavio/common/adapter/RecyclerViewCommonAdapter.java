package com.veldavio.common.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter showing each item in one layout. Subclasses fill the item in convert.
 */
public abstract class RecyclerViewCommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected final int mLayoutId;

    public RecyclerViewCommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        this.mLayoutId = layoutId;
    }

    @Override
    protected RecycleViewHolder createHolder(ViewGroup parent, int viewType) {
        return RecycleViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }

    /** Inserts the item at position of the data and shows it there. */
    public void insertItemAtPosition(int position, T item) {
        mDatas.add(position, item);
        notifyItemInserted(position);
    }
}
