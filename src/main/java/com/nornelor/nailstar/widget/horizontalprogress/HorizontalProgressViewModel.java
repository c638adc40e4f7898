/*
 * setViewUp gives the RecyclerView a grid with as many columns as there are steps, and an adapter
 * that reads the given list itself for every count and bind. The list is kept as passed, not
 * copied. NodeHolder finds the four views of a step row once, when the row is inflated.
 * onBindViewHolder then sets the step's name and its selected state from nodeStatus, and hides the
 * outer line pieces of the end steps.
 */
package com.nornelor.nailstar.widget.horizontalprogress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornelor.nailstar.R;

import java.util.List;

/**
 * Shows steps side by side in a RecyclerView, each a dot on a line with its name below. The
 * current step (nodeStatus 1) is highlighted.
 */
public class HorizontalProgressViewModel {

    public void setViewUp(Context context, RecyclerView recyclerView, final List<Node> nodeList) {
        // One column per step, so the steps share the width evenly.
        recyclerView.setLayoutManager(new GridLayoutManager(context, Math.max(1, nodeList.size())));
        recyclerView.setAdapter(new RecyclerView.Adapter<NodeHolder>() {
            @NonNull
            @Override
            public NodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new NodeHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_horizontal_progress, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull NodeHolder holder, int position) {
                Node node = nodeList.get(position);
                // Any nodeStatus other than 1 counts as not current.
                boolean current = node.nodeStatus == 1;
                holder.tvNodeName.setText(node.nodeName);
                // The highlight is only the views' selected state, so how it looks is left to the
                // item layout's resources.
                holder.tvNodeName.setSelected(current);
                holder.viewNodeDot.setSelected(current);
                // INVISIBLE rather than GONE keeps each line's space, so the rows do not shift.
                // With 3 steps, position 0 hides its left line, position 2 hides its right line,
                // and position 1 shows both. A single step hides both.
                holder.viewLineLeft.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                holder.viewLineRight.setVisibility(position == nodeList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public int getItemCount() {
                return nodeList.size();
            }
        });
    }

    /**
     * Holds one step row's views, found once at creation so that binding does no lookups.
     */
    static class NodeHolder extends RecyclerView.ViewHolder {
        TextView tvNodeName;
        View viewNodeDot;
        View viewLineLeft;
        View viewLineRight;

        NodeHolder(View itemView) {
            super(itemView);
            tvNodeName = itemView.findViewById(R.id.tvNodeName);
            viewNodeDot = itemView.findViewById(R.id.viewNodeDot);
            viewLineLeft = itemView.findViewById(R.id.viewLineLeft);
            viewLineRight = itemView.findViewById(R.id.viewLineRight);
        }
    }
}
