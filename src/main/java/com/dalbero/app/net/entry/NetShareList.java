/*
 * Groups share settings for several contexts, each a NetShare parsed from its own key. dealNull
 * goes through all six, replacing any empty one with a new NetShare and then normalizing it. After
 * that, callers can reach any share's fields without checking the holder first.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetShareList extends BaseNet {

    @SerializedName(value = "community")
    public NetShare community;//圈子
    @SerializedName(value = "lecture")
    public NetShare lecture;//直播
    @SerializedName(value = "video")
    public NetShare video;//视频
    @SerializedName(value = "shareOwn")
    public NetShare shareOwn;
    /**
     * The JSON key is cc; the field is named shareCC.
     */
    @SerializedName(value = "cc")
    public NetShare shareCC;
    @SerializedName(value = "qukWatchPC")
    public NetShare qukWatchPC;

    /**
     * Only video has accessor methods; the other shares are read through their public fields.
     */
    public NetShare getVideo() {
        return video;
    }

    public void setVideo(NetShare video) {
        this.video = video;
    }

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {
        if (isEmpty(lecture)){
            lecture = new NetShare();
        }
        lecture.dealNull();

        if (isEmpty(community)){
            community = new NetShare();
        }
        community.dealNull();

        if (isEmpty(video)){
            video = new NetShare();
        }
        video.dealNull();

        if (isEmpty(shareOwn)) {
            shareOwn = new NetShare();
        }
        shareOwn.dealNull();
        if (isEmpty(shareCC)) {
            shareCC = new NetShare();
        }
        shareCC.dealNull();
        if (isEmpty(qukWatchPC)) {
            qukWatchPC = new NetShare();
        }
        qukWatchPC.dealNull();

    }

}
