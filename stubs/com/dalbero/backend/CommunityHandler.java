/*
 * Part of the backend stand-in (see BackendServer): the community feeds. The header (notice line,
 * banners), the featured, latest and following feeds paged by time, newest first (the answer's
 * lastTime is the cursor of the next page, 1 when there is no more), and liking a topic.
 */
package com.dalbero.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class CommunityHandler {

	private static final int PAGE_SIZE = 10;

	public void register(BackendServer server) {
		Store store = server.store;
		server.route("/new/cy/info.do", request -> {
			Map<String, Object> data = new LinkedHashMap<>();
			synchronized (store) {
				data.put("broadcast", store.communityBroadcast);
				data.put("banners", new ArrayList<>(store.communityBanners));
			}
			return BackendServer.ok(data);
		});
		server.route("/new/cy/choose/list.do", request -> feed(store, request, topic -> topic.chosen));
		server.route("/new/cy/latest/list.do", request -> feed(store, request, topic -> true));
		// Topics of the people the user follows; while it follows nobody, the masters to follow.
		server.route("/new/cy/concern/list.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				Set<String> followed = store.follows.getOrDefault(me, Collections.emptySet());
				Map<String, Object> data = new LinkedHashMap<>();
				Map<String, Object> answer = BackendServer.ok(data);
				List<Map<String, Object>> list = new ArrayList<>();
				if (followed.isEmpty()) {
					for (Store.User user : store.users.values()) {
						if (!user.uid.equals(me) && Integer.valueOf(1).equals(user.userInfo.get("is_master"))) {
							Map<String, Object> master = author(user);
							master.put("description", user.userInfo.getOrDefault("description", ""));
							list.add(master);
						}
					}
				} else {
					List<Store.Topic> page = page(store, request, topic -> followed.contains(topic.uid));
					for (Store.Topic topic : page) {
						list.add(topic(store, topic, me));
					}
					answer.put("lastTime", lastTime(page));
				}
				data.put("hasConcern", followed.isEmpty() ? 0 : 1);
				data.put("list", list);
				return answer;
			}
		});
		// Likes the topic, or takes the like back; type 1 liked, 0 not, -1 not logged in.
		server.route("/new/cy/praise/topic/new.do", request -> {
			Map<String, Object> data = new LinkedHashMap<>();
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				Store.Topic topic = find(store, request.param("targetTopicId"));
				if (topic == null) {
					return BackendServer.fail(1, "话题不存在");
				}
				if (me == null) {
					data.put("type", -1);
				} else if (topic.praisedBy.remove(me)) {
					data.put("type", 0);
				} else {
					topic.praisedBy.add(me);
					data.put("type", 1);
				}
			}
			return BackendServer.ok(data);
		});
	}

	/** A page of the topics that pass, with lastTime beside status and data. */
	private static Map<String, Object> feed(Store store, BackendServer.Request request, Predicate<Store.Topic> filter) {
		synchronized (store) {
			String me = store.sessions.get(request.param("token"));
			List<Store.Topic> page = page(store, request, filter);
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Topic topic : page) {
				list.add(topic(store, topic, me));
			}
			Map<String, Object> answer = BackendServer.ok(list);
			answer.put("lastTime", lastTime(page));
			return answer;
		}
	}

	/** The topics that pass, newest first, older than the request's lastTime unless it is 0. */
	private static List<Store.Topic> page(Store store, BackendServer.Request request, Predicate<Store.Topic> filter) {
		long before = Long.parseLong(request.params.getOrDefault("lastTime", "0"));
		List<Store.Topic> page = new ArrayList<>();
		for (Store.Topic topic : store.topics) {
			if (filter.test(topic) && (before == 0 || topic.createTime < before)) {
				page.add(topic);
			}
		}
		page.sort(Comparator.comparingLong((Store.Topic topic) -> topic.createTime).reversed());
		return page.size() > PAGE_SIZE ? page.subList(0, PAGE_SIZE) : page;
	}

	private static long lastTime(List<Store.Topic> page) {
		return page.isEmpty() ? 1 : page.get(page.size() - 1).createTime;
	}

	private static Store.Topic find(Store store, String id) {
		for (Store.Topic topic : store.topics) {
			if (topic.id.equals(id)) {
				return topic;
			}
		}
		return null;
	}

	/** A topic as the user me sees it. */
	private static Map<String, Object> topic(Store store, Store.Topic topic, String me) {
		Map<String, Object> item = author(store.users.get(topic.uid));
		item.put("_id", topic.id);
		item.put("title", topic.title);
		item.put("content", topic.content);
		item.put("type", topic.type);
		item.put("createTime", topic.createTime);
		item.put("praise", topic.praisedBy.size());
		item.put("isPraise", topic.praisedBy.contains(me) ? 1 : 0);
		return item;
	}

	private static Map<String, Object> author(Store.User user) {
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("uid", user.uid);
		item.put("nickname", user.userInfo.get("nickname"));
		item.put("headurl", user.userInfo.get("head_img_url"));
		item.put("level", user.userInfo.get("level"));
		item.put("ismaster", user.userInfo.get("is_master"));
		return item;
	}
}
