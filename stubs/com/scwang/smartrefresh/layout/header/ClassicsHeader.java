// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the classic text header.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** A one-line header that tells the pull/refresh state in words. */
public class ClassicsHeader extends TextView implements RefreshHeader {

    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setText("下拉刷新");
    }

    /**
     * Stored but never read here; SmartRefreshLayout uses it to decide how the header moves.
     */
    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        this.spinnerStyle = style;
        return this;
    }
}
