/*
 * Each holder wraps one item view. getView finds a child by id on first use and caches it in a
 * SparseArray. The setText, setVisible and setOnClickListener helpers go through that cache and
 * return the holder, so their calls can be chained.
 */
package com.veldavio.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one item of a RecyclerView adapter of this library. It keeps the item's child views
 * by id so they are looked up once.
 */
public class RecycleViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public RecycleViewHolder(View itemView) {
        super(itemView);
        this.convertView = itemView;
    }

    public static RecycleViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing parent without attaching gives the root its layout params, while RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecycleViewHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found caches null, and null reads as missing, so that id is searched
        // for again on every call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public RecycleViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public RecycleViewHolder setVisible(int viewId, boolean visible) {
        // Hidden means GONE, so the view also gives up its space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RecycleViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
