/*
 * Extends RecyclerView with a pull-down refresh header and a load-more call at the end of the
 * list. onTouchEvent resizes the refresh header container while the list is at its top and, on
 * release past triggerHeight, calls setRefreshing(true), which tells the refresh listener; the
 * caller ends it with setRefreshing(false). A scroll listener calls the load-more listener when
 * scrolling stops with the last row in view. WrapperAdapter builds the header and footer rows from
 * views this class owns and shifts each position of the inner adapter by 2.
 */
package com.veldavio.common.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldavio.common.R;
import com.veldavio.common.irecyclerview.footer.LoadMoreFooterView;

import java.util.List;

/**
 * A RecyclerView with pull-to-refresh and load-more. The adapter given to setIAdapter is wrapped:
 * position 0 is the refresh header, 1 holds the views of addHeaderView, then come the adapter's
 * items, then the views of addFooterView and last the load-more footer. So an item's position in
 * this view is 2 ahead of its index in the adapter.
 */
public class IRecyclerView extends RecyclerView {
    /**
     * Row types for the four fixed rows, taken from the bottom of the int range;
     * onCreateViewHolder builds the fixed rows for these four values before asking the inner
     * adapter.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 3;

    /**
     * Created once in the constructor; each is the single view of its row, so the same container
     * is handed out whenever that row is built.
     */
    private final FrameLayout refreshHeaderContainer;
    private final TextView refreshHeaderView;
    private final LinearLayout headerViewContainer;
    private final LinearLayout footerViewContainer;
    private final FrameLayout loadMoreFooterContainer;
    private final LoadMoreFooterView loadMoreFooterView;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private float lastY = -1;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeaderContainer = new FrameLayout(context);
        // Starts 0 high, so the refresh header is hidden until pulled; onTouchEvent and
        // setRefreshing change only this height.
        refreshHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        refreshHeaderView = new TextView(context);
        refreshHeaderView.setGravity(Gravity.CENTER);
        refreshHeaderView.setText(R.string.common_pull_to_refresh);
        // 60 dp in pixels, e.g. 120 at a density of 2; the text sits at the bottom of the
        // container so it comes into view first as the header grows.
        int headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        refreshHeaderContainer.addView(refreshHeaderView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, Gravity.BOTTOM));

        headerViewContainer = new LinearLayout(context);
        headerViewContainer.setOrientation(LinearLayout.VERTICAL);
        headerViewContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerViewContainer = new LinearLayout(context);
        footerViewContainer.setOrientation(LinearLayout.VERTICAL);
        footerViewContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadMoreFooterContainer = new FrameLayout(context);
        loadMoreFooterContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreFooterView = new LoadMoreFooterView(context);
        loadMoreFooterContainer.addView(loadMoreFooterView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Load-more fires only once scrolling comes to rest, with loading enabled, no
                // refresh running and the end reached.
                if (newState == SCROLL_STATE_IDLE && loadMoreEnabled && !refreshing
                        && onLoadMoreListener != null && isScrolledToEnd()) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /** Shows the adapter's items between the header views and the footer views. */
    public void setIAdapter(Adapter adapter) {
        if (getAdapter() instanceof WrapperAdapter) {
            // The adapter shown before stops passing its changes to this view.
            ((WrapperAdapter) getAdapter()).release();
        }
        // RecyclerView calls the wrapper's onAttachedToRecyclerView here, which sets up grid
        // spans.
        setAdapter(new WrapperAdapter(adapter));
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // A grid set after the adapter still gets full-width headers and footers.
        if (getAdapter() instanceof WrapperAdapter) {
            // RecyclerView calls this when the adapter is set, not when the layout manager
            // changes, so it is repeated here.
            getAdapter().onAttachedToRecyclerView(this);
        }
    }

    public void addHeaderView(View headerView) {
        // All header views stack in one vertical row, position 1, in the order added.
        headerViewContainer.addView(headerView);
    }

    public void addFooterView(View footerView) {
        // Footer views stack likewise in the row before the load-more footer.
        footerViewContainer.addView(footerView);
    }

    public View getRefreshHeaderView() {
        return refreshHeaderView;
    }

    /** The LoadMoreFooterView of the list's last row. */
    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** Off: the footer row is hidden and the load-more listener is no longer told. */
    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        loadMoreFooterContainer.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * true shows the refresh header and tells the refresh listener; false hides the header once
     * the refresh is done.
     */
    public void setRefreshing(boolean refreshing) {
        // Each call with true resets the header to triggerHeight and calls the refresh listener
        // again, even if a refresh is already running.
        this.refreshing = refreshing;
        if (refreshing) {
            refreshHeaderView.setText(R.string.common_refreshing);
            setHeaderHeight(triggerHeight());
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else {
            refreshHeaderView.setText(R.string.common_pull_to_refresh);
            setHeaderHeight(0);
        }
    }

    /**
     * The collapsed refresh header is 0 high, and the layout manager counts no such row as
     * visible: while the header is laid out, the list is at its top unless the header is above it.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // The container's parent is this view only while its row is laid out as a child; its top
        // above the top padding means part of the header is scrolled off.
        if (direction < 0 && refreshHeaderContainer.getParent() == this) {
            return refreshHeaderContainer.getTop() < getPaddingTop();
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With no refresh listener, or while a refresh runs, touches go straight to RecyclerView
        // and the header is not pulled.
        if (onRefreshListener == null || refreshing) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded start, as after an up or cancel reset it to -1, starts
                // measuring from this move.
                if (lastY < 0) {
                    lastY = e.getRawY();
                }
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                int height = headerHeight();
                // Pulls only at the top: a downward move opens the header, and once it is open an
                // upward move shrinks it back.
                if (!canScrollVertically(-1) && (dy > 0 || height > 0)) {
                    // Half the finger's travel, so the header follows with some resistance.
                    int newHeight = Math.max(0, (int) (height + dy / 2));
                    // Moving 40 px down from a closed header gives 20; with a 120 px trigger, 240
                    // px of pull reaches release to refresh.
                    setHeaderHeight(newHeight);
                    refreshHeaderView.setText(newHeight >= triggerHeight()
                            ? R.string.common_release_to_refresh : R.string.common_pull_to_refresh);
                    // Consuming the move keeps the list from scrolling while the header is open.
                    if (newHeight > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // On lift, a header at or past triggerHeight starts a refresh and a shorter one
                // snaps shut; either way the event is consumed.
                if (headerHeight() > 0) {
                    if (headerHeight() >= triggerHeight()) {
                        setRefreshing(true);
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private int triggerHeight() {
        // The refresh text's fixed height in pixels; at least 1, so a header of height 0 never
        // counts as pulled far enough.
        return Math.max(1, refreshHeaderView.getLayoutParams().height);
    }

    private int headerHeight() {
        return refreshHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        refreshHeaderContainer.getLayoutParams().height = height;
        // Changing the layout params alone does not resize the row; requestLayout makes it lay out
        // again.
        refreshHeaderContainer.requestLayout();
    }

    private boolean isScrolledToEnd() {
        LayoutManager layoutManager = getLayoutManager();
        // Only LinearLayoutManager and its subclasses such as GridLayoutManager are checked; any
        // other layout manager never triggers load-more.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Counts include the four fixed rows, so the load-more footer is the last position. The
        // end counts only if the list is longer than what is shown: 10 rows all on screen gives
        // false, so a list that fits never loads more.
        return visibleCount > 0 && lastVisible >= totalCount - 1 && totalCount > visibleCount;
    }

    /**
     * Puts the refresh header, header views, footer views and load-more footer around the
     * adapter's items, and passes the adapter's changes on at the shifted positions.
     */
    private class WrapperAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> adapter;
        /**
         * Kept so release can unregister exactly the observer this wrapper added.
         */
        private final AdapterDataObserver observer;

        @SuppressWarnings("unchecked")
        WrapperAdapter(Adapter adapter) {
            this.adapter = adapter;
            observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Each change reported by the inner adapter is passed on 2 positions later,
                    // past the refresh header and header rows; inner position 0 becomes 2.
                    notifyItemRangeChanged(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 2, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + 2, toPosition + 2);
                }
            };
            adapter.registerAdapterDataObserver(observer);
        }

        void release() {
            adapter.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            // The four fixed rows are always counted, even when no header or footer views were
            // added.
            return adapter.getItemCount() + 4;
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 inner items the count is 7: 0 refresh header, 1 headers, 2 to 4 items, 5
            // footers, 6 load-more footer.
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (position == 1) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 2) {
                return TYPE_FOOTER;
            } else if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return adapter.getItemViewType(position - 2);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_REFRESH_HEADER:
                    // ViewHolder is abstract, so an empty anonymous subclass wraps each fixed
                    // row's container.
                    return new ViewHolder(refreshHeaderContainer) { };
                case TYPE_HEADER:
                    return new ViewHolder(headerViewContainer) { };
                case TYPE_FOOTER:
                    return new ViewHolder(footerViewContainer) { };
                case TYPE_LOAD_MORE_FOOTER:
                    return new ViewHolder(loadMoreFooterContainer) { };
                default:
                    // Any other type is the inner adapter's own.
                    return adapter.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The fixed rows need no binding; item rows are bound at their inner position.
            if (isItem(position)) {
                adapter.onBindViewHolder(holder, position - 2);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (isItem(position)) {
                adapter.onBindViewHolder(holder, position - 2, payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
                // A lookup set by an earlier wrapper is replaced, not wrapped again: its items'
                // own lookup is the one to shift.
                if (lookup instanceof FullRowLookup) {
                    lookup = ((FullRowLookup) lookup).items;
                }
                gridLayoutManager.setSpanSizeLookup(new FullRowLookup(gridLayoutManager, lookup));
            }
        }

        /** Headers and footers take the whole row; items keep their own span. */
        private class FullRowLookup extends GridLayoutManager.SpanSizeLookup {
            private final GridLayoutManager grid;
            private final GridLayoutManager.SpanSizeLookup items;

            FullRowLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup items) {
                this.grid = grid;
                this.items = items;
            }

            @Override
            public int getSpanSize(int position) {
                // Headers and footers span every column; an item asks the inner lookup with its
                // position moved back by 2, e.g. grid position 2 as item 0.
                return isItem(position) ? items.getSpanSize(position - 2) : grid.getSpanCount();
            }
        }

        private boolean isItem(int position) {
            // Positions 0, 1 and the last two are the fixed rows; e.g. with count 7, only 2 to 4
            // are items.
            return position >= 2 && position < getItemCount() - 2;
        }
    }
}
