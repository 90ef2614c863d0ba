/*
 * Models a course or live video entry parsed by Gson, with timing, counters, cover, tags, owner
 * info and two linked product lists. dealNull passes the text fields to dealEmpty and gives
 * userInfo and products new objects when they are empty. set copies most fields from another
 * NetVideo. Through CREATOR, a parcel restores only the products list, after dealNull has run on a
 * new instance.
 */
package com.dalbero.app.net.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NetVideo extends BaseNet implements Parcelable {

    @SerializedName(value = "applicantNum")
    public int applicantNum;//直播预约人数
    @SerializedName(value = "_id")
    public String id;//课程id
    @SerializedName(value = "endTime")
    public long endTime;//结束时间
    @SerializedName(value = "beginTime")
    public long beginTime;//开始时间
    @SerializedName(value = "commentCount")
    public int commentCount;//评论数
    @SerializedName(value = "uid")
    public String uid;
    @SerializedName(value = "liveNum")
    public String liveNum;//每个直播间的直播间编号
    @SerializedName(value = "keyTag")
    public String keyTag;
    @SerializedName(value = "timerTag")
    public String timerTag;
    @SerializedName(value = "createTime")
    public long createTime;//创建时间
    @SerializedName(value = "updateTime")
    public long updateTime;//更新时间
    @SerializedName(value = "sortNo")
    public int sortNo;
    @SerializedName(value = "publishTime")
    public long publishTime;
    @SerializedName(value = "flower")
    public int flower;//点赞数
    @SerializedName(value = "content")
    public String content;//课程内容
    @SerializedName(value = "hasApplied")
    public int hasApplied;//预约状态
    @SerializedName(value = "hasfinished")
    public int hasfinished;//课程是否完成
    @SerializedName(value = "pic")
    public String pic;//封面名称
    @SerializedName(value = "tags")
    public List<String> tags;//标签
    @SerializedName(value = "title")
    public String title;//课程标题
    /**
     * products and products2 are declared as ArrayList, so Gson builds ArrayList instances for
     * them directly.
     */
    @SerializedName(value = "products")
    public ArrayList<NetProduct> products;//关联商品
    @SerializedName(value = "playPassword")
    public String playPassword;//密码
    @SerializedName(value = "type")
    public int type;//课程状态
    @SerializedName(value = "liveId")
    public String liveId;//直播间id
    @SerializedName(value = "userInfo")
    public NetUserInfo userInfo;//所属信息
    @SerializedName(value = "isTop")
    public int isTop;//是否置顶
    @SerializedName(value = "isPublish")
    public int isPublish;//是否发布
    @SerializedName(value = "isBanner")
    public int isBanner;//是否推荐到直播banner
    @SerializedName(value = "videoUrl")
    public String videoUrl;
    @SerializedName(value = "shit")
    public int shit;
    @SerializedName(value = "watchNum")
    public int watchNum;
    @SerializedName(value = "nowViewers")
    public int nowViewers;
    @SerializedName(value = "tapeId")
    public String tapeId;

    /**
     * duration, provider, videoType and products2 are parsed, but set does not copy them and
     * dealNull does not touch them.
     */
    @SerializedName(value = "duration")
    public long duration;

    @SerializedName(value = "provider")
    public int provider;//第三方播放器

    @SerializedName(value = "videoType")
    public int videoType;//视频类型

    @SerializedName(value = "products2")
    public ArrayList<NetProduct> products2;//关联商品


    /**
     * o must be a NetVideo or the cast throws ClassCastException. tags is shared by reference with
     * the source. createTime, publishTime, userInfo, products and the fields declared from
     * duration onward keep this object's own values.
     */
    @Override
    public void set(Object o) {
        NetVideo netVideo = (NetVideo) o;
        this.applicantNum = netVideo.applicantNum;//直播预约人数
        this.beginTime = netVideo.beginTime;//开始时间
        this.commentCount = netVideo.commentCount;//评论数
        this.content = netVideo.content;//课程内容
        this.endTime = netVideo.endTime;//结束时间
        this.flower = netVideo.flower;//点赞数
        this.hasApplied = netVideo.hasApplied;//预约状态
        this.id = netVideo.id;//课程id

        this.isBanner = netVideo.isBanner;//是否推荐到直播banner
        this.isPublish = netVideo.isPublish;//是否发布
        this.isTop = netVideo.isTop;//是否置顶
        this.keyTag = netVideo.keyTag;
        this.liveId = netVideo.liveId;//直播间id
        this.liveNum = netVideo.liveNum;//每个直播间的直播间编号
        this.nowViewers = netVideo.nowViewers;
        this.pic = netVideo.pic;//封面名称
        this.playPassword = netVideo.playPassword;//密码

        this.shit = netVideo.shit;
        this.sortNo = netVideo.sortNo;
        this.tags = netVideo.tags;//标签
        this.tapeId = netVideo.tapeId;
        this.timerTag = netVideo.timerTag;
        this.title = netVideo.title;//课程标题
        this.type = netVideo.type;//课程状态
        this.updateTime = netVideo.updateTime;//更新时间
        this.videoUrl = netVideo.videoUrl;

        this.watchNum = netVideo.watchNum;

        this.uid = netVideo.uid;
        this.hasfinished = netVideo.hasfinished;

    }

    /**
     * Sends every String field to dealEmpty. Replaces an empty userInfo with a new NetUserInfo and
     * then normalizes it. products becomes an empty ArrayList when it is empty. tags and products2
     * are left as parsed.
     */
    @Override
    public void dealNull() {
        dealEmpty(content);
        dealEmpty(id);
        dealEmpty(keyTag);
        dealEmpty(liveId);
        dealEmpty(liveNum);
        dealEmpty(pic);
        dealEmpty(playPassword);
        dealEmpty(tapeId);
        dealEmpty(timerTag);
        dealEmpty(title);
        dealEmpty(videoUrl);

        if (isEmpty(userInfo)) {
            userInfo = new NetUserInfo();
        }
        userInfo.dealNull();

        if (isEmpty(products)){
            products = new ArrayList<>();
        }
    }

    /**
     * 0 means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Builds an instance from a parcel: a new NetVideo is normalized first, and then the parcel's
     * list is read into products.
     */
    public static final Creator<NetVideo> CREATOR = new Creator<NetVideo>() {
        @Override
        public NetVideo createFromParcel(Parcel in) {
            NetVideo netVideo = new NetVideo();
            // Gives products an empty ArrayList before the read, because readList appends into the
            // list it receives and needs that list to exist.
            netVideo.dealNull();

            // Example: a parcel list of three NetProduct objects leaves products with three
            // entries. NetProduct's class loader lets the parcel resolve their class.
            in.readList(netVideo.products, NetProduct.class.getClassLoader());
            return netVideo;
        }

        @Override
        public NetVideo[] newArray(int size) {
            return new NetVideo[size];
        }
    };
}
