/*
 * Carries a new comment, its comment id and a picIp string, all fixed once the event is
 * constructed.
 */
package com.dalbero.app.event;

import com.dalbero.app.net.entry.NetComment;

public class CommentAddedEvent {
    public final String picIp;
    public final String commentId;
    public final NetComment comment;

    public CommentAddedEvent(String picIp, String commentId, NetComment comment) {
        this.picIp = picIp;
        this.commentId = commentId;
        this.comment = comment;
    }
}
