/*
 * Draws a circular progress ring. setPercent clamps and stores the value, and onDraw paints a full
 * grey track and then a gradient arc whose sweep is proportional to that value. A single Paint is
 * reused for both passes.
 */
package com.nornelor.nailstar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing a percentage, e.g. a download's progress: a grey track with a coloured arc from
 * the top, clockwise.
 */
public class ColorfulRingProgressView extends View {

    private static final int START_COLOR = Color.parseColor("#FF7BAC");
    private static final int END_COLOR = Color.parseColor("#FF3D7F");
    private static final int TRACK_COLOR = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent;
    private float strokeWidth;

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 3 dp to pixels, so a density of 2 gives a 6 px stroke.
        strokeWidth = 3 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        // Round caps make the ends of the arc rounded.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * @param percent 0 to 100
     */
    public void setPercent(float percent) {
        // Clamps to 0 to 100, so 150 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void refreshTheLayout() {
        invalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke so the stroke stays inside the padded bounds.
        float half = strokeWidth / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);

        // The shader from the previous draw is cleared, because a shader would override the
        // track's plain colour.
        paint.setShader(null);
        paint.setColor(TRACK_COLOR);
        canvas.drawArc(oval, 0, 360, false, paint);

        // The sweep gradient starts at angle 0, three o'clock. The rotation below turns both the
        // gradient and the arc so they start at the top.
        paint.setShader(new SweepGradient(oval.centerX(), oval.centerY(), START_COLOR, END_COLOR));
        canvas.save();
        canvas.rotate(-90, oval.centerX(), oval.centerY());
        // Each percent is 3.6 degrees, so 25 percent sweeps 90 degrees.
        canvas.drawArc(oval, 0, percent * 3.6f, false, paint);
        canvas.restore();
    }
}
