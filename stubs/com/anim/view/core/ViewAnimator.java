// Stand-in for the renamed ViewAnimator library: the entry point of a fluent view animation.
package com.anim.view.core;

import android.view.View;

public class ViewAnimator {
    public static AnimationBuilder animate(View view) {
        return new AnimationBuilder(view);
    }
}
