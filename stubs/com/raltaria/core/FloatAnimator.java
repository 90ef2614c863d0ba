// Stand-in for the renamed NineOldAndroids ValueAnimator (floats), on Android's own ValueAnimator.
package com.raltaria.core;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

public class FloatAnimator extends Animator2 {
    private final ValueAnimator animator = new ValueAnimator();

    public interface AnimatorUpdateListener {
        void onAnimationUpdate(FloatAnimator animation);
    }

    public static FloatAnimator ofFloat(float... values) {
        FloatAnimator floatAnimator = new FloatAnimator();
        floatAnimator.animator.setFloatValues(values);
        return floatAnimator;
    }

    public long getDuration() {
        return animator.getDuration();
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setStartDelay(long startDelay) {
        animator.setStartDelay(startDelay);
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public float getAnimatedFraction() {
        return animator.getAnimatedFraction();
    }

    public void addUpdateListener(AnimatorUpdateListener listener) {
        animator.addUpdateListener(a -> listener.onAnimationUpdate(this));
    }

    public void addListener(Animator2.AnimatorListener listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(FloatAnimator.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(FloatAnimator.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(FloatAnimator.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat(FloatAnimator.this);
            }
        });
    }

    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }
}
