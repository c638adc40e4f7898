package com.veldavio.common.irecyclerview.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldavio.common.R;

/**
 * The last row of an IRecyclerView: nothing (GONE), a spinner while the next page loads (LOADING)
 * or "没有更多了" at the end of the list (THE_END).
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, LOADING, THE_END
    }

    private Status mStatus = Status.GONE;
    private final LinearLayout loadingView;
    private final TextView theEndView;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        loadingView = new LinearLayout(context);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setPadding(0, padding, 0, padding);
        ProgressBar progressBar = new ProgressBar(context);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        loadingView.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        TextView loadingText = new TextView(context);
        loadingText.setText(R.string.common_loading_more);
        loadingText.setPadding(padding / 2, 0, 0, 0);
        loadingView.addView(loadingText);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        theEndView = new TextView(context);
        theEndView.setText(R.string.common_the_end);
        theEndView.setGravity(Gravity.CENTER);
        theEndView.setPadding(0, padding, 0, padding);
        addView(theEndView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setStatus(Status.GONE);
    }

    /** Shows the status and makes the footer visible again. */
    public void setStatus(Status status) {
        this.mStatus = status;
        setVisibility(VISIBLE);
        loadingView.setVisibility(status == Status.LOADING ? VISIBLE : GONE);
        theEndView.setVisibility(status == Status.THE_END ? VISIBLE : GONE);
    }

    /** True unless a page is loading or the end was reached. */
    public boolean canLoadMore() {
        return mStatus == Status.GONE;
    }
}
