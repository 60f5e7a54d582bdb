/*
 * Opens each web screen with the extra its caller passes and checks the URL its WebView last
 * loaded. CommonWebLoadActivity and WebActivity load the URL given to them, while ProtocolActivity
 * maps a protocol code to a page under the server address.
 */
package com.mivevel.nurserystock.ui.web;

import static com.mivevel.nurserystock.tools.Ui.webView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mivevel.nurserystock.constant.CodeType;
import com.mivevel.nurserystock.constant.Constants;
import com.mivevel.nurserystock.ui.person.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three web screens open the page their caller names. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * The title extra is added to every screen; the WebView is found inside the decor view, and
	 * its last loaded URL is returned.
	 */
	private static String loaded(Class<? extends Activity> screen, String key, String value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value).putExtra("title", "标题");
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		return shadowOf(webView(activity.getWindow().getDecorView())).getLastLoadedUrl();
	}


	@Test
	public void eachWebScreenLoadsItsPage() {
		// The url and urlStr screens load their extra unchanged; for type, the register code gives
		// /file/register.html and the recharge code gives /common/rechargeAgree.
		assertEquals("http://ads.nurserystock.example/1", loaded(CommonWebLoadActivity.class, "url", "http://ads.nurserystock.example/1"));
		assertEquals(Constants.serverAddress + "/file/register.html", loaded(ProtocolActivity.class, "type", CodeType.PROTOCOL_REGISTER.getCode()));
		assertEquals(Constants.serverAddress + "/common/rechargeAgree", loaded(ProtocolActivity.class, "type", CodeType.PROTOCOL_RECHARGE_AGREEMENT.getCode()));
		assertEquals("http://h5.eqxiu.com/ls/5FlGKI07", loaded(WebActivity.class, "urlStr", "http://h5.eqxiu.com/ls/5FlGKI07"));
	}
}
