/*
 * Covers a member's nurseries, listed, edited and deleted, and the company information form, saved
 * and reloaded, including a save after its first load failed offline. logIn, area and toast come
 * from ReleaseTest; insert returns the very map the backend keeps, so edits made by the screens
 * show up in those maps and can be asserted on them. Each screen's work is asynchronous, so every
 * check waits through idleUntil or toast.
 */
package com.mivevel.nurserystock.activity.personal;

import static com.mivevel.nurserystock.tools.Ui.confirm;
import static com.mivevel.nurserystock.activity.release.ReleaseTest.area;
import static com.mivevel.nurserystock.activity.release.ReleaseTest.logIn;
import static com.mivevel.nurserystock.activity.release.ReleaseTest.toast;
import static com.mivevel.nurserystock.tools.Accounts.type;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.search.ScreenSelectActivity;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

/** The member's nurseries (list, edit, delete) and company information. */
@RunWith(RobolectricTestRunner.class)
public class MyNurseryTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Gives each nursery the same four-level area codes and returns the backend's own row, so
	 * later edits are visible in the returned map.
	 */
	private Map<String, Object> nursery(Object member, String name) {
		Map<String, Object> n = new LinkedHashMap<>();
		n.put("memberId", member);
		n.put("nurseryName", name);
		n.put("nurseryAreaProvince", "110000");
		n.put("nurseryAreaCity", "110100");
		n.put("nurseryAreaCounty", "110101");
		n.put("nurseryAreaTown", "110101001");
		return server.backend.insert("qlmm_nursery", n);
	}

	@Test
	public void theMemberEditsAndDeletesNurseries() {
		Map<String, Object> me = logIn(server.backend, "13900000021");
		Map<String, Object> east = nursery(me.get("id"), "东苑");
		nursery(me.get("id"), "西苑");
		// A nursery of a different member, which the delete at the end must not count as this
		// member's.
		nursery("1", "别人的苗圃");
		MyNurseryActivity list = Robolectric.buildActivity(MyNurseryActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.list_collection);
		// The wait ends only when the adapter has filled; the children read next exist only after
		// that.
		idleUntil(() -> rows.getAdapter().getCount() == 4);
		// Child 1 holds the nursery inserted later and child 2 the earlier one, so the list runs
		// newest first after its leading child.
		assertEquals("西苑", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());

		rows.getChildAt(2).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		NurseryInformationActivity edit = Robolectric.buildActivity(NurseryInformationActivity.class, open).setup().get();
		idleUntil(() -> ((TextView) edit.findViewById(R.id.edt_nurseryName)).getText().toString().equals("东苑"));
		// The stored area codes are shown as place names in the address field.
		assertEquals("北京市东城区", ((TextView) edit.findViewById(R.id.nurseryAddress)).getText().toString());
		type(edit, R.id.edt_nurseryName, "东苑基地");
		type(edit, R.id.edt_nurseryAddress, "长安街1号");
		type(edit, R.id.edt_chargelPerson, "王五");
		type(edit, R.id.edt_nursery_phone, "13900000021");
		edit.findViewById(R.id.btn_nursery_login).performClick();
		idleUntil(edit::isFinishing);
		// east is the backend's own map, so the saved name shows here directly; the town code
		// survives because the form never changed the area.
		assertEquals("东苑基地", east.get("nurseryName"));
		assertEquals("110101001", east.get("nurseryAreaTown"));

		rows.getChildAt(1).performLongClick();
		// The condition is true at once; the call is here for the idling it does before the row is
		// clicked.
		idleUntil(() -> true);
		rows.getChildAt(1).performClick();
		list.findViewById(R.id.delete).performClick();
		confirm();
		toast("删除苗圃成功");
		// Only east is left for this member, which also shows the other member's nursery did not
		// count.
		assertEquals(1, server.backend.where("qlmm_nursery", "memberId", me.get("id")).size());
		assertEquals(east, server.backend.where("qlmm_nursery", "memberId", me.get("id")).get(0));
	}

	@Test
	public void theCompanyInformationIsKept() {
		Map<String, Object> me = logIn(server.backend, "13900000022");
		MyBusinessActivity business = Robolectric.buildActivity(MyBusinessActivity.class).setup().get();
		// With no company row yet the screen says so and prefills the phone field with the login
		// phone.
		toast("暂无企业信息请提交");
		assertEquals("13900000022", ((TextView) business.findViewById(R.id.edt_business_phone)).getText().toString());
		business.findViewById(R.id.btn_business_save).performClick();
		// An empty form is refused at the name first; once name, address and contact are filled,
		// the area is the next missing field.
		toast("请输入企业名称");
		type(business, R.id.edt_business_name, "绿源园林");
		type(business, R.id.edt_business_adress, "玄武大道1号");
		type(business, R.id.edt_business_people, "王五");
		business.findViewById(R.id.btn_business_save).performClick();
		toast("请选择地区");
		business.findViewById(R.id.edt_business_area).performClick();
		// Returns the picker's result with province and city beans, the city code being what the
		// backend later stores as companyAreaCity.
		shadowOf(business).receiveResult(shadowOf(business).getNextStartedActivity(), ScreenSelectActivity.SELECT_ADDRESS_RESULT,
				new Intent().putExtra("addStr", "江苏省南京市").putExtra("proviceBean", area("320000")).putExtra("cityBean", area("320100")));
		business.findViewById(R.id.btn_business_save).performClick();
		idleUntil(business::isFinishing);

		// A fresh screen reloads from the backend, proving the save persisted.
		MyBusinessActivity again = Robolectric.buildActivity(MyBusinessActivity.class).setup().get();
		idleUntil(() -> ((TextView) again.findViewById(R.id.edt_business_name)).getText().toString().equals("绿源园林"));
		assertEquals("王五", ((TextView) again.findViewById(R.id.edt_business_people)).getText().toString());
		assertEquals("江苏省南京市", ((TextView) again.findViewById(R.id.edt_business_area)).getText().toString());
		assertEquals("320100", server.backend.find("qlmm_company", "memberId", me.get("id")).get("companyAreaCity"));
	}

	@Test
	public void savingAfterTheCompanyInformationFailedToLoadFetchesItAgainInsteadOfCrashing() {
		logIn(server.backend, "13900000023");
		ConnectivityManager connectivity = (ConnectivityManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline load.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(connectivity);
		// With no active network the first load fails with the network toast.
		network.setActiveNetworkInfo(null);
		MyBusinessActivity business = Robolectric.buildActivity(MyBusinessActivity.class).setup().get();
		toast("请确认网络是否可用");

		network.setActiveNetworkInfo(online);
		type(business, R.id.edt_business_name, "绿源园林");
		type(business, R.id.edt_business_adress, "玄武大道1号");
		type(business, R.id.edt_business_people, "王五");
		type(business, R.id.edt_business_phone, "13900000023");
		// The first save after the failed load only fetches the information again, which yields
		// the no-information toast; the second save runs the normal checks and stops at the
		// missing area.
		business.findViewById(R.id.btn_business_save).performClick();
		toast("暂无企业信息请提交");
		business.findViewById(R.id.btn_business_save).performClick();
		toast("请选择地区");
	}
}
