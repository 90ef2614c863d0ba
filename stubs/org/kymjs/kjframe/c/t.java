// Stand-in for KJFrame's HttpParams (obfuscated name): request parameters in insertion order;
// a key given twice keeps its first value (the screens' own uid before the base classes' user uid).
package org.kymjs.kjframe.c;

import java.util.LinkedHashMap;
import java.util.Map;

public class t {
    public final Map<String, String> params = new LinkedHashMap<>();

    public void a(String key, String value) {
        params.putIfAbsent(key, value);
    }

    public void b(String key, String value) {
        a(key, value);
    }
}
