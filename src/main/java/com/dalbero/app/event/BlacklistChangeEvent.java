/*
 * Carries a type code, set on the field after construction.
 */
package com.dalbero.app.event;

public class BlacklistChangeEvent {
    public int type;
}
