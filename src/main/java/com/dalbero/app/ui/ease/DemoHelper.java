package com.dalbero.app.ui.ease;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * The chat (IM) session helper: one instance for the app.
 */
public class DemoHelper {

	private static DemoHelper instance;

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/** Logs out of the chat server; the callback, when given, hears the end. */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken);
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
