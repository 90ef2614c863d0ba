// Stand-in for Glide's obfuscated entry point (Glide.with): the request manager of a context.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

public class m {
    public static RequestManager c(Context context) {
        return RequestManager.INSTANCE;
    }

    public static RequestManager a(Activity activity) {
        return RequestManager.INSTANCE;
    }
}
