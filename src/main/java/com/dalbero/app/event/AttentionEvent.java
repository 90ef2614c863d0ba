/*
 * Carries one user id, readable both as id and as uid.
 */
package com.dalbero.app.event;

public class AttentionEvent {
    public final String id;
    public final String uid;

    public AttentionEvent(String id) {
        this.id = id;
        this.uid = id;
    }
}
