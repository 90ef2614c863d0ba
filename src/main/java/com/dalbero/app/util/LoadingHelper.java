package com.dalbero.app.util;

/**
 * Older name of LocationHelper.
 */
public class LoadingHelper extends LocationHelper {
}
