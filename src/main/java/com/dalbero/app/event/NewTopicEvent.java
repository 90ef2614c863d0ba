/*
 * Carries a new question and a picIp string, both fixed when the event is built.
 */
package com.dalbero.app.event;

import com.dalbero.app.net.entry.NetQuestion;

public class NewTopicEvent {
    public final String picIp;
    public final NetQuestion question;

    public NewTopicEvent(String picIp, NetQuestion question) {
        this.picIp = picIp;
        this.question = question;
    }
}
