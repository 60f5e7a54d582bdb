/*
 * Checks the me tab and the person screens against the test backend: the user shown on the tab,
 * nickname editing, avatar upload, real-name submission and review, a refused identity number, and
 * settings. WalletTest shares the static helpers. open takes the intent the previous screen
 * started and builds that activity, text reads a TextView, and prefs is the app's nursery_stock
 * preference file, which tests poll to see what the app stored. Results between activities that
 * were built separately are handed back by hand with receiveResult.
 */
package com.mivevel.nurserystock.ui.person;

import static com.mivevel.nurserystock.tools.Accounts.logIn;
import static com.mivevel.nurserystock.tools.Accounts.type;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.ui.MainActivity;
import com.mivevel.nurserystock.ui.login.activity.LoginActivity;
import com.mivevel.nurserystock.ui.login.activity.ResetPasswordActivity;
import com.mivevel.nurserystock.ui.person.activity.CompleteInfoActivity;
import com.mivevel.nurserystock.ui.person.activity.EditNicknameActivity;
import com.mivevel.nurserystock.ui.person.activity.MiaoDianActivity;
import com.mivevel.nurserystock.ui.person.activity.PersonInfoAcitivity;
import com.mivevel.nurserystock.ui.person.activity.SettingActivity;
import com.mivevel.nurserystock.utils.UserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonTest {

	/**
	 * The phone number every test logs in with and looks the user row up by.
	 */
	static final String PHONE = "13900139000";
	@Rule
	public final BackendRule server = new BackendRule();

	@Before
	public void prepare() {
		// Granted before each test so the camera and image pickers open without a permission
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	static <T extends Activity> T open(Activity from, Class<T> type) {
		// Asserts that the started screen is the expected class, then builds it from that same
		// intent so its extras arrive.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("nursery_stock", 0);
	}

	/** Answers the picker the screen opened with a new image file. */
	static void pick(Activity a) throws Exception {
		// Takes the pending startActivityForResult call and checks that it asks for content, as an
		// image picker does.
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		File f = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A real 40 × 30 PNG, so the app can decode and compress the picked image.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers the file's Uri as an OK result to that same request, as if the user had picked
		// it.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void meTabShowsTheUserFromTheStandInAndItsEntriesOpen() {
		// totalSeed "30" is what MiaoDianActivity must show, and authStatus "0" shows as verified.
		logIn(server.backend, PHONE, "nickName", "老王", "totalSeed", "30", "authStatus", "0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The name arrives from the backend after setup, so the test polls for it.
		idleUntil(() -> text(main, R.id.tv_user_name).equals("老王"));
		assertEquals("已认证", text(main, R.id.tv_verify_real_name));
		main.findViewById(R.id.layout_miaodian).performClick();
		assertEquals("30", text(open(main, MiaoDianActivity.class), R.id.tv_miaodian));
		main.findViewById(R.id.tv_verify_real_name).performClick();
		open(main, CompleteInfoActivity.class);
	}

	@Test
	public void nicknameChangeIsKeptAndShownOnTheMeTab() {
		logIn(server.backend, PHONE, "nickName", "老王", "province", "江苏", "city", "南京", "district", "江宁");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> text(main.get(), R.id.tv_user_name).equals("老王"));
		main.get().findViewById(R.id.iv_avatar).performClick();
		PersonInfoAcitivity info = open(main.get(), PersonInfoAcitivity.class);
		// The address is shown as province, city and district joined by single spaces.
		assertEquals("江苏 南京 江宁", text(info, R.id.person_address));

		info.findViewById(R.id.person_info_nickname_layout).performClick();
		// The nickname editor is started for a result, so its result is taken from its shadow
		// further down.
		Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
		EditNicknameActivity nick = Robolectric.buildActivity(EditNicknameActivity.class, edit).setup().get();
		assertEquals("老王", text(nick, R.id.et_nickname));
		type(nick, R.id.et_nickname, "小李");
		nick.findViewById(R.id.layout_right).performClick();
		// Saving writes the nickname to the backend and then finishes the editor.
		idleUntil(nick::isFinishing);
		assertEquals("小李", server.backend.find("user", "phone", PHONE).get("nickName"));
		// Robolectric does not route the editor's result to PersonInfoAcitivity, so it is passed
		// over by hand with the editor's result code and intent.
		shadowOf(info).receiveResult(edit, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("小李", text(info, R.id.person_nickname));

		// Pausing and resuming MainActivity makes the me tab reload, and it must then show the new
		// nickname.
		main.pause().resume();
		idleUntil(() -> text(main.get(), R.id.tv_user_name).equals("小李"));
	}

	@Test
	public void avatarIsCompressedUploadedAndKept() throws Exception {
		Map<String, Object> user = logIn(server.backend, PHONE);
		PersonInfoAcitivity info = Robolectric.buildActivity(PersonInfoAcitivity.class).setup().get();
		info.findViewById(R.id.head_logo).performClick();
		pick(info);
		// The upload is done once the app stores the new head icon path in preferences.
		idleUntil(() -> !"".equals(prefs().getString("user_headIcon", "")));
		String path = prefs().getString("user_headIcon", "");
		assertEquals(path, user.get("headIcon"));
		File[] compressed = new File(info.getCacheDir(), "images").listFiles();
		// Takes the first file in the cache's images folder as the compressed image; its bytes
		// must equal those the backend stored under the same path.
		assertArrayEquals(Files.readAllBytes(compressed[0].toPath()), (byte[]) server.backend.find("file", "path", path).get("bytes"));
	}

	@Test
	public void realNameIsReviewedAndOpensPublishing() throws Exception {
		Map<String, Object> user = logIn(server.backend, PHONE);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		CompleteInfoActivity complete = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
		// Waits for the form to show before tapping the three photo slots, each of which opens a
		// picker that pick answers.
		idleUntil(() -> complete.findViewById(R.id.scrollview).isShown());
		for (int photo : new int[] {R.id.iv_front, R.id.iv_behind, R.id.iv_hand}) {
			complete.findViewById(photo).performClick();
			pick(complete);
		}
		type(complete, R.id.et_complete_name, "张三");
		type(complete, R.id.et_complete_id_number, "11010519491231002X");
		complete.findViewById(R.id.complete_submit).performClick();
		idleUntil(complete::isFinishing);
		// Submitting sets the user's authStatus to "2" and stores a realname row holding the name.
		assertEquals("2", user.get("authStatus"));
		assertEquals("张三", server.backend.find("realname", "userId", user.get("id")).get("realName"));
		idleUntil(() -> "2".equals(prefs().getString("user_authStatus", "")));

		// reviewRealNames reports one reviewed submission and moves authStatus from "2" to "0".
		assertEquals(1, server.backend.reviewRealNames());
		assertEquals("0", user.get("authStatus"));
		main.pause().resume();
		idleUntil(() -> text(main.get(), R.id.tv_verify_real_name).equals("已认证"));
		// After a resume the tab shows the verified text, and UserUtils treats the user as
		// identified, which opens publishing.
		assertTrue(UserUtils.INSTANCE.identification(main.get()));
	}

	@Test
	public void anIdNumberThatFailsTheCheckIsRefused() {
		logIn(server.backend, PHONE);
		CompleteInfoActivity complete = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
		type(complete, R.id.et_complete_name, "张三");
		// Differs from the accepted number only in its last character; the app refuses it with a
		// toast, and the user's authStatus stays empty.
		type(complete, R.id.et_complete_id_number, "110105194912310021");
		complete.findViewById(R.id.complete_submit).performClick();
		assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
		assertEquals("", server.backend.find("user", "phone", PHONE).get("authStatus"));
	}

	@Test
	public void settingsRateChangePasswordAndLogOut() {
		logIn(server.backend, PHONE);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.layout_person_setting).performClick();
		SettingActivity settings = open(main.get(), SettingActivity.class);
		settings.findViewById(R.id.setting_evaluate_layout).performClick();
		// The rate entry starts a view of the app's own store page.
		assertEquals("market://details?id=com.mivevel.nurserystock", shadowOf(settings).getNextStartedActivity().getDataString());
		settings.findViewById(R.id.setting_change_password_layout).performClick();
		open(settings, ResetPasswordActivity.class);

		settings.findViewById(R.id.setting_logout).performClick();
		// Logging out clears the login flag, opens LoginActivity and finishes settings; after a
		// resume, the tab shows the not-logged-in text.
		assertFalse(prefs().getBoolean("login", false));
		open(settings, LoginActivity.class);
		assertTrue(settings.isFinishing());
		main.pause().resume();
		assertEquals("未登录", text(main.get(), R.id.tv_user_name));
	}
}
