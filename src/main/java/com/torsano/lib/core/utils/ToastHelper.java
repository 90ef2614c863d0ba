package com.torsano.lib.core.utils;

/**
 * ToastUtils under another name.
 */
public class ToastHelper extends ToastUtils {
}
