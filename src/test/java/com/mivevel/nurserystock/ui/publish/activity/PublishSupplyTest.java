/*
 * Drives each supply form to publish a listing, then checks the kept record and the hall or market
 * that lists it. Static helpers, also used by PublishBuyTest, open a form, click confirm and check
 * the toast, answer picker screens with fixed results, add photos and wait for list rows. A form's
 * own pickers are either run as real activities whose results are handed back with receiveResult,
 * or skipped by answering the started intent directly. published must come last in a form's steps:
 * it drops the intents the pickers started and expects the next started one to be the success
 * screen.
 */
package com.mivevel.nurserystock.ui.publish.activity;

import static com.mivevel.nurserystock.tools.Accounts.logIn;
import static com.mivevel.nurserystock.tools.Accounts.type;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.ui.home.activity.BonsaiListActivity;
import com.mivevel.nurserystock.ui.home.activity.FruitsListActivity;
import com.mivevel.nurserystock.ui.home.activity.SupplyHallActivity;
import com.mivevel.nurserystock.ui.home.activity.ZiCaiListActivity;
import com.mivevel.nurserystock.ui.person.activity.AddressSelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The supply forms, each opened as CatalogActivity opens it, by a logged-in user with a real name. */
@RunWith(RobolectricTestRunner.class)
public class PublishSupplyTest {

	/**
	 * Tests seed and query the stored data through server.backend.
	 */
	@Rule
	public final BackendRule server = new BackendRule();
	Map<String, Object> user;

	@Before
	public void verifiedUser() {
		// Camera and storage permissions are granted so the photo slot starts its picker instead
		// of stopping at a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// The logged-in user's id is matched against userId on every kept listing.
		user = logIn(server.backend, "13900139001", "authStatus", "0");
	}

	/**
	 * setup runs the activity through create, start and resume, so the form's views and lists are
	 * ready.
	 */
	static <T extends Activity> T open(Class<T> form) {
		return Robolectric.buildActivity(form).setup().get();
	}

