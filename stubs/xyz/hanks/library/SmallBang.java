// Stand-in for SmallBang (xyz.hanks.library.SmallBang): an overlay view that bursts coloured
// dots out of a target view.
package xyz.hanks.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** Added over the screen; {@link #bang} draws dots flying out of the target's centre. */
public class SmallBang extends View {

    private static final long DURATION = 700;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = {0xffff4081, 0xff3f51b5, 0xffffc107};
    private int dotNumber = 16;
    private float centerX;
    private float centerY;
    private float maxRadius;
    private float progress = -1;

    public SmallBang(Context context) {
        super(context);
    }

    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
    }

    public void setDotNumber(int dotNumber) {
        this.dotNumber = dotNumber;
    }

    /**
     * Bursts dots out of {@code view}.
     *
     * @param radius how far the dots fly, as a multiple of the view's size
     */
    public void bang(final View view, float radius, final SmallBangListener listener) {
        int[] target = new int[2];
        int[] self = new int[2];
        view.getLocationInWindow(target);
        getLocationInWindow(self);
        centerX = target[0] - self[0] + view.getWidth() / 2f;
        centerY = target[1] - self[1] + view.getHeight() / 2f;
        maxRadius = Math.max(view.getWidth(), view.getHeight()) * Math.max(radius, 1f);
        // Only the burst of dots is animated in this stub, and the target view itself is never
        // changed, unlike the SmallBang library, whose bang also animates the target view's scale.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progress = -1;
                invalidate();
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress < 0 || dotNumber <= 0) {
            return;
        }
        float distance = maxRadius * progress;
        float dotRadius = Math.max(1f, maxRadius / 12f * (1f - progress));
        for (int i = 0; i < dotNumber; i++) {
            double angle = 2 * Math.PI * i / dotNumber;
            paint.setColor(colors[i % colors.length]);
            canvas.drawCircle(centerX + (float) (Math.cos(angle) * distance),
                    centerY + (float) (Math.sin(angle) * distance), dotRadius, paint);
        }
    }
}
