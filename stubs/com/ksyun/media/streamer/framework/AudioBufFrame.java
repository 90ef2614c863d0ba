// Stand-in for KSYun streamer SDK: com.ksyun.media.streamer.framework.AudioBufFrame (one PCM buffer).
package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

public class AudioBufFrame {
    public final AudioBufFormat format;
    public final ByteBuffer buf;
    public final long pts;

    public AudioBufFrame(AudioBufFormat format, ByteBuffer buf, long pts) {
        this.format = format;
        this.buf = buf;
        this.pts = pts;
    }
}
