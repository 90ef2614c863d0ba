/*
 * Receives push broadcasts from the GeTui SDK and branches on the integer "action" extra. Payload
 * messages are acknowledged to the push service, then their JSON "data" object is parsed into a
 * KLPushNotify. Its funcType picks one of three outcomes: an event-bus post, a chat message saved
 * locally, or an Intent to a target screen that is wrapped in a system notification. Client-id
 * messages are forwarded as a ClientIdEvent, and two other actions re-run push initialisation when
 * a user is present.
 */
package com.dalbero.app.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalbero.app.R;
import com.dalbero.app.event.FirstStartEvent;
import com.dalbero.app.event.ClientIdEvent;
import com.dalbero.app.event.GenericEvent;
import com.dalbero.app.event.PushMessageEvent;
import com.dalbero.app.util.NotificationUtil;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.entry.KLPushNotify;
import com.dalbero.app.lib.PushGetTui;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.OfficialAnnouncementActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.live.NPCVideoPlayActivity;
import com.dalbero.app.ui.live.NPCVideoPlayBackActivity;
import com.dalbero.app.ui.live.NVideoPlayerActivity;
import com.dalbero.app.ui.live.NVideoPlayerBackActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.ui.shop.GoodsDetailActivity;
import com.dalbero.app.ui.video.TagVideoListActivity;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.EventBusUtils;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.igexin.sdk.PushManager;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 个推消息接收
 */
public class PushGeTuiReceiver extends BroadcastReceiver {
	/**
	 * Log tag; it is also public so other classes can use it.
	 */
	public static final String TAG = PushGeTuiReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// The receiver is registered on the event bus only for the length of this call and
		// unregistered at the end.
		EventBusUtils.register(this);
		Bundle bundle = intent.getExtras();
		LogUtils.log(TAG, "test ====> onReceive() action=" + bundle.getInt("action"));

