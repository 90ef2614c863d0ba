// Stand-in for andbase's AbToastUtil (obfuscated name): short toasts.
package com.ab.f;

import android.content.Context;
import android.widget.Toast;

public class ae {
    public static void a(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void a(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
