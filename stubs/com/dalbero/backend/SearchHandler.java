/*
 * Part of the backend stand-in (see BackendServer): search and tags. All tags and the hot ones (the
 * tags the lives carry, most used first), tag suggestions while typing, and the keyword searches of
 * topics (store.topics), logs (store.logs) and videos (the replays in store.lives), paged by
 * pageNum/pageSize; liking a topic.
 */
package com.dalbero.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchHandler {

	public void register(BackendServer server) {
		Store store = server.store;
		server.route("/tag/get/all.do", request -> {
			synchronized (store) {
				return BackendServer.ok(tagList(store.tags));
			}
		});
		server.route("/tag/get.do", request -> {
			synchronized (store) {
				return BackendServer.ok(tagList(page(hot(store), request, 10)));
			}
		});
		// The live screen's hot tags: their names only.
		server.route("/v1/comTags/get_all_hot_tags", request -> {
			List<String> names = new ArrayList<>();
			synchronized (store) {
				for (Store.Tag tag : hot(store)) {
					names.add(tag.name);
				}
			}
			return BackendServer.ok(names);
		});
		server.route("/search/v1/tags/suggest", request -> {
			String typed = keyword(request, "suggestStr").toLowerCase();
			List<Object> found = new ArrayList<>();
			synchronized (store) {
				for (Store.Tag tag : store.tags) {
					if (!typed.isEmpty() && (tag.name.contains(typed) || tag.pinyin.contains(typed) || tag.initials.contains(typed))) {
						found.add(Collections.singletonMap("name", tag.name));
					}
				}
			}
			return BackendServer.ok(found);
		});
		server.route("/new/search/searchTopicByKeyWord.do", request -> {
			String keyword = keyword(request, "keyWord");
			List<Object> topicList = new ArrayList<>();
			synchronized (store) {
				List<Store.Topic> found = new ArrayList<>();
				for (Store.Topic topic : store.topics) {
					if (!keyword.isEmpty() && (topic.title.contains(keyword) || topic.content.contains(keyword))) {
						found.add(topic);
					}
				}
				for (Store.Topic topic : page(found, request, 3)) {
					Map<String, Object> item = new LinkedHashMap<>();
					item.put("_id", topic.id);
					item.put("uid", topic.uid);
					item.put("type", topic.type);
					item.put("title", topic.title);
					item.put("content", topic.content);
					item.put("praise", topic.praisedBy.size());
					item.put("createTime", topic.createTime);
					topicList.add(item);
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("topicList", topicList);
			data.put("picIp", store.picIp);
			return BackendServer.ok(data);
		});
		// The logs (articles) whose title or content holds the keyword, paged as the topic search.
		server.route("/search/searchLectureByKeyWord.do", request -> {
			String keyword = keyword(request, "keyWord");
			List<Object> lectureList = new ArrayList<>();
			synchronized (store) {
				List<Store.Topic> found = new ArrayList<>();
				for (Store.Topic log : store.logs) {
					if (!keyword.isEmpty() && (log.title.contains(keyword) || log.content.contains(keyword))) {
						found.add(log);
					}
				}
				for (Store.Topic log : page(found, request, 3)) {
					Map<String, Object> item = new LinkedHashMap<>();
					item.put("_id", log.id);
					item.put("uid", log.uid);
					item.put("title", log.title);
					item.put("content", log.content);
					item.put("pic", log.pics);
					item.put("readNum", log.readNum);
					item.put("createTime", log.createTime);
					item.put("userInfo", store.users.get(log.uid).userInfo);
					lectureList.add(item);
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("lectureList", lectureList);
			data.put("picIp", store.picIp);
			return BackendServer.ok(data);
		});
		// A like from the search results: once per user.
		server.route("/cy/praiseTopic.do", request -> {
			String uid = request.param("uid");
			if (uid == null || uid.isEmpty()) {
				return BackendServer.fail(1, "请先登录");
			}
			synchronized (store) {
				List<Store.Topic> topicsAndLogs = new ArrayList<>(store.topics);
				topicsAndLogs.addAll(store.logs);
				for (Store.Topic topic : topicsAndLogs) {
					if (topic.id.equals(request.param("topicId"))) {
						return topic.praisedBy.add(uid) ? BackendServer.ok(null) : BackendServer.fail(1, "已经赞过了");
					}
				}
			}
			return BackendServer.fail(1, "话题不存在");
		});
		server.route("/new/search/searchVideoByKeyWord.do", request -> {
			String keyword = keyword(request, "keyWord");
			List<Object> videos = new ArrayList<>();
			synchronized (store) {
				List<Store.Live> found = new ArrayList<>();
				for (Store.Live live : store.lives.values()) {
					if (live.state == Store.Live.FINISHED && !keyword.isEmpty()
							&& (live.title.contains(keyword) || live.tags.contains(keyword))) {
						found.add(live);
					}
				}
				for (Store.Live live : page(found, request, 10)) {
					Map<String, Object> video = new LinkedHashMap<>();
					video.put("_id", live.id);
					video.put("uid", live.uid);
					video.put("title", live.title);
					video.put("pic", live.pic);
					video.put("tags", tagNames(live));
					video.put("watchNum", live.watchCount);
					Map<String, Object> userInfo = new LinkedHashMap<>();
					userInfo.put("uid", live.uid);
					userInfo.put("nickname", live.nickname);
					video.put("userInfo", userInfo);
					videos.add(video);
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("videos", videos);
			data.put("picIp", store.picIp);
			return BackendServer.ok(data);
		});
	}

	/** The app encodes the keyword itself before the form encoding, so it comes in encoded once more. */
	private static String keyword(BackendServer.Request request, String name) {
		String value = request.params.getOrDefault(name, "");
		return URLDecoder.decode(value, StandardCharsets.UTF_8).trim();
	}

	/** Live.tags holds the names comma-separated (the app joins them with a full-width comma). */
	private static List<String> tagNames(Store.Live live) {
		return live.tags.isEmpty() ? new ArrayList<>() : Arrays.asList(live.tags.split("[,，]"));
	}

	/** The tags the lives and questions carry, the most used first. */
	private static List<Store.Tag> hot(Store store) {
		Map<Store.Tag, Integer> uses = new LinkedHashMap<>();
		for (Store.Tag tag : store.tags) {
			for (Store.Topic topic : store.topics) {
				if (topic.tags.contains(tag.name)) {
					uses.merge(tag, 1, Integer::sum);
				}
			}
			for (Store.Live live : store.lives.values()) {
				if (tagNames(live).contains(tag.name)) {
					uses.merge(tag, 1, Integer::sum);
				}
			}
		}
		List<Store.Tag> hot = new ArrayList<>(uses.keySet());
		hot.sort((a, b) -> uses.get(b) - uses.get(a));
		return hot;
	}

	private static <T> List<T> page(List<T> all, BackendServer.Request request, int defaultSize) {
		int size = request.intParam("pageSize", defaultSize);
		if (size == 0) {
			return all; // the publish screens' 全部 page asks for every tag with pageSize 0
		}
		int from = (request.intParam("pageNum", 1) - 1) * size;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static Map<String, Object> tagList(List<Store.Tag> tags) {
		List<Object> list = new ArrayList<>();
		for (Store.Tag tag : tags) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", tag.id);
			item.put("tag_name", tag.name);
			item.put("tag_pinyin", tag.pinyin);
			item.put("tag_initials", tag.initials);
			list.add(item);
		}
		return Collections.singletonMap("tagList", list);
	}
}
