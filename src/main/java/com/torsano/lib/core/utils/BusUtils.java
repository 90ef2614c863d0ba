package com.torsano.lib.core.utils;

/**
 * EventBusUtils under another name.
 */
public class BusUtils extends EventBusUtils {
}
