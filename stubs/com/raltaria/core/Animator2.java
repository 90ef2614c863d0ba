// Stand-in for the renamed NineOldAndroids Animator: a cancellable animation and its lifecycle listener.
package com.raltaria.core;

public abstract class Animator2 {
    public abstract void cancel();

    public interface AnimatorListener {
        void onAnimationStart(Animator2 animation);

        void onAnimationEnd(Animator2 animation);

        void onAnimationCancel(Animator2 animation);

        void onAnimationRepeat(Animator2 animation);
    }
}
