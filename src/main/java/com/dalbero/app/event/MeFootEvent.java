/*
 * Carries one show flag, fixed when the event is built.
 */
package com.dalbero.app.event;

public class MeFootEvent {
    public final boolean show;

    public MeFootEvent(boolean show) {
        this.show = show;
    }
}
