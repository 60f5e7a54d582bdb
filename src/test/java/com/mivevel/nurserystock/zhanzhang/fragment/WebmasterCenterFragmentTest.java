/*
 * Robolectric tests for the centre tab of StationMainActivity and the screens it opens: honours,
 * adding and editing an honour, the profile, the team list and sharing. center() seeds the
 * stationmaster through the shared helper, opens the centre tab and waits for the station name. It
 * also stores the seeded workstation map in ws, so every test calls it before reading ws.
 * Assertions on ws, and on a seeded honour map after a save, rely on the backend updating those
 * same maps. Child screens return their results by hand through receiveResult, after which the
 * parent is expected to show the change.
 */
package com.mivevel.nurserystock.zhanzhang.fragment;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static com.mivevel.nurserystock.zhanzhang.StationMainActivityTest.photo;
import static com.mivevel.nurserystock.zhanzhang.StationMainActivityTest.stationmaster;
import static com.mivevel.nurserystock.zhanzhang.StationMainActivityTest.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.personal.NameSettingActivity;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.zhanzhang.StationMainActivity;
import com.mivevel.nurserystock.zhanzhang.activity.AddHonorActivity;
import com.mivevel.nurserystock.zhanzhang.activity.HonorImgDetailActivity;
import com.mivevel.nurserystock.zhanzhang.activity.MyHonorActivity;
import com.mivevel.nurserystock.zhanzhang.activity.MyTeamActivity;
import com.mivevel.nurserystock.zhanzhang.activity.ZhanzhangPersonalActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The stationmaster centre tab: honours, team and the stationmaster's profile. */
@RunWith(RobolectricTestRunner.class)
public class WebmasterCenterFragmentTest {

	/**
	 * Each test reaches the seeded rows through server.backend.
	 */
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Set only by center(); it is null until center() runs.
	 */
	private Map<String, Object> ws;

	private StationMainActivity center() {
		ws = stationmaster(server.backend);
		StationMainActivity station = Robolectric.buildActivity(StationMainActivity.class).setup().get();
		station.findViewById(R.id.rb_zzzx).performClick();
		// Waiting for the workstation name makes sure the centre tab has loaded before a test taps
		// anything on it.
		idleUntil(() -> "沭阳工作站".equals(((TextView) station.findViewById(R.id.zz_txt_name)).getText().toString()));
		return station;
	}

	@Test
	public void theStationmasterEditsAndDeletesHisHonours() {
		StationMainActivity station = center();
		// The honour is inserted after center(), which still works because the honour list is
		// loaded only when MyHonorActivity starts.
		Map<String, Object> honor = new LinkedHashMap<>();
		honor.put("workstationUid", ws.get("id"));
		honor.put("name", "优秀工作站");
		honor.put("acquisitionTime", "2026-06-01");
		honor.put("image", "http://127.0.0.1/honor.jpg");
		honor.put("compressImg", "http://127.0.0.1/honor.jpg");
		server.backend.insert("qlmm_honor", honor);
		station.findViewById(R.id.zz_lay_my_honor).performClick();
		Intent open = shadowOf(station).getNextStartedActivity();
		MyHonorActivity honors = Robolectric.buildActivity(MyHonorActivity.class, open).setup().get();
		GridView grid = ((PullToRefreshGridView) honors.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// Exactly one honour is expected, so the seeded row is the grid's position 0.
		idleUntil(() -> grid.getAdapter().getCount() == 1);
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals("优秀工作站", ((TextView) item.findViewById(R.id.zz_txt_honorname)).getText().toString());

		// Tapping the whole item opens the picture detail screen, which shows the same name.
		item.performClick();
		HonorImgDetailActivity shown = Robolectric.buildActivity(HonorImgDetailActivity.class, shadowOf(honors).getNextStartedActivity()).setup().get();
		assertEquals("优秀工作站", ((TextView) shown.findViewById(R.id.zz_txt_honor_detal_name)).getText().toString());

		// The edit label inside the item opens the add screen instead, prefilled from the honour.
		item.findViewById(R.id.zz_txt_rongyu_bianji).performClick();
		Intent edit = shadowOf(honors).getNextStartedActivity();
		AddHonorActivity add = Robolectric.buildActivity(AddHonorActivity.class, edit).setup().get();
		assertEquals("2026-06-01", ((TextView) add.findViewById(R.id.timeTxT)).getText().toString());
		((TextView) add.findViewById(R.id.nameeEdit)).setText("十佳工作站");
		add.findViewById(R.id.btn_honnor_save).performClick();
		idleUntil(add::isFinishing);
		// The save is checked on the seeded map itself, which the backend is expected to update in
		// place.
		assertEquals("十佳工作站", honor.get("name"));
		// Only the result code is passed back, with no data. The list is expected to reload from
		// the backend.
		shadowOf(honors).receiveResult(edit, shadowOf(add).getResultCode(), null);
		idleUntil(() -> "十佳工作站".equals(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.zz_txt_honorname)).getText().toString()));

