/*
 * Part of the backend stand-in (see BackendServer): the data it keeps in memory, shared by the
 * area handlers.
 */
package com.dalbero.backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Store {

	/** Login tokens handed out, each to the uid it belongs to. */
	public final Map<String, String> sessions = new HashMap<>();

	/** Registered users, by uid. */
	public final Map<String, User> users = new LinkedHashMap<>();

	/** SMS codes sent (/user/getCode.do), by phone number. */
	public final Map<String, String> codes = new HashMap<>();

	/** A user: how it logs in, its chat account, and its public profile. */
	public static class User {
		public String uid;
		/** The phone number, or for a third-party sign-in "type:auth_uid" (type 1 WeChat, 2 QQ, 3 Weibo). */
		public String account;
		/** null for a third-party sign-in. */
		public String password;
		public String mobileNo = "";
		public String countryCode = "";
		public String imid;
		public String impwd;
		public int isAdmin;
		/** 1: may start a live show. */
		public int isOpenVideo;
		/** The public profile, with the fields of the app's NetUserInfo (uid, nickname, head_img_url, ...). */
		public final Map<String, Object> userInfo = new LinkedHashMap<>();
	}

	/** The splash advert (null: none); its pic is a path under picIp. */
	public Map<String, Object> advert;
	public String picIp = "";

	public synchronized void putAdvert(int type, String url, String picIp, String pic) {
		advert = new HashMap<>();
		advert.put("type", type);
		advert.put("url", url);
		advert.put("pic", pic);
		this.picIp = picIp;
	}
}
