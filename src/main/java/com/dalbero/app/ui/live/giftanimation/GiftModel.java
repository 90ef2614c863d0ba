/*
 * Describes one gift event parsed by Gson: which gift, how many, and who sent it.
 * GiftControlLayout matches gifts on giftId and sendUserId and sums giftCount when merging queued
 * entries.
 */
package com.dalbero.app.ui.live.giftanimation;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class GiftModel extends BaseNet {

	
	@SerializedName(value = "giftId")
	public String giftId;
	
	@SerializedName(value = "giftName")
	public String giftName;
	
	@SerializedName(value = "giftPic")
	public String giftPic;
	
	/**
	 * The JSON key differs from the field name, so it must be renamed together with the payload
	 * that supplies it.
	 */
	@SerializedName(value = "giftCuont")
	public int giftCount;
	
	@SerializedName(value = "sendUserId")
	public String sendUserId;
	
	@SerializedName(value = "sendUserName")
	public String sendUserName;
	
	@SerializedName(value = "sendUserPic")
	public String sendUserPic;

	@Override
	public void set(Object entry) {
	}

	@Override
	public void dealNull() {
		giftId = dealNull(giftId);
		giftName = dealNull(giftName);
		giftPic = dealNull(giftPic);
		sendUserId = dealNull(sendUserId);
		sendUserName = dealNull(sendUserName);
		sendUserPic = dealNull(sendUserPic);
	}

}
