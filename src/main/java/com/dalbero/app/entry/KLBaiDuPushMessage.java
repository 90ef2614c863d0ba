/*
 * Gson model of a push message. It holds text content, an int message type and a user id, each
 * read from the JSON key of the same name, with three named type codes declared beside it.
 */
package com.dalbero.app.entry;

import com.google.gson.annotations.SerializedName;

public class KLBaiDuPushMessage {

	public static final int TYPE_FLOWER = 1;
	public static final int TYPE_SHIT = 2;
	public static final int TYPE_VIDEO_COMMENT = 3;
	@SerializedName("content")
	public String content;
	@SerializedName("messageType")
	public int messageType;
	@SerializedName("uid")
	public String uid;

}
