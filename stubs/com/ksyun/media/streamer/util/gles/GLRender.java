// Stand-in for KSYun streamer SDK: the GL renderer returned by KSYStreamer.getGLRender() (nothing
// is rendered here; it is only passed back to the filter manager).
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}
