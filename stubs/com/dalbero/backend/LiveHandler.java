/*
 * Part of the backend stand-in (see BackendServer): the live area. The live home (banners, lives on
 * air, replays, anchors, replays by tag), the check before a live is watched, and an anchor's own
 * lives: the unfinished one, the booked ones, deleting a booking; creating, booking and editing a
 * live, the anchor's page's reports (stream on, hearts, end and length), cover uploads (store.uploads)
 * and the goods search of a new live. All from store.lives; a booking tells how far ahead its
 * beginTime is (timeType).
 */
package com.dalbero.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveHandler {

	public void register(BackendServer server) {
		Store store = server.store;
		server.route("/video/live/banners.do", request -> {
			Map<String, Object> data = new LinkedHashMap<>();
			synchronized (store) {
				data.put("banners", new ArrayList<>(store.liveBanners));
				data.put("picIp", store.picIp);
			}
			return BackendServer.ok(data);
		});
		server.route("/JSLive/live/list.do", request -> videos(store, request.param("uid"), null, Store.Live.ON_AIR, 0));
		server.route("/JSLive/playback/list.do", request -> videos(store, request.param("uid"), null, Store.Live.FINISHED,
				request.intParam("playPage", 1)));
		// The anchors of the lives, each once, with whether the user follows them.
		server.route("/JSLive/masterList.do", request -> {
			Map<String, Map<String, Object>> masters = new LinkedHashMap<>();
			synchronized (store) {
				for (Store.Live live : store.lives.values()) {
					Map<String, Object> master = new LinkedHashMap<>();
					master.put("uid", live.uid);
					master.put("nickname", live.nickname);
					master.put("head_img_url", live.headUrl);
					master.put("description", live.udesc);
					master.put("is_master", 1);
					master.put("isConcerned", store.follows(request.param("uid"), live.uid) ? "1" : "0");
					masters.putIfAbsent(live.uid, master);
				}
			}
			Map<String, Object> result = BackendServer.ok(new ArrayList<>(masters.values()));
			result.put("picIp", store.picIp);
			return result;
		});
		// The replays grouped by their tag.
		server.route("/JSLive/getVideoByTag.do", request -> {
			Map<String, List<Object>> byTag = new LinkedHashMap<>();
			synchronized (store) {
				for (Store.Live live : store.lives.values()) {
					if (live.state == Store.Live.FINISHED && !live.tags.isEmpty()) {
						byTag.computeIfAbsent(live.tags, tag -> new ArrayList<>()).add(video(store, live, request.param("uid")));
					}
				}
			}
			List<Object> data = new ArrayList<>();
			for (Map.Entry<String, List<Object>> entry : byTag.entrySet()) {
				Map<String, Object> tag = new LinkedHashMap<>();
				tag.put("tagName", entry.getKey());
				tag.put("tagIcon", "");
				tag.put("video", entry.getValue());
				data.add(tag);
			}
			Map<String, Object> result = BackendServer.ok(data);
			result.put("picIp", store.picIp);
			return result;
		});
		// The replays of one tag, newest first, ten at a time: each page after the lastTime of the one before.
		server.route("/JSLive/getVideoByTagName.do", request -> {
			List<Store.Live> tagged = new ArrayList<>();
			long lastTime = Long.parseLong(request.param("lastTime"));
			List<Object> data = new ArrayList<>();
			Map<String, Object> result = BackendServer.ok(data);
			synchronized (store) {
				for (Store.Live live : store.lives.values()) {
					if (live.state == Store.Live.FINISHED && live.tags.equals(request.param("name"))
							&& (lastTime == 0 || live.createTime < lastTime)) {
						tagged.add(live);
					}
				}
				tagged.sort((a, b) -> Long.compare(b.createTime, a.createTime));
				for (Store.Live live : tagged.subList(0, Math.min(10, tagged.size()))) {
					data.add(video(store, live, request.param("uid")));
					result.put("lastTime", live.createTime);
				}
				result.put("picIp", store.picIp);
			}
			return result;
		});
		// One anchor's lives on air and replays, for the viewer userId.
		server.route("/qukVideo/masterLive.do", request -> {
			List<Object> data = new ArrayList<>();
			Map<String, Object> result = BackendServer.ok(data);
			synchronized (store) {
				for (Store.Live live : store.lives.values()) {
					if (live.uid.equals(request.param("uid")) && live.state != Store.Live.BOOKED) {
						data.add(video(store, live, request.param("userId")));
					}
				}
				result.put("picIp", store.picIp);
			}
			return result;
		});
		// Whether the live can still be watched.
		server.route("/JSLive/heart.do", request -> {
			synchronized (store) {
				Store.Live live = store.lives.get(request.param("videoid"));
				return live != null && live.state == Store.Live.ON_AIR ? BackendServer.ok(null) : BackendServer.fail(1, "直播已结束");
			}
		});
		// The user's own phone live still on air, to go back to.
		server.route("/JSLive/unFinished/live.do", request -> {
			Map<String, Object> result = BackendServer.ok(null);
			result.put("hasLive", 0);
			synchronized (store) {
				for (Store.Live live : store.lives.values()) {
					if (live.uid.equals(request.param("uid")) && live.state == Store.Live.ON_AIR && "2".equals(live.playType)) {
						Map<String, Object> data = new LinkedHashMap<>();
						data.put("pushurl", live.pushUrl);
						data.put("videoid", live.id);
						data.put("watchcount", live.watchCount);
						data.put("praise", live.praise);
						data.put("groupid", live.groupId);
						data.put("location", live.location);
						data.put("createTime", live.createTime / 1000);
						data.put("products", ShopHandler.liveGoods(store, live.id));
						result.put("data", data);
						result.put("hasLive", 1);
					}
				}
			}
			return result;
		});
		server.route("/JSLive/apply/unLiveList.do", request -> videos(store, request.param("uid"), request.param("uid"), Store.Live.BOOKED, 0));
		server.route("/JSLive/apply/list.do", request -> videos(store, request.param("uid"), null, Store.Live.BOOKED, 0));
		// An anchor's new live (type 1, on air at once, or the booked appVideoId going on air) or booking (type 2).
		server.route("/JSLive/add.do", request -> {
			synchronized (store) {
				String me = store.sessions.get(request.param("token"));
				Store.User user = store.users.get(me);
				if (user == null) {
					return BackendServer.fail(1, "请先登录");
				}
				Store.Live live = store.lives.get(request.param("appVideoId"));
				if (live == null || !me.equals(live.uid)) {
					live = store.addLive(me, String.valueOf(user.userInfo.get("nickname")), "", "2", Store.Live.BOOKED);
					live.headUrl = String.valueOf(user.userInfo.get("head_img_url"));
				}
				live.title = request.param("title");
				live.pic = request.param("pic");
				if ("2".equals(request.param("type"))) {
					live.beginTime = request.param("beginTime");
					return BackendServer.ok(null);
				}
				live.state = Store.Live.ON_AIR;
				live.createTime = System.currentTimeMillis();
				live.location = request.param("location");
				live.tags = request.param("tags");
				List<Integer> goods = new ArrayList<>();
				for (int i = 0; request.param("products2[" + i + "].p_id") != null; i++) {
					goods.add(Integer.valueOf(request.param("products2[" + i + "].p_id")));
				}
				store.liveGoods.put(live.id, goods);
				live.pushUrl = "rtmp://push.liveshop.example/live/" + live.id;
				live.hlsUrl = "http://hls.liveshop.example/live/" + live.id + ".m3u8";
				live.groupId = "room-" + live.id;
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("url", live.pushUrl);
				data.put("videoid", live.id);
				data.put("groupId", live.groupId);
				return BackendServer.ok(data);
			}
		});
		server.route("/JSLive/edit.do", request -> {
			synchronized (store) {
				Store.Live live = store.lives.get(request.param("videoId"));
				if (live == null || !live.uid.equals(store.sessions.get(request.param("token")))) {
					return BackendServer.fail(1, "预告不存在");
				}
				live.title = request.param("title");
				live.pic = request.param("pic");
				live.beginTime = request.param("beginTime");
			}
			return BackendServer.ok(null);
		});
		// The anchor's page reports the stream started, the hearts tapped, the end and its length.
		server.route("/JSLive/pushSuccess.do", request -> {
			synchronized (store) {
				Store.Live live = store.lives.get(request.param("videoId"));
				return live != null && live.state == Store.Live.ON_AIR ? BackendServer.ok(null) : BackendServer.fail(1, "直播不存在");
			}
		});
		server.route("/JSLive/sendHeart.do", request -> {
			synchronized (store) {
				Store.Live live = store.lives.get(request.param("videoId"));
				if (live != null) {
					live.praise += request.intParam("num", 0);
				}
			}
			return BackendServer.ok(null);
		});
		// Ends the live; tells how many cart items and orders hold its goods.
		server.route("/JSLive/close.do", request -> {
			synchronized (store) {
				Store.Live live = store.lives.get(request.param("videoId"));
				if (live == null) {
					return BackendServer.fail(1, "直播不存在");
				}
				live.state = Store.Live.FINISHED;
				live.recordUrl = live.hlsUrl;
				List<Integer> goods = store.liveGoods.getOrDefault(live.id, List.of());
				int carts = 0;
				int orders = 0;
				for (Store.CartItem item : store.carts) {
					carts += goods.contains(store.skus.get(item.skuId).productId) ? 1 : 0;
				}
				for (Store.Order order : store.orders) {
					for (Integer sku : order.goods.keySet()) {
						if (goods.contains(store.skus.get(sku).productId)) {
							orders++;
							break;
						}
					}
				}
				Map<String, Object> result = BackendServer.ok(null);
				result.put("zcCount", carts);
				result.put("ddCount", orders);
				return result;
			}
		});
		server.route("/JSLive/updateVideoDuration.do", request -> {
			synchronized (store) {
				Store.Live live = store.lives.get(request.param("id"));
				if (live != null) {
					live.duration = request.param("duration");
				}
			}
			return BackendServer.ok(null);
		});
		// A multipart upload: keeps the file under a new name and answers that name.
		server.route("/file/upload.do", request -> {
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(request.body, StandardCharsets.ISO_8859_1));
			synchronized (store) {
				String name = "upload/" + (store.uploads.size() + 1) + "/" + (file.find() ? file.group(1) : "file");
				store.uploads.put(name, request.body);
				return BackendServer.ok(Map.of("picNames", List.of(name), "picIp", store.picIp));
			}
		});
		// The shop goods whose name holds the search words, for the goods picker of a new live.
		server.route("/search/v1/products", request -> {
			// The app sends the words already URL-encoded once.
			String words = URLDecoder.decode(request.param("queryContent"), StandardCharsets.UTF_8);
			List<Object> goods = new ArrayList<>();
			synchronized (store) {
				for (Store.Product product : store.products.values()) {
					if (product.name.contains(words)) {
						int price = product.originalPrice;
						for (Store.Sku sku : store.skus.values()) {
							price = sku.productId == product.id ? Math.min(price, sku.price) : price;
						}
						Map<String, Object> item = new LinkedHashMap<>();
						item.put("id", String.valueOf(product.id));
						item.put("name", product.name);
						item.put("imageUrl", product.imgUrl);
						item.put("currentPriceYuan", String.format("%.2f", price / 100.0));
						item.put("originalPriceYuan", String.format("%.2f", product.originalPrice / 100.0));
						goods.add(item);
					}
				}
			}
			Map<String, Object> page = new LinkedHashMap<>();
			page.put("currentPage", 1);
			page.put("pageSize", goods.size());
			page.put("totalPages", 1);
			page.put("totalSize", goods.size());
			page.put("result", goods);
			return BackendServer.ok(page);
		});
		server.route("/JSLive/delete.do", request -> {
			synchronized (store) {
				store.lives.remove(request.param("id"));
			}
			return BackendServer.ok(null);
		});
		// One live or replay as its player shows it, with its goods.
		server.route("/JSLive/detail2.do", request -> {
			synchronized (store) {
				Store.Live live = store.lives.get(request.param("videoId"));
				if (live == null) {
					return BackendServer.fail(1, "视频不存在");
				}
				Map<String, Object> detail = video(store, live, me(store, request));
				detail.put("playType", Integer.parseInt(live.playType));
				detail.put("type", live.type.isEmpty() ? 0 : Integer.parseInt(live.type));
				detail.put("watchCount", live.watchCount);
				detail.put("praise", live.praise);
				detail.put("hasFinished", live.state == Store.Live.FINISHED ? 1 : 0);
				detail.put("description", live.description);
				detail.put("location", live.location);
				detail.put("groupId", "room-" + live.id);
				detail.put("qukPlayUrl", live.state == Store.Live.FINISHED ? live.recordUrl : live.hlsUrl);
				detail.put("createTimeLong", live.createTime / 1000);
				detail.put("commentCount", comments(store, live.id).size());
				detail.put("products2", ShopHandler.liveGoods(store, live.id));
				Map<String, Object> result = BackendServer.ok(detail);
				result.put("currentTime", System.currentTimeMillis());
				return result;
			}
		});
		// isAdd 1: a viewer came in.
		server.route("/video/live/logNowViewers.do", request -> {
			synchronized (store) {
				if ("1".equals(request.param("isAdd"))) {
					store.lives.get(request.param("videoId")).watchCount++;
				}
			}
			return BackendServer.ok(null);
		});
		server.route("/JSLive/exitLive.do", request -> BackendServer.ok(null));
		// The comments of a video, newest first, ten a page.
		server.route("/video/getCommentList.do", request -> {
			List<Object> page = new ArrayList<>();
			Map<String, Object> data = new LinkedHashMap<>();
			synchronized (store) {
				List<Store.VideoComment> all = comments(store, request.param("videoId"));
				int from = (request.intParam("pageNum", 1) - 1) * 10;
				for (int i = all.size() - 1 - from; i >= 0 && i > all.size() - 1 - from - 10; i--) {
					Store.VideoComment comment = all.get(i);
					Store.User user = store.users.get(comment.uid);
					Map<String, Object> json = new LinkedHashMap<>();
					json.put("_id", comment.id);
					json.put("uid", comment.uid);
					json.put("videoId", comment.videoId);
					json.put("userInfo", user == null ? Map.of("uid", comment.uid) : user.userInfo);
					json.put("content", comment.content);
					json.put("location", comment.location);
					json.put("createTime", comment.createTime);
					json.put("praise", comment.praisedBy.size());
					page.add(json);
				}
				data.put("picIp", store.picIp);
			}
			data.put("videoComments", page);
			return BackendServer.ok(data);
		});
		BackendServer.Endpoint addComment = request -> {
			synchronized (store) {
				String me = me(store, request);
				if (me == null || me.isEmpty()) {
					return BackendServer.fail(1, "请先登录");
				}
				Store.VideoComment comment = store.addVideoComment(request.param("videoId"), me, request.param("content"));
				comment.location = request.param("location") == null ? "" : request.param("location");
				return BackendServer.ok(Map.of("commentId", comment.id));
			}
		};
		server.route("/video/addComment.do", addComment);
		server.route("/video/addNoPushComment.do", addComment);
		// Liking a comment (type 5: a video comment; 2 and 4 an answer or a log comment, QuestionHandler's).
		server.route("/cy/praiseComment.do", request -> {
			synchronized (store) {
				for (Store.VideoComment comment : store.videoComments) {
					if (comment.id.equals(request.param("commentId"))) {
						comment.praisedBy.add(me(store, request));
						return BackendServer.ok(null);
					}
				}
				for (Store.Comment comment : store.comments) {
					if (comment.id.equals(request.param("commentId"))) {
						comment.praisedBy.add(me(store, request));
						return BackendServer.ok(null);
					}
				}
			}
			return BackendServer.fail(1, "评论不存在");
		});
		// Only an admin may delete a video comment.
		server.route("/cy/deleteVideoComment.do", request -> {
			synchronized (store) {
				Store.User user = store.users.get(me(store, request));
				if (user == null || user.isAdmin != 1) {
					return BackendServer.fail(1, "无权删除");
				}
				store.videoComments.removeIf(comment -> comment.id.equals(request.param("topicId")));
			}
			return BackendServer.ok(null);
		});
	}

	/** The user a request acts for: its token's session, else the uid it names. */
	static String me(Store store, BackendServer.Request request) {
		String token = request.param("token");
		return token != null && store.sessions.containsKey(token) ? store.sessions.get(token) : request.param("uid");
	}

	private static List<Store.VideoComment> comments(Store store, String videoId) {
		List<Store.VideoComment> comments = new ArrayList<>();
		for (Store.VideoComment comment : store.videoComments) {
			if (comment.videoId.equals(videoId)) {
				comments.add(comment);
			}
		}
		return comments;
	}

	/**
	 * The lives in the state (of one anchor, or of all when anchor is null), as the app's VideoQukanLiveBean;
	 * page 0 all of them, else that page of ten.
	 */
	private static Map<String, Object> videos(Store store, String viewer, String anchor, int state, int page) {
		List<Object> videos = new ArrayList<>();
		Map<String, Object> data = new LinkedHashMap<>();
		synchronized (store) {
			for (Store.Live live : store.lives.values()) {
				if (live.state == state && (anchor == null || anchor.equals(live.uid))) {
					videos.add(video(store, live, viewer));
				}
			}
			data.put("picIp", store.picIp);
		}
		if (page > 0) {
			videos = videos.subList(Math.min(videos.size(), (page - 1) * 10), Math.min(videos.size(), page * 10));
		}
		data.put("servertime", System.currentTimeMillis());
		data.put("videos", videos);
		return BackendServer.ok(data);
	}

	/** One live with the fields of the app's VideoLiveVideos, seen by viewer (followed, collected). */
	static Map<String, Object> video(Store store, Store.Live live, String viewer) {
		Map<String, Object> video = new LinkedHashMap<>();
		video.put("_id", live.id);
		video.put("uid", live.uid);
		video.put("nickname", live.nickname);
		video.put("headUrl", live.headUrl);
		video.put("udesc", live.udesc);
		video.put("title", live.title);
		video.put("pic", live.pic);
		video.put("tags", live.tags);
		video.put("playType", live.playType);
		video.put("type", live.type);
		video.put("hasFinished", live.state == Store.Live.FINISHED ? "1" : "0");
		video.put("qukHlsUrl", live.hlsUrl);
		video.put("qukRecordUrl", live.recordUrl);
		video.put("beginTime", live.beginTime);
		if (live.state == Store.Live.BOOKED && !live.beginTime.isEmpty()) {
			// VideoLiveVideos.timeType: 1 more than a day ahead, 2 within a day, 4 within ten minutes, 3 begun.
			long ahead = LocalDateTime.parse(live.beginTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
					.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis();
			video.put("timeType", ahead > 86_400_000L ? 1 : ahead > 600_000L ? 2 : ahead > 0 ? 4 : 3);
		}
		video.put("watchCount", String.valueOf(live.watchCount));
		video.put("praise", String.valueOf(live.praise));
		video.put("isMaster", 1);
		video.put("isConcerned", store.follows(viewer, live.uid) ? "1" : "0");
		video.put("isCollected", store.collections.getOrDefault(viewer, new LinkedHashMap<>()).containsKey(live.id) ? 1 : 0);
		return video;
	}
}
