/*
 * Draws a progress ring with a "progress/max" label. setMax and setProgress keep progress within
 * 0..max under the view's lock and call postInvalidate, so they may run off the UI thread; onDraw
 * then reads both values to size the arc.
 */
package com.veldavio.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max, with "progress/max"
 * in its middle.
 */
public class RoundProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // Sizes are dp times density: at density 2 the ring is 8 px wide and the text 28 px.
        ringPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        this.max = Math.max(0, max);
        // Lowering max pulls progress down with it, e.g. progress 80 then setMax(50) leaves
        // progress at 50.
        this.progress = Math.min(this.progress, this.max);
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Clamped to 0..max; may be called from any thread. */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Insetting by half the stroke keeps the whole ring inside the centered square: on a
        // 200x100 view with a 4 px stroke, size is 100, left is 52 and top 2.
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);

        ringPaint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(0xFFFF7F24);
        // Max 0 gives an empty arc instead of dividing by zero; starting at -90 degrees puts the
        // arc's start at the top, and progress 25 of 100 sweeps 90 degrees.
        float sweep = max == 0 ? 0 : 360f * progress / max;
        canvas.drawArc(oval, -90, sweep, false, ringPaint);

        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "/" + max, getWidth() / 2f, textY, textPaint);
    }
}
