// Stand-in for UMeng share SDK: com.umeng.socialize.media.UMImage (image attached to a share;
// the stand-in share sends nothing, so the image is not kept).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
