// Stand-in for KJFrame's HttpParams (obfuscated name): request parameters in insertion order.
package org.kymjs.kjframe.c;

import java.util.LinkedHashMap;
import java.util.Map;

public class t {
    public final Map<String, String> params = new LinkedHashMap<>();

    public void a(String key, String value) {
        params.put(key, value);
    }

    public void b(String key, String value) {
        a(key, value);
    }
}
