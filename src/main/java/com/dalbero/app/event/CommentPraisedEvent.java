/*
 * Carries one id string, fixed when the event is built.
 */
package com.dalbero.app.event;

public class CommentPraisedEvent {
    public final String id;

    public CommentPraisedEvent(String id) {
        this.id = id;
    }
}
