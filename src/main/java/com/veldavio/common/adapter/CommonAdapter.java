/*
 * getView gets a ViewHolder, reusing convertView's when the list hands one back and inflating
 * mItemLayoutId otherwise. It passes the holder and the position's item to the subclass's convert,
 * then returns the holder's row view. A null list counts as empty.
 */
package com.veldavio.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView/GridView adapter showing each item in a row of one layout. Subclasses fill the row
 * in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    /** Replaces the list; call notifyDataSetChanged to show it. */
    public void setData(List<T> datas) {
        this.mDatas = datas;
    }

    public List<T> getData() {
        return mDatas;
    }

    @Override
    public int getCount() {
        // With a null list this reports 0 rows, so the list asks for no item from it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        // convert runs for reused rows too, so it must set every view it touches, or values left
        // from another item stay visible.
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);
}