		// The same "action" extra is read twice, once for the log line and once here.
		switch (bundle.getInt("action")) {
			// 获取Payload
			case 10001: {
				byte[] payload = bundle.getByteArray("payload");
				bundle.getByteArray("message");
				String taskId = bundle.getString("taskid");
				String messageId = bundle.getString("messageid");
				// 第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
				System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
				if (payload != null) {
					String data = new String(payload);
					JSONObject obj;

					LogUtils.log(TAG, "test ====>  Got Payload:" + data);
					try {
						// The payload must be a JSON object with a nested "data" object. Anything
						// else throws into the catch below, which only logs.
						obj = new JSONObject(data);
						String realData = obj.getJSONObject("data").toString();

						// i stays null for branches that open no screen, and the null check before
						// the final notification relies on that.
						Intent i = null;
						Bundle mBundle = new Bundle();
						// A null parse result skips every branch, so nothing is posted or shown.
						KLPushNotify klPushNotify = Ex.T().getString2Cls(realData, KLPushNotify.class);
						if (klPushNotify != null) {
							// funcType 5 opens nothing and only announces a first start to
							// logged-in users.
							if (klPushNotify.funcType == 5) {
								if (KLApplication.isLoggedIn()) {
									EventBusUtils.post(new FirstStartEvent(true));
								}
							} else if (klPushNotify.funcType == 3) {
								i = new Intent(context, MainActivity.class);
								// funcType 3 shows its notification here, which is why the shared
								// notification call below excludes 3 to avoid a second one.
								NotificationUtil.showNotification(context, klPushNotify.content, klPushNotify.title, klPushNotify.content, R.drawable.ic_launcher, i);
							} else if (klPushNotify.funcType == 9) {
								// 内容格式：消息文本||时间戳
								String datas[] = klPushNotify.content.split("\\|\\|");
								// funcType 9 turns the push into an already-read incoming text
								// chat message saved through the chat SDK. For content
								// "Paid||1700", the body is "Paid" and the message time is 1700.
								// Content without the separator makes datas[1] throw, so nothing
								// is saved.
								EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
								message.setChatType(EMMessage.ChatType.Chat);
								message.setFrom("5a54be1dc6fdfd910a4347c7e2ce6adb");//默认环信账号
								message.setMsgId(UUID.randomUUID().toString());
								message.setAttribute("nicknameF", "订单通知");
								message.setAttribute("nickname", "订单通知");
								EMTextMessageBody txtBody = new EMTextMessageBody(datas[0]);
								message.addBody(txtBody);
								message.setUnread(false);
								message.setMsgTime(Long.valueOf(datas[1]));
								EMClient.getInstance().chatManager().saveMessage(message);

								//更改未读消息条数
								int count = Ex.Perference(context).getInt("config_pre_order_notice");
								// Stores the old count plus one; for example, 4 becomes 5.
								Ex.Perference(context).putInt("config_pre_order_notice", count += 1);
								// Listeners are told to refresh once the new count is saved.
								EventBusUtils.post(new GenericEvent());
							} else if (klPushNotify.funcType == 11) {
								// Types 11 and 12 fall back to the live tab when no one is logged
								// in and open the player with target as an id otherwise.
								EventBusUtils.post(new PushMessageEvent(data));
								if (!KLApplication.isLoggedIn()) {
									i = new Intent(context, MainActivity.class);
									i.putExtra("type", MainActivity.TAB_LIVE);
								} else {
									i = new Intent(context, NPCVideoPlayActivity.class);
									i.putExtra(NPCVideoPlayActivity.EXTRA_ID, klPushNotify.target + "");
								}
							} else if (klPushNotify.funcType == 12) {
								EventBusUtils.post(new PushMessageEvent(data));
								if (!KLApplication.isLoggedIn()) {
									i = new Intent(context, MainActivity.class);
									i.putExtra("type", MainActivity.TAB_LIVE);
								} else {
									i = new Intent(context, NVideoPlayerActivity.class);
									i.putExtra("videoId", klPushNotify.target + "");
								}
							} else if (klPushNotify.funcType == 14) {
								EventBusUtils.post(new PushMessageEvent(data));
								i = new Intent(context, NVideoPlayerBackActivity.class);
								i.putExtra("videoId", klPushNotify.target + "");
							} else if (klPushNotify.funcType == 13) {
								EventBusUtils.post(new PushMessageEvent(data));
								i = new Intent(context, NPCVideoPlayBackActivity.class);
								i.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_ID, klPushNotify.target + "");
							} else if (klPushNotify.funcType == 15) {
								EventBusUtils.post(new PushMessageEvent(data));
								i = new Intent(context, NCCVideoPlayActivity.class);
								i.putExtra(NCCVideoPlayActivity.EXTRA_ID, klPushNotify.target + "");
								i.putExtra(NCCVideoPlayActivity.EXTRA_TYPE, 2);
							} else if (klPushNotify.funcType == 16) {
								EventBusUtils.post(new PushMessageEvent(data));
								// Bundle-based branches fill mBundle and copy it into the Intent
								// with putExtras; the other branches put extras on the Intent
								// directly.
								mBundle.putString(GoodsDetailActivity.EXTRA_PRODUCT_ID, klPushNotify.target + "");
								mBundle.putString(GoodsDetailActivity.EXTRA_GOODS_DETAIL_TYPE, "3");
								i = new Intent(context, GoodsDetailActivity.class);
								i.putExtras(mBundle);
							} else if (klPushNotify.funcType == 17) {
								EventBusUtils.post(new PushMessageEvent(data));

								// The subject id is appended to a fixed page address as the
								// subjectid query parameter.
								mBundle.putString(WebActivity.EXTRA_URL, "http://h5.example/shop/html/subject/index.html?subjectid=" + klPushNotify.target);
								i = new Intent(context, WebActivity.class);
								i.putExtras(mBundle);
							} else if (klPushNotify.funcType == 18) {
								EventBusUtils.post(new PushMessageEvent(data));
								i = new Intent(context, TagVideoListActivity.class);
								i.putExtra(TagVideoListActivity.intentTagKey, "" + klPushNotify.target);
							} else if (klPushNotify.funcType == 19) {
								EventBusUtils.post(new PushMessageEvent(data));
								mBundle.putString("extra_intent_tagname", klPushNotify.target + "");
								mBundle.putInt("extra_intent_tag", 2);
								i = new Intent(context, OfficialAnnouncementActivity.class);
								i.putExtras(mBundle);
							} else if (klPushNotify.funcType == 20) {
								EventBusUtils.post(new PushMessageEvent(data));
								mBundle.putString("topicId", klPushNotify.target + "");
								i = new Intent(context, DetailTopicActivity.class);
								i.putExtras(mBundle);
							} else if (klPushNotify.funcType == 21) {
								EventBusUtils.post(new PushMessageEvent(data));
								mBundle.putString(DetailShowImageActivity.EXTRA_ID, klPushNotify.target + "");
								i = new Intent(context, ShowImgDetailActivity.class);
								i.putExtras(mBundle);
							} else if (klPushNotify.funcType == 22) {
								EventBusUtils.post(new PushMessageEvent(data));
								// For funcType 22, target itself is used as the page address.
								mBundle.putString(WebActivity.EXTRA_URL, klPushNotify.target + "");
								i = new Intent(context, WebActivity.class);
								i.putExtras(mBundle);
							} else if (klPushNotify.funcType == 23) {
								EventBusUtils.post(new PushMessageEvent(data));
								i = new Intent(context, MainActivity.class);
								i.putExtra("type", MainActivity.TAB_LIVE);
							} else if (klPushNotify.funcType == 24) {
								EventBusUtils.post(new PushMessageEvent(data));
								i = new Intent(context, MainActivity.class);
								i.putExtra("type", 4);
							} else if (klPushNotify.funcType == 25) {
								EventBusUtils.post(new PushMessageEvent(data));
								i = new Intent(context, MainActivity.class);
								i.putExtra("type", 3);
							} else if (klPushNotify.funcType == 26) {
								EventBusUtils.post(new PushMessageEvent(data));
								i = new Intent(context, NVideoPlayerActivity.class);
								i.putExtra("videoId", klPushNotify.target + "");
							} else {
								// Unlisted types, including 0, post the event and build a live-tab
								// Intent.
								EventBusUtils.post(new PushMessageEvent(data));
								i = new Intent(context, MainActivity.class);
								i.putExtra("type", MainActivity.TAB_LIVE);
							}

							// A notification is shown only when an Intent exists and the type is
							// neither 0 nor 3. A type 0 push therefore builds an Intent but shows
							// nothing, and type 5 has no Intent at all.
							if (klPushNotify.funcType != 0 && klPushNotify.funcType != 3 && i != null) {
								// NEW_TASK is required because the Intent is started from a
								// receiver context rather than an activity.
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								NotificationUtil.showNotification(context, klPushNotify.content, klPushNotify.title, klPushNotify.content, R.drawable.ic_launcher, i);
							}
						}
					} catch (Exception e) {
						LogUtils.log(TAG, "test ====> e :" + e.getMessage());
					}
				}
				break;
			}

			case 10002: {
				// 获取ClientID(CID)
				String cid = bundle.getString("clientid");
				// An empty client id shows a toast and breaks out without posting.
				if (Ex.String().isEmpty(cid)) {
					ToastUtils.show(context, R.string.getui_empty);
					break;
				}
				LogUtils.log(TAG, "test ====>  cid :" + cid);
				// Subscribers receive the non-empty id through a ClientIdEvent.
				EventBusUtils.post(new ClientIdEvent(cid));
				break;
			}

			case 10007:
				// Actions 10007 and 10008 behave the same: push is initialised again only when the
				// admin user has a non-empty uid.
				if (!Ex.String().isEmpty(KLApplication.getAdminUser().uid)) {
					PushGetTui.getInstance(context).init();
				}
				break;
			case 10008:
				if (!Ex.String().isEmpty(KLApplication.getAdminUser().uid)) {
					PushGetTui.getInstance(context).init();
				}
				break;
			default:
				break;
		}
		// Pairs with the register call at the start of onReceive.
		EventBusUtils.unregister(this);
	}

}
