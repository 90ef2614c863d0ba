/*
 * Part of the backend stand-in (see BackendServer): the live area. The live home (banners, lives on
 * air, replays, anchors, replays by tag), the check before a live is watched, and an anchor's own
 * lives: the unfinished one, the booked ones, deleting a booking. All from store.lives.
 */
package com.dalbero.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
		server.route("/JSLive/live/list.do", request -> videos(store, request.param("uid"), null, Store.Live.ON_AIR));
		server.route("/JSLive/playback/list.do", request -> videos(store, request.param("uid"), null, Store.Live.FINISHED));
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
						result.put("data", data);
						result.put("hasLive", 1);
					}
				}
			}
			return result;
		});
		server.route("/JSLive/apply/unLiveList.do", request -> videos(store, request.param("uid"), request.param("uid"), Store.Live.BOOKED));
		server.route("/JSLive/apply/list.do", request -> videos(store, request.param("uid"), null, Store.Live.BOOKED));
		server.route("/JSLive/delete.do", request -> {
			synchronized (store) {
				store.lives.remove(request.param("id"));
			}
			return BackendServer.ok(null);
		});
	}

	/** The lives in the state (of one anchor, or of all when anchor is null), as the app's VideoQukanLiveBean. */
	private static Map<String, Object> videos(Store store, String viewer, String anchor, int state) {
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
		video.put("watchCount", String.valueOf(live.watchCount));
		video.put("praise", String.valueOf(live.praise));
		video.put("isMaster", 1);
		video.put("isConcerned", store.follows(viewer, live.uid) ? "1" : "0");
		video.put("isCollected", store.collections.getOrDefault(viewer, new LinkedHashMap<>()).containsKey(live.id) ? 1 : 0);
		return video;
	}
}
