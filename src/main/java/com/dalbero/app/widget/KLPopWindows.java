/*
 * Declares an empty public widget class with no members of its own.
 */
package com.dalbero.app.widget;

public class KLPopWindows {
}
