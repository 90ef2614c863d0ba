package com.torsano.lib.core.utils;

import org.kymjs.kjframe.c.t;

import java.util.Map;

/**
 * ParamsUtils.toParams under the name build.
 */
public class ParamUtils {

    public static t build(Map<String, String> map) {
        return ParamsUtils.toParams(map);
    }
}
