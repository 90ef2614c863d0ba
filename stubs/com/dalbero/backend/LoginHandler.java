/*
 * Part of the backend stand-in (see BackendServer): the login area. Register (phone, SMS code,
 * password) and log in with phone/account and password or with a QQ/Weibo/WeChat account; each
 * login hands out a new token (store.sessions) and ends the user's earlier sessions; logout ends one.
 */
package com.dalbero.backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class LoginHandler {

	private final Random random = new Random();

	public void register(BackendServer server) {
		Store store = server.store;
		// An SMS code for a phone number, kept for the request that checks it.
		server.route("/user/getCode.do", request -> {
			String account = request.param("account");
			if (account == null || account.isEmpty()) {
				return BackendServer.fail(1, "请输入手机号");
			}
			synchronized (store) {
				store.codes.put(account, String.format("%06d", random.nextInt(1000000)));
			}
			return BackendServer.ok(null);
		});
		server.route("/user/register.do", request -> {
			String account = request.param("account");
			String password = request.param("password");
			if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
				return BackendServer.fail(1, "请输入手机号和密码");
			}
			synchronized (store) {
				if (find(store, account) != null) {
					return BackendServer.fail(1, "该手机号已注册");
				}
				String code = store.codes.get(account);
				if (code == null || !code.equals(request.param("code"))) {
					return BackendServer.fail(1, "验证码不正确");
				}
				store.codes.remove(account);
				Store.User user = newUser(store, account);
				user.password = password;
				user.mobileNo = account;
				if (request.param("countryCode") != null) {
					user.countryCode = request.param("countryCode");
				}
				return BackendServer.ok(login(store, user));
			}
		});
		server.route("/user/login.do", request -> {
			synchronized (store) {
				Store.User user = find(store, request.param("account"));
				if (user == null || user.password == null || !user.password.equals(request.param("password"))) {
					return BackendServer.fail(1, "账号或密码错误");
				}
				return BackendServer.ok(login(store, user));
			}
		});
		// Ends the session of the token sent.
		server.route("/user/logout.do", request -> {
			synchronized (store) {
				store.sessions.remove(request.param("token"));
			}
			return BackendServer.ok(null);
		});
		// The first sign-in with a third-party account makes a user for it.
		server.route("/user/thirdLogin.do", request -> {
			String authUid = request.param("auth_uid");
			if (authUid == null || authUid.isEmpty()) {
				return BackendServer.fail(1, "授权失败");
			}
			String account = request.param("type") + ":" + authUid;
			synchronized (store) {
				Store.User user = find(store, account);
				if (user == null) {
					user = newUser(store, account);
				}
				return BackendServer.ok(login(store, user));
			}
		});
	}

	private static Store.User find(Store store, String account) {
		for (Store.User user : store.users.values()) {
			if (user.account.equals(account)) {
				return user;
			}
		}
		return null;
	}

	private Store.User newUser(Store store, String account) {
		Store.User user = new Store.User();
		user.uid = String.valueOf(10001 + store.users.size());
		user.account = account;
		user.imid = "im" + user.uid;
		user.impwd = Long.toHexString(random.nextLong());
		user.userInfo.put("uid", user.uid);
		user.userInfo.put("nickname", "用户" + user.uid);
		user.userInfo.put("head_img_url", "");
		user.userInfo.put("is_master", 0);
		user.userInfo.put("level", 1);
		user.userInfo.put("create_time", System.currentTimeMillis());
		store.users.put(user.uid, user);
		return user;
	}

	/** A new session for the user, and what the app keeps of it (LoginActivity.NetLogin). */
	private static Map<String, Object> login(Store store, Store.User user) {
		store.sessions.values().removeIf(user.uid::equals);
		String token = UUID.randomUUID().toString().replace("-", "");
		store.sessions.put(token, user.uid);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("uid", user.uid);
		data.put("token", token);
		data.put("imid", user.imid);
		data.put("impwd", user.impwd);
		data.put("mobileNo", user.mobileNo);
		data.put("picIp", store.picIp);
		data.put("isAdmin", user.isAdmin);
		data.put("isOpenVideo", user.isOpenVideo);
		data.put("userInfo", user.userInfo);
		return data;
	}
}
