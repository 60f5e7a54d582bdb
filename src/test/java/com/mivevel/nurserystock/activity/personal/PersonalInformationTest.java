/*
 * Covers the profile screen for a user logged in as member 1. The name row opens the name setting
 * screen, whose save writes the name to the backend user. Its result code is fed back, and the
 * profile label must then show the new name. An 8x8 PNG written to the cache directory is then
 * returned as a picked image. The upload must end with an http head URL that matches in shared
 * data and on the user, plus a file row for user 1.
 */
package com.mivevel.nurserystock.activity.personal;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.tools.Accounts;
import com.mivevel.nurserystock.tools.BackendRule;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Java version's profile: the user name and the avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void theMemberSetsANameAndUploadsAnAvatar() throws Exception {
		// The user map is fetched first, so the later name and head URL assertions read the same
		// row the screens update.
		Map<String, Object> user = server.backend.find("user", "phone", "13800000001");
		Accounts.javaSession(server.backend, "1");
		PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();

		info.findViewById(R.id.lay_info_yonghuming).performClick();
		Intent open = shadowOf(info).getNextStartedActivity();
		NameSettingActivity name = Robolectric.buildActivity(NameSettingActivity.class, open).setup().get();
		((TextView) name.findViewById(R.id.edt_person_name)).setText("李四");
		name.findViewById(R.id.btn_person_name).performClick();
		// The save is asynchronous, so the test idles until the name screen finishes before
		// checking the stored name.
		idleUntil(name::isFinishing);
		assertEquals("李四", user.get("name"));
		// Only the name screen's result code is passed, with no data intent, so the refreshed
		// label can't come from a result extra.
		shadowOf(info).receiveResult(open, shadowOf(name).getResultCode(), null);
		assertEquals("李四", ((TextView) info.findViewById(R.id.txt_info_yonghuming)).getText().toString());

		File photo = new File(app().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real image file is written because the upload reads the picked path. The quality
			// of 100 has no effect for PNG, which is lossless.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		info.findViewById(R.id.lay_info_touxiang).performClick();
		open = shadowOf(info).getNextStartedActivity();
		shadowOf(info).receiveResult(open, 2222, new Intent().putExtra("imagePath", "file://" + photo.getPath()));
		// The stored head URL becoming an http address marks that the upload response has been
		// saved.
		idleUntil(() -> SharedDataUtil.getSharedStringData(app(), "headUrl").startsWith("http"));
		assertEquals(user.get("headUrl"), SharedDataUtil.getSharedStringData(app(), "headUrl"));
		assertTrue(server.backend.find("file", "userId", "1") != null);
	}
}
