// Stand-in for the renamed ViewAnimator library's AnimationBuilder: runs the given property animations of a view
// together, on Android's own ObjectAnimator.
package com.anim.view.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the view's property animators and plays them all together in one AnimatorSet on
 * start(); only translationX is offered, unlike ViewAnimator's builder, which animates many
 * properties.
 */
public class AnimationBuilder {
    private final View view;
    private final List<Animator> animators = new ArrayList<>();
    private final AnimatorSet set = new AnimatorSet();

    AnimationBuilder(View view) {
        this.view = view;
    }

    public AnimationBuilder translationX(float... x) {
        animators.add(ObjectAnimator.ofFloat(view, "translationX", x));
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        set.setInterpolator(interpolator);
        return this;
    }

    public AnimationBuilder duration(long duration) {
        set.setDuration(duration);
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stop) {
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                stop.onStop();
            }
        });
        return this;
    }

    public void start() {
        set.playTogether(animators);
        set.start();
    }
}
