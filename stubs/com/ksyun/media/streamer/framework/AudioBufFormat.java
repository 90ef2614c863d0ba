// Stand-in for KSYun streamer SDK: com.ksyun.media.streamer.framework.AudioBufFormat (format of a PCM buffer).
package com.ksyun.media.streamer.framework;

public class AudioBufFormat {
    public final int sampleFormat;
    public final int sampleRate;
    public final int channels;

    public AudioBufFormat(int sampleFormat, int sampleRate, int channels) {
        this.sampleFormat = sampleFormat;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
