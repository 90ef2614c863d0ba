/*
 * Carries one comment id, fixed when the event is built.
 */
package com.dalbero.app.event;

public class CommentDeletedEvent {
    public final String commentId;

    public CommentDeletedEvent(String commentId) {
        this.commentId = commentId;
    }
}
