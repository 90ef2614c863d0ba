/*
 * Holds a full tag list and a hot-tag list, each entry an inner Tag with a name, an icon and an
 * int hot flag. The outer dealNull and set do nothing. Tag's own dealNull passes its two strings
 * to dealEmpty.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tag标签
 *
 */
public class TagBean extends BaseNet {
    @SerializedName(value = "tags")
    public List<Tag> tags;

    @SerializedName(value = "hotTags")
    public List<Tag> hotTags;

    /**
     * A non-static inner class, so each Tag is tied to an enclosing TagBean, and code outside
     * needs an outer instance to create one, as in bean.new Tag().
     */
    public class Tag extends BaseNet {

        @SerializedName(value = "tag_name")
        public String tagName;

        @SerializedName(value = "icon")
        public String icon;

        @SerializedName(value = "isHot")
        public int isHot;

        @Override
        public void dealNull() {
            dealEmpty(icon);
            dealEmpty(tagName);
        }

        @Override
        public void set(Object t) {
            // Copies all three fields; any argument that is not a Tag throws ClassCastException.
            Tag tag = (Tag) t;
            this.tagName = tag.tagName;
            this.icon = tag.icon;
            this.isHot = tag.isHot;
        }
    }

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object t) {

    }

}
