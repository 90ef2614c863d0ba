package com.dalbero.app.core;

/**
 * Constants the screens read.
 */
public class AppConstants {

    public static class PreferenceKeys {
        /** How long a banner page stays before the next one is shown, in milliseconds. */
        public static final long defaultTimeoutMs = 3000;
    }

    public static class Timing {
        public static final long BANNER_DELAY = PreferenceKeys.defaultTimeoutMs;
    }
}
