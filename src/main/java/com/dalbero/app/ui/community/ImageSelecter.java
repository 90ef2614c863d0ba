/*
 * Implements c_2 by passing the url, context and imageView given to a into a call chain started
 * from m, with R.mipmap.imageselector_photo.
 */
package com.dalbero.app.ui.community;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.yancy.imageselector.c_2;

public class ImageSelecter implements c_2 {
    @Override
    public void a(Context context, String url, ImageView imageView) {
        m.c(context).a(url).d(R.mipmap.imageselector_photo).d().a(imageView);
    }
}
