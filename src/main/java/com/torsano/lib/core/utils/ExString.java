package com.torsano.lib.core.utils;

import com.torsano.lib.core.utils.helper.ParamBuilder;

import java.util.Locale;
import java.util.Map;

/**
 * String checks and formats.
 */
public class ExString {

    /** True for null and for text that is only blanks. */
    public boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** True when text has a blank (space, tab, line break) anywhere. */
    public boolean hasBlank(String text) {
        return text != null && text.matches("(?s).*\\s.*");
    }

    /** True when text is one or more digits. */
    public boolean isNumber(String text) {
        return text != null && text.matches("\\d+");
    }

    /**
     * A length of time as "days,hours,minutes,seconds,hundredths", each two digits, for
     * countdowns.
     */
    public String timeToData(long millis) {
        return String.format(Locale.US, "%02d,%02d,%02d,%02d,%02d", millis / 86400000L, millis / 3600000L % 24,
                millis / 60000L % 60, millis / 1000L % 60, millis % 1000L / 10);
    }

    /** url with params appended as its query. */
    public String getGenerateUrl(String url, Map<String, String> params) {
        return ParamBuilder.getInstance().buildUrl(url, params);
    }
}
