/*
 * Part of the backend stand-in (see BackendServer): the community feeds. The header (notice line,
 * banners), the featured, latest and following feeds paged by time, newest first (the answer's
 * lastTime is the cursor of the next page, 1 when there is no more), and liking a topic; the
 * activity pages and leaderboards; a topic's detail, comments and show-image photos (store.comments),
 * liking them; posting topics and comments with uploaded pictures (store.uploads); the @ and # pickers.
 */
package com.dalbero.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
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
			synchronized (store) {
				Store.Topic topic = find(store, request.param("targetTopicId"));
				if (topic == null) {
					return BackendServer.fail(1, "话题不存在");
				}
				return toggleLike(topic.praisedBy, store.sessions.get(request.param("token")));
			}
		});
		// The activity pages: the official (0) and trial (1) banners, and the topics with the page's tag.
		server.route("/new/cy/offical/banners.do", request -> {
			synchronized (store) {
				return BackendServer.ok(Collections.singletonMap("banners", new ArrayList<>(store.officialBanners)));
			}
		});
		server.route("/new/cy/trial/banners.do", request -> {
			synchronized (store) {
				return BackendServer.ok(Collections.singletonMap("banners", new ArrayList<>(store.trialBanners)));
			}
		});
		server.route("/new/cy/searchByTag.do", request -> {
			String tag = request.params.getOrDefault("tagname", "");
			return feed(store, request, topic -> topic.tags.contains(tag));
		});
		// The leaderboards: users by the likes their topics got, of today's topics or of all, 20 a page.
		server.route("/new/cy/activity/today.do", request -> {
			long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
			return rank(store, request, topic -> topic.createTime >= today);
		});
		server.route("/new/cy/activity/all.do", request -> rank(store, request, topic -> true));
		// For @ in a post: the masters the user does not follow yet.
		server.route("/new/cy/getRecommendUsers.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				List<Map<String, Object>> list = new ArrayList<>();
				for (Store.User user : store.users.values()) {
					if (!user.uid.equals(me) && !store.follows(me, user.uid) && Integer.valueOf(1).equals(user.userInfo.get("is_master"))) {
						Map<String, Object> item = author(user);
						item.put("description", user.userInfo.getOrDefault("description", ""));
						list.add(item);
					}
				}
				return BackendServer.ok(list);
			}
		});
		// For # in a post: the hot tags, and every tag.
		server.route("/new/cy/tags.do", request -> {
			Map<String, Object> data = new LinkedHashMap<>();
			synchronized (store) {
				List<String> all = new ArrayList<>();
				for (Store.Tag tag : store.tags) {
					all.add(tag.name);
				}
				data.put("hotTags", tags(store.hotTags));
				data.put("tags", tags(all));
			}
			return BackendServer.ok(data);
		});
		// A topic's detail page: the topic with its pictures, tags, whether the user collected it, and its newest comments.
		server.route("/new/cy/detail.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				Store.Topic topic = find(store, request.param("topicId"));
				if (topic == null) {
					return BackendServer.fail(1, "话题不存在");
				}
				Map<String, Object> item = topic(store, topic, me);
				List<Map<String, Object>> products = new ArrayList<>();
				for (String pic : topic.pics) {
					products.add(Collections.singletonMap("pic", pic));
				}
				item.put("products", products);
				item.put("isCollected", store.collections.getOrDefault(me, Collections.emptyMap()).containsKey(topic.id) ? 1 : 0);
				List<Map<String, Object>> list = new ArrayList<>();
				for (Store.Comment comment : comments(store, topic.id, 0)) {
					list.add(comment(store, comment, me));
				}
				item.put("commentList", list);
				return BackendServer.ok(item);
			}
		});
		// Other topics with the tag (any other topic when there is none), as GuessLikeBean.
		server.route("/new/cy/getGuessList.do", request -> {
			String tag = request.params.getOrDefault("tagname", "");
			String id = request.param("topicId");
			synchronized (store) {
				List<Map<String, Object>> list = new ArrayList<>();
				for (Store.Topic topic : page(store, request, t -> !t.id.equals(id) && (tag.isEmpty() || t.tags.contains(tag)))) {
					Map<String, Object> item = new LinkedHashMap<>();
					item.put("id", topic.id);
					item.put("content", topic.title.isEmpty() ? topic.content : topic.title);
					item.put("pic", topic.pics.isEmpty() ? "" : topic.pics.get(0));
					item.put("type", topic.type);
					list.add(item);
				}
				return BackendServer.ok(list);
			}
		});
		// A page of a topic's comments, newest first, older than lastTime unless it is 0.
		server.route("/new/cy/getCommentsByTopicId.do", request -> {
			long before = Long.parseLong(request.params.getOrDefault("lastTime", "0"));
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				List<Store.Comment> page = comments(store, request.param("topicId"), before);
				List<Map<String, Object>> list = new ArrayList<>();
				for (Store.Comment comment : page) {
					list.add(comment(store, comment, me));
				}
				Map<String, Object> answer = BackendServer.ok(list);
				answer.put("lastTime", page.isEmpty() ? 1 : page.get(page.size() - 1).createTime);
				return answer;
			}
		});
		// The photos posted to a show-image topic (its comments with pictures): type 1 newest first,
		// older than lastTime unless it is 0; type 2 most liked first, page pageindex.
		server.route("/new/cy/getCommentsByShowPic.do", request -> {
			long before = Long.parseLong(request.params.getOrDefault("lastTime", "0"));
			boolean hot = "2".equals(request.param("type"));
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				List<Store.Comment> photos = new ArrayList<>();
				for (Store.Comment comment : store.comments) {
					if (comment.topicId.equals(request.param("topicId")) && !comment.pics.isEmpty()
							&& (hot || before == 0 || comment.createTime < before)) {
						photos.add(comment);
					}
				}
				photos.sort(hot ? Comparator.comparingInt((Store.Comment comment) -> comment.praisedBy.size()).reversed()
						: Comparator.comparingLong((Store.Comment comment) -> comment.createTime).reversed());
				int from = hot ? Math.min(photos.size(), (request.intParam("pageindex", 1) - 1) * PAGE_SIZE) : 0;
				List<Store.Comment> page = photos.subList(from, Math.min(photos.size(), from + PAGE_SIZE));
				List<Map<String, Object>> list = new ArrayList<>();
				for (Store.Comment comment : page) {
					list.add(comment(store, comment, me));
				}
				Map<String, Object> answer = BackendServer.ok(list);
				answer.put("lastTime", page.isEmpty() ? 1 : page.get(page.size() - 1).createTime);
				return answer;
			}
		});
		// One show-image photo as a topic detail: its author, pictures, likes, the topic's tags, and the replies to it.
		server.route("/new/cy/getCommentsDetail.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				Store.Comment photo = findComment(store, request.param("commentId"));
				if (photo == null) {
					return BackendServer.fail(1, "评论不存在");
				}
				Map<String, Object> item = comment(store, photo, me);
				item.put("title", "");
				item.put("tags", find(store, photo.topicId).tags);
				List<Map<String, Object>> replies = new ArrayList<>();
				for (Store.Comment comment : store.comments) {
					if (photo.id.equals(comment.parentId) || photo.id.equals(comment.topId)) {
						replies.add(comment(store, comment, me));
					}
				}
				item.put("commentCount", replies.size());
				item.put("commentList", replies);
				return BackendServer.ok(item);
			}
		});
		// Likes the comment, or takes the like back; type as for topics.
		server.route("/new/cy/praise/comment/new.do", request -> {
			synchronized (store) {
				Store.Comment comment = findComment(store, request.param("targetCommentId"));
				if (comment == null) {
					return BackendServer.fail(1, "评论不存在");
				}
				return toggleLike(comment.praisedBy, store.sessions.get(request.param("token")));
			}
		});
		// Posts a topic; content comes URL-encoded, pictures, tags and @users as ";"-joined lists.
		server.route("/new/cy/add/topic.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				if (me == null) {
					return BackendServer.fail(1, "请先登录");
				}
				Store.Topic topic = store.addTopic(me, URLDecoder.decode(request.param("content"), StandardCharsets.UTF_8),
						System.currentTimeMillis() / 1000, false);
				topic.location = request.params.getOrDefault("location", "");
				topic.tags.addAll(split(request.param("tags")));
				topic.pics.addAll(split(request.param("pic")));
				return BackendServer.ok(Collections.singletonMap("topicId", topic.id));
			}
		});
		// Comments on a topic, or replies to one of its comments (parentCommentId).
		server.route("/new/cy/add/comment.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				if (me == null) {
					return BackendServer.fail(1, "请先登录");
				}
				if (find(store, request.param("topicId")) == null) {
					return BackendServer.fail(1, "话题不存在");
				}
				String parent = request.params.getOrDefault("parentCommentId", "");
				Store.Comment comment = store.addComment(request.param("topicId"), parent.isEmpty() ? null : parent, me,
						URLDecoder.decode(request.param("content"), StandardCharsets.UTF_8), System.currentTimeMillis() / 1000);
				comment.location = request.params.getOrDefault("location", "");
				comment.topId = request.params.getOrDefault("topCommentId", "");
				comment.pics.addAll(split(request.param("pic")));
				return BackendServer.ok(Collections.singletonMap("commentId", comment.id));
			}
		});
		// Keeps an uploaded picture (the multipart body) under a new name.
		server.route("/new/file/upload.do", request -> {
			Map<String, Object> data = new LinkedHashMap<>();
			synchronized (store) {
				String name = "pic" + (store.uploads.size() + 1) + ".jpg";
				store.uploads.put(name, request.body);
				data.put("picNames", Collections.singletonList(name));
				data.put("picIp", store.picIp);
			}
			return BackendServer.ok(data);
		});
		server.route("/new/file/delete.do", request -> {
			synchronized (store) {
				for (String name : split(request.param("picNames"))) {
					store.uploads.remove(name);
				}
			}
			return BackendServer.ok(null);
		});
	}

	private static Map<String, Object> rank(Store store, BackendServer.Request request, Predicate<Store.Topic> filter) {
		synchronized (store) {
			Map<String, Integer> praise = new LinkedHashMap<>();
			for (Store.Topic topic : store.topics) {
				if (filter.test(topic)) {
					praise.merge(topic.uid, topic.praisedBy.size(), Integer::sum);
				}
			}
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map.Entry<String, Integer> entry : praise.entrySet()) {
				Map<String, Object> item = author(store.users.get(entry.getKey()));
				item.put("praise", entry.getValue());
				// 2: unchanged; no earlier ranking is kept.
				item.put("change", 2);
				list.add(item);
			}
			list.sort(Comparator.comparingInt((Map<String, Object> item) -> (Integer) item.get("praise")).reversed());
			int from = Math.min(list.size(), (request.intParam("page", 1) - 1) * 20);
			return BackendServer.ok(new ArrayList<>(list.subList(from, Math.min(list.size(), from + 20))));
		}
	}

	private static List<Map<String, Object>> tags(Collection<String> names) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (String name : names) {
			list.add(Collections.singletonMap("tag_name", name));
		}
		return list;
	}

	private static List<String> split(String list) {
		List<String> items = new ArrayList<>();
		for (String item : (list == null ? "" : list).split(";")) {
			if (!item.isEmpty()) {
				items.add(item);
			}
		}
		return items;
	}

	/** A page of the topic's comments, newest first, older than before unless it is 0. */
	private static List<Store.Comment> comments(Store store, String topicId, long before) {
		List<Store.Comment> page = new ArrayList<>();
		for (Store.Comment comment : store.comments) {
			if (comment.topicId.equals(topicId) && (before == 0 || comment.createTime < before)) {
				page.add(comment);
			}
		}
		page.sort(Comparator.comparingLong((Store.Comment comment) -> comment.createTime).reversed());
		return page.size() > PAGE_SIZE ? page.subList(0, PAGE_SIZE) : page;
	}

	private static Store.Comment findComment(Store store, String id) {
		for (Store.Comment comment : store.comments) {
			if (comment.id.equals(id)) {
				return comment;
			}
		}
		return null;
	}

	/** A comment as the user me sees it; a reply names the nickname of the comment it answers. */
	private static Map<String, Object> comment(Store store, Store.Comment comment, String me) {
		Map<String, Object> item = author(store.users.get(comment.uid));
		item.put("_id", comment.id);
		item.put("commentId", comment.id);
		item.put("topicId", comment.topicId);
		item.put("content", comment.content);
		item.put("location", comment.location);
		item.put("createTime", comment.createTime);
		item.put("praise", comment.praisedBy.size());
		item.put("isPraise", comment.praisedBy.contains(me) ? 1 : 0);
		item.put("pic", comment.pics);
		item.put("parentId", comment.parentId);
		Store.Comment parent = findComment(store, comment.parentId);
		item.put("parentNickname", parent == null ? "" : store.users.get(parent.uid).userInfo.get("nickname"));
		return item;
	}

	/** A page of the topics that pass, with lastTime beside status and data. */
	static Map<String, Object> feed(Store store, BackendServer.Request request, Predicate<Store.Topic> filter) {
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
		item.put("location", topic.location);
		item.put("tags", topic.tags);
		item.put("pic", topic.pics);
		int count = 0;
		for (Store.Comment comment : store.comments) {
			count += comment.topicId.equals(topic.id) ? 1 : 0;
		}
		item.put("commentCount", count);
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

	/** Likes for me, or takes my like back: type 1 liked, 0 not, -1 not logged in. */
	private static Map<String, Object> toggleLike(Set<String> praisedBy, String me) {
		Map<String, Object> data = new LinkedHashMap<>();
		if (me == null) {
			data.put("type", -1);
		} else if (praisedBy.remove(me)) {
			data.put("type", 0);
		} else {
			praisedBy.add(me);
			data.put("type", 1);
		}
		return BackendServer.ok(data);
	}
}
