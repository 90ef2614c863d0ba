/*
 * Drives the shop tab of MainActivity, opened with extra "type" 3, through its web page's
 * AndroidAPI bridge and its WebViewClient, and checks which screen each call starts. The
 * reflective js helper plays the page's script, and nextStarted reads the intents the activity
 * fires, so each assertion must consume the intent of the step just before it. The first test also
 * checks two things: getToken answers only while the last started page is on the mall host, and
 * off-host links become an ACTION_VIEW intent. The second test follows a module link into
 * WebActivity.
 */
package com.dalbero.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class FragmentShopTest extends AppTestBase {

	/** Calls a method of the page's AndroidAPI bridge the way the page's script does. */
	private static Object js(Object bridge, String name, Object... args) throws Exception {
		// Takes the first declared method whose name and parameter count both match, so overloads
		// of equal arity are not told apart. Arguments go to invoke unchanged, and a name with no
		// match ends in NoSuchMethodException.
		for (Method method : bridge.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				// Lets the call go through even when the bridge class or the method is not public.
				method.setAccessible(true);
				return method.invoke(bridge, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void theMallPageBridgeOpensGoodsCouponsAndLoginAndGivesTheTokenOnlyToTheMall() throws Exception {
		MainActivity main = launch(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 3));
		WebView web = main.findViewById(R.id.webview_content_shop_main);
		ShadowWebView shadow = shadowOf(web);
		// The tab loads the mall index page on launch; this same URL is later fed to onPageStarted
		// where the token is expected.
		assertTrue(shadow.getLastLoadedUrl().startsWith("http://h5.mall.example/shop/html/index.html"));
		Object bridge = shadow.getJavascriptInterface("AndroidAPI");

		js(bridge, "startLogin");
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		// Login is faked by writing uid and token straight onto the admin user, after the
		// LoginActivity intent has been consumed.
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().token = "token1";

		WebViewClient client = shadow.getWebViewClient();
		// getToken follows the page last reported through onPageStarted: after the mall URL it
		// returns "token1", and after a page on elsewhere.example it returns null.
		client.onPageStarted(web, shadow.getLastLoadedUrl(), null);
		assertEquals("token1", js(bridge, "getToken"));
		client.onPageStarted(web, "http://elsewhere.example/page.html", null);
		assertNull(js(bridge, "getToken"));

		js(bridge, "toShopDetail", "42");
		Intent detail = nextStarted(main);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("42", detail.getStringExtra(GoodsDetailActivity.EXTRA_PRODUCT_ID));
		js(bridge, "toObtainCoupon");
		assertEquals(ObtainCouponActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		String shopLink = "https://shop.youzan.example/v2/showcase?fromdmrtoshop=true";
		// The shop link carries fromdmrtoshop=true. The client claims it by returning true, and it
		// starts WebYouZanActivity with the whole link under "shop_youzan_url".
		assertTrue(client.shouldOverrideUrlLoading(web, shopLink));
		Intent youzan = nextStarted(main);
		assertEquals(WebYouZanActivity.class.getName(), youzan.getComponent().getClassName());
		assertEquals(shopLink, youzan.getStringExtra("shop_youzan_url"));
		// A link off the mall's host goes to the browser, not into the page that has the bridge.
		String outside = "http://elsewhere.example/page.html";
		assertTrue(client.shouldOverrideUrlLoading(web, outside));
		Intent browser = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(outside, browser.getDataString());
		// The host prefix of the last loaded URL is unchanged after both overrides.
		assertTrue(shadow.getLastLoadedUrl().startsWith("http://h5.mall.example/"));

		main.findViewById(R.id.shop_content_to_shopcar).performClick();
		assertEquals(ShopCarActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void aShopModuleOpensTheAddressThePageGives() throws Exception {
		MainActivity main = launch(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 3));
		Object bridge = shadowOf((WebView) main.findViewById(R.id.webview_content_shop_main)).getJavascriptInterface("AndroidAPI");
		String module = "http://h5.mall.example/shop/html/module.html?id=3";
		// toShopModule takes four strings, and only the second one, the module URL, is checked.
		// The check launches the started intent as WebActivity and reads what its web view loaded.
		js(bridge, "toShopModule", "新品", module, "ask-9", "p9");
		WebActivity page = launch(WebActivity.class, nextStarted(main));
		assertEquals(module, shadowOf((WebView) page.findViewById(R.id.aw_wv_content)).getLastLoadedUrl());
	}
}
