// Stand-in for the renamed NineOldAndroids ViewPropertyAnimator's posted start: starts the pending properties.
package com.raltaria.view;

class AnimationRunnable implements Runnable {
    private final ViewPropertyAnimatorImpl animator;

    AnimationRunnable(ViewPropertyAnimatorImpl animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.startAnimation();
    }
}
