/*
 * Base for the entry classes that copy from another bean and run a null pass; subclasses implement
 * set and dealNull using the helpers below.
 */
package com.dalbero.app.net.entry;

public abstract class BaseNet {

    public abstract void set(Object bean);

    public abstract void dealNull();

    /**
     * Counts both a null reference and the literal text null, in any letter case, as empty.
     */
    public boolean isEmpty(String string) {
        return string == null || string.equalsIgnoreCase("null");
    }

    public boolean isEmpty(Object obj) {
        return obj == null;
    }

    public void dealEmpty(String string) {
        if (isEmpty(string)) {
        }
    }

    /**
     * Returns an empty string for either empty case and any other value unchanged, so the caller
     * must assign the result back, as CountDown.dealNull does.
     */
    public String dealNull(String string) {
        return isEmpty(string) ? "" : string;
    }
}
