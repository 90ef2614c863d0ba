package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the per-user counters sent under "count" in NetPersonInfo, as five ints that Gson fills.
 */
public class NetPersonInfoCount extends BaseNet{
    @SerializedName("commentCount")
    public int commentCount;        //	int  	帖子评论数量
    @SerializedName("praiseCount")
    public int praiseCount;        //	int  	帖子赞数量
    @SerializedName("noticeCount")
    public int noticeCount;        //	int  	未读小信封数量
    @SerializedName("atCount")
    public int atCount;        //	int  	@数量
    @SerializedName("yhqCount")
    public int yhqCount;        //	int  	优惠券 数量
    /**
     * The cast checks the argument type and throws ClassCastException for anything else. No field
     * is copied, so this object keeps its own counts.
     */
    @Override
    public void set(Object object) {
        NetPersonInfoCount info = (NetPersonInfoCount) object;
    }

    @Override
    public void dealNull() {

    }

}
