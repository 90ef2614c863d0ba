// Stand-in for KSYun streamer SDK: the video filter manager returned by
// KSYStreamer.getImgTexFilterMgt(). Nothing is rendered here, so a filter never fails and the
// error listener is never called.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgTexFilterMgt {
    public void setFilter(GLRender render, int type) {
    }

    public void setOnErrorListener(ImgTexFilterBase.OnErrorListener listener) {
    }
}
