/*
 * Models a question or topic entry that Gson fills from the JSON keys in the SerializedName
 * annotations, and that can also pass between Android components as a Parcelable. After parsing,
 * dealNull gives userInfo, comment, pic and tags new objects when they are empty. set copies one
 * instance's fields into another. writeToParcel and CREATOR carry only nine fields, and both must
 * use the same order.
 */
package com.dalbero.app.net.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NetQuestion extends BaseNet implements Parcelable {

    /*
     * 问题
     */
    public static final int TYPE_QUESTION = 1;
    /*
     * 话题
     */
    public static final int TYPE_TOPIC = 2;
    public static final int TYPE_SHOW_IMAGE = 3;
    public static final int TYPE_LOG = 4;


    @SerializedName(value = "_id")
    public String id;//问题id
    @SerializedName(value = "type")
    public int type;//类型
    @SerializedName(value = "uid")
    public String uid;//创建人id
    @SerializedName(value = "userInfo")
    public NetUserInfo userInfo;
    @SerializedName(value = "title")
    public String title;//问题标题
    @SerializedName(value = "content")
    public String content;//问题内容
    @SerializedName(value = "praise")
    public int praise;//点赞数
    @SerializedName(value = "unpraise")
    public int unpraise;
    @SerializedName(value = "commentCount")
    public int commentCount;//评论数
    @SerializedName(value = "readNum")
    public int readNum;//查看人数
    @SerializedName(value = "location")
    public String location;//地点
    @SerializedName(value = "createTime")
    public long createTime;//创建时间
    @SerializedName(value = "updateTime")
    public long updateTime;//更新时间
    @SerializedName(value = "pic")
    public List<String> pic;//图片名
    @SerializedName(value = "tags")
    public List<String> tags;//标签
    @SerializedName(value = "endTime")
    public long endTime;//结束时间
    @SerializedName(value = "publishTime")//发布时间
    public long publishTime;
    @SerializedName(value = "isPublish")
    public int isPublish;//是否发布
    @SerializedName(value = "isCommend")
    public int isCommend;//是否精彩推荐
    @SerializedName(value = "isNotice")
    public int isNotice;//是否通知
    @SerializedName(value = "versionId")
    public String versionId;//应用版本
    @SerializedName(value = "deviceId")
    public String deviceId;//设备id
    @SerializedName(value = "isTop")
    public int isTop;//是否置顶
    @SerializedName(value = "products")
    public List<NetProduct> products;//关联商品
    @SerializedName(value = "comment")
    public List<NetComment> comment;//评论列表


    /**
     * Replaces an empty userInfo with a new NetUserInfo and then normalizes it. It turns empty
     * comment, pic and tags into empty ArrayLists. products is left as parsed.
     */
    @Override
    public void dealNull() {
        dealEmpty(title);
        dealEmpty(content);
        dealEmpty(location);
        dealEmpty(versionId);
        dealEmpty(deviceId);

        if (isEmpty(userInfo)) {
            userInfo = new NetUserInfo();
        }
        userInfo.dealNull();

        if (isEmpty(comment)) {
            comment = new ArrayList<>();
        }

        if (isEmpty(pic)){
            pic = new ArrayList<>();
        }

        if (isEmpty(tags)){
            tags = new ArrayList<>();
        }
    }

    /**
     * o must be a NetQuestion or the cast throws ClassCastException. userInfo, pic, tags and
     * comment are assigned by reference, so a list changed through one object shows in the other.
     * publishTime and products keep this object's own values.
     */
    @Override
    public void set(Object o) {
        NetQuestion netQuestion = (NetQuestion) o;
        this.id = netQuestion.id;
        this.uid = netQuestion.uid;
        this.userInfo = netQuestion.userInfo;
        this.title = netQuestion.title;
        this.content = netQuestion.content;
        this.praise = netQuestion.praise;
        this.unpraise = netQuestion.unpraise;
        this.readNum = netQuestion.readNum;
        this.location = netQuestion.location;
        this.createTime = netQuestion.createTime;
        this.pic = netQuestion.pic;
        this.tags = netQuestion.tags;
        this.endTime = netQuestion.endTime;
        this.isPublish = netQuestion.isPublish;
        this.isCommend = netQuestion.isCommend;
        this.isNotice = netQuestion.isNotice;
        this.versionId = netQuestion.versionId;
        this.deviceId = netQuestion.deviceId;
        this.isTop = netQuestion.isTop;

        this.type = netQuestion.type;

        this.commentCount = netQuestion.commentCount;
        this.comment = netQuestion.comment;
        this.updateTime = netQuestion.updateTime;

    }

    /**
     * Reads must follow the write order exactly: id, uid, content, location, createTime, praise,
     * type, pic, tags. Swapping two reads shifts every value after them.
     */
    public static final Creator<NetQuestion> CREATOR = new Creator<NetQuestion>() {
        @Override
        public NetQuestion createFromParcel(Parcel in) {
            NetQuestion netQuestion = new NetQuestion();
            // Runs before any read so that pic and tags already hold lists, because readList adds
            // into the list it is given. title, userInfo and the other fields that are not
            // parceled keep whatever dealNull leaves.
            netQuestion.dealNull();

            netQuestion.id = in.readString();
            netQuestion.uid = in.readString();
            netQuestion.content = in.readString();
            netQuestion.location = in.readString();
            netQuestion.createTime = in.readLong();
            netQuestion.praise = in.readInt();

            netQuestion.type = in.readInt();
            // Example: a pic of two names written by writeList comes back as a two-item list,
            // appended to the empty list that dealNull made.
            in.readList(netQuestion.pic, String.class.getClassLoader());
            in.readList(netQuestion.tags, String.class.getClassLoader());

            return netQuestion;
        }

        @Override
        public NetQuestion[] newArray(int size) {
            return new NetQuestion[size];
        }
    };

    /**
     * 0 means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here needs a read at the same position in createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(content);
        dest.writeString(location);
        dest.writeLong(createTime);
        dest.writeInt(praise);

        dest.writeInt(type);
        dest.writeList(pic);
        dest.writeList(tags);
    }


}
