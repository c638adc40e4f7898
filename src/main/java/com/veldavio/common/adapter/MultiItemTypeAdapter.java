package com.veldavio.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of the RecyclerView adapters of this library: a list of items, each shown in a
 * RecycleViewHolder, with an optional item click listener.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<RecycleViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /** Replaces the list; call a notify method to show it. */
    public void setData(List<T> datas) {
        this.mDatas = datas;
    }

    public List<T> getData() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * How far the holder's adapter position is ahead of the item's index in the data: 0 here, 2
     * when the adapter sits in an IRecyclerView (refresh header and header views come first).
     */
    protected int getPositionOffset() {
        return 0;
    }

    @NonNull
    @Override
    public RecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecycleViewHolder holder = createHolder(parent, viewType);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    mOnItemClickListener.onItemClick(v, holder, itemAt(position), position);
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    return mOnItemClickListener.onItemLongClick(v, holder, itemAt(position), position);
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleViewHolder holder, int position) {
        convert(holder, mDatas.get(position), holder.getAdapterPosition());
    }

    protected abstract RecycleViewHolder createHolder(ViewGroup parent, int viewType);

    /** The position given is the holder's adapter position (see getPositionOffset). */
    protected abstract void convert(RecycleViewHolder holder, T t, int position);

    private T itemAt(int adapterPosition) {
        int index = adapterPosition - getPositionOffset();
        return index >= 0 && index < getItemCount() ? mDatas.get(index) : null;
    }

    /**
     * The position given is the holder's adapter position (see getPositionOffset).
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position);
    }
}
