/*
 * Draws one dot per page of the attached ViewPager and fills the dot of the current page,
 * redrawing on page selection and on adapter swaps. For a Banner the count and the filled dot come
 * from the banner's own page count and its position modulo that count, so the endless loop
 * positions fold onto its real pages.
 */
package com.veldavio.common.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, the dot of the current page filled. For a Banner it counts the
 * banner's own pages, not the endless loop positions.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;
    /** The dots are counted again when the pager gets new pages (Banner.refreshView). */
    private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            currentPage = pager.getCurrentItem();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(0xFFFFFFFF);
        emptyPaint.setColor(0x80FFFFFF);
    }

    public void setViewPager(ViewPager viewPager) {
        // The listeners come off the old pager first, so a replaced pager no longer moves this
        // indicator's dot.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
            this.viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        viewPager.addOnAdapterChangeListener(adapterChangeListener);
        // currentPage keeps the raw pager position; getCurrent maps it to a dot only when drawing.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    private int getCount() {
        if (viewPager instanceof Banner) {
            // A looping Banner's adapter reports views.size() * 2000 positions, so the
            // ViewCreator's page count is used for the dots instead.
            return ((Banner) viewPager).getRealCount();
        }
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    private int getCurrent() {
        if (viewPager instanceof Banner) {
            return ((Banner) viewPager).getRealPosition(currentPage);
        }
        return currentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // A single page, or none, shows no dots.
        if (count <= 1) {
            return;
        }
        // Dots are three radii apart and centered: with 4 dots and radius 6 px the gap is 18, the
        // centers span 54 px, and the first dot sits 27 px left of the middle.
        float gap = radius * 3;
        float totalWidth = (count - 1) * gap;
        float startX = getWidth() / 2f - totalWidth / 2;
        float y = getHeight() / 2f;
        int current = getCurrent();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * gap, y, radius, i == current ? fillPaint : emptyPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
