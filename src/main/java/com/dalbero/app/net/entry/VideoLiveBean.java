/*
 * Parses a response into a picIp string, a nested tag-grouped TagHistoryVideoBean, two
 * VideoLiveVideos lists and a list of LiveMasterBean.LiveMasterData. parser passes a TypeToken for
 * this class to BaseBean.fromJson and casts the result.
 */
package com.dalbero.app.net.entry;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VideoLiveBean extends BaseBean {
    private String picIp;
    /**
     * videoByTag carries its own picIp and data list, separate from this bean's picIp.
     */
    private TagHistoryVideoBean videoByTag;

    public String getPicIp() {
        return picIp;
    }

    public void setPicIp(String picIp) {
        this.picIp = picIp;
    }

    public TagHistoryVideoBean getVideoByTag() {
        return videoByTag;
    }

    public void setVideoByTag(TagHistoryVideoBean videoByTag) {
        this.videoByTag = videoByTag;
    }

    /**
     * liveList and playList share the element type VideoLiveVideos; which list an item sits in
     * comes from the response, not from this class.
     */
    private List<VideoLiveVideos> liveList;

    public List<VideoLiveVideos> getLiveList() {
        return liveList;
    }

    public void setLiveList(List<VideoLiveVideos> liveList) {
        this.liveList = liveList;
    }

    private List<VideoLiveVideos> playList;

    public List<VideoLiveVideos> getPlayList() {
        return playList;
    }

    public void setPlayList(List<VideoLiveVideos> playList) {
        this.playList = playList;
    }

    private List<LiveMasterBean.LiveMasterData> masterList;

    public List<LiveMasterBean.LiveMasterData> getMasterList() {
        return masterList;
    }

    public void setMasterList(List<LiveMasterBean.LiveMasterData> masterList) {
        this.masterList = masterList;
    }

    public static VideoLiveBean parser(String json) {
        return (VideoLiveBean) BaseBean.fromJson(json, new TypeToken<VideoLiveBean>() {
        }.getType());
    }

}
