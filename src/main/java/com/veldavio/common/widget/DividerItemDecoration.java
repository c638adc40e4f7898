package com.veldavio.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given colour and thickness between the items of a linear RecyclerView, below
 * each item (VERTICAL) or to its right (HORIZONTAL); none after the last item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    protected final Context context;
    private final int orientation;
    private final Paint paint = new Paint();
    private int dividerSize;

    public DividerItemDecoration(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
        this.dividerSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f));
        paint.setColor(0xFFE5E5E5);
    }

    /** @param colorRes a colour resource id */
    public void setDividerColor(int colorRes) {
        paint.setColor(context.getResources().getColor(colorRes));
    }

    /** The line's thickness in dp; at least one pixel. */
    public void setDividerHeight(float dp) {
        dividerSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * dp));
    }

    /** Whether the item at this adapter position gets a line after it. */
    protected boolean hasDivider(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return position != RecyclerView.NO_POSITION && adapter != null && position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!hasDivider(parent, parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            if (orientation == VERTICAL) {
                int top = child.getBottom();
                c.drawRect(child.getLeft(), top, child.getRight(), top + dividerSize, paint);
            } else {
                int left = child.getRight();
                c.drawRect(left, child.getTop(), left + dividerSize, child.getBottom(), paint);
            }
        }
    }
}
