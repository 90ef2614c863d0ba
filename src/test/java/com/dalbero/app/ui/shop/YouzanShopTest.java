/*
 * Tests WebYouZanActivity's AndroidAPI bridge and back button, and ShopDialogActivity's product
 * popup with its collect and detail buttons. The bridge's login reply is read from the last URL
 * the web view loaded, after idling the main looper. The popup's collect state is read from three
 * places: the backend store, the app's broadcasts and the backend's request log. After a refused
 * collect, a second tap must send the request again.
 */
package com.dalbero.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.login.RegisterActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.pub.ShopDialogActivity;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YouzanShopTest extends AppTestBase {

	private static final String PAGE = "https://wap.youzan.example/v2/showcase/homepage?alias=shop";

	/**
	 * Looks up only a declared method with no parameters, so bridge calls that take arguments
	 * cannot go through it; a missing name throws NoSuchMethodException.
	 */
	private static Object js(Object bridge, String name) throws Exception {
		Method method = bridge.getClass().getDeclaredMethod(name);
		method.setAccessible(true);
		return method.invoke(bridge);
	}

	@Test
	public void theYouzanPageTellsItsScriptWhoIsLoggedInAndGoesHomeOnBack() throws Exception {
		WebYouZanActivity page = launch(WebYouZanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebYouZanActivity.class)
						.putExtra(WebYouZanActivity.SHOP_URL_KEY, PAGE).putExtra(WebYouZanActivity.TO_YOUZAN_KEY, "toyouzan"));
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
		assertEquals(PAGE, web.getLastLoadedUrl());
		Object bridge = web.getJavascriptInterface("AndroidAPI");

		js(bridge, "joinAct");
		// Idling runs the work queued on the main thread, so the javascript: URL is in place
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Logged out, the three arguments are bare 0s, spaced exactly as here; once logged in they
		// become '1', the uid and the user name, each quoted.
		assertEquals("javascript:isLogin(0 ,0, 0)", web.getLastLoadedUrl());
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().userName = "O'Neil";
		js(bridge, "joinAct");
		shadowOf(Looper.getMainLooper()).idle();
		// The apostrophe in O'Neil reaches the script escaped as \' inside the quoted name.
		assertEquals("javascript:isLogin('1','10001','O\\'Neil')", web.getLastLoadedUrl());

		js(bridge, "toRegister");
		Intent register = nextStarted(page);
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		// toRegister hands the current shop URL to RegisterActivity under WebActivity.BUNDLE_URL.
		assertEquals(PAGE, register.getStringExtra(WebActivity.BUNDLE_URL));

		page.findViewById(R.id.pub_tv_back).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(page).getComponent().getClassName());
		// Back starts MainActivity and finishes the page.
		assertTrue(page.isFinishing());
	}

	@Test
	public void theProductPopupCollectsOnceAndOpensTheProductPage() throws Exception {
		backend.store.sessions.put("token1", "10001");
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().token = "token1";
		ShopDialogActivity popup = launch(ShopDialogActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShopDialogActivity.class).putExtra("p_id", "p9")
						.putExtra("pTitle", "面霜").putExtra("pUrl", PAGE).putExtra("pPrice", 199.0).putExtra("oPrice", 300.0));
		assertEquals("面霜", ((TextView) popup.findViewById(R.id.textview_title)).getText().toString());
		// The double 199.0 from "pPrice" is shown with ￥ in front.
		assertEquals("￥199.0", ((TextView) popup.findViewById(R.id.textview_price1)).getText().toString());

		popup.findViewById(R.id.textview_collect).performClick();
		assertTrue(runUntil(() -> backend.store.collections.containsKey("10001")));
		// After the tap the store records p9 with the value "4" under user 10001.
		assertEquals(Map.of("p9", "4"), backend.store.collections.get("10001"));
		assertTrue(runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> ShopDialogActivity.ACTION_COLLECTED_POST.equals(i.getAction()) && "p9".equals(i.getStringExtra("pId")))));
		// The request count taken here lets the second tap show that a product already collected
		// sends no further request, only the "已经收藏" toast.
		int requests = backend.requests.size();
		popup.findViewById(R.id.textview_collect).performClick();
		assertEquals("已经收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, backend.requests.size());

		popup.findViewById(R.id.textview_detail).performClick();
		Intent product = nextStarted(popup);
		assertEquals(WebYouZanActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(PAGE, product.getStringExtra(WebYouZanActivity.SHOP_URL_KEY));
		// The detail button passes pUrl on under SHOP_URL_KEY and closes the popup.
		assertTrue(popup.isFinishing());
	}
	@Test
	public void aRefusedCollectLeavesTheProductUncollected() throws Exception {
		KLApplication.getAdminUser().uid = "10001";
		// The route answers status "1" with a message, and the popup shows that message as its
		// toast.
		backend.route("/collection/add.do", request -> "{\"status\":\"1\",\"message\":\"收藏失败\"}");
		ShopDialogActivity popup = launch(ShopDialogActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShopDialogActivity.class).putExtra("p_id", "p9"));
		popup.findViewById(R.id.textview_collect).performClick();
		assertTrue(runUntil(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast())));
		// No ACTION_COLLECTED_POST broadcast goes out after the refusal.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> ShopDialogActivity.ACTION_COLLECTED_POST.equals(i.getAction())));
		Thread.sleep(600);
		popup.findViewById(R.id.textview_collect).performClick();
		// Two requests to /collection/add.do show that the second tap was sent, so the refusal did
		// not leave p9 marked as collected.
		assertTrue(runUntil(() -> backend.requests.stream().filter(r -> r.path.equals("/collection/add.do")).count() == 2));
	}
}
