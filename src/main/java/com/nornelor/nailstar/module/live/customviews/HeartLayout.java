/*
 * Floating-heart effect: each addFavor adds a new ImageView at the bottom centre with one of three
 * heart drawables picked at random. It then animates the heart up, sideways and to transparent
 * over DURATION, and removes it at the end. Several hearts can be in flight at once, each as its
 * own child view.
 */
package com.nornelor.nailstar.module.live.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornelor.nailstar.R;

import java.util.Random;

/**
 * 飘心: each addFavor lets one heart rise from the bottom centre, drift sideways and fade out.
 */
public class HeartLayout extends RelativeLayout {

    private static final int[] HEARTS = {R.drawable.live_heart_red, R.drawable.live_heart_orange, R.drawable.live_heart_pink};
    /**
     * Animation length in milliseconds, i.e. 2.5 seconds.
     */
    private static final long DURATION = 2500;

    private Random random = new Random();

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addFavor() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(HEARTS[random.nextInt(HEARTS.length)]);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);

        // Rises 80% of the layout height, e.g. 1000 px tall gives 800; before layout, when height
        // is 0, it rises 600.
        float rise = getHeight() > 0 ? getHeight() * 0.8f : 600;
        // Drift is uniform within half the width either way, e.g. width 400 gives -200 to just
        // under +200; before layout, 200 stands in for the width.
        float drift = (random.nextFloat() - 0.5f) * (getWidth() > 0 ? getWidth() : 200);
        heart.animate()
                .translationY(-rise)
                .translationX(drift)
                .alpha(0f)
                .setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal is posted to run later instead of changing the children inside
                        // the animator callback.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                removeView(heart);
                            }
                        });
                    }
                })
                .start();
    }
}
