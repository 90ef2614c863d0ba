/*
 * Wraps a String-to-Object map in a Serializable holder; writing it succeeds only if the map and
 * all its values are Serializable too.
 */
package com.dalbero.app.ui.community.bean;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {

    private Map<String, Object> values;

    public Map<String, Object> getValues() {
        return values;
    }

    public void setValues(Map<String, Object> values) {
        this.values = values;
    }
}
