/*
 * Carries a comment id and a praise type string, both fixed at construction.
 */
package com.dalbero.app.event;

public class CommentZanEvent {
    public final String commentId;
    public final String praiseType;

    public CommentZanEvent(String commentId, String praiseType) {
        this.commentId = commentId;
        this.praiseType = praiseType;
    }
}
