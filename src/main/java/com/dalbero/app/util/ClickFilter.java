package com.dalbero.app.util;

/**
 * Older name of TimeFormatter.
 */
public class ClickFilter extends TimeFormatter {
}
