package com.torsano.lib.core.utils;

/**
 * ToastUtils under another name.
 */
public class ToastUtil extends ToastUtils {
}
