/*
 * Parses a response whose data object carries effect, picIp, a servertime string and one
 * VideoLiveVideos. parser passes a TypeToken for this class to BaseBean.fromJson and casts the
 * result.
 */
package com.dalbero.app.net.entry;

import com.google.gson.reflect.TypeToken;

/**
 * 视频详情
 */
public class VideoDetailBean extends BaseBean {

    private VideoDeatilData data;

    public VideoDeatilData getData() {
        return data;
    }

    public void setData(VideoDeatilData data) {
        this.data = data;
    }

    public static VideoDetailBean parser(String json) {
        return (VideoDetailBean) BaseBean.fromJson(json, new TypeToken<VideoDetailBean>() {
        }.getType());
    }

    /**
     * Non-static inner class, so building one by hand needs an outer VideoDetailBean, as in
     * bean.new VideoDeatilData().
     */
    public class VideoDeatilData {
        private String effect;
        private String picIp;
        /**
         * servertime is text here, as in ShopListData and unlike the long in ShopData, so numeric
         * use needs parsing first.
         */
        private String servertime;
        private VideoLiveVideos video;

        public String getEffect() {
            return effect;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public String getPicIp() {
            return picIp;
        }

        public void setPicIp(String picIp) {
            this.picIp = picIp;
        }

        public String getServertime() {
            return servertime;
        }

        public void setServertime(String servertime) {
            this.servertime = servertime;
        }

        public VideoLiveVideos getVideo() {
            return video;
        }

        public void setVideo(VideoLiveVideos video) {
            this.video = video;
        }
    }
}
