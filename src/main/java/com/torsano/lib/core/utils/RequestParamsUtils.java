package com.torsano.lib.core.utils;

/**
 * ParamsUtils under another name.
 */
public class RequestParamsUtils extends ParamsUtils {
}
