/*
 * Carries one id string, fixed when the event is built.
 */
package com.dalbero.app.event;

public class CommentReplyEvent {
    public final String id;

    public CommentReplyEvent(String id) {
        this.id = id;
    }
}
