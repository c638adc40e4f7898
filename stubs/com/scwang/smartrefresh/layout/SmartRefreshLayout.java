// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout):
// a small pull-to-refresh / load-more container written for this app.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view, with a header above it and a footer below it. Pulling the content
 * down past its top starts a refresh; pulling it up past its bottom (or, with auto load more,
 * scrolling to its bottom) starts a load. Each calls its listener once and waits for the
 * matching finish call.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final int touchSlop;
    private final int triggerDistance;

    private ClassicsHeader header;
    private TextView footer;
    private View content;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private int state = IDLE;

    private float downY;
    /** +1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragging;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (enableAutoLoadMore && content != null && content.canScrollVertically(-1)
                            && !content.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpChildren();
    }

    /** Picks the header and the content among the children, and adds what is missing. */
    private void setUpChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == footer) {
                continue;
            }
            if (child instanceof ClassicsHeader) {
                if (header == null) {
                    header = (ClassicsHeader) child;
                }
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) {
            header = new ClassicsHeader(getContext());
            addView(header, 0);
        }
        header.setVisibility(GONE);
        if (footer.getParent() == null) {
            addView(footer);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null && child != header && child != footer && !(child instanceof ClassicsHeader)) {
            content = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            content = null;
        } else if (child == header) {
            header = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header == null || footer.getParent() == null) {
            setUpChildren();
        }
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    // ---- measuring: header, content and footer stacked top to bottom ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int wrap = MeasureSpec.makeMeasureSpec(height, heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != content && child.getVisibility() != GONE) {
                child.measure(childWidthSpec, wrap);
                used += child.getMeasuredHeight();
            }
        }
        int contentHeight = 0;
        if (content != null && content.getVisibility() != GONE) {
            if (heightMode == MeasureSpec.UNSPECIFIED) {
                content.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                content.measure(childWidthSpec,
                        MeasureSpec.makeMeasureSpec(Math.max(0, height - used), MeasureSpec.EXACTLY));
            }
            contentHeight = content.getMeasuredHeight();
        }
        int total = used + contentHeight;
        setMeasuredDimension(width, heightMode == MeasureSpec.EXACTLY ? height
                : heightMode == MeasureSpec.AT_MOST ? Math.min(total, height) : total);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        View[] order = {header, content, footer};
        for (View child : order) {
            if (child != null && child.getParent() == this && child.getVisibility() != GONE) {
                // Shown header and footer take their own rows and push the content down, while
                // SmartRefreshLayout keeps them past the content's edges and slides them in.
                child.layout(0, y, child.getMeasuredWidth(), y + child.getMeasuredHeight());
                y += child.getMeasuredHeight();
            }
        }
    }

    // ---- pulling ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state != IDLE || content == null) {
                    break;
                }
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    dragging = 1;
                } else if (dy < -touchSlop && enableLoadMore && !noMoreData && !content.canScrollVertically(1)) {
                    dragging = -1;
                }
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging == 0) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && state == IDLE;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Pulling only changes the header or footer text and visibility, and the content
                // stays put; SmartRefreshLayout moves the content with the finger and lets it
                // spring back on release.
                if (dragging > 0) {
                    header.setVisibility(VISIBLE);
                    header.setText(dy >= triggerDistance ? "释放立即刷新" : "下拉刷新");
                } else {
                    footer.setVisibility(VISIBLE);
                    footer.setText(-dy >= triggerDistance ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging > 0 && dy >= triggerDistance) {
                    startRefresh();
                } else if (dragging < 0 && -dy >= triggerDistance) {
                    startLoadMore();
                } else {
                    showIdle();
                }
                dragging = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                showIdle();
                dragging = 0;
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        if (state != IDLE || !enableRefresh) {
            showIdle();
            return;
        }
        state = REFRESHING;
        header.setVisibility(VISIBLE);
        header.setText("正在刷新...");
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (state != IDLE || !enableLoadMore || noMoreData) {
            return;
        }
        state = LOADING;
        footer.setVisibility(VISIBLE);
        footer.setText("正在加载...");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void showIdle() {
        if (header != null) {
            header.setVisibility(GONE);
        }
        if (noMoreData && enableLoadMore) {
            footer.setVisibility(VISIBLE);
            footer.setText("没有更多数据了");
        } else {
            footer.setVisibility(GONE);
        }
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == REFRESHING) {
            state = IDLE;
        }
        showIdle();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == LOADING) {
            state = IDLE;
        }
        showIdle();
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (state == LOADING && noMoreData) {
            state = IDLE;
        }
        if (state == IDLE) {
            showIdle();
        }
        return this;
    }

    @Override
    public RefreshLayout setLoadmoreFinished(boolean finished) {
        return setNoMoreData(finished);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        if (state == IDLE) {
            showIdle();
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        this.enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        if (header == null) {
            setUpChildren();
        }
        return header;
    }
}
