/*
 * Carries a new child comment with its own id and its parent's id. The id field holds the same
 * value as childCommentId.
 */
package com.dalbero.app.event;

import com.dalbero.app.net.entry.NetComment;

public class ChildCommentAddEvent {
    public final String id;
    public final String childCommentId;
    public final String parentId;
    public final NetComment comment;

    public ChildCommentAddEvent(String childCommentId, String parentId, NetComment comment) {
        this.id = childCommentId;
        this.childCommentId = childCommentId;
        this.parentId = parentId;
        this.comment = comment;
    }
}
