/*
 * Carries a picIp string and one ChoiceData. That same object is exposed under both data and
 * topic.
 */
package com.dalbero.app.event;

import com.dalbero.app.ui.community.bean.ChoiceData;

public class CommunityCommentEvent2 {
    public final String picIp;
    public final ChoiceData data;
    public final ChoiceData topic;

    public CommunityCommentEvent2(String picIp, ChoiceData data) {
        this.picIp = picIp;
        this.data = data;
        this.topic = data;
    }
}
