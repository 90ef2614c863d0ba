/*
 * Tests the third-party binding screen. For QQ, WeChat and Weibo it shows whether the logged-in
 * user has a binding, and a row tap opens a dialog whose action either unbinds or starts binding.
 * The first test checks four things: user 10001's QQ binding shows as bound, another user's
 * binding does not count, unbinding QQ sets its stored status to 0 and refreshes the row, and
 * binding WeChat starts WXEntryActivity. The second checks that binding Weibo or QQ ends in a
 * cancelled-authorization toast and sends no bind request.
 */
package com.dalbero.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingThirdBindTest extends AppTestBase {

	@Test
	public void aBoundQqIsUnboundAndWeChatGoesToItsAuth() throws Exception {
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().token = "t1";
		backend.store.sessions.put("t1", "10001");
		// The 2 marks this binding as QQ, since the QQ row is expected to read bound.
		backend.store.addThirdBind("10001", 2, "qq-openid", "qq-token");
		// This binding belongs to user 20002, so it must not show on this user's rows.
		backend.store.addThirdBind("20002", 1, "wx-other", "wx-token");

		SettingThirdBindActivity bind = launch(SettingThirdBindActivity.class, null);
		TextView qq = bind.findViewById(R.id.asttb_tv_qq);
		TextView weixin = bind.findViewById(R.id.asttb_tv_weixin);
		// 已绑定 reads bound and 未绑定 unbound.
		assertTrue(runUntil(() -> "已绑定".equals(qq.getText().toString())));
		assertEquals("未绑定", weixin.getText().toString());

		bind.findViewById(R.id.asttb_rl_qq).performClick();
		TextView action = ShadowDialog.getLatestDialog().findViewById(R.id.wopd_tv_bind);
		assertEquals(bind.getString(R.string.layout_dialog_third_unbind), action.getText().toString());
		// Waits 600 ms before the dialog's action, as before every tap here, so it is not taken as
		// a repeat.
		Thread.sleep(600);
		action.performClick();
		assertTrue(runUntil(() -> Integer.valueOf(0).equals(backend.store.thirdBinds.get(0).get("status"))));
		// The row reads unbound again only after three requests in all, the first of them being
		// the initial load.
		assertTrue(runUntil(() -> backend.requests.size() == 3 && "未绑定".equals(qq.getText().toString())));

		Thread.sleep(600);
		bind.findViewById(R.id.asttb_rl_weixin).performClick();
		action = ShadowDialog.getLatestDialog().findViewById(R.id.wopd_tv_bind);
		assertEquals(bind.getString(R.string.layout_dialog_third_bind), action.getText().toString());
		Thread.sleep(600);
		action.performClick();
		assertEquals(WXEntryActivity.class.getName(), nextStarted(bind).getComponent().getClassName());
	}

	@Test
	public void bindingWeiboOrQqEndsInTheirSignInsCancel() throws Exception {
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().token = "t1";
		backend.store.sessions.put("t1", "10001");
		SettingThirdBindActivity bind = launch(SettingThirdBindActivity.class, null);
		// Waits for the single load request, so the final count shows the bind attempts added
		// none.
		assertTrue(runUntil(() -> backend.requests.size() == 1));

		int[] rows = {R.id.asttb_rl_weibo, R.id.asttb_rl_qq};
		for (int i = 0; i < rows.length; i++) {
			Thread.sleep(600);
			bind.findViewById(rows[i]).performClick();
			TextView action = ShadowDialog.getLatestDialog().findViewById(R.id.wopd_tv_bind);
			assertEquals(bind.getString(R.string.layout_dialog_third_bind), action.getText().toString());
			Thread.sleep(600);
			action.performClick();
			// Each attempt adds exactly one toast, so the total toast count follows the loop
			// index.
			assertEquals(i + 1, ShadowToast.shownToastCount());
			assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());
		}
		// Nothing was authorized, so no bind was sent.
		assertEquals(1, backend.requests.size());
	}
}
