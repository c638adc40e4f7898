// Stand-in for SwipeListView (com.fortysevendeg.swipelistview.SwipeListView): a list whose rows
// slide left to uncover the view behind them.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Each row is a ViewGroup whose last child (drawn on top) is the front view and whose other
 * children lie behind it. Dragging a row left slides its front view left by
 * {@link #OPEN_OFFSET_DP} dp, uncovering the back; dragging right, or
 * {@link #closeOpenedItems()}, slides it back. No layout attributes are read.
 */
public class SwipeListView extends ListView {

    public static final int OPEN_OFFSET_DP = 80;

    private final int touchSlop;
    private final int openOffset;
    private float downX;
    private float downY;
    private View touchedFront;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        openOffset = (int) (OPEN_OFFSET_DP * context.getResources().getDisplayMetrics().density);
    }

    /** Slides every open row back. */
    public void closeOpenedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View front = frontOf(getChildAt(i));
            if (front != null) {
                front.setTranslationX(0);
            }
        }
    }

    private static View frontOf(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                touchedFront = position == INVALID_POSITION ? null
                        : frontOf(getChildAt(position - getFirstVisiblePosition()));
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (touchedFront != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedFront.setTranslationX(Math.max(-openOffset, Math.min(0, dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean open = dx < -openOffset / 2f;
                if (open) {
                    closeOpenedItems();
                }
                touchedFront.setTranslationX(open ? -openOffset : 0);
                swiping = false;
                touchedFront = null;
                return true;
            default:
                return true;
        }
    }
}
