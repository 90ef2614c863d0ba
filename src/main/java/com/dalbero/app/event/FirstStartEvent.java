/*
 * Carries one show flag, fixed when the event is built.
 */
package com.dalbero.app.event;

public class FirstStartEvent {
    public final boolean show;

    public FirstStartEvent(boolean show) {
        this.show = show;
    }
}
