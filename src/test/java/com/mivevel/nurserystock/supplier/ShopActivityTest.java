/*
 * Opens ShopActivity with shopId "1" and flag 0, and checks that its WebView last loaded
 * UrlUtil.Shop_HomeInfo with the query ?shopId=1 appended.
 */
package com.mivevel.nurserystock.supplier;

import static com.mivevel.nurserystock.tools.Ui.webView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivevel.nurserystock.util.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A member's shop is its page on the shop site. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

	@Test
	public void theShopOfTheMemberNamedIsShown() {
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("shopId", "1").putExtra("flag", 0)).setup().get();

		// webView searches the decor view depth first, so only the first WebView in the layout is
		// checked.
		assertEquals(UrlUtil.Shop_HomeInfo + "?shopId=1", shadowOf(webView(shop.getWindow().getDecorView())).getLastLoadedUrl());
	}
}
