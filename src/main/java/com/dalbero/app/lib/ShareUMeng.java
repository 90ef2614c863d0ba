package com.dalbero.app.lib;

/**
 * 友盟相关分享
 *
 */
public class ShareUMeng {
}
