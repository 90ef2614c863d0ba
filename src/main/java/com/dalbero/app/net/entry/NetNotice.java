package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one push message as Gson reads it: its id, the recipient uid, title and content, a type
 * code, a creation time and a read flag. set copies all seven fields from another notice, and
 * dealNull sends title, content and uid to the inherited dealEmpty helper. NetNoticeList carries
 * these under "pushList".
 */
public class NetNotice extends BaseNet {
    @SerializedName("_id")public String id;//	@string	ObjectId
    @SerializedName("uid")public String uid;//	@string	用户ID
    @SerializedName("title")public String title;//	@string	标题
    @SerializedName("type")public int type;//	@int	类型(OPER = 1, IGNORE = 2)
    @SerializedName("createTime")public long createTime;//	@long	创建时间
    @SerializedName("content")public String content;//	@string	内容
    @SerializedName("isRead")public int isRead;//	@int	是否读取(READ = 10, UNREAD = 11)


    @Override
    public void set(Object object) {
        // A wrong argument type fails at the cast, before anything is copied.
        NetNotice netNotice = (NetNotice) object;
        this.id = netNotice.id;
        this.uid = netNotice.uid;
        this.title = netNotice.title;
        this.type = netNotice.type;
        this.createTime = netNotice.createTime;
        this.content = netNotice.content;
        this.isRead = netNotice.isRead;
    }

    @Override
    public void dealNull() {
        // id and the numeric codes are not touched; missing numeric keys stay 0 as Gson left them.
        dealEmpty(this.title);
        dealEmpty(this.content);
        dealEmpty(this.uid);
    }
}
