/*
 * Part of the backend stand-in (see BackendServer): the data it keeps in memory, shared by the
 * area handlers.
 */
package com.dalbero.backend;

import java.util.HashMap;
import java.util.Map;

public class Store {

	/** Login tokens handed out, each to the uid it belongs to. */
	public final Map<String, String> sessions = new HashMap<>();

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
