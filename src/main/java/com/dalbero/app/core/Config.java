/*
 * Exposes the auto-scroll delay, equal to the shared default timeout value.
 */
package com.dalbero.app.core;

public class Config {

    public static class ResponsePreference {
        public static final long AUTO_SCROLL_DELAY_TIME = AppConstants.PreferenceKeys.defaultTimeoutMs;
    }
}
