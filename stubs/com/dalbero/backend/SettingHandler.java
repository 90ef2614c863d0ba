/*
 * Part of the backend stand-in (see BackendServer): the settings area. Change the password with an
 * SMS code (store.codes), third-party accounts bound (store.thirdBinds), the privacy switches
 * (store.userConfigs), the newest app version (store.versions), feedback (store.opinions), and the
 * follow/black lists a phone syncs into its local table (store.follows, store.blacks).
 */
package com.dalbero.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingHandler {

	public void register(BackendServer server) {
		Store store = server.store;
		server.route("/user/updatePwd.do", request -> {
			String account = request.param("account");
			synchronized (store) {
				Store.User user = store.users.get(store.sessions.get(request.param("token")));
				if (user == null) {
					return BackendServer.fail(1, "请先登录");
				}
				String code = store.codes.get(account);
				if (!account.equals(user.mobileNo) || code == null || !code.equals(request.param("code"))) {
					return BackendServer.fail(1, "验证码不正确");
				}
				store.codes.remove(account);
				user.password = request.param("password");
			}
			return BackendServer.ok(null);
		});
		// The third-party accounts bound to uid, bound (status 1) or unbound (0).
		server.route("/user/getThridBindByUid.do", request -> {
			List<Map<String, Object>> binds = new ArrayList<>();
			synchronized (store) {
				for (Map<String, Object> bind : store.thirdBinds) {
					if (bind.get("uid").equals(request.param("uid"))) {
						binds.add(new LinkedHashMap<>(bind));
					}
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("thridBindList", binds);
			return BackendServer.ok(data);
		});
		// Unbinds the account auth_uid from the user of the token.
		server.route("/user/updateThridBindStatus.do", request -> {
			synchronized (store) {
				String uid = store.sessions.get(request.param("token"));
				for (Map<String, Object> bind : store.thirdBinds) {
					if (bind.get("uid").equals(uid) && bind.get("auth_uid").equals(request.param("auth_uid"))) {
						bind.put("status", 0);
						bind.put("update_time", System.currentTimeMillis());
						return BackendServer.ok(null);
					}
				}
			}
			return BackendServer.fail(1, "未绑定该账号");
		});
		// The two privacy switches of a user, both on until changed.
		server.route("/config/getUserConfig.do", request -> {
			synchronized (store) {
				return BackendServer.ok(config(store, request.param("uid")));
			}
		});
		server.route("/config/updateUserConfig.do", request -> {
			synchronized (store) {
				Map<String, Object> config = config(store, request.param("uid"));
				config.put("allowMyCommunity", request.intParam("allowMyCommunity", 1));
				config.put("allowMyLeature", request.intParam("allowMyLeature", 1));
			}
			return BackendServer.ok(null);
		});
		// The newest version above the app's versionNum, or a failure when the app is up to date.
		server.route("/version/getVersionInfo.do", request -> {
			int current = request.intParam("versionNum", 0);
			synchronized (store) {
				Map<String, Object> newest = null;
				for (Map<String, Object> version : store.versions) {
					int num = (Integer) version.get("version_num");
					if (num > current && (newest == null || num > (Integer) newest.get("version_num"))) {
						newest = version;
					}
				}
				if (newest == null) {
					return BackendServer.fail(1, "已是最新版本");
				}
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("versionInfo", newest);
				return BackendServer.ok(data);
			}
		});
		server.route("/opition/insertOpition.do", request -> {
			Map<String, String> opinion = new LinkedHashMap<>();
			opinion.put("uid", request.param("uid"));
			opinion.put("description", request.param("description"));
			opinion.put("otherInfo", request.param("otherInfo"));
			synchronized (store) {
				store.opinions.add(opinion);
			}
			return BackendServer.ok(null);
		});
		// The users uid followed and blacklisted after createtime (empty: all), and the time of this answer
		// as the next createtime.
		server.route("/new/cy/myConcernAndBlackList.do", request -> {
			String uid = request.param("uid");
			String since = request.param("createtime");
			long after = since == null || since.isEmpty() ? 0 : Long.parseLong(since);
			Map<String, Object> data = new LinkedHashMap<>();
			synchronized (store) {
				data.put("blacklist", since(store, store.blacks, store.blackedAt, uid, after));
				data.put("concernlist", since(store, store.follows, store.followedAt, uid, after));
			}
			data.put("createTime", System.currentTimeMillis());
			return BackendServer.ok(data);
		});
	}

	private static Map<String, Object> config(Store store, String uid) {
		return store.userConfigs.computeIfAbsent(uid, key -> {
			Map<String, Object> config = new LinkedHashMap<>();
			config.put("allowMyCommunity", 1);
			config.put("allowMyLeature", 1);
			return config;
		});
	}

	private static List<Map<String, Object>> since(Store store, Map<String, Set<String>> lists, Map<String, Long> times,
			String uid, long after) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String other : lists.getOrDefault(uid, Collections.emptySet())) {
			Long time = times.get(uid + "/" + other);
			Store.User user = store.users.get(other);
			if (user != null && time != null && time > after) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("uid", other);
				row.put("nickname", user.userInfo.get("nickname"));
				row.put("headurl", user.userInfo.get("head_img_url"));
				row.put("level", user.userInfo.get("level"));
				row.put("ismaster", user.userInfo.get("is_master"));
				rows.add(row);
			}
		}
		return rows;
	}
}
