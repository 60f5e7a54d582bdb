/*
 * Robolectric tests cover the company centre reached from the area's centre tab. They edit the
 * company's name, area and logo, try a member with the role but no company row, list, edit and
 * delete qualifications, and check the cases list and sharing. Rows are seeded with the shared
 * company helper and the area is opened with openArea; centre then opens one centre row and
 * returns the started intent. Sub-screens are built from captured intents, and their results are
 * handed back with receiveResult. The backend is checked through the maps returned at insert time.
 */
package com.mivevel.nurserystock.gongcheng.activity;

import static com.mivevel.nurserystock.tools.Ui.confirm;
import static com.mivevel.nurserystock.gongcheng.GongchengMainActivityTest.company;
import static com.mivevel.nurserystock.gongcheng.GongchengMainActivityTest.logIn;
import static com.mivevel.nurserystock.gongcheng.GongchengMainActivityTest.openArea;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.personal.NameSettingActivity;
import com.mivevel.nurserystock.activity.release.ReleaseTest;
import com.mivevel.nurserystock.activity.search.ScreenSelectActivity;
import com.mivevel.nurserystock.gongcheng.GongchengMainActivity;
import com.mivevel.nurserystock.tools.BackendRule;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The company centre: the company's information (logo, name, area) and its qualifications, its cases. */
@RunWith(RobolectricTestRunner.class)
public class GongChengPersonalActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * The name is awaited first so the row is clicked on a loaded centre; the intent is then taken
	 * without waiting, so the click itself must record the start, or null is returned.
	 */
	private static Intent centre(GongchengMainActivity gc, int row) {
		gc.findViewById(R.id.rb_center).performClick();
		idleUntil(() -> findText(gc.findViewById(R.id.gc_txt_name), "绿城园林") != null);
		gc.findViewById(row).performClick();
		return shadowOf(gc).getNextStartedActivity();
	}

	/**
	 * showedToast matches any toast shown so far with this text, not only the latest one.
	 */
	private static void toast(String text) {
		idleUntil(() -> ShadowToast.showedToast(text));
	}

	@Test
	public void theCompanyInformationIsEditedFieldByField() throws Exception {
		Map<String, Object> company = company(server.backend);
		GongchengMainActivity gc = openArea();
		GongChengPersonalActivity p = Robolectric.buildActivity(GongChengPersonalActivity.class, centre(gc, R.id.userInfoLayout)).setup().get();
		idleUntil(() -> findText(p.findViewById(R.id.gc_txt_info_companyName), "绿城园林") != null);

		p.findViewById(R.id.gc_lay_info_companyName).performClick();
		// The intent is kept so the name screen's result can be handed back through it.
		Intent nameIntent = shadowOf(p).getNextStartedActivity();
		NameSettingActivity name = Robolectric.buildActivity(NameSettingActivity.class, nameIntent).setup().get();
		((EditText) name.findViewById(R.id.edt_person_name)).setText("绿城园林集团");
		name.findViewById(R.id.btn_person_name).performClick();
		toast("修改成功");
		// Read from the map insert returned, so this relies on that map showing the stored row's
		// update.
		assertEquals("绿城园林集团", company.get("companyName"));
		// Hands the result back to the info screen, which must then show the new name.
		shadowOf(p).receiveResult(nameIntent, -2, null);
		idleUntil(() -> findText(p.findViewById(R.id.gc_txt_info_companyName), "绿城园林集团") != null);

		p.findViewById(R.id.gc_lay_info_adress).performClick();
		Intent areaIntent = shadowOf(p).getNextStartedActivity();
		GcSelectArea area = Robolectric.buildActivity(GcSelectArea.class, areaIntent).setup().get();
		area.findViewById(R.id.edt_gc_area).performClick();
		// The area picker is answered with the selector result: province 370000, city 370100 and
		// the display text 山东省济南市.
		shadowOf(area).receiveResult(shadowOf(area).getNextStartedActivity(), ScreenSelectActivity.SELECT_ADDRESS_RESULT,
				new Intent().putExtra("proviceBean", ReleaseTest.area("370000")).putExtra("cityBean", ReleaseTest.area("370100")).putExtra("addStr", "山东省济南市"));
		((EditText) area.findViewById(R.id.edt_gc_adress)).setText("经十路1号");
		area.findViewById(R.id.btn_save_area).performClick();
		idleUntil(area::isFinishing);
		assertEquals("经十路1号", company.get("address"));
		// The city code comes from cityBean and the street from the text field.
		assertEquals("370100", company.get("city"));
		shadowOf(p).receiveResult(areaIntent, -2, null);
		// The display joins the selector's addStr with the typed street, in that order.
		idleUntil(() -> findText(p.findViewById(R.id.gc_txt_info_adress), "山东省济南市经十路1号") != null);

		p.findViewById(R.id.gc_lay_info_touxiang).performClick();
		File logo = File.createTempFile("logo", ".jpg");
		// A three-byte temp file is enough, since the test checks only the stored upload path.
		Files.write(logo.toPath(), new byte[] {4, 5, 6});
		// Answers the picker with result code 2222 and the image's path in the imagePath extra.
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), 2222, new Intent().putExtra("imagePath", logo.getPath()));
		toast("图片上传成功");
		assertTrue(String.valueOf(company.get("attachment")).contains("/qlmm/upload/"));
	}

	@Test
	public void aMemberWithoutCompanyInfoTappingItsNameIsToldInsteadOfCrashing() {
		// The role fields are set but no qlmm_company row is kept, so the centre has no company to
		// load.
		logIn(server.backend, "name", "李工", "goldsupplier", 7, "projectCompanyStatus", "1");
		GongchengMainActivity gc = openArea();
		gc.findViewById(R.id.rb_center).performClick();
		toast("您还不是工程公司");
		// The count is taken now so the next check needs a toast shown after this point, not the
		// earlier one with the same text.
		int shown = ShadowToast.shownToastCount();
		gc.findViewById(R.id.userInfoLayout).performClick();
		GongChengPersonalActivity p = Robolectric.buildActivity(GongChengPersonalActivity.class, shadowOf(gc).getNextStartedActivity()).setup().get();
		idleUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("您还不是工程公司", ShadowToast.getTextOfLatestToast());

		p.findViewById(R.id.gc_lay_info_companyName).performClick();
		// Tapping the name with no company data gives a toast and starts nothing, which the null
		// check confirms.
		assertEquals("数据解析失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void aQualificationIsListedAndEditedAndTheCasesShow() {
		Map<String, Object> company = company(server.backend);
		Map<String, Object> q = new LinkedHashMap<>();
		q.put("companyUid", company.get("id"));
		q.put("companyQualification", "城市园林绿化二级");
		q.put("acqueTime", "2018-05-01");
		q.put("level", "二级");
		q.put("issuingAuthority", "济南市园林局");
		q.put("attachment", "http://127.0.0.1/none.jpg");
		server.backend.insert("qlmm_qualification", q);
		GongchengMainActivity gc = openArea();
		MyQualificationActivity list = Robolectric.buildActivity(MyQualificationActivity.class, centre(gc, R.id.gc_lay_my_zizhi)).setup().get();
		View grid = list.findViewById(R.id.pull_refresh_grid);
		idleUntil(() -> findText(grid, "城市园林绿化二级") != null);

		findText(grid, "编辑").performClick();
		AddQualificationActivity edit = Robolectric.buildActivity(AddQualificationActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.zizhidengjiEdit)).setText("一级");
		edit.findViewById(R.id.btn_qualification_save).performClick();
		toast("上传成功");
		assertEquals("一级", q.get("level"));
		// Still one row, so saving the edit updated the existing qualification rather than adding
		// one.
		assertEquals(1, server.backend.table("qlmm_qualification").size());

		Activity cases = Robolectric.buildActivity(CompanyCaseActivity.class, centre(gc, R.id.gc_lay_my_anli)).setup().get();
		// No case rows are inserted; the test checks only that the list holds more than two
		// entries.
		assertTrue(((android.widget.ListView) cases.findViewById(R.id.gc_case_list)).getAdapter().getCount() > 2);
	}

	@Test
	public void aQualificationIsDeletedAfterTheConfirmation() {
		Map<String, Object> company = company(server.backend);
		for (String name : new String[] {"城市园林绿化二级", "园林古建筑三级"}) {
			Map<String, Object> q = new LinkedHashMap<>();
			q.put("companyUid", company.get("id"));
			q.put("companyQualification", name);
			server.backend.insert("qlmm_qualification", q);
		}
		MyQualificationActivity list = Robolectric.buildActivity(MyQualificationActivity.class, centre(openArea(), R.id.gc_lay_my_zizhi)).setup().get();
		View grid = list.findViewById(R.id.pull_refresh_grid);
		idleUntil(() -> findText(grid, "园林古建筑三级") != null);
		// Searching inside the parent of the first name's view picks that row's delete button, not
		// the other row's.
		findText((View) findText(grid, "城市园林绿化二级").getParent(), "删除").performClick();
		confirm();
		toast("删除成功");
		assertEquals(1, server.backend.table("qlmm_qualification").size());
		assertEquals("园林古建筑三级", server.backend.table("qlmm_qualification").get(0).get("companyQualification"));
		idleUntil(() -> findText(grid, "城市园林绿化二级") == null && findText(grid, "园林古建筑三级") != null);
	}

	@Test
	public void theCentreSharesTheCompanyThroughTheShareSheet() {
		Map<String, Object> company = company(server.backend);
		GongchengMainActivity gc = openArea();
		gc.findViewById(R.id.rb_center).performClick();
		View centre = gc.findViewById(R.id.gongchengCenterLayout);
		idleUntil(() -> findText(centre, "绿城园林") != null);
		centre.findViewById(R.id.pu_top_btn_right).performClick();
		idleUntil(() -> shadowOf(gc).peekNextStartedActivity() != null);
		// The share intent is read from EXTRA_INTENT, where a chooser intent holds its target.
		Intent send = shadowOf(gc).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("绿城园林", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text carries a link path with the company's id.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/qlmm/company?uid=" + company.get("id")));
	}
}
