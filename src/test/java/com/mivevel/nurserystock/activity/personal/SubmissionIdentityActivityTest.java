/*
 * Follows a goldsupplier member from the personal tab through the identity upgrade to the company
 * qualification form, opened with type 0. Saving is tried at each stage, and each refusal toast
 * points to the next missing piece: the company name, then a qualification, then the area. The
 * qualification comes from AddQualificationActivity, whose image pick is fed a small temp file. It
 * must report a successful upload before its save finishes, and its result is passed back by hand.
 * The final save sets the status to "-1" and stores the company with its province and
 * qualification list. The prompt screen then reports the pending review.
 */
package com.mivevel.nurserystock.activity.personal;

import static com.mivevel.nurserystock.tools.Accounts.type;
import static com.mivevel.nurserystock.gongcheng.GongchengMainActivityTest.logIn;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mivevel.nurserystock.MainActivity;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.search.ScreenSelectActivity;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.gongcheng.activity.AddQualificationActivity;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.zhanzhang.activity.StationmasterPromptActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The company qualification: from the identity upgrade, submitted with a qualification, then waiting for review. */
@RunWith(RobolectricTestRunner.class)
public class SubmissionIdentityActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Clicks a view, then idles until the given toast has shown. This covers both synchronous
	 * refusals and asynchronous successes.
	 */
	private static void click(Activity a, int id, String toast) {
		a.findViewById(id).performClick();
		idleUntil(() -> ShadowToast.showedToast(toast));
	}

	@Test
	public void theQualificationIsSubmittedAndWaitsForReview() throws Exception {
		Map<String, Object> user = logIn(server.backend, "goldsupplier", 0, "projectCompanyStatus", "0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_personal).performClick();
		main.findViewById(R.id.lay_person_shenfenshengji).performClick();
		// The upgrade screen is built from the intent the main screen started, because Robolectric
		// only records started activities and does not launch them.
		StatusUpgradeActivity upgrade = Robolectric.buildActivity(StatusUpgradeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		upgrade.findViewById(R.id.btn_gc_statue).performClick();
		Intent open = shadowOf(upgrade).getNextStartedActivity();
		// The company form must be opened with type 0; -1 is the default if the extra is missing.
		assertEquals(0, open.getIntExtra("type", -1));

		SubmissionIdentityActivity s = Robolectric.buildActivity(SubmissionIdentityActivity.class, open).setup().get();
		// An empty form stops at the first check, the company name.
		click(s, R.id.btn_sub_save, "请输入企业名称");
		type(s, R.id.edt_business_name, "绿城园林");
		type(s, R.id.edt_business_people, "李工");
		type(s, R.id.edt_business_phone, "13900000007");
		type(s, R.id.edt_business_adress, "历城区");
		// With the four text fields filled, the next refusal is for the missing qualification.
		click(s, R.id.btn_sub_save, "请添加资质信息");

		s.findViewById(R.id.lay_add_rongyu).performClick();
		Intent addIntent = shadowOf(s).getNextStartedActivity();
		AddQualificationActivity add = Robolectric.buildActivity(AddQualificationActivity.class, addIntent).setup().get();
		type(add, R.id.zizhinameEdit, "城市园林绿化二级");
		((TextView) add.findViewById(R.id.timeTxT)).setText("2018-05-01");
		type(add, R.id.zizhidengjiEdit, "二级");
		type(add, R.id.issuingAuthorityEdit, "济南市园林局");
		// The qualification save refuses until an image has been uploaded.
		click(add, R.id.btn_qualification_save, "请选择资质图片");
		add.findViewById(R.id.imgLayout1).performClick();
		File photo = File.createTempFile("zizhi", ".jpg");
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 2222, new Intent().putExtra("imagePath", photo.getPath()));
		idleUntil(() -> ShadowToast.showedToast("图片上传成功"));
		add.findViewById(R.id.btn_qualification_save).performClick();
		// Once the image has uploaded, the save finishes the screen at once, so no idle is needed.
		assertTrue(add.isFinishing());
		// Both the result code and the result intent are handed back, since the intent carries the
		// qualification the company form submits.
		shadowOf(s).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

		click(s, R.id.btn_sub_save, "请选择地区");
		s.findViewById(R.id.edt_business_area).performClick();
		AreaDB province = new AreaDB();
		province.setCode("370000");
		// Only a province with code 370000 and its label are returned; no city is set.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), ScreenSelectActivity.SELECT_ADDRESS_RESULT, new Intent().putExtra("proviceBean", province).putExtra("addStr", "山东省"));
		click(s, R.id.btn_sub_save, "提交成功");
		// The submit writes the status "-1" to the user, and the prompt later reads the same value
		// back.
		assertEquals("-1", user.get("projectCompanyStatus"));
		Map<String, Object> company = server.backend.find("qlmm_company", "memberId", user.get("id"));
		assertEquals("绿城园林", company.get("companyName"));
		assertEquals("370000", company.get("province"));
		List<?> quals = (List<?>) company.get("qualList");
		assertEquals("城市园林绿化二级", ((Map<?, ?>) quals.get(0)).get("companyQualification"));

		// the prompt reads the review state from the stand-in
		SharedDataUtil.setSharedStringData(main, "projectCompanyStatus", "0");
		// Shared data is reset to "0" first, so seeing "-1" proves the prompt fetched the status
		// itself.
		Intent prompt = new Intent(main, StationmasterPromptActivity.class).putExtra("type", 1);
		StationmasterPromptActivity p = Robolectric.buildActivity(StationmasterPromptActivity.class, prompt).setup().get();
		idleUntil(() -> "-1".equals(SharedDataUtil.getSharedStringData(p, "projectCompanyStatus")));
		click(p, R.id.lay_gc_shengji, "您提交的信息正在审核");
	}
}
