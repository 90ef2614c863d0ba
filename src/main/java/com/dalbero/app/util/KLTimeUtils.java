package com.dalbero.app.util;

/**
 * Other name of TimeFormatter.
 */
public class KLTimeUtils extends TimeFormatter {
}
