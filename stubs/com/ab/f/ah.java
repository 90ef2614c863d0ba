// Stand-in for andbase's AbViewUtil (obfuscated name): dp to px.
package com.ab.f;

import android.content.Context;

public class ah {
    public static float a(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
