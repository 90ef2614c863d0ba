// Stand-in for KSYun streamer SDK: com.ksyun.media.streamer.framework.ImgBufFrame (a video frame in
// a buffer; used only as a type argument).
package com.ksyun.media.streamer.framework;

public class ImgBufFrame {
}
