package com.dalbero.app.net.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one comment as Gson reads it: the author and their NetUserInfo, the topic or video it
 * belongs to, and an optional parent with a nested childCommentsList. Besides Gson, it also
 * travels between Android components as a Parcelable. writeToParcel writes a fixed subset of
 * fields, and NetCommentCreator reads them back in the same order, so the two must change
 * together. dealNull makes sure userInfo and pic exist, which the creator relies on before it
 * reads the list into pic. NetCommentDetail and NetCommentList carry these objects.
 */
public class NetComment extends BaseNet implements Parcelable {


    @SerializedName("_id")public String id;// ObjectId  	自带ID
    @SerializedName("uid")public String uid;// string  	用户ID
    @SerializedName("userInfo")public NetUserInfo userInfo;// JsonObject  	用户信息
    @SerializedName("topicId")public String topicId;// string 	所属帖子ID    二选一
    @SerializedName("videoId")public String videoId;// string 	所属视频ID   二选一
    @SerializedName("parentId")public String parentId;// 	string  	评论对象
    @SerializedName("childNum")public int childNum;// int  	子回复数量
    @SerializedName("childCommentsList")public List<NetComment> childCommentsList;// 	JsonArray  	如果childNum大于0，则返回子元素列表，默认返回最近3条
    @SerializedName("content")public String content;// 	string  	回复内容
    @SerializedName("location")public String location;// 	string  	位置
    @SerializedName("createTime")public long createTime;// 	long  	创建时间
    @SerializedName("updateTime")public long updateTime;// 	long  	更新时间
    @SerializedName("praise")public int praise;// 	int  	点赞数
    @SerializedName("ip")public String ip;// 	string  	客户ip
    @SerializedName("deviceId")public String deviceId ;//  string  	设备ID
    @SerializedName("pic")public List<String> pic;// 	JsonArray  图片列表


    /**
     * Android finds the Parcelable factory through this public static CREATOR field; the reading
     * itself lives in NetCommentCreator.
     */
    public static final Creator<NetComment> CREATOR = new NetCommentCreator();

    /**
     * Copies every scalar field plus the userInfo and pic references. childCommentsList is not
     * copied, so a copied comment keeps its own nested replies. The references are shared, not
     * cloned.
     */
    @Override
    public void set(Object object) {
        NetComment comment = (NetComment) object;
        this.id = comment.id;
        this.uid = comment.uid;
        this.userInfo = comment.userInfo;
        this.topicId = comment.topicId;
        this.videoId = comment.videoId;
        this.parentId = comment.parentId;
        this.childNum = comment.childNum;
        this.content = comment.content;
        this.createTime =comment.createTime;
        this.location = comment.location;
        this.praise = comment.praise;
        this.pic = comment.pic;
        this.updateTime = comment.updateTime;
        this.ip = comment.ip;
        this.deviceId = comment.deviceId;
    }

    /**
     * Only content is reassigned from the inherited dealNull(String); the other strings go to
     * dealEmpty. userInfo is replaced first and then checked through its own dealNull, so that
     * nested call runs on the fresh object when the reply had no user. pic gets an empty ArrayList
     * when isEmpty reports it empty.
     */
    @Override
    public void dealNull() {
        this.content = dealNull(this.content);
        dealEmpty(this.deviceId);
        dealEmpty(this.ip);
        dealEmpty(this.location);
        dealEmpty(this.parentId);
        dealEmpty(this.topicId);
        dealEmpty(this.videoId);
        if(isEmpty(this.userInfo)){
            this.userInfo = new NetUserInfo();
        }
        this.userInfo.dealNull();
        if(isEmpty(this.pic)){
            this.pic = new ArrayList<>();
        }
    }



    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten values in this exact order. userInfo, childNum, childCommentsList, updateTime, ip
     * and deviceId are not written, so they come back as new defaults after unparcelling. Any
     * field added here must also be read at the same position in NetCommentCreator.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.topicId);
        dest.writeString(this.videoId);
        dest.writeString(this.parentId);
        dest.writeString(this.content);
        dest.writeString(this.location);
        dest.writeLong(this.createTime);
        dest.writeInt(this.praise);
        dest.writeList(this.pic);
    }
}
