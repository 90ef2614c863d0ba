/*
 * Empty subclass of BaseShareContent that adds no fields or behavior.
 */
package com.dalbero.app.lib.share.bean;

public class CircleShareContent extends BaseShareContent {
}
