/*
 * Tests the address picker end to end: with location permission granted but no fix, tapping
 * current location only shows a toast; a province, city and district are then tapped in turn and
 * returned as the activity result. A second picker shows that choice as its only history entry,
 * and tapping it returns the same district. The tap helper waits for each level's rows before
 * clicking, and the result helper reads the returned Bean.
 */
package com.mivevel.nurserystock.ui.person.activity;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mivevel.nurserystock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressSelectActivityTest {

	/** Taps the row with this name once its level shows (names differ across levels). */
	static void tap(AddressSelectActivity picker, String name) {
		// Rows are searched only inside the pager, so text elsewhere on screen can't match.
		View levels = picker.findViewById(R.id.viewpager);
		// The next level's rows appear only after the previous tap has been processed, so this
		// idles until the name is found rather than clicking at once.
		idleUntil(() -> findText(levels, name) != null);
		findText(levels, name).performClick();
	}

	static AddressSelectActivity.Bean result(Activity picker) {
		// Asserting RESULT_OK first makes a cancelled or unfinished pick fail here, not as a null
		// cast below.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return (AddressSelectActivity.Bean) shadowOf(picker).getResultIntent().getSerializableExtra("data");
	}

	@Test
	public void picksProvinceCityAndDistrictKeepsItAsHistoryAndCannotLocate() {
		// Both location permissions are granted so the current-location tap runs its lookup; the
		// test environment gives no fix, hence the toast.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		AddressSelectActivity picker = Robolectric.buildActivity(AddressSelectActivity.class).setup().get();
		picker.findViewById(R.id.tv_current_location).performClick();
		assertEquals("没有获取到当前定位", ShadowToast.getTextOfLatestToast());
		tap(picker, "浙江省");
		tap(picker, "杭州市");
		tap(picker, "萧山区");
		AddressSelectActivity.Bean chosen = result(picker);
		assertEquals("浙江省 330000 杭州市 330100 萧山区 330109", chosen.getProvince() + " " + chosen.getProvinceId() + " "
				+ chosen.getCity() + " " + chosen.getCityId() + " " + chosen.getDistrict() + " " + chosen.getDistrictId());

		// A fresh picker must read back the choice just made; its first history row shows it, and
		// the second stays hidden because only one address was picked.
		picker = Robolectric.buildActivity(AddressSelectActivity.class).setup().get();
		TextView history = picker.findViewById(R.id.tv_history_1);
		assertEquals("浙江省 杭州市 萧山区", history.getText().toString());
		assertEquals(View.GONE, picker.findViewById(R.id.tv_history_2).getVisibility());
		history.performClick();
		assertEquals("330109", result(picker).getDistrictId());
	}
}
