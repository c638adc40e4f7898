/*
 * Shows "like" feedback animations on views. One path overlays a particle-burst view on the
 * activity's content root around an ImageView, swaps its icon, then removes the overlay and
 * optionally shows a toast when the burst ends. Two simpler methods pulse a single view's scale
 * with a bouncing ease and keep no state.
 */
package com.nornelor.nailstar.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.veldavio.common.utils.StringUtil;

import xyz.hanks.library.SmallBang;
import xyz.hanks.library.SmallBangListener;

/**
 * 点赞
 */
public class LikeUtil {
    
    private static final String TAG = "LikeUtil";
    
    /**
     * Adds a full-screen SmallBang overlay to the activity's content root on every call. It is
     * removed again once the burst animation ends.
     */
    public static void likeForImageView(final Activity activity,final ImageView view,int drawableId,final String tips,float scale){
        // The overlay goes into `android.R.id.content`, the activity's content root, so it covers
        // the whole window and can draw the burst outside the target view's bounds.
        final ViewGroup contentView = activity.findViewById(android.R.id.content);
        final SmallBang smallBang = new SmallBang(activity.getApplicationContext());
        contentView.addView(smallBang, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        // Eleven colours for the burst particles, given as signed ARGB ints.
        smallBang.setColors(new int[]{
                37852023, -3306504,
                -13918734, -5968204, -2058294, -3494714,
                -3824132, -672746, -860216, -1982834,
                -3618915
        });
        //设置爆炸小圆点数量
        smallBang.setDotNumber(20);
        //设置点赞图标
        view.setImageResource(drawableId);
        // `scale` is passed straight to the burst and sets how large the effect is relative to the
        // view.
        smallBang.bang(view, scale, new SmallBangListener() {
            @Override
            public void onAnimationStart() {
            }
            
            @Override
            public void onAnimationEnd() {
                Log.e(TAG,"onAnimationEnd");
                // `post` defers removal until after the animation callback returns, so the overlay
                // is not detached while it is still dispatching its own callback.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentView.removeView(smallBang);
                    }
                });
                // No toast is shown for null or empty tips. `runOnUiThread` makes the toast safe
                // if the callback arrives off the main thread.
                if(!StringUtil.isEmpty(tips)){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,tips,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
    
    //缩放单个控件
    public static void likeScaleView(View view) {
        // Scale goes 1 → 2 → 1 on both axes together over 1000 ms. The bounce interpolator makes
        // the return wobble before settling.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1, 2, 1);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1, 2, 1);
        AnimatorSet set = new AnimatorSet();
        // The listener only calls the superclass, so nothing happens when the animation ends.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        set.play(objectAnimatorX).with(objectAnimatorY);
        set.setDuration(1000);
        set.setInterpolator(new BounceInterpolator());
        set.start();
    }

    //缩放单个控件
    public static void likeScaleTwoView(View view) {
        // Same pulse as `likeScaleView`, with a smaller peak of 1.6× for a subtler effect.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.6f, 1);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.6f, 1);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        set.play(objectAnimatorX).with(objectAnimatorY);
        set.setDuration(1000);
        set.setInterpolator(new BounceInterpolator());
        set.start();
    }
}
