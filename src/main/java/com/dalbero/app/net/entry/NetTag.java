/*
 * Describes one tag by id, name, pinyin and initials, parsed from snake_case keys. set copies all
 * four from another NetTag, and its cast fails for other types. dealNull passes the three text
 * fields, but not id, to dealEmpty.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetTag extends BaseNet {

    @SerializedName(value = "id")
    public String id;

    @SerializedName(value = "tag_name")
    public String tagName;

    @SerializedName(value = "tag_pinyin")
    public String tagPinyin;

    @SerializedName(value = "tag_initials")
    public String tagInitials;


    @Override
    public void set(Object o) {
        NetTag netTag = (NetTag) o;
        this.id = netTag.id;
        this.tagName = netTag.tagName;
        this.tagPinyin = netTag.tagPinyin;
        this.tagInitials = netTag.tagInitials;

    }

    @Override
    public void dealNull() {
        dealEmpty(tagInitials);
        dealEmpty(tagName);
        dealEmpty(tagPinyin);

    }

}
