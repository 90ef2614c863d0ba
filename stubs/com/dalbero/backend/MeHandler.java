/*
 * Part of the backend stand-in (see BackendServer): the user's own pages ("me"), the fans list.
 */
package com.dalbero.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeHandler {

	/** Rows a page of a user list. */
	private static final int PAGE = 10;

	public void register(BackendServer server) {
		Store store = server.store;
		// The users who follow uid, latest follow first, a page at a time: lastTime is the follow time of
		// the previous page's last row (0: the first page), and the answer's lastTime that of this page's last row.
		server.route("/new/user/getMyConcernedByUid.do", request -> {
			String uid = request.param("uid");
			long lastTime = Long.parseLong(request.param("lastTime"));
			long pageLast = lastTime;
			List<Map<String, Object>> fans = new ArrayList<>();
			synchronized (store) {
				List<String> followers = new ArrayList<>();
				for (Map.Entry<String, Set<String>> follow : store.follows.entrySet()) {
					if (follow.getValue().contains(uid)) {
						followers.add(follow.getKey());
					}
				}
				followers.sort((a, b) -> Long.compare(store.followedAt.get(b + "/" + uid), store.followedAt.get(a + "/" + uid)));
				for (String follower : followers) {
					long time = store.followedAt.get(follower + "/" + uid);
					if (fans.size() < PAGE && (lastTime == 0 || time < lastTime)) {
						fans.add(store.users.get(follower).userInfo);
						pageLast = time;
					}
				}
			}
			Map<String, Object> answer = BackendServer.ok(fans);
			answer.put("lastTime", pageLast);
			return answer;
		});
	}
}
