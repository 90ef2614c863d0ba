/*
 * Carries one client id string, fixed when the event is built.
 */
package com.dalbero.app.event;

public class ClientIdEvent {
    public final String clientId;

    public ClientIdEvent(String clientId) {
        this.clientId = clientId;
    }
}
