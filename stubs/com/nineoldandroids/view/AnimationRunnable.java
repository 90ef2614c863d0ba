// The posted start of the in-tree ViewPropertyAnimatorImpl (NineOldAndroids' own animator posts an anonymous one): starts the pending properties.
package com.nineoldandroids.view;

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
