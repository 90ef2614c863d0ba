/*
 * Carries one topic id, readable both as topicId and as id.
 */
package com.dalbero.app.event;

public class TopicUpdateEvent {
    public final String topicId;
    public final String id;

    public TopicUpdateEvent(String topicId) {
        this.topicId = topicId;
        this.id = topicId;
    }
}
