package com.nornelor.nailstar.widget.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornelor.nailstar.R;

/**
 * Vertical layout around a scrolling view (its first child) that loads more when the user pulls
 * up at the end of the content: a footer shows the loading state and the listener is called.
 * The screen ends the loading with onFooterRefreshComplete, or with setFooterLastUpdate when there
 * is nothing more to load.
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * How long the footer's final text stays before the footer hides.
     */
    private static final long LAST_UPDATE_SHOW_TIME = 1000;

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private OnFooterRefreshListener onFooterRefreshListener;
    private View footerView;
    private View pbFooter;
    private TextView tvFooterText;
    private TextView tvFooterLastUpdate;
    private boolean footerRefreshing;
    private float downY;
    private final int touchSlop;

    private final Runnable hideFooter = new Runnable() {
        @Override
        public void run() {
            footerView.setVisibility(GONE);
        }
    };

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content takes the height left by the footer, so the footer stays on screen.
        View content = getChildAt(0);
        if (content != null) {
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            params.height = 0;
            params.weight = 1;
        }
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pull_refresh_footer, this, false);
        pbFooter = footerView.findViewById(R.id.pbFooter);
        tvFooterText = footerView.findViewById(R.id.tvFooterText);
        tvFooterLastUpdate = footerView.findViewById(R.id.tvFooterLastUpdate);
        footerView.setVisibility(GONE);
        addView(footerView);
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener onFooterRefreshListener) {
        this.onFooterRefreshListener = onFooterRefreshListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // An upward pull past the touch slop, with the content already at its end.
                if (!footerRefreshing && onFooterRefreshListener != null
                        && downY - ev.getY() > touchSlop && isContentAtEnd()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !footerRefreshing
                && onFooterRefreshListener != null && downY - event.getY() > touchSlop) {
            startFooterRefresh();
        }
        return true;
    }

    private boolean isContentAtEnd() {
        View content = getChildAt(0);
        return content != null && content != footerView && !content.canScrollVertically(1);
    }

    private void startFooterRefresh() {
        footerRefreshing = true;
        removeCallbacks(hideFooter);
        pbFooter.setVisibility(VISIBLE);
        tvFooterText.setVisibility(VISIBLE);
        tvFooterLastUpdate.setVisibility(GONE);
        footerView.setVisibility(VISIBLE);
        onFooterRefreshListener.onFooterRefresh(this);
    }

    public void onFooterRefreshComplete() {
        footerRefreshing = false;
        footerView.setVisibility(GONE);
    }

    /**
     * Ends the loading: a text (e.g. "all loaded") shows in the footer for a moment; null hides
     * the footer at once.
     */
    public void setFooterLastUpdate(CharSequence lastUpdate) {
        footerRefreshing = false;
        if (TextUtils.isEmpty(lastUpdate)) {
            footerView.setVisibility(GONE);
            return;
        }
        pbFooter.setVisibility(GONE);
        tvFooterText.setVisibility(GONE);
        tvFooterLastUpdate.setText(lastUpdate);
        tvFooterLastUpdate.setVisibility(VISIBLE);
        footerView.setVisibility(VISIBLE);
        postDelayed(hideFooter, LAST_UPDATE_SHOW_TIME);
    }
}
