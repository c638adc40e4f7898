package com.veldavio.common.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of the given colour between the cells of an IRecyclerView on a GridLayoutManager: a
 * dividerWidth between columns and a dividerHeight below each row. The refresh header, header
 * views, footers and load-more footer get none.
 */
public class RefreshGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Context context;
    private final Paint paint = new Paint();
    private int dividerWidth;
    private int dividerHeight;

    public RefreshGridItemDecoration(Context context) {
        this.context = context;
        paint.setColor(0xFFFFFFFF);
    }

    /** The gap below each row, in dp. */
    public void setDividerHeight(int dp) {
        dividerHeight = dp2px(dp);
    }

    /** The gap between columns, in dp. */
    public void setDividerWidth(int dp) {
        dividerWidth = dp2px(dp);
    }

    /** @param colorRes a colour resource id */
    public void setDividerColor(int colorRes) {
        paint.setColor(context.getResources().getColor(colorRes));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(parent.getLayoutManager() instanceof GridLayoutManager) || adapter == null
                || position < 2 || position >= adapter.getItemCount() - 2) {
            return;
        }
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = lp.getSpanIndex();
        // Each cell gives up the same total width, so the columns stay equally wide.
        outRect.left = dividerWidth * column / spanCount;
        outRect.right = dividerWidth - dividerWidth * (column + 1) / spanCount;
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, offsets);
            if (offsets.height() == child.getHeight() && offsets.width() == child.getWidth()) {
                continue;
            }
            c.drawRect(offsets.left, child.getTop(), child.getLeft(), offsets.bottom, paint);
            c.drawRect(child.getRight(), child.getTop(), offsets.right, offsets.bottom, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), offsets.bottom, paint);
        }
    }

    private int dp2px(int dp) {
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }
}
