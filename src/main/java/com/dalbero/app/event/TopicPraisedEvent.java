/*
 * Carries one topic id, readable both as topicId and as id.
 */
package com.dalbero.app.event;

public class TopicPraisedEvent {
    public final String topicId;
    public final String id;

    public TopicPraisedEvent(String topicId) {
        this.topicId = topicId;
        this.id = topicId;
    }
}
