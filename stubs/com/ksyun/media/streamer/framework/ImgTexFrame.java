// Stand-in for KSYun streamer SDK: com.ksyun.media.streamer.framework.ImgTexFrame (a video frame in
// a GL texture; used only as a type argument).
package com.ksyun.media.streamer.framework;

public class ImgTexFrame {
}
