package com.dalbero.app.lib;

/**
 * 友盟相关视频分享
 *
 */
public class ShareUMengVideo {
}
