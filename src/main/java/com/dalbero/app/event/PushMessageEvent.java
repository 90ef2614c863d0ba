/*
 * Carries one data string, fixed when the event is built.
 */
package com.dalbero.app.event;

public class PushMessageEvent {
    public final String data;

    public PushMessageEvent(String data) {
        this.data = data;
    }
}
