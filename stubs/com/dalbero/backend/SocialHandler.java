/*
 * Part of the backend stand-in (see BackendServer): the row actions many screens share. Following
 * and unfollowing a user (store.follows, store.followedAt) for the user of the request's token;
 * collecting and uncollecting an item (store.collections, store.collectedAt); the share texts (store.shareContent),
 * with every section the app reads (SECTIONS) in the answer, empty where nothing is stored.
 */
package com.dalbero.backend;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocialHandler {

	/** The sections of the share texts that the app's share beans (NetShareList, ShareContentBean) read. */
	static final List<String> SECTIONS = List.of("community", "lecture", "video", "shareOwn", "own", "cc", "qukLive",
			"qukAppLive", "qukStartLive", "qukWatch", "qukWatchPC");

	public void register(BackendServer server) {
		Store store = server.store;
		server.route("/concern/add.do", request -> {
			synchronized (store) {
				String me = user(store, request, "account_id");
				if (me == null) {
					return BackendServer.fail(1, "请先登录");
				}
				store.follows.computeIfAbsent(me, key -> new HashSet<>()).add(request.param("concerned_account_id"));
				store.followedAt.put(me + "/" + request.param("concerned_account_id"), System.currentTimeMillis());
			}
			return BackendServer.ok(null);
		});
		server.route("/concern/delete.do", request -> {
			synchronized (store) {
				String me = user(store, request, "account_id");
				if (me == null) {
					return BackendServer.fail(1, "请先登录");
				}
				if (store.follows.containsKey(me)) {
					store.follows.get(me).remove(request.param("concerned_account_id"));
					store.followedAt.remove(me + "/" + request.param("concerned_account_id"));
				}
			}
			return BackendServer.ok(null);
		});
		server.route("/collection/add.do", request -> {
			synchronized (store) {
				String me = user(store, request, "uid");
				if (me == null) {
					return BackendServer.fail(1, "请先登录");
				}
				store.collections.computeIfAbsent(me, key -> new LinkedHashMap<>())
						.put(request.param("collectionId"), request.param("type"));
				store.collectedAt.put(me + "/" + request.param("collectionId"), System.currentTimeMillis());
			}
			return BackendServer.ok(null);
		});
		server.route("/collection/delete.do", request -> {
			synchronized (store) {
				String me = user(store, request, "uid");
				if (me == null) {
					return BackendServer.fail(1, "请先登录");
				}
				if (store.collections.containsKey(me)) {
					store.collections.get(me).remove(request.param("collectionId"));
				}
			}
			return BackendServer.ok(null);
		});
		server.route("/share/getShareContent.do", request -> BackendServer.ok(shareContent(store)));
		server.route("/share/getShareContentNew.do", request -> BackendServer.ok(shareContent(store)));
	}

	private static Map<String, Object> shareContent(Store store) {
		Map<String, Object> sections = new LinkedHashMap<>();
		for (String section : SECTIONS) {
			sections.put(section, new LinkedHashMap<>());
		}
		synchronized (store) {
			sections.putAll(store.shareContent);
		}
		return sections;
	}

	/**
	 * The user a request acts for: its token's session, or, for the requests that carry no token
	 * (the row adapters' AbHttpUtil ones), the uid it names.
	 */
	private static String user(Store store, BackendServer.Request request, String uidParam) {
		String token = request.param("token");
		return token == null ? request.param(uidParam) : store.sessions.get(token);
	}
}
