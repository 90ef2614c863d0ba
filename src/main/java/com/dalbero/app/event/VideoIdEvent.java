/*
 * Carries one video id, readable both as videoId and as id.
 */
package com.dalbero.app.event;

public class VideoIdEvent {
    public final String videoId;
    public final String id;

    public VideoIdEvent(String videoId) {
        this.videoId = videoId;
        this.id = videoId;
    }
}
