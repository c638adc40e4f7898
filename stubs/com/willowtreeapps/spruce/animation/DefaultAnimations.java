// Stand-in for Spruce (com.willowtreeapps.spruce.animation.DefaultAnimations): ready animators.
package com.willowtreeapps.spruce.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class DefaultAnimations {

    /** Grows the view from nothing to its full size. */
    public static Animator shrinkAnimator(View view, long duration) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f))
                .setDuration(duration);
    }
}