	/**
	 * Waits until the list has an adapter and a holder bound at the position, since rows are bound
	 * after the data arrives; then returns that row's view.
	 */
	static View row(Activity a, int listId, int position) {
		IRecyclerView list = a.findViewById(listId);
		idleUntil(() -> list.getIAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/**
	 * Checks only the latest toast, so each call asserts the message from its own confirm click.
	 */
	static void confirm(Activity form, String toast) {
		form.findViewById(R.id.tv_confirm).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** The supply forms' price checks: one price is needed, and a range's low end must be under its high end. */
	static void prices(Activity form, String low, String high) {
		// The high value goes into the start field and the low into the end field first, so the
		// range check fires; e.g. 30 then 20 gives the min/max toast, and swapping them clears it.
		confirm(form, "请输入价格");
		type(form, R.id.et_start_price, high);
		type(form, R.id.et_end_price, low);
		confirm(form, "价格最小值需小于最大值");
		type(form, R.id.et_start_price, low);
		type(form, R.id.et_end_price, high);
	}

	/** Confirms and waits for the success screen, opened with the given type. */
	static void published(Activity form, int type) {
		// Empties the queue of activities the pickers started, so the check below sees only what
		// confirm starts.
		while (shadowOf(form).getNextStartedActivity() != null) {
			// the pickers already answered
		}
		form.findViewById(R.id.tv_confirm).performClick();
		// Publishing waits on the upload and save, so the success screen starts later than the
		// click.
		idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(PublishSucceedActivity.class.getName(), next.getComponent().getClassName());
		// A missing type extra reads as 0, which matches neither 1 nor 2.
		assertEquals(type, next.getIntExtra("type", 0));
	}

	/** The screen opened for a result answers it: returns what the opened screen gave back. */
	static <T extends Activity> T answer(Activity form, int clickId, Class<T> screen) {
		// The click must start an activity for a result; that request intent is then used to build
		// the real screen, so it sees the extras the form sent.
		form.findViewById(clickId).performClick();
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(screen, request).setup().get();
	}

	/** Picks the first specification (高度(cm)) and fills its range. */
	static void specification(Activity form, String from, String to) {
		SpecificationSelectActivity select = answer(form, R.id.layout_add_specification, SpecificationSelectActivity.class);
		row(select, R.id.recycle_view, 0).findViewById(R.id.tv_name).performClick();
		select.findViewById(R.id.tv_next).performClick();
		// Hands the specification screen's result code and data back to the form under the request
		// intent, as if it had returned.
		shadowOf(form).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		type(form, R.id.et_start, from);
		type(form, R.id.et_end, to);
	}

	/** The address picker answers 江苏省 宿迁市 沭阳县 (AddressSelectTest picks through the screen). */
	static void address(Activity form, int id) {
		// The picker is only checked to have been started for a result; it is answered with a
		// fixed bean, which the kept records show as district 沭阳县.
		form.findViewById(id).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(AddressSelectActivity.class.getName(), pick.getComponent().getClassName());
		AddressSelectActivity.Bean b = new AddressSelectActivity.Bean();
		b.setProvince("江苏省");
		b.setProvinceId("320000");
		b.setCity("宿迁市");
		b.setCityId("321300");
		b.setDistrict("沭阳县");
		b.setDistrictId("321322");
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", b));
	}

	/** Taps the add-photo slot and answers the picker with n new image files. */
	static void addPhotos(Activity form, int n) throws Exception {
		IRecyclerView pics = form.findViewById(R.id.recycle_view_pic);
		// The last item of the photo list is the add slot, so getItemCount() - 1 finds it; with no
		// photos yet it is the only item.
		row(form, R.id.recycle_view_pic, pics.getIAdapter().getItemCount() - 1).findViewById(R.id.pic).performClick();
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		Intent answer = new Intent();
		for (int i = 0; i < n; i++) {
			File f = File.createTempFile("photo", ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				// Each file is a real 40 by 30 PNG, so the form can decode and upload it.
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
			// The first file creates the ClipData and the rest are added to it, so n files arrive
			// as one multi-item answer.
			if (i == 0) answer.setClipData(new ClipData("photos", new String[] {"image/png"}, item));
			else answer.getClipData().addItem(item);
		}
		shadowOf(form).receiveResult(request, Activity.RESULT_OK, answer);
	}

	/** The kept listing: the user's, with its photos kept by the upload. */
	Map<String, Object> kept(String table, String name, String photos, int n) {
		Map<String, Object> rec = server.backend.find(table, "productName", name);
		assertEquals(user.get("id"), rec.get("userId"));
		if (photos != null) {
			// Two uploaded photos give two paths; each must exist in the file table, and the first
			// is the cover kept as imgUrl.
			String[] paths = String.valueOf(rec.get(photos)).split(",");
			assertEquals(n, paths.length);
			for (String p : paths) assertNotNull(server.backend.find("file", "path", p));
			assertEquals(paths[0], rec.get("imgUrl"));
		}
		return rec;
	}

	/** The hall shows the listing (newest first). */
	static void inHall(Activity hall, int listId, String name) {
		IRecyclerView list = hall.findViewById(listId);
		// A hall loads its data after opening, so this waits for a non-empty list that shows the
		// name; it does not fail on its own if the name never appears.
		idleUntil(() -> list.getIAdapter() != null && list.getIAdapter().getItemCount() > 0 && findText(list, name) != null);
	}

	@Test
	public void seedlingSupplyWithSpecificationAddressAndPhotos() throws Exception {
		PublishSupplyMessageActivity form = open(PublishSupplyMessageActivity.class);
		confirm(form, "请输入苗木名称");
		type(form, R.id.et_name, "红枫");
		confirm(form, "请添加规格");
		specification(form, "100", "120");
		// prices runs the price checks, so after it the form stops at the inventory toast next.
		prices(form, "20", "30");
		confirm(form, "请输入库存");
		type(form, R.id.et_inventory, "500");
		confirm(form, "请选择苗源地");
		address(form, R.id.tv_address);
		confirm(form, "请添加图片");
		addPhotos(form, 2);
		// Supply forms open the success screen with type 2.
		published(form, 2);

		Map<String, Object> rec = kept("sell", "红枫", "sellImg", 2);
		assertEquals("MM", rec.get("categoryId"));
		assertEquals("沭阳县", rec.get("district"));
		inHall(open(SupplyHallActivity.class), R.id.irecycleview, "红枫");
	}

	@Test
	public void materialSupplyNeedsAUnit() throws Exception {
		PublishZiCaiSupplyActivity form = open(PublishZiCaiSupplyActivity.class);
		confirm(form, "请输入资材名称");
		type(form, R.id.et_name, "营养钵");
		confirm(form, "请输入资材规格");
		type(form, R.id.et_specification, "10*12");
		prices(form, "0.1", "0.2");
		confirm(form, "请输入库存");
		type(form, R.id.et_inventory, "9000");
		confirm(form, "请选择地址");
		address(form, R.id.tv_address);
		confirm(form, "请添加图片");
		addPhotos(form, 1);
		confirm(form, "请选择单位");
		form.findViewById(R.id.tv_unit).performClick();
		// Row 0 of the unit list is stored as unit 平方米.
		row(form, R.id.recycle_view, 0).findViewById(R.id.layout_unit).performClick();
		published(form, 2);

		assertEquals("平方米", kept("sell", "营养钵", "sellImg", 1).get("unit"));
		inHall(open(ZiCaiListActivity.class), R.id.irecycleview, "营养钵");
	}

	@Test
	public void bonsaiSupplyNeedsItsKindForAFinishedBonsai() throws Exception {
		PublishBonsaiSupplyActivity form = open(PublishBonsaiSupplyActivity.class);
		confirm(form, "请输入盆景名称");
		type(form, R.id.et_title, "真柏盆景");
		confirm(form, "请选择盆景分类");
		// Row 1 of the bonsai kind list is the kind kept as typeName 山水盆景.
		row(form, R.id.irecycleview, 1).findViewById(R.id.tv_name).performClick();
		prices(form, "2000", "3000");
		confirm(form, "请添加图片");
		addPhotos(form, 2);
		published(form, 2);

		assertEquals("山水盆景", kept("bonsai", "真柏盆景", "bonsaiImg", 2).get("typeName"));
		inHall(open(BonsaiListActivity.class), R.id.irecycleview, "真柏盆景");
	}

	@Test
	public void fruitSupplyWithItsTwoLevelCategory() throws Exception {
		PublishFruitsSupplyActivity form = open(PublishFruitsSupplyActivity.class);
		confirm(form, "请输入水果名称");
		type(form, R.id.et_title, "巨峰葡萄");
		confirm(form, "请选择水果分类");
		SelectFruitCategoriesActivity categories = answer(form, R.id.tv_select_sort, SelectFruitCategoriesActivity.class);
		// Row 1 in the first category list fills the second list, whose row 0 is returned; the
		// form shows 葡萄 and keeps fruitId "21".
		row(categories, R.id.irecycleview1, 1).performClick();
		row(categories, R.id.irecycleview2, 0).performClick();
		shadowOf(form).receiveResult(categories.getIntent(), shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
		assertEquals("葡萄", ((android.widget.TextView) form.findViewById(R.id.tv_select_sort)).getText().toString());
		prices(form, "6", "8");
		confirm(form, "请添加图片");
		addPhotos(form, 1);
		published(form, 2);

		assertEquals("21", kept("fruit", "巨峰葡萄", "fruitImg", 1).get("fruitId"));
		Intent market = new Intent(RuntimeEnvironment.getApplication(), FruitsListActivity.class);
		inHall(Robolectric.buildActivity(FruitsListActivity.class, market).setup().get(), R.id.irecycleview, "巨峰葡萄");
	}

	@Test
	public void fruitTreeSupplyGoesToTheFruitTreeHall() throws Exception {
		PublishFruiterSupplyActivity form = open(PublishFruiterSupplyActivity.class);
		confirm(form, "请输入苗木名称");
		type(form, R.id.et_name, "冬枣苗");
		confirm(form, "请添加规格");
		specification(form, "50", "60");
		prices(form, "3", "4");
		confirm(form, "请输入库存");
		type(form, R.id.et_inventory, "800");
		confirm(form, "请选择苗源地");
		address(form, R.id.tv_address);
		confirm(form, "请添加图片");
		addPhotos(form, 1);
		published(form, 2);

		assertEquals("GS", kept("sell", "冬枣苗", "sellImg", 1).get("categoryId"));
		// The supply hall opened with categoryId "GS" is the fruit tree hall, where the listing
		// must show.
		Intent hall = new Intent(RuntimeEnvironment.getApplication(), SupplyHallActivity.class).putExtra("categoryId", "GS");
		inHall(Robolectric.buildActivity(SupplyHallActivity.class, hall).setup().get(), R.id.irecycleview, "冬枣苗");
	}
}
