/*
 * Drives the publishing screens under Robolectric against the backend that BackendRule holds. Each
 * test logs a member in, builds an activity, clicks through its form, and then reads back the rows
 * the backend kept. The helpers build the inputs the screens expect: record inserts rows, photo
 * writes small PNG files, area wraps a code, and seedling fills in the product and its range.
 * Photos picked in bulk travel through the static list Bimp.drr, which tests clear before filling
 * because it is shared beyond any one form. The buy field is set by editBuy and read by the test
 * after the form finishes.
 */
package com.mivevel.nurserystock.activity.release;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.tools.Accounts.type;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.mivevel.nurserystock.MainActivity;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.GPhDialogActivity;
import com.mivevel.nurserystock.activity.personal.NurseryInformationActivity;
import com.mivevel.nurserystock.activity.search.AreaSelectActivityNew;
import com.mivevel.nurserystock.activity.search.ScreenSelectActivity;
import com.mivevel.nurserystock.activity.selectimg.Bimp;
import com.mivevel.nurserystock.backend.Backend;
import com.mivevel.nurserystock.bean.AreaListBean;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.db.DBManager;
import com.mivevel.nurserystock.tools.Accounts;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing in the Java version: the nursery it needs first, new and edited supplies (specifications, photos, bases) and buys (source areas). */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTest {

	/**
	 * A fresh rule comes with each test instance, and every row and session the tests check is
	 * read through server.backend.
	 */
	@Rule
	public final BackendRule server = new BackendRule();

	/** Keeps a member and logs in through the Java version's login screen. */
	public static Map<String, Object> logIn(Backend backend, String phone) {
		// The returned map is the kept member. Tests take its id as memberId or memberUid when
		// they insert rows that belong to this member.
		return Accounts.javaLogIn(backend, phone, "name", "王五", "goldsupplier", 1);
	}

	public static void toast(String text) {
		// Waits through idleUntil until ShadowToast reports a toast with exactly this text, so
		// messages shown after a background reply are caught as well.
		idleUntil(() -> ShadowToast.showedToast(text));
	}

	/** An area as the area picker (ScreenSelectActivity) hands it back. */
	public static AreaDB area(String code) {
		// Only the code is set. The tests hand these in as the province, city, district and street
		// extras of a picker result.
		AreaDB a = new AreaDB();
		a.setCode(code);
		return a;
	}

	private static PopupWindow popup() {
		// This is null until the screen has shown a popup, which is why callers check for null
		// before calling isShowing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static File photo(String name) throws Exception {
		File photo = new File(app().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8 by 8 bitmap compressed as PNG gives a real, decodable image file in the cache
			// directory. Reusing a name overwrites the earlier file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return photo;
	}

	/** Confirms the seedling 白蜡 on a new form (its specifications come from the stand-in) and gives its diameter 8 to 10. */
	private static void seedling(Activity form) {
		// The name is typed and confirmed the same way as on the filter screen.
		type(form, R.id.nameEdit, "白蜡");
		form.findViewById(R.id.btnConfirm).performClick();
		View spec = form.findViewById(R.id.specificationView);
		// The range edits exist only once the product's specifications have been loaded into
		// specificationView, so the wait must come before setting 8 and 10.
		idleUntil(() -> spec.findViewById(R.id.priceLowEdit) != null);
		((TextView) spec.findViewById(R.id.priceLowEdit)).setText("8");
		((TextView) spec.findViewById(R.id.priceHighEdit)).setText("10");
	}

	/** The kept listing's specification, named as the product's, as the details show it. */
	private static void assertDiameter(Map<String, Object> kept) {
		// Only the first specification entry is checked. The range 8 to 10 that seedling typed
		// comes back as the list [8, 10], printed through its toString.
		Map<?, ?> item = (Map<?, ?>) ((List<?>) kept.get("spec")).get(0);
		assertEquals("胸径 文本 [8, 10] 公分", item.get("name") + " " + item.get("type") + " " + item.get("values") + " " + item.get("unit"));
	}

	private Map<String, Object> record(String table, Object... fields) {
		Map<String, Object> r = new LinkedHashMap<>();
		// Fields alternate between key and value, so an odd count throws on fields[i + 1]. The
		// edit tests expect the returned map to reflect the form's later update.
		for (int i = 0; i < fields.length; i += 2) r.put((String) fields[i], fields[i + 1]);
		return server.backend.insert(table, r);
	}

	@Test
	public void aMemberWithoutANurseryAddsOneBeforePublishing() {
		// This member has no nursery row yet, which is the case that blocks publishing.
		Map<String, Object> me = logIn(server.backend, "13900000011");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The publish tab starts ReleaseActivity, and the next line builds it from that very
		// intent.
		main.findViewById(R.id.rb_fabu).performClick();
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The popup appears because the member has no nursery. Its perfect-nursery entry opens
		// NurseryInformationActivity.
		idleUntil(() -> popup() != null && popup().isShowing());
		popup().getContentView().findViewById(R.id.lay_perfect_nursery).performClick();
		Intent open = shadowOf(release).getNextStartedActivity();
		assertEquals(NurseryInformationActivity.class.getName(), open.getComponent().getClassName());

		NurseryInformationActivity info = Robolectric.buildActivity(NurseryInformationActivity.class, open).setup().get();
		// The contact phone is already filled in from the logged-in member.
		assertEquals("13900000011", ((TextView) info.findViewById(R.id.edt_nursery_phone)).getText().toString());
		// Sending with nothing filled stops at the first check, the nursery name.
		info.findViewById(R.id.btn_nursery_login).performClick();
		toast("请输入基地名称");
		type(info, R.id.edt_nurseryName, "东苑基地");
		type(info, R.id.edt_nurseryAddress, "玄武大道1号");
		type(info, R.id.edt_chargelPerson, "王五");
		info.findViewById(R.id.btn_nursery_login).performClick();
		// Name, address and person are filled, so the next check that fails is the exact address
		// chosen from the area picker.
		toast("请选择精确地址");
		info.findViewById(R.id.nurseryAddress).performClick();
		// Replies as ScreenSelectActivity would, with SELECT_ADDRESS_RESULT, the address text and
		// four area beans. The street bean's code is the one later kept as nurseryAreaTown.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), ScreenSelectActivity.SELECT_ADDRESS_RESULT, new Intent().putExtra("addStr", "江苏省南京市玄武区")
				.putExtra("proviceBean", area("320000")).putExtra("cityBean", area("320100"))
				.putExtra("districtBean", area("320102")).putExtra("streetBean", area("320102001")));
		info.findViewById(R.id.btn_nursery_login).performClick();
		// The form finishes only after the nursery has been saved, so the row can be looked up
		// next.
		idleUntil(info::isFinishing);
		Map<String, Object> kept = server.backend.find("qlmm_nursery", "memberId", me.get("id"));
		assertEquals("东苑基地", kept.get("nurseryName"));
		assertEquals("320102001", kept.get("nurseryAreaTown"));

		release.findViewById(R.id.supplyLayout).performClick();
		// With a nursery now kept, the supply entry starts ReleaseSupplyActivity instead of the
		// popup. Peeking leaves the intent in place for the assertion.
		idleUntil(() -> shadowOf(release).peekNextStartedActivity() != null);
		assertEquals(ReleaseSupplyActivity.class.getName(), shadowOf(release).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSupplyIsEditedWithANewPhotoOnANurseryBase() throws Exception {
		Map<String, Object> me = logIn(server.backend, "13900000012");
		// This base is the member's nursery, and the supply below lists its id in nurseryUids.
		Map<String, Object> base = record("qlmm_nursery", "memberId", me.get("id"), "nurseryName", "东苑基地", "nurseryAreaProvince", "320000");
		List<String> photos = Arrays.asList("a.jpg", "b.jpg", "c.jpg");
		// All three image lists name the same three photos. State 2 and effective 2 should survive
		// the edit unchanged.
		Map<String, Object> supply = record("qlmm_supply", "memberUid", me.get("id"), "state", 2, "title", "供应 白蜡", "productUid", "702",
				"productName", "白蜡", "count", "300", "price", "260", "effective", 2, "images", photos, "imagesCompress", photos,
				"imagesDetail", photos, "nurseryUids", Arrays.asList(base.get("id")));
		ReleaseSupplyActivity edit = Robolectric.buildActivity(ReleaseSupplyActivity.class,
				new Intent(app(), ReleaseSupplyActivity.class).putExtra("flag", 1).putExtra("Uid", (String) supply.get("id"))).setup().get();
		idleUntil(() -> ((TextView) edit.findViewById(R.id.titleEdit)).getText().toString().equals("供应 白蜡"));

		// a fourth photo is refused: three at most, and three are needed
		edit.findViewById(R.id.img3Delete).performClick();
		// Two photos remain, so the emptied slot asks the picker for 3 - 2 = 1 picture.
		edit.findViewById(R.id.imgLayout3).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(GPhDialogActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(1, pick.getIntExtra("maxPicSize", 0));
		File photo = photo("new.png");
		Bimp.drr.clear();
		// Four paths arrive under the multi-pick result code 3333. The form then still lacks a
		// third photo, as the toast and the empty file table show.
		Bimp.drr.addAll(Arrays.asList(photo.getPath(), photo.getPath(), photo.getPath(), photo.getPath()));
		shadowOf(edit).receiveResult(pick, 3333, null);
		edit.findViewById(R.id.btn_send).performClick();
		toast("请添加三张苗木图片");
		assertTrue(server.backend.table("file").isEmpty());

		// Result code 2222 with an imagePath is the single-photo reply. This one is uploaded,
		// which adds a row to the file table.
		shadowOf(edit).receiveResult(pick, 2222, new Intent().putExtra("imagePath", "file://" + photo.getPath()));
		toast("图片上传成功");
		type(edit, R.id.titleEdit, "供应 白蜡 精品");
		edit.findViewById(R.id.btn_send).performClick();
		// The first send with three photos only moves on to layout2, the second page. The base's
		// box starts checked because the supply already lists it.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.layout2).getVisibility());
		LinearLayout bases = edit.findViewById(R.id.checkBoxLayout);
		assertTrue(((CheckBox) bases.getChildAt(0)).isChecked());
		type(edit, R.id.priceEdit, "280");
		// This second send saves the edit.
		edit.findViewById(R.id.btn_send).performClick();
		idleUntil(edit::isFinishing);
		assertEquals("供应 白蜡 精品", supply.get("title"));
		// A price typed as 280 comes back stored as "280.0".
		assertEquals("280.0", supply.get("price"));
		assertEquals(2, supply.get("effective"));
		assertEquals(Arrays.asList(base.get("id")), supply.get("nurseryUids"));
		List<?> kept = (List<?>) supply.get("images");
		assertEquals(Arrays.asList("a.jpg", "b.jpg"), kept.subList(0, 2));
		// The two old photos keep their places, and the third ends with the path the upload
		// stored.
		assertTrue(((String) kept.get(2)).endsWith(server.backend.table("file").get(0).get("path").toString()));
	}

	/** The buy that editBuy keeps. */
	private Map<String, Object> buy;

	/** A buy of the member of this phone, kept with these source areas, opened from my buys for editing once it shows them. */
	private ReleaseBuyActivity editBuy(String phone, String usedArea, String shown) {
		// The area database is opened before the form, which then shows the kept source-area codes
		// by name.
		new DBManager(app()).openDatabase();
		Map<String, Object> me = logIn(server.backend, phone);
		buy = record("qlmm_buy", "memberUid", me.get("id"), "state", 2, "title", "求购 国槐", "productUid", "701",
				"productName", "国槐", "count", "50", "price", "", "effective", 6, "usedArea", usedArea);
		ReleaseBuyActivity edit = Robolectric.buildActivity(ReleaseBuyActivity.class,
				new Intent(app(), ReleaseBuyActivity.class).putExtra("flag", 1).putExtra("Uid", (String) buy.get("id"))).setup().get();
		// The area text matching the expected names is the sign that the kept buy has finished
		// loading into the form.
		idleUntil(() -> ((TextView) edit.findViewById(R.id.addresText)).getText().toString().equals(shown));
		return edit;
	}

	@Test
	public void aBuyIsEditedWithItsSourceAreas() {
		ReleaseBuyActivity edit = editBuy("13900000013", "110101,320102", "北京市东城区,南京市玄武区");
		// Emptying the title makes the first send fail on the title check.
		type(edit, R.id.titleEdit, "");
		edit.findViewById(R.id.btn_send).performClick();
		toast("请输入标题");
		type(edit, R.id.titleEdit, "求购 国槐 200棵");
		// With a title, the first send moves to the second page, where the count is filled before
		// the send that saves.
		edit.findViewById(R.id.btn_send).performClick();
		type(edit, R.id.numEdit, "200");
		edit.findViewById(R.id.btn_send).performClick();
		idleUntil(edit::isFinishing);
		assertEquals("求购 国槐 200棵", buy.get("title"));
		assertEquals("200", buy.get("count"));
		// The source areas were not picked again, so the kept codes must come back unchanged.
		assertEquals("110101,320102", buy.get("usedArea"));
		assertEquals(6, buy.get("effective"));
		// Editing updates the one buy and does not insert a second row for the member.
		assertFalse(server.backend.where("qlmm_buy", "memberUid", buy.get("memberUid")).size() > 1);
	}

	@Test
	public void aBuyWithOneSourceAreaIsEditedAndSent() {
		ReleaseBuyActivity edit = editBuy("13900000016", "320102", "南京市玄武区");
		// Same two-page flow with a single source area. Its code must not gain a stray separator
		// when it is sent back.
		edit.findViewById(R.id.btn_send).performClick();
		type(edit, R.id.numEdit, "80");
		edit.findViewById(R.id.btn_send).performClick();
		idleUntil(edit::isFinishing);
		assertEquals("80 320102", buy.get("count") + " " + buy.get("usedArea"));
	}

	@Test
	public void aPhotoTakenWithTheCameraComesBackToTheForm() throws Exception {
		// the host gives each test its own external storage, while the app keeps the first one's in Constants
		ShadowEnvironment.setExternalStorageDirectory(new File(Constants.ImgCollect).getParentFile().getParentFile().toPath());
		logIn(server.backend, "13900000017");
		ReleaseSupplyActivity form = Robolectric.buildActivity(ReleaseSupplyActivity.class).setup().get();
		// The first photo slot opens GPhDialogActivity. Its camera button then starts the capture
		// intent checked below.
		form.findViewById(R.id.imgLayout1).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		GPhDialogActivity picker = Robolectric.buildActivity(GPhDialogActivity.class, pick).setup().get();
		picker.findViewById(R.id.dialog_getphoto_btn_photo).performClick();
		Intent camera = shadowOf(picker).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera app needs the write grant to fill the content Uri it is given as
		// EXTRA_OUTPUT.
		assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output is a content Uri under the app's FileProvider authority, not a file Uri.
		assertEquals("content com.mivevel.nurserystock.fileprovider", out.getScheme() + " " + out.getAuthority());
		// no camera here: the test writes its photo to the file that Uri names
		try (OutputStream o = new FileOutputStream(new File(Constants.ImgCollect, out.getLastPathSegment()))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// A capture returns RESULT_OK with no data, because the image is already at EXTRA_OUTPUT.
		// The picker then finishes with its own result.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(picker.isFinishing());
		// Forwards the picker's result code and intent to the form, as the system would.
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		toast("图片上传成功");
		idleUntil(() -> form.findViewById(R.id.img1Delete).getVisibility() == View.VISIBLE);
		// Exactly one upload, the photo from the camera.
		assertEquals(1, server.backend.table("file").size());
	}

	@Test
	public void aNewSupplyIsPublishedWithSpecificationsPhotosAndABase() throws Exception {
		Map<String, Object> me = logIn(server.backend, "13900000014");
		// This base's address and its province and city codes become the supply's address and
		// area.
		Map<String, Object> base = record("qlmm_nursery", "memberId", me.get("id"), "nurseryName", "东苑基地", "nurseryAddress", "玄武大道1号",
				"nurseryAreaProvince", "320000", "nurseryAreaCity", "320100");
		ReleaseSupplyActivity form = Robolectric.buildActivity(ReleaseSupplyActivity.class).setup().get();
		seedling(form);
		type(form, R.id.titleEdit, "供应 白蜡 胸径8-10");
		form.findViewById(R.id.imgLayout1).performClick();
		Bimp.drr.clear();
		// Three cache photos are handed over as one multi-pick result. The third slot's delete
		// button becomes visible once all three are placed.
		for (String name : new String[] {"a.png", "b.png", "c.png"}) Bimp.drr.add(photo(name).getPath());
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 3333, null);
		idleUntil(() -> form.findViewById(R.id.img3Delete).getVisibility() == View.VISIBLE);
		form.findViewById(R.id.btn_send).performClick();
		LinearLayout bases = form.findViewById(R.id.layout2).findViewById(R.id.checkBoxLayout);
		// The second page lists one checkbox per nursery of the member, which is one here.
		idleUntil(() -> bases.getChildCount() == 1);
		((CheckBox) bases.getChildAt(0)).setChecked(true);
		type(form, R.id.numEdit, "300");
		((Spinner) form.findViewById(R.id.layout2).findViewById(R.id.valueSpinner)).setSelection(2);
		form.findViewById(R.id.btn_send).performClick();
		idleUntil(form::isFinishing);
		Map<String, Object> kept = server.backend.find("qlmm_supply", "memberUid", me.get("id"));
		assertEquals("供应 白蜡 胸径8-10 300 2", kept.get("title") + " " + kept.get("count") + " " + kept.get("effective"));
		assertEquals(Arrays.asList(base.get("id")), kept.get("nurseryUids"));
		// The address is the checked base's address text, and the area is the names of the base's
		// province and city codes.
		assertEquals("玄武大道1号 江苏省南京市", kept.get("address") + " " + kept.get("area"));
		assertEquals(3, ((List<?>) kept.get("images")).size());
		assertDiameter(kept);
	}

	@Test
	public void aNewBuyIsPublishedWithSpecificationsAndASourceArea() throws Exception {
		new DBManager(app()).openDatabase();
		Map<String, Object> me = logIn(server.backend, "13900000015");
		ReleaseBuyActivity form = Robolectric.buildActivity(ReleaseBuyActivity.class).setup().get();
		seedling(form);
		type(form, R.id.titleEdit, "求购 白蜡");
		form.findViewById(R.id.btn_send).performClick();
		form.findViewById(R.id.addresLayout).performClick();
		AreaListBean areas = new AreaListBean();
		// Reads the district row straight from the area database file, just as the area picker
		// would hand it back.
		AreaDB district = DbUtils.create(app(), "areadb0716.sqlite").findFirst(Selector.from(AreaDB.class).where("code", "=", "320102"));
		areas.setList(Arrays.asList(district));
		// The area picker answers with AreaListResultCode and a list holding the one district.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), AreaSelectActivityNew.AreaListResultCode, new Intent().putExtra("areaListBean", areas));
		((Spinner) form.findViewById(R.id.layout2).findViewById(R.id.valueSpinner)).setSelection(1);
		type(form, R.id.numEdit, "50");
		form.findViewById(R.id.btn_send).performClick();
		idleUntil(form::isFinishing);
		Map<String, Object> kept = server.backend.find("qlmm_buy", "memberUid", me.get("id"));
		assertEquals("求购 白蜡 50 320102 6", kept.get("title") + " " + kept.get("count") + " " + kept.get("usedArea") + " " + kept.get("effective"));
		// The area is the chosen district's full name, while usedArea keeps only its code.
		assertEquals("江苏省南京市玄武区", kept.get("area"));
		assertDiameter(kept);
	}
}
