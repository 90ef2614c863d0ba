// Stand-in for ImageSelector's ImageLoader interface (obfuscated name): shows a picture's path in an ImageView.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface c_2 {
    void a(Context context, String path, ImageView imageView);
}
