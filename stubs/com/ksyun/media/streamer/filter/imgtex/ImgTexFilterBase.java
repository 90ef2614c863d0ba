// Stand-in for KSYun streamer SDK: com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase (a video
// filter; the app uses only its error listener type).
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgTexFilterBase {
    public interface OnErrorListener {
        void onError(ImgTexFilterBase filter, int errno);
    }
}
