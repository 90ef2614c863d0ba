package com.torsano.lib.core.utils;

/**
 * EventBusUtils under another name: base screens register here for their @Subscribe methods.
 */
public class RegisterUtils extends EventBusUtils {
}
