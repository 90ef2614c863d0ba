// Stand-in for the renamed andbase AbRequestParams: POST parameters; a File value is sent as a multipart file.
package com.god.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {
    final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, File file) {
        params.put(key, file);
    }
}
