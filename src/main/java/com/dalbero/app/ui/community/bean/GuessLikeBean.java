/*
 * Holds an id, a content title, a background pic and an int type read from JSON. dealNull hands
 * the three strings to BaseNet.dealEmpty. set copies all four fields from another GuessLikeBean
 * and throws ClassCastException for any other type.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class GuessLikeBean extends BaseNet {
    // id
    @SerializedName(value = "id")
    public String id;
    // 标题
    @SerializedName(value = "content")
    public String content;
    // 背景图片
    @SerializedName(value = "pic")
    public String pic;
    // type
    @SerializedName(value = "type")
    public int type;

    @Override
    public void dealNull() {
        dealEmpty(id);
        dealEmpty(content);
        dealEmpty(pic);
    }

    @Override
    public void set(Object t) {
        GuessLikeBean bean = (GuessLikeBean) t;
        this.id = bean.id;
        this.content = bean.content;
        this.pic = bean.pic;
        this.type = bean.type;
    }
}
