/*
 * Models one featured post as Gson parses it, with @SerializedName keys mapping server names such
 * as "_id" and "headurl" onto the fields. After parsing, dealNull runs each string field through
 * BaseNet.dealNull and replaces any list that BaseNet.isEmpty reports as empty with a new
 * ArrayList. set copies a second ChoiceData into this one. The Parcelable methods write the
 * scalars plus the pic and tag lists in one fixed order, and CREATOR reads them back in that same
 * order.
 */
package com.dalbero.app.ui.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选
 */
public class ChoiceData extends BaseNet implements Parcelable {

    @SerializedName(value = "_id")
    public String id;
    @SerializedName(value = "uid")
    public String uid;
    @SerializedName(value = "headurl")
    public String headUrl;
    @SerializedName(value = "ismaster")
    public int isMaster;
    @SerializedName(value = "nickname")
    public String nickname;
    @SerializedName(value = "description")
    public String description;
    @SerializedName(value = "level")
    public int level;
    /**
     * Possible values of type; nothing in this class compares type against them.
     */
    public static final int TYPE_ONE = 1;  //官方
    public static final int TYPE_TWO = 2;  //晒单
    public static final int TYPE_THREE = 3; //晒图
    public static final int TYPE_FOUR = 4;   //类似"丁香园"
    @SerializedName(value = "isPraise")
    public int isPraise;
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "content")
    public String content;
    @SerializedName(value = "praise")
    public int praise;
    @SerializedName(value = "location")
    public String location;

    @SerializedName(value = "createTime")
    public long createTime;
    @SerializedName(value = "updateTime")
    public long updateTime;

    /**
     * The JSON key is "pic" even though the field holds a list of strings.
     */
    @SerializedName(value = "pic")
    public List<String> pics;
    @SerializedName(value = "tags")
    public List<String> tags;

    @SerializedName(value = "isTop")
    public int isTop;
    @SerializedName(value = "type")
    public int type;

    //用于评论，产品列表
    @SerializedName(value = "commentCount")
    public int commentCount;
    @SerializedName(value = "commentList")
    public List<CommentBean> commentList;


    @SerializedName(value = "headIcons")
    public List<HeadIconsBean> headIcons;

    @SerializedName(value = "products")
    public List<ProductBean> products;

    @Override
    public void dealNull() {
        // Each result is stored back into its field because the helper cannot change the caller's
        // String reference, so whatever BaseNet.dealNull returns replaces the old value.
        title = dealNull(title);
        content = dealNull(content);
        location = dealNull(location);
        id = dealNull(id);
        uid = dealNull(uid);
        nickname = dealNull(nickname);
        headUrl = dealNull(headUrl);
        description = dealNull(description);
        // A non-null empty list is also replaced, by a new object. products is not handled here,
        // so it may stay null.
        if (isEmpty(commentList)) {
            commentList = new ArrayList<>();
        }
        if (isEmpty(headIcons)) {
            headIcons = new ArrayList<>();
        }
        if (isEmpty(pics)) {
            pics = new ArrayList<>();
        }
        if (isEmpty(tags)) {
            tags = new ArrayList<>();
        }
    }

    @Override
    public void set(Object t) {
        // Throws ClassCastException unless t is a ChoiceData, and NullPointerException on the
        // first field read if t is null.
        ChoiceData data = (ChoiceData) t;
        this.id = data.id;
        this.uid = data.uid;
        this.isPraise = data.isPraise;
        this.title = data.title;
        this.content = data.content;
        this.praise = data.praise;
        this.location = data.location;
        this.createTime = data.createTime;
        // pics, tags, commentList and headIcons are shared with t, not copied, so a change to one
        // object's list shows in the other. description and products are not assigned and keep
        // their current values.
        this.pics = data.pics;
        this.tags = data.tags;
        this.isTop = data.isTop;
        this.type = data.type;
        this.commentCount = data.commentCount;
        this.commentList = data.commentList;
        this.updateTime = data.updateTime;
        this.nickname = data.nickname;
        this.headUrl = data.headUrl;
        this.level = data.level;
        this.isMaster = data.isMaster;
        this.headIcons = data.headIcons;

    }

    /**
     * Parcelable中的方法
     */


    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The comment list, head icons and products are not parceled: their beans are not
        // Parcelable, so they come back unset after a round trip. Keep this order in step with
        // createFromParcel.
        parcel.writeString(id);
        parcel.writeString(uid);
        parcel.writeString(content);
        parcel.writeString(location);
        parcel.writeLong(createTime);
        parcel.writeInt(praise);
        parcel.writeInt(type);
        parcel.writeList(pics);
        parcel.writeList(tags);
        parcel.writeString(title);
        parcel.writeString(nickname);
        parcel.writeString(headUrl);
        parcel.writeString(description);
        parcel.writeInt(isPraise);
        parcel.writeInt(isMaster);
        parcel.writeInt(level);
        parcel.writeInt(isTop);
        parcel.writeInt(commentCount);
        parcel.writeLong(updateTime);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild ChoiceData objects
     * from a Parcel.
     */
    public static final Creator<ChoiceData> CREATOR = new Creator<ChoiceData>() {
        @Override
        public ChoiceData createFromParcel(Parcel parcel) {

            final ChoiceData data = new ChoiceData();
            // Runs before the reads so that pics and tags are list objects, since readList appends
            // into the list it is given. The string defaults it sets are overwritten by the
            // readString calls below.
            data.dealNull();
            // Any mismatch with the write order, such as reading a long where an int was written,
            // shifts every later field.
            data.id = parcel.readString();
            data.uid = parcel.readString();
            data.content = parcel.readString();
            data.location = parcel.readString();
            data.createTime = parcel.readLong();
            data.praise = parcel.readInt();
            data.type = parcel.readInt();
            parcel.readList(data.pics, String.class.getClassLoader());
            parcel.readList(data.tags, String.class.getClassLoader());
            data.title = parcel.readString();
            data.nickname = parcel.readString();
            data.headUrl = parcel.readString();
            data.description = parcel.readString();
            data.isPraise = parcel.readInt();
            data.isMaster = parcel.readInt();
            data.level = parcel.readInt();
            data.isTop = parcel.readInt();
            data.commentCount = parcel.readInt();
            data.updateTime = parcel.readLong();
            return data;
        }

        @Override
        public ChoiceData[] newArray(int i) {

            // Parcel uses this to allocate a ChoiceData array of i null slots when reading arrays.
            return new ChoiceData[i];
        }
    };

}
