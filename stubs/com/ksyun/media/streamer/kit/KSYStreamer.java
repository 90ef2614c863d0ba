// Stand-in for KSYun streamer SDK: com.ksyun.media.streamer.kit.KSYStreamer. There is no camera,
// encoder or ingest server here, and nothing is shown: startCameraPreview() reports the preview
// ready (info 1000) and startStream() reports the stream started (info 0), each posted on the main
// looper; frames go nowhere, so no bytes are ever uploaded.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * Only the info listener, the encode method and the camera facing are kept; the other setters
 * ignore their arguments.
 */
public class KSYStreamer {

    public interface OnInfoListener {
        void onInfo(int type, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private static final int INFO_STREAM_STARTED = 0;
    private static final int INFO_PREVIEW_READY = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private OnInfoListener infoListener;
    private int encodeMethod;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean released;

    public KSYStreamer(Context context) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /**
     * The listener is not kept, so unlike the SDK no streaming error is ever reported.
     */
    public void setOnErrorListener(OnErrorListener listener) {
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return filterMgt;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public void setPreviewFps(float fps) {
    }

    public void setTargetFps(float fps) {
    }

    public void setPreviewResolution(int resolution) {
    }

    public void setTargetResolution(int resolution) {
    }

    public void setVideoKBitrate(int initKbps, int maxKbps, int minKbps) {
    }

    public void setVideoBitrate(int initKbps, int maxKbps, int minKbps) {
    }

    public void setAudioKBitrate(int kbps) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setEncodeMethod(int method) {
        encodeMethod = method;
    }

    public int getVideoEncodeMethod() {
        return encodeMethod;
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public boolean isFrontCamera() {
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void switchCamera() {
        cameraFacing = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setFrontCameraMirror(boolean mirror) {
    }

    public void setEnableImgBufBeauty(boolean enable) {
    }

    public void setEnableAudioPreview(boolean enable) {
    }

    public void setAudioOnly(boolean audioOnly) {
    }

    public void setUrl(String url) {
    }

    public void startCameraPreview() {
        postInfo(INFO_PREVIEW_READY);
    }

    public void stopCameraPreview() {
    }

    public void startStream() {
        postInfo(INFO_STREAM_STARTED);
    }

    public void stopStream() {
    }

    public void toggleTorch(boolean on) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        released = true;
    }

    public String getVersion() {
        return "stand-in";
    }

    /**
     * Always 0 here, where the SDK counts the data sent.
     */
    public int getUploadedKBytes() {
        return 0;
    }

    private void postInfo(final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A post still queued when release() is called is dropped when it runs.
                if (!released && infoListener != null) {
                    infoListener.onInfo(type, 0, 0);
                }
            }
        });
    }
}
