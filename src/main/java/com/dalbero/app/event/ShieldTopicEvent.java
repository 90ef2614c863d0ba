/*
 * Carries one topic id, readable both as topicId and as id.
 */
package com.dalbero.app.event;

public class ShieldTopicEvent {
    public final String topicId;
    public final String id;

    public ShieldTopicEvent(String topicId) {
        this.topicId = topicId;
        this.id = topicId;
    }
}
