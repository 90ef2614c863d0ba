/*
 * Part of the backend stand-in (see BackendServer): the user's own pages ("me"). A user's profile with
 * its counts, topics, lives and replays, the fans and following lists, the blacklist (store.blacks),
 * the collected lives, videos and topics, the notices and pushes, editing the profile and binding a
 * phone number (with an SMS code from /user/getCode.do).
 */
package com.dalbero.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeHandler {

	/** Rows a page of a user list. */
	private static final int PAGE = 10;

	/** The profile fields /user/updateUserInfo.do may change. */
	private static final String[] EDITABLE = {"nickname", "head_img_url", "sex", "age", "country", "province", "city",
			"district", "birthday", "description"};

	public void register(BackendServer server) {
		Store store = server.store;
		// The users who follow uid, latest follow first, a page at a time: lastTime is the follow time of
		// the previous page's last row (0: the first page), and the answer's lastTime that of this page's last row.
		server.route("/new/user/getMyConcernedByUid.do", request -> {
			String uid = request.param("uid");
			synchronized (store) {
				List<String> followers = new ArrayList<>();
				for (Map.Entry<String, Set<String>> follow : store.follows.entrySet()) {
					if (follow.getValue().contains(uid)) {
						followers.add(follow.getKey() + "/" + uid);
					}
				}
				return followPage(store, followers, 0, request);
			}
		});
		// The users uid follows, paged the same way.
		server.route("/new/user/getMyConcernByUid.do", request -> {
			String uid = request.param("uid");
			synchronized (store) {
				List<String> followed = new ArrayList<>();
				for (String other : store.follows.getOrDefault(uid, Collections.emptySet())) {
					followed.add(uid + "/" + other);
				}
				return followPage(store, followed, 1, request);
			}
		});
		// The topics uid posted, paged as the community feeds.
		server.route("/new/user/getMyTopicByUid.do",
				request -> CommunityHandler.feed(store, request, topic -> topic.uid.equals(request.param("uid"))));
		// The lives uid booked (type "2", a trailer) or finished (replays), latest added first, in one page.
		server.route("/new/user/getMyQukVideoByUid.do", request -> {
			String viewer = store.sessions.get(request.param("token"));
			List<Map<String, Object>> lives = new ArrayList<>();
			synchronized (store) {
				for (Store.Live live : store.lives.values()) {
					if (live.uid.equals(request.param("uid")) && live.state != Store.Live.ON_AIR
							&& "0".equals(request.param("lastTime"))) {
						Map<String, Object> item = LiveHandler.video(store, live, viewer);
						item.put("playType", Integer.parseInt(live.playType));
						item.put("watchCount", live.watchCount);
						item.put("praise", live.praise);
						item.put("type", live.state == Store.Live.BOOKED ? "2" : live.type);
						lives.add(0, item);
					}
				}
			}
			Map<String, Object> answer = BackendServer.ok(lives);
			answer.put("lastTime", 1);
			return answer;
		});
		// The replays uid made (the profile's video tab), latest added first, 10 a page: lastTime is the
		// createTime (ms) of the previous page's last row (0: the first page), the answer's that of this page's.
		server.route("/new/user/getMyTopicVideoByUid.do", request -> {
			long lastTime = Long.parseLong(request.param("lastTime"));
			List<Map<String, Object>> videos = new ArrayList<>();
			synchronized (store) {
				List<Store.Live> replays = new ArrayList<>();
				for (Store.Live live : store.lives.values()) {
					if (live.uid.equals(request.param("uid")) && live.state == Store.Live.FINISHED
							&& (lastTime == 0 || live.createTime < lastTime)) {
						replays.add(0, live);
					}
				}
				for (Store.Live live : replays.subList(0, Math.min(PAGE, replays.size()))) {
					Map<String, Object> video = new LinkedHashMap<>();
					video.put("_id", live.id);
					video.put("uid", live.uid);
					video.put("title", live.title);
					video.put("content", live.description);
					video.put("pic", live.pic);
					video.put("watchNum", live.watchCount);
					video.put("duration", live.duration.isEmpty() ? 0 : Long.parseLong(live.duration));
					video.put("userInfo", store.users.get(live.uid).userInfo);
					videos.add(video);
					lastTime = live.createTime;
				}
			}
			Map<String, Object> answer = BackendServer.ok(videos);
			answer.put("lastTime", lastTime);
			return answer;
		});
		// A profile with its counts; the chat password only to the user itself.
		server.route("/new/user/getUserInfoByUid.do", request -> {
			String uid = request.param("uid");
			synchronized (store) {
				Store.User user = store.users.get(uid);
				if (user == null) {
					return BackendServer.fail(1, "用户不存在");
				}
				Map<String, Object> info = new LinkedHashMap<>(user.userInfo);
				int fans = 0;
				for (Set<String> followed : store.follows.values()) {
					fans += followed.contains(uid) ? 1 : 0;
				}
				int topics = 0;
				for (Store.Topic topic : store.topics) {
					topics += topic.uid.equals(uid) ? 1 : 0;
				}
				int lives = 0;
				for (Store.Live live : store.lives.values()) {
					lives += live.uid.equals(uid) ? 1 : 0;
				}
				info.put("concernNum", store.follows.getOrDefault(uid, Collections.emptySet()).size());
				info.put("myFanNum", fans);
				info.put("topicNum", topics);
				info.put("qukVideoNum", lives);
				info.put("imid", user.imid);
				if (uid.equals(store.sessions.get(request.param("token")))) {
					info.put("impwd", user.impwd);
				}
				return BackendServer.ok(info);
			}
		});
		server.route("/new/cy/black.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				if (me == null) {
					return BackendServer.fail(1, "请先登录");
				}
				store.black(me, request.param("blackUid"), System.currentTimeMillis());
			}
			return BackendServer.ok(null);
		});
		server.route("/new/cy/releaseBlack.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				if (me == null) {
					return BackendServer.fail(1, "请先登录");
				}
				store.blacks.getOrDefault(me, new LinkedHashSet<>()).remove(request.param("blackUid"));
				store.blackedAt.remove(me + "/" + request.param("blackUid"));
			}
			return BackendServer.ok(null);
		});
		// The user's blacklist, in the order it was made, pageNum from 1.
		server.route("/forbidden/getForbiddenUser.do", request -> {
			synchronized (store) {
				List<String> blacks = new ArrayList<>(store.blacks.getOrDefault(store.sessions.get(request.param("token")),
						Collections.emptySet()));
				int from = Math.min(blacks.size(), (request.intParam("pageNum", 1) - 1) * PAGE);
				List<Map<String, Object>> users = new ArrayList<>();
				for (String uid : blacks.subList(from, Math.min(blacks.size(), from + PAGE))) {
					users.add(store.users.get(uid).userInfo);
				}
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("picIp", store.picIp);
				data.put("userList", users);
				return BackendServer.ok(data);
			}
		});
		// The signed-in user's own profile, for editing.
		server.route("/user/getUserInfoByUid.do", request -> {
			synchronized (store) {
				Store.User user = store.users.get(store.sessions.get(request.param("token")));
				if (user == null) {
					return BackendServer.fail(1, "请先登录");
				}
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("picIp", store.picIp);
				data.put("userInfo", user.userInfo);
				return BackendServer.ok(data);
			}
		});
		server.route("/user/updateUserInfo.do", request -> {
			synchronized (store) {
				Store.User user = store.users.get(store.sessions.get(request.param("token")));
				if (user == null) {
					return BackendServer.fail(1, "请先登录");
				}
				for (String field : EDITABLE) {
					if (request.param(field) != null) {
						user.userInfo.put(field, request.param(field));
					}
				}
			}
			return BackendServer.ok(null);
		});
		server.route("/new/user/getCollectionByUid.do", request -> {
			synchronized (store) {
				String type = request.param("type");
				if ("1".equals(type) || "3".equals(type)) {
					return collectedOfType(store, request, type);
				}
				if (!"2".equals(type)) {
					return BackendServer.fail(1, "no such collection type here");
				}
				return collectedLives(store, request);
			}
		});
		// The signed-in user's notices, 10 a page (pageNum from 1), and marking one read.
		server.route("/notice/getMyNotice.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				List<Map<String, Object>> list = new ArrayList<>();
				for (Store.Notice notice : store.notices) {
					if (notice.uid.equals(me)) {
						Map<String, Object> item = new LinkedHashMap<>();
						item.put("_id", notice.id);
						item.put("title", notice.title);
						item.put("subtitle", notice.subtitle);
						item.put("topicId", notice.topicId);
						item.put("source", notice.source);
						item.put("isRead", notice.isRead);
						item.put("createTime", notice.createTime);
						item.put("userInfo", store.users.get(notice.fromUid).userInfo);
						list.add(item);
					}
				}
				int from = Math.min(list.size(), (request.intParam("pageNum", 1) - 1) * PAGE);
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("picIp", store.picIp);
				data.put("noticeList", list.subList(from, Math.min(list.size(), from + PAGE)));
				return BackendServer.ok(data);
			}
		});
		server.route("/notice/updateNoticeRead.do", request -> {
			synchronized (store) {
				for (Store.Notice notice : store.notices) {
					if (notice.id.equals(request.param("id")) && notice.uid.equals(store.sessions.get(request.param("token")))) {
						notice.isRead = 1;
					}
				}
			}
			return BackendServer.ok(null);
		});
		// The pushes sent since the user was made (createTime, ms) that it has not deleted, newest first,
		// 10 a page (pageNum from 1); marking one read; deleting one.
		server.route("/push/getUserPushNotice.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				long since = Long.parseLong(request.param("createTime"));
				List<Map<String, Object>> list = new ArrayList<>();
				for (Store.Push push : store.pushes) {
					if (push.createTime * 1000 >= since && !store.pushesDeleted.contains(me + "/" + push.id)) {
						Map<String, Object> item = new LinkedHashMap<>();
						item.put("_id", push.id);
						item.put("title", push.title);
						item.put("content", push.content);
						item.put("createTime", push.createTime);
						item.put("isRead", store.pushesRead.contains(me + "/" + push.id) ? 1 : 0);
						list.add(0, item);
					}
				}
				int from = Math.min(list.size(), (request.intParam("pageNum", 1) - 1) * PAGE);
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("picIp", store.picIp);
				data.put("pushList", list.subList(from, Math.min(list.size(), from + PAGE)));
				return BackendServer.ok(data);
			}
		});
		server.route("/push/updatePushRead.do", request -> {
			synchronized (store) {
				store.pushesRead.add(store.sessions.get(request.param("token")) + "/" + request.param("pushId"));
			}
			return BackendServer.ok(null);
		});
		server.route("/push/insertForbiddenPush.do", request -> {
			synchronized (store) {
				store.pushesDeleted.add(store.sessions.get(request.param("token")) + "/" + request.param("pushId"));
			}
			return BackendServer.ok(null);
		});
		// Whether a phone number already belongs to a user.
		server.route("/user/isReg.do", request -> {
			Map<String, Object> data = new LinkedHashMap<>();
			synchronized (store) {
				data.put("isReg", phoneUser(store, request.param("account")) != null);
			}
			return BackendServer.ok(data);
		});
		// Binds the phone number to the signed-in user, with the SMS code sent to it.
		server.route("/user/accountMobileBind.do", request -> {
			String account = request.param("account");
			synchronized (store) {
				Store.User user = store.users.get(store.sessions.get(request.param("token")));
				if (user == null) {
					return BackendServer.fail(1, "请先登录");
				}
				if (phoneUser(store, account) != null) {
					return BackendServer.fail(1, "该手机号已注册");
				}
				String code = store.codes.get(account);
				if (code == null || !code.equals(request.param("code"))) {
					return BackendServer.fail(1, "验证码不正确");
				}
				store.codes.remove(account);
				user.mobileNo = account;
				user.countryCode = request.param("countryCode");
			}
			return BackendServer.ok(null);
		});
	}

	/**
	 * The lives the user collected, less those collected as videos (type 3), for the collections tab
	 * "type" 2, latest first, 10 a page: lastTime is the collect time of the previous page's last row
	 * (1: the first page), the answer's that of this page's.
	 */
	private static Map<String, Object> collectedLives(Store store, BackendServer.Request request) {
		String me = store.sessions.get(request.param("token"));
		long lastTime = Long.parseLong(request.param("lastTime"));
		List<Store.Live> lives = new ArrayList<>();
		for (String id : store.collections.getOrDefault(me, Collections.emptyMap()).keySet()) {
			long time = store.collectedAt.getOrDefault(me + "/" + id, 0L);
			if (store.lives.containsKey(id) && !"3".equals(store.collections.get(me).get(id))
					&& (lastTime <= 1 || time < lastTime)) {
				lives.add(store.lives.get(id));
			}
		}
		lives.sort((a, b) -> Long.compare(store.collectedAt.get(me + "/" + b.id), store.collectedAt.get(me + "/" + a.id)));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Live live : lives.subList(0, Math.min(PAGE, lives.size()))) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("_id", live.id);
			item.put("uid", live.uid);
			item.put("title", live.title);
			item.put("pic", live.pic);
			item.put("playType", Integer.parseInt(live.playType));
			if (!live.type.isEmpty()) {
				item.put("type", Integer.parseInt(live.type));
			}
			item.put("qukRecordUrl", live.recordUrl);
			list.add(item);
			lastTime = store.collectedAt.get(me + "/" + live.id);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("picIp", store.picIp);
		data.put("qukVideoList", list);
		Map<String, Object> answer = BackendServer.ok(data);
		answer.put("lastTime", lastTime);
		return answer;
	}

	/**
	 * The videos (type 3, lives collected as videos) or topics (type 1) the user collected as that
	 * type, as the topicList of the app's NetUserCollectionVideo or NetUserCollectionQuestion, paged
	 * as collectedLives.
	 */
	private static Map<String, Object> collectedOfType(Store store, BackendServer.Request request, String type) {
		String me = store.sessions.get(request.param("token"));
		long lastTime = Long.parseLong(request.param("lastTime"));
		Map<String, Store.Topic> topics = new LinkedHashMap<>();
		for (Store.Topic topic : store.topics) {
			topics.put(topic.id, topic);
		}
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, String> collected : store.collections.getOrDefault(me, Collections.emptyMap()).entrySet()) {
			String id = collected.getKey();
			long time = store.collectedAt.getOrDefault(me + "/" + id, 0L);
			if (type.equals(collected.getValue()) && ("3".equals(type) ? store.lives : topics).containsKey(id)
					&& (lastTime <= 1 || time < lastTime)) {
				ids.add(id);
			}
		}
		ids.sort((a, b) -> Long.compare(store.collectedAt.get(me + "/" + b), store.collectedAt.get(me + "/" + a)));
		List<Map<String, Object>> list = new ArrayList<>();
		for (String id : ids.subList(0, Math.min(PAGE, ids.size()))) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("_id", id);
			if ("3".equals(type)) {
				Store.Live live = store.lives.get(id);
				item.put("uid", live.uid);
				item.put("title", live.title);
				item.put("pic", live.pic);
				item.put("publishTime", live.createTime / 1000);
			} else {
				Store.Topic topic = topics.get(id);
				item.put("uid", topic.uid);
				item.put("type", topic.type);
				item.put("title", topic.title);
				item.put("content", topic.content);
				item.put("pic", topic.pics);
			}
			list.add(item);
			lastTime = store.collectedAt.get(me + "/" + id);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("picIp", store.picIp);
		data.put("topicList", list);
		Map<String, Object> answer = BackendServer.ok(data);
		answer.put("lastTime", lastTime);
		return answer;
	}

	private static Store.User phoneUser(Store store, String phone) {
		for (Store.User user : store.users.values()) {
			if (user.account.equals(phone) || user.mobileNo.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	/**
	 * A page of the follows given as "follower/followed" keys of store.followedAt, latest first, each
	 * shown as the user on the side given (0 the follower, 1 the followed), after the request's lastTime.
	 */
	private static Map<String, Object> followPage(Store store, List<String> follows, int side, BackendServer.Request request) {
		long lastTime = Long.parseLong(request.param("lastTime"));
		long pageLast = lastTime;
		follows.sort((a, b) -> Long.compare(store.followedAt.get(b), store.followedAt.get(a)));
		List<Map<String, Object>> users = new ArrayList<>();
		for (String follow : follows) {
			long time = store.followedAt.get(follow);
			if (users.size() < PAGE && (lastTime == 0 || time < lastTime)) {
				users.add(store.users.get(follow.split("/")[side]).userInfo);
				pageLast = time;
			}
		}
		Map<String, Object> answer = BackendServer.ok(users);
		answer.put("lastTime", pageLast);
		return answer;
	}
}