		// The grid's views are created again after the reload, so the row is fetched anew before
		// tapping delete.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.zz_txt_rongyu_shanchu).performClick();
		// Delete asks for confirmation in a popup window, read here as the latest one the
		// application showed.
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		confirm.getContentView().findViewById(R.id.confirmBtn).performClick();
		// Both the stored row and the grid must be empty, so the delete has to reach the backend
		// and also refresh the list.
		idleUntil(() -> server.backend.table("qlmm_honor").isEmpty() && grid.getAdapter().getCount() == 0);
	}

	@Test
	public void theStationmasterAddsAnHonourWithItsPicture() throws Exception {
		StationMainActivity station = center();
		station.findViewById(R.id.zz_lay_my_honor).performClick();
		MyHonorActivity honors = Robolectric.buildActivity(MyHonorActivity.class, shadowOf(station).getNextStartedActivity()).setup().get();
		// The top-right text of the honour list opens an empty add screen.
		honors.findViewById(R.id.pu_top_right_text).performClick();
		Intent open = shadowOf(honors).getNextStartedActivity();
		AddHonorActivity add = Robolectric.buildActivity(AddHonorActivity.class, open).setup().get();
		((TextView) add.findViewById(R.id.nameeEdit)).setText("优秀工作站");
		add.findViewById(R.id.timeImg).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 5 is shown as 06 in the time text checked
		// below.
		date.updateDate(2026, 5, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "2026-06-01".equals(((TextView) add.findViewById(R.id.timeTxT)).getText().toString()));
		// Saving without a picture must be refused with a toast before any upload.
		add.findViewById(R.id.btn_honnor_save).performClick();
		idleUntil(() -> ShadowToast.showedToast("请选择荣誉图片"));
		add.findViewById(R.id.imgLayout1).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 2222, photo());
		idleUntil(() -> ShadowToast.showedToast("图片上传成功"));
		add.findViewById(R.id.btn_honnor_save).performClick();
		idleUntil(add::isFinishing);
		// The new honour is found through the workstation id it was saved under.
		Map<String, Object> kept = server.backend.find("qlmm_honor", "workstationUid", ws.get("id"));
		assertEquals("2026-06-01", kept.get("acquisitionTime"));
		assertTrue(uploaded(server.backend, kept.get("image")));
		shadowOf(honors).receiveResult(open, shadowOf(add).getResultCode(), null);
		GridView grid = ((PullToRefreshGridView) honors.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		idleUntil(() -> findText(grid, "优秀工作站") != null);
	}

	@Test
	public void theStationmasterChangesHisAvatarNameAndPhone() throws Exception {
		StationMainActivity station = center();
		station.findViewById(R.id.userInfoLayout).performClick();
		ZhanzhangPersonalActivity personal = Robolectric.buildActivity(ZhanzhangPersonalActivity.class, shadowOf(station).getNextStartedActivity()).setup().get();
		TextView phone = personal.findViewById(R.id.zz_txt_info_phone);
		// The profile loads asynchronously, and the seeded phone number shows once it has loaded.
		idleUntil(() -> "13700000005".equals(phone.getText().toString()));
		personal.findViewById(R.id.lay_info_touxiang).performClick();
		// The avatar row opens the picker, and its 2222 result uploads the picture as the
		// workstation's picture.
		shadowOf(personal).receiveResult(shadowOf(personal).getNextStartedActivity(), 2222, photo());
		idleUntil(() -> ws.get("workstationPic") != null);
		assertTrue(uploaded(server.backend, ws.get("workstationPic")));

		// Rows and new texts are paired by index. The flag passed to the edit screen is index plus
		// one: 1 for the name and 2 for the phone.
		int[] rows = {R.id.lay_info_yonghuming, R.id.zz_lay_info_phone};
		String[] texts = {"李站长", "13700000009"};
		for (int i = 0; i < rows.length; i++) {
			personal.findViewById(rows[i]).performClick();
			Intent set = shadowOf(personal).getNextStartedActivity();
			assertEquals(i + 1, set.getIntExtra("flag", 0));
			NameSettingActivity name = Robolectric.buildActivity(NameSettingActivity.class, set).setup().get();
			TextView edit = name.findViewById(R.id.edt_person_name);
			// For the phone row, a seven-digit number is tried first and must be refused with a
			// toast before the valid number is accepted.
			if (i == 1) {
				edit.setText("1370000");
				name.findViewById(R.id.btn_person_name).performClick();
				idleUntil(() -> ShadowToast.showedToast("请输入正确的手机号"));
			}
			edit.setText(texts[i]);
			name.findViewById(R.id.btn_person_name).performClick();
			idleUntil(name::isFinishing);
			// Only the result code is returned. The profile is expected to refresh on it.
			shadowOf(personal).receiveResult(set, shadowOf(name).getResultCode(), null);
		}
		// Both edits are saved into the seeded workstation map: the name as chargelPerson and the
		// phone as phone.
		assertEquals("李站长", ws.get("chargelPerson"));
		assertEquals("13700000009", ws.get("phone"));
		idleUntil(() -> "13700000009".equals(phone.getText().toString()));
		assertEquals("李站长", ((TextView) personal.findViewById(R.id.txt_info_yonghuming)).getText().toString());
	}

	@Test
	public void theTeamListsTheBranchStations() {
		StationMainActivity station = center();
		Map<String, Object> branch = new LinkedHashMap<>();
		// parentUid links the branch to the stationmaster's workstation, which is what puts it on
		// the team list.
		branch.put("parentUid", ws.get("id"));
		branch.put("workstationName", "新河分站");
		branch.put("type", "分站");
		branch.put("chargelPerson", "赵六");
		branch.put("phone", "13700000006");
		server.backend.insert("qlmm_workstation", branch);
		station.findViewById(R.id.zz_lay_my_tuandui).performClick();
		MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class, shadowOf(station).getNextStartedActivity()).setup().get();
		ListView list = team.findViewById(R.id.zz_zhanzhang_list);
		idleUntil(() -> findText(list, "新河分站") != null);
		// A team row shows the charge person and phone joined by three spaces.
		assertNotNull(findText(list, "赵六   13700000006"));
	}

	@Test
	public void theStationmasterChangesHisIntroduction() {
		StationMainActivity station = center();
		station.findViewById(R.id.userInfoLayout).performClick();
		Intent open = shadowOf(station).getNextStartedActivity();
		ZhanzhangPersonalActivity personal = Robolectric.buildActivity(ZhanzhangPersonalActivity.class, open).setup().get();
		TextView intro = personal.findViewById(R.id.zz_txt_info_jieshao);
		idleUntil(() -> "十年苗圃".equals(intro.getText().toString()));
		assertEquals("13700000005", ((TextView) personal.findViewById(R.id.zz_txt_info_phone)).getText().toString());

		personal.findViewById(R.id.zz_lay_info_jieshao).performClick();
		Intent set = shadowOf(personal).getNextStartedActivity();
		// The introduction row opens the same edit screen with flag 3.
		assertEquals(3, set.getIntExtra("flag", 0));
		NameSettingActivity name = Robolectric.buildActivity(NameSettingActivity.class, set).setup().get();
		((TextView) name.findViewById(R.id.edt_person_name)).setText("专营香樟、红叶石楠");
		name.findViewById(R.id.btn_person_name).performClick();
		idleUntil(name::isFinishing);
		// The new text is saved as the workstation's brief.
		assertEquals("专营香樟、红叶石楠", ws.get("brief"));
		shadowOf(personal).receiveResult(set, shadowOf(name).getResultCode(), null);
		idleUntil(() -> "专营香樟、红叶石楠".equals(intro.getText().toString()));
	}
	@Test
	public void sharingHandsTheWorkstationToTheShareSheet() {
		StationMainActivity station = center();
		station.findViewById(R.id.pu_top_btn_right).performClick();
		// Peeking waits for the share to start without consuming the Intent that is read next.
		idleUntil(() -> shadowOf(station).peekNextStartedActivity() != null);
		// The started Intent is a chooser, so the ACTION_SEND Intent with the subject and text is
		// taken from its EXTRA_INTENT.
		Intent send = shadowOf(station).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("沭阳工作站", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is expected to include the workstation link built from the seeded
		// workstation's id.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/qlmm/workstation?uid=" + ws.get("id")));
	}
}
