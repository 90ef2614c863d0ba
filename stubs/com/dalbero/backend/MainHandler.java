/*
 * Part of the backend stand-in (see BackendServer): the main/home area, the splash advert.
 */
package com.dalbero.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class MainHandler {

	public void register(BackendServer server) {
		Store store = server.store;
		// The advert and whether the token the app sent is still a valid session.
		server.route("/advert/get.do", request -> {
			String token = request.param("token");
			Map<String, Object> data = new LinkedHashMap<>();
			synchronized (store) {
				data.put("tokenIsNull", token == null || token.isEmpty() ? 1 : 0);
				data.put("tokenEffect", token != null && store.sessions.containsKey(token) ? 1 : 0);
				data.put("isNeedAdvert", store.advert == null ? 0 : 1);
				data.put("picIp", store.picIp);
				if (store.advert != null) {
					data.put("advert", store.advert);
				}
			}
			return BackendServer.ok(data);
		});
	}
}
