package com.torsano.lib.core.utils.model;

/**
 * The same tracked page as bean.BuriedPointInfo, under the name some screens import.
 */
public class BuriedPointInfo extends com.torsano.lib.core.utils.bean.BuriedPointInfo {
}
