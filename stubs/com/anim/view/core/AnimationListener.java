// Stand-in for the renamed ViewAnimator library's listeners.
package com.anim.view.core;

public interface AnimationListener {
    interface Stop {
        void onStop();
    }
}
