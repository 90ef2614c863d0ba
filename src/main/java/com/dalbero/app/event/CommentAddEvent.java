/*
 * Carries a new comment together with an id string, both fixed at construction.
 */
package com.dalbero.app.event;

import com.dalbero.app.net.entry.NetComment;

public class CommentAddEvent {
    public final String id;
    public final NetComment comment;

    public CommentAddEvent(String id, NetComment comment) {
        this.id = id;
        this.comment = comment;
    }
}
