package com.torsano.lib.core.utils;

/**
 * EventBusUtils under another name.
 */
public class EventBus extends EventBusUtils {
}
