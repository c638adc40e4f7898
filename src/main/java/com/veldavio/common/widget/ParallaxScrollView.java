package com.veldavio.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView whose top view (setParallaxView) scrolls away at half speed. Listeners learn how
 * far that view has scrolled away and when the user drags.
 */
public class ParallaxScrollView extends ScrollView {
    private View parallaxView;
    private OnTranslateListener onTranslateListener;
    private OnSwipeListener onSwipeListener;
    private float lastY = -1;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParallaxView(View parallaxView) {
        this.parallaxView = parallaxView;
    }

    public void setOnTranslateListener(OnTranslateListener listener) {
        this.onTranslateListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parallaxView == null) {
            return;
        }
        parallaxView.setTranslationY(t / 2f);
        int height = parallaxView.getHeight();
        if (onTranslateListener != null && height > 0) {
            onTranslateListener.onTranslate(t * 100 / height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onSwipeListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (lastY >= 0) {
                        onSwipeListener.onSwiping(ev.getRawY() - lastY);
                    }
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    onSwipeListener.onSwipeUp();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnTranslateListener {
        /**
         * @param percent how far the parallax view has scrolled away, in percent of its height
         *                (not clamped: past 100 once it is gone)
         */
        void onTranslate(int percent);
    }

    public interface OnSwipeListener {
        /** The finger was lifted. */
        void onSwipeUp();

        /** @param dy the finger's move since the last event, in pixels, down positive */
        void onSwiping(float dy);
    }
}
