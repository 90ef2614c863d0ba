/*
 * Declares an empty helper class with no fields or methods.
 */
package com.dalbero.app.lib.share.helper;

public class ShareSsoHelper {
}
