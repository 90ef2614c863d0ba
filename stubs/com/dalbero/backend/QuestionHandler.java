/*
 * Part of the backend stand-in (see BackendServer): the older Q&A and log API (/cy/*.do, /bl/*.do,
 * /rankList/*). Questions are store.topics, logs
 * store.logs, answers and replies store.comments; pages are numbered from 1, newest first.
 * Follow and collect are SocialHandler's; the tags
 * (/tag/get.do) and liking a topic or log (/cy/praiseTopic.do) SearchHandler's; liking a comment
 * (/cy/praiseComment.do) LiveHandler's.
 */
package com.dalbero.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class QuestionHandler {

	public void register(BackendServer server) {
		Store store = server.store;
		server.route("/cy/getGlobalStatistic.do", request -> {
			synchronized (store) {
				Map<String, Object> data = new LinkedHashMap<>();
				int pv = 0;
				for (Store.Topic topic : store.topics) {
					pv += topic.readNum;
				}
				data.put("pv", pv);
				data.put("topicCount", store.topics.size());
				return BackendServer.ok(data);
			}
		});
		// The questions of a tag ("" all), a page at a time; also a question's related ones (the screen drops it).
		BackendServer.Endpoint tagQuestions = request -> {
			synchronized (store) {
				String tag = request.params.getOrDefault("tag", "");
				return topicList(store, request, page(store.topics, request,
						topic -> !topic.notice && (tag.isEmpty() || topic.tags.contains(tag))));
			}
		};
		server.route("/cy/index.do", tagQuestions);
		server.route("/cy/getConcernedTopic.do", tagQuestions);
		server.route("/cy/getCommunityNotice.do", request -> {
			synchronized (store) {
				List<Store.Topic> notices = new ArrayList<>();
				for (Store.Topic topic : store.topics) {
					if (topic.notice) {
						notices.add(topic);
					}
				}
				return topicList(store, request, notices);
			}
		});
		// The most active people: one point for each question and each comment they wrote.
		server.route("/rankList/getRankList.do", request -> {
			synchronized (store) {
				Map<String, Integer> scores = new HashMap<>();
				for (Store.Topic topic : store.topics) {
					scores.merge(topic.uid, 1, Integer::sum);
				}
				for (Store.Comment comment : store.comments) {
					scores.merge(comment.uid, 1, Integer::sum);
				}
				List<String> uids = new ArrayList<>(scores.keySet());
				uids.sort(Comparator.comparing((String uid) -> scores.get(uid)).reversed());
				List<Map<String, Object>> rankList = new ArrayList<>();
				for (String uid : page(uids, request)) {
					Map<String, Object> people = new LinkedHashMap<>();
					people.put("_id", uid);
					people.put("uid", uid);
					people.put("score", scores.get(uid));
					people.put("userInfo", store.users.get(uid).userInfo);
					rankList.add(people);
				}
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("picIp", store.picIp);
				data.put("rankList", rankList);
				return BackendServer.ok(data);
			}
		});
		// Logs newest first (orderBy 1) or most read first (2).
		server.route("/bl/list.do", request -> {
			synchronized (store) {
				List<Store.Topic> logs = new ArrayList<>(store.logs);
				logs.sort(request.intParam("orderBy", 1) == 2
						? Comparator.comparingInt((Store.Topic log) -> log.readNum).reversed()
						: Comparator.comparingLong((Store.Topic log) -> log.createTime).reversed());
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("picIp", store.picIp);
				data.put("lectureList", logs(store, page(logs, request)));
				return BackendServer.ok(data);
			}
		});
		server.route("/bl/banners.do", request -> {
			synchronized (store) {
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("picIp", store.picIp);
				data.put("banners", new ArrayList<>(store.logBanners));
				return BackendServer.ok(data);
			}
		});
		// The logs of the people the user follows; while it follows nobody, the masters with their logs.
		server.route("/bl/concernLectureList.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("picIp", store.picIp);
				if (store.follows.getOrDefault(me, new HashSet<>()).isEmpty()) {
					List<Map<String, Object>> recommend = new ArrayList<>();
					for (Store.User user : store.users.values()) {
						if (!user.uid.equals(me) && Integer.valueOf(1).equals(user.userInfo.get("is_master"))) {
							Map<String, Object> master = new LinkedHashMap<>();
							master.put("uid", user.uid);
							master.put("userInfo", user.userInfo);
							master.put("lectures", logs(store, page(store.logs, request, log -> log.uid.equals(user.uid))));
							recommend.add(master);
						}
					}
					data.put("hasConcern", 0);
					data.put("recommend", page(recommend, request));
				} else {
					data.put("hasConcern", 1);
					data.put("lectures", logs(store, page(store.logs, request, log -> store.follows(me, log.uid))));
				}
				return BackendServer.ok(data);
			}
		});
		server.route("/cy/getTopicDetail.do", request -> detail(store, store.topics, request, "topic"));
		server.route("/bl/detail.do", request -> detail(store, store.logs, request, "lecture"));
		// Other logs of the same author, or sharing a tag.
		server.route("/bl/otherLikeLectures.do", request -> {
			synchronized (store) {
				List<String> tags = Arrays.asList(request.params.getOrDefault("tags", "").split(","));
				List<Map<String, Object>> lectureList = new ArrayList<>();
				for (Store.Topic log : store.logs) {
					if (!log.id.equals(request.param("noTopicId")) && (log.uid.equals(request.param("masterUid"))
							|| log.tags.stream().anyMatch(tags::contains))) {
						lectureList.add(topic(store, log, false));
					}
				}
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("picIp", store.picIp);
				data.put("lectureList", lectureList);
				return BackendServer.ok(data);
			}
		});
		// Whether the user follows the author and has collected the topic.
		server.route("/cy/check.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("isConcern", store.follows(me, request.param("targetUid")) ? 1 : 0);
				data.put("isCollected", store.collections.getOrDefault(me, new HashMap<>())
						.containsKey(request.param("targetTopicId")) ? 1 : 0);
				return BackendServer.ok(data);
			}
		});
		server.route("/cy/insertTopic.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				if (me == null) {
					return BackendServer.fail(1, "请先登录");
				}
				Store.Topic topic = store.addTopic(me, request.param("content"), System.currentTimeMillis() / 1000, false);
				topic.type = 1;
				topic.location = request.params.getOrDefault("location", "");
				topic.tags.addAll(split(request.param("tags")));
				topic.pics.addAll(split(request.param("picNames")));
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("topicId", topic.id);
				return BackendServer.ok(data);
			}
		});
		server.route("/bl/insert.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				if (me == null) {
					return BackendServer.fail(1, "请先登录");
				}
				Store.Topic log = store.addLog(me, request.param("title"), request.param("content"), System.currentTimeMillis() / 1000);
				log.location = request.params.getOrDefault("location", "");
				log.tags.addAll(split(request.param("tags")));
				log.pics.addAll(split(request.param("picNames")));
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("lectureId", log.id);
				return BackendServer.ok(data);
			}
		});
		BackendServer.Endpoint insertComment = request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				if (me == null) {
					return BackendServer.fail(1, "请先登录");
				}
				if (find(store, request.param("topicId")) == null) {
					return BackendServer.fail(1, "话题不存在");
				}
				String parentId = request.param("parentId");
				if (parentId != null && comment(store, parentId) == null) {
					return BackendServer.fail(1, "评论不存在");
				}
				Store.Comment comment = store.addComment(request.param("topicId"), parentId, me,
						request.param("content"), System.currentTimeMillis() / 1000);
				comment.location = request.params.getOrDefault("location", "");
				comment.pics.addAll(split(request.param("picNames")));
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("commentId", comment.id);
				return BackendServer.ok(data);
			}
		};
		server.route("/cy/insertComment.do", insertComment);
		server.route("/cy/insertChildComment.do", insertComment);
		server.route("/bl/insertComment.do", insertComment);
		server.route("/bl/insertChildComment.do", insertComment);
		// The comments of a topic or log, each with its newest replies.
		BackendServer.Endpoint commentsAndChild = request -> {
			synchronized (store) {
				String topicId = request.param("topicId");
				return commentList(store, page(comments(store, c -> topicId.equals(c.topicId) && c.parentId == null), request));
			}
		};
		server.route("/cy/getCommentsAndChild.do", commentsAndChild);
		server.route("/cy/getTenCommentsAndChild.do", commentsAndChild);
		// The photos posted to a show-image topic: sortType 0 newest first, 1 most liked first.
		server.route("/cy/getComments.do", request -> {
			synchronized (store) {
				String topicId = request.param("topicId");
				List<Store.Comment> photos = comments(store, c -> topicId.equals(c.topicId) && c.parentId == null);
				if (request.intParam("sortType", 0) == 1) {
					photos.sort(Comparator.comparingInt((Store.Comment c) -> c.praisedBy.size()).reversed());
				}
				return commentList(store, page(photos, request));
			}
		});
		server.route("/cy/getCommentsByParentId.do", request -> {
			synchronized (store) {
				String parentId = request.param("parentId");
				return commentList(store, page(comments(store, c -> parentId.equals(c.parentId)), request));
			}
		});
		server.route("/cy/getCommentDetail.do", request -> {
			synchronized (store) {
				Store.Comment comment = comment(store, request.param("id"));
				if (comment == null) {
					return BackendServer.fail(1, "评论不存在");
				}
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("picIp", store.picIp);
				data.put("comment", comment(store, comment));
				return BackendServer.ok(data);
			}
		});
		// Admins only: the comment (param topicId) and its replies go.
		BackendServer.Endpoint deleteComment = request -> {
			synchronized (store) {
				Store.User user = store.users.get(store.sessions.get(request.param("token")));
				if (user == null || user.isAdmin != 1) {
					return BackendServer.fail(1, "没有权限");
				}
				String id = request.param("topicId");
				store.comments.removeIf(c -> c.id.equals(id) || id.equals(c.parentId));
				return BackendServer.ok(null);
			}
		};
		server.route("/cy/deleteCommunityComment.do", deleteComment);
		server.route("/cy/deleteClassComment.do", deleteComment);
	}

	private static List<Map<String, Object>> logs(Store store, List<Store.Topic> logs) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Topic log : logs) {
			list.add(topic(store, log, false));
		}
		return list;
	}

	private static Map<String, Object> topicList(Store store, BackendServer.Request request, List<Store.Topic> topics) {
		List<Map<String, Object>> topicList = new ArrayList<>();
		for (Store.Topic topic : topics) {
			topicList.add(topic(store, topic, true));
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("picIp", store.picIp);
		data.put("topicList", topicList);
		return BackendServer.ok(data);
	}

	/** One topic or log; opening it counts a read. */
	private static Map<String, Object> detail(Store store, List<Store.Topic> from, BackendServer.Request request, String key) {
		synchronized (store) {
			for (Store.Topic topic : from) {
				if (topic.id.equals(request.param("id"))) {
					topic.readNum++;
					Map<String, Object> data = new LinkedHashMap<>();
					data.put("picIp", store.picIp);
					data.put(key, topic(store, topic, false));
					return BackendServer.ok(data);
				}
			}
			return BackendServer.fail(1, "内容不存在");
		}
	}

	/** Page pageNum (from 1) of pageSize items. */
	private static <T> List<T> page(List<T> items, BackendServer.Request request) {
		int size = request.intParam("pageSize", 10);
		int from = (request.intParam("pageNum", 1) - 1) * size;
		return from >= items.size() ? new ArrayList<>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
	}

	/** The page of the topics that pass, newest first. */
	private static List<Store.Topic> page(List<Store.Topic> topics, BackendServer.Request request, Predicate<Store.Topic> filter) {
		List<Store.Topic> passed = new ArrayList<>();
		for (Store.Topic topic : topics) {
			if (filter.test(topic)) {
				passed.add(topic);
			}
		}
		passed.sort(Comparator.comparingLong((Store.Topic topic) -> topic.createTime).reversed());
		return page(passed, request);
	}

	/** The comments that pass, newest first. */
	private static List<Store.Comment> comments(Store store, Predicate<Store.Comment> filter) {
		List<Store.Comment> passed = new ArrayList<>();
		for (Store.Comment comment : store.comments) {
			if (filter.test(comment)) {
				passed.add(0, comment);
			}
		}
		return passed;
	}

	private static Map<String, Object> commentList(Store store, List<Store.Comment> comments) {
		List<Map<String, Object>> commentList = new ArrayList<>();
		for (Store.Comment comment : comments) {
			commentList.add(comment(store, comment));
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("picIp", store.picIp);
		data.put("commentList", commentList);
		return BackendServer.ok(data);
	}

	/** A comment with its reply count and, for a top-level one, its three newest replies. */
	private static Map<String, Object> comment(Store store, Store.Comment comment) {
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("_id", comment.id);
		item.put("uid", comment.uid);
		item.put("userInfo", store.users.get(comment.uid).userInfo);
		item.put("topicId", comment.topicId);
		item.put("parentId", comment.parentId);
		item.put("content", comment.content);
		item.put("location", comment.location);
		item.put("pic", comment.pics);
		item.put("createTime", comment.createTime);
		item.put("praise", comment.praisedBy.size());
		List<Store.Comment> children = comments(store, c -> comment.id.equals(c.parentId));
		item.put("childNum", children.size());
		if (comment.parentId == null) {
			List<Map<String, Object>> childList = new ArrayList<>();
			for (Store.Comment child : children.subList(0, Math.min(3, children.size()))) {
				childList.add(comment(store, child));
			}
			item.put("childCommentsList", childList);
		}
		return item;
	}

	/** A topic or log as NetQuestion reads it; a feed row also carries its three newest comments. */
	private static Map<String, Object> topic(Store store, Store.Topic topic, boolean withComments) {
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("_id", topic.id);
		item.put("type", topic.type);
		item.put("uid", topic.uid);
		item.put("userInfo", store.users.get(topic.uid).userInfo);
		item.put("title", topic.title);
		item.put("content", topic.content);
		item.put("praise", topic.praisedBy.size());
		item.put("readNum", topic.readNum);
		item.put("location", topic.location);
		item.put("createTime", topic.createTime);
		item.put("updateTime", topic.createTime);
		item.put("publishTime", topic.createTime);
		item.put("pic", topic.pics);
		item.put("tags", topic.tags);
		item.put("isNotice", topic.notice ? 1 : 0);
		List<Store.Comment> comments = comments(store, c -> topic.id.equals(c.topicId) && c.parentId == null);
		item.put("commentCount", comments.size());
		if (withComments) {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Comment comment : comments.subList(0, Math.min(3, comments.size()))) {
				list.add(comment(store, comment));
			}
			item.put("comment", list);
		}
		return item;
	}

	private static Store.Topic find(Store store, String id) {
		for (Store.Topic topic : store.topics) {
			if (topic.id.equals(id)) {
				return topic;
			}
		}
		for (Store.Topic log : store.logs) {
			if (log.id.equals(id)) {
				return log;
			}
		}
		return null;
	}

	private static Store.Comment comment(Store store, String id) {
		for (Store.Comment comment : store.comments) {
			if (comment.id.equals(id)) {
				return comment;
			}
		}
		return null;
	}

	private static List<String> split(String names) {
		List<String> list = new ArrayList<>();
		for (String name : names == null ? new String[0] : names.split("[,;]")) {
			if (!name.isEmpty()) {
				list.add(name);
			}
		}
		return list;
	}
}
