/*
 * Carries a cache size as text, written directly to the field.
 */
package com.dalbero.app.event;

public class CacheSizeEvent {
    public String size;
}
