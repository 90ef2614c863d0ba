// Stand-in for the renamed NineOldAndroids ViewPropertyAnimator: the API that the in-tree
// ViewPropertyAnimatorImpl implements.
package com.raltaria.view;

import android.view.animation.Interpolator;

import com.raltaria.core.Animator2;

public abstract class ViewPropertyAnimator {
    public abstract ViewPropertyAnimator setDuration(long duration);

    public abstract long getDuration();

    public abstract long getStartDelay();

    public abstract ViewPropertyAnimator setStartDelay(long startDelay);

    public abstract ViewPropertyAnimator setInterpolator(Interpolator interpolator);

    public abstract ViewPropertyAnimator setListener(Animator2.AnimatorListener listener);

    public abstract void start();

    public abstract void cancel();

    public abstract ViewPropertyAnimator x(float value);

    public abstract ViewPropertyAnimator xBy(float value);

    public abstract ViewPropertyAnimator y(float value);

    public abstract ViewPropertyAnimator yBy(float value);

    public abstract ViewPropertyAnimator rotation(float value);

    public abstract ViewPropertyAnimator rotationBy(float value);

    public abstract ViewPropertyAnimator rotationX(float value);

    public abstract ViewPropertyAnimator rotationXBy(float value);

    public abstract ViewPropertyAnimator rotationY(float value);

    public abstract ViewPropertyAnimator rotationYBy(float value);

    public abstract ViewPropertyAnimator translationX(float value);

    public abstract ViewPropertyAnimator translationXBy(float value);

    public abstract ViewPropertyAnimator translationY(float value);

    public abstract ViewPropertyAnimator translationYBy(float value);

    public abstract ViewPropertyAnimator scaleX(float value);

    public abstract ViewPropertyAnimator scaleXBy(float value);

    public abstract ViewPropertyAnimator scaleY(float value);

    public abstract ViewPropertyAnimator scaleYBy(float value);

    public abstract ViewPropertyAnimator alpha(float value);

    public abstract ViewPropertyAnimator alphaBy(float value);
}
