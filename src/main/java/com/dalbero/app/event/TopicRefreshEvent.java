/*
 * Carries one int type code, fixed when the event is built.
 */
package com.dalbero.app.event;

public class TopicRefreshEvent {
    public final int type;

    public TopicRefreshEvent(int type) {
        this.type = type;
    }
}
