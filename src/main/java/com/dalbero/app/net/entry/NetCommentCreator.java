package com.dalbero.app.net.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a NetComment from a Parcel, reading the values in the order NetComment.writeToParcel
 * wrote them, and creates arrays of the type for Android.
 */
final class NetCommentCreator implements Parcelable.Creator<NetComment> {
    @Override
    public NetComment createFromParcel(Parcel source) {
        NetComment netComment = new NetComment();
        // Runs before the reads so that pic and userInfo hold new objects when isEmpty reports
        // them empty. readList then appends into that pic list. The strings that dealNull filled
        // in are overwritten by the reads that follow.
        netComment.dealNull();
        netComment.id = source.readString();
        netComment.uid = source.readString();
        netComment.topicId = source.readString();
        netComment.videoId = source.readString();
        netComment.parentId = source.readString();
        netComment.content = source.readString();
        netComment.location = source.readString();
        netComment.createTime = source.readLong();
        netComment.praise = source.readInt();
        // readList adds to the list it is given instead of returning a new one, so pic must
        // already be a list at this point.
        source.readList(netComment.pic, String.class.getClassLoader());
        return netComment;
    }
    @Override
    public NetComment[] newArray(int size) {
        return new NetComment[size];
    }
}
