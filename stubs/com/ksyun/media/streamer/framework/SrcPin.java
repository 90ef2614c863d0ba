// Stand-in for KSYun streamer SDK: com.ksyun.media.streamer.framework.SrcPin, a frame source that
// passes frames on to the sinks connected to it. No sink can be connected here, so frames end here.
package com.ksyun.media.streamer.framework;

public class SrcPin<T> {
    public void onFrameAvailable(T frame) {
    }
}
