package com.dalbero.app.core;

public class AppConfig {

    public static final BannerTiming bannerTiming = new BannerTiming();

    public static class BannerTiming {
        public static final long INTERVAL = AppConstants.PreferenceKeys.defaultTimeoutMs;
        public static final long INTERVAL_MS = INTERVAL;
        public static final long intervalMillis = INTERVAL;
        public final long interval = INTERVAL;
    }
}
