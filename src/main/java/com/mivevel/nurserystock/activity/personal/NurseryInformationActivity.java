/*
 * Lets the user create a nursery record or edit an existing one, and posts it to the server. The
 * intent's "type" extra picks the mode. 0 opens a blank form with the saved phone filled in; any
 * other value loads the record for the given uid into the form and keeps it in nurseryInfoResult.
 * Tapping the address label opens an area picker, whose result fills the four AreaDB fields.
 * Saving sends their codes, or in edit mode reuses the loaded record's codes when nothing new was
 * picked.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.search.ScreenSelectActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.NurseryInfoBean;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.MyEditText;

public class NurseryInformationActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.btn_nursery_login)
	private Button btn_nursery_login;
	@ViewInject(R.id.edt_nurseryName)
	private MyEditText edt_nurseryName;
	@ViewInject(R.id.nurseryAddress)
	private TextView nurseryAddress;
	@ViewInject(R.id.edt_nurseryAddress)
	private MyEditText edt_nurseryAddress;
	@ViewInject(R.id.edt_chargelPerson)
	private MyEditText edt_chargelPerson;
	@ViewInject(R.id.edt_nursery_phone)
	private MyEditText edt_nursery_phone;
	@ViewInject(R.id.edt_brief)
	private MyEditText edt_brief;
	/**
	 * Record id, sent as "nrseryId" when loading and as "uid" when saving; it is empty in add
	 * mode.
	 */
	String uid;
	private Context context;
	/**
	 * 0 means add mode and any other value from the "type" extra means edit mode; it also decides
	 * which area-code rules SaveMiaoPuInfo applies.
	 */
	private int type = 0;
	/**
	 * Set only after a successful load in edit mode; it supplies the area codes and the address
	 * label when the user has not picked a new area.
	 */
	NurseryInfoBean.NurseryInfoResult nurseryInfoResult;
	/**
	 * Filled from the picker result. streetBean is non-null only after a pick that reached street
	 * level, and the other three are read from that same result.
	 */
	AreaDB proviceBean, cityBean, districtBean, streetBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nursery_information);
		// Injection must run after setContentView so the annotated fields find their views, and
		// before inintview uses them.
		ViewUtils.inject(this);
		this.context = this;
		inintview();
	}

	private void inintview() {
		Intent intent = getIntent();
		// Without an intent or the extra, type stays 0 and the screen opens in add mode.
		if (intent != null)
			type = intent.getIntExtra("type", 0);
		if (type == 0) {
			setTitle("新增苗圃信息");
			uid = "";
			edt_nursery_phone.setText(SharedDataUtil.getSharedStringData(
					context, "phone"));
		} else {
			setTitle("修改苗圃信息");
			uid = intent.getStringExtra("uid");
			// The form is filled asynchronously, so until the response arrives the fields stay
			// empty and nurseryInfoResult stays null.
			GetMiaoPuInfo();
		}
		btn_nursery_login.setOnClickListener(this);
		nurseryAddress.setOnClickListener(this);
	}

	/** 获取 苗圃信息 数据 */
	public void GetMiaoPuInfo() {
		// Asks for page 1 with a page size of 1, so the reply carries just the record matching
		// uid.
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("nrseryId", uid);
		params.addBodyParameter("page", "1");
		params.addBodyParameter("pageSize", "1");
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8084/qlmm/api/nursery/info", params,
					new BaseRequestCallBack<String>(context) {

						@Override
						public void onStart() {
							super.onStart();
							showLoading();
						}

						public void onCancelled() {

							super.onCancelled();
							hideLoading();
						};

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							super.onSuccess(response);
							hideLoading();
							Gson gson = new Gson();
							NurseryInfoBean bean = gson.fromJson(
									response.result, NurseryInfoBean.class);
							// The loaded record is kept so a later save without a new area pick
							// can reuse its area codes; the address label shows its combined area
							// text.
							if (bean.isSuccess()) {
								nurseryInfoResult = bean.getResult();
								edt_nurseryName.setText(nurseryInfoResult
										.getNurseryName());
								nurseryAddress.setText(nurseryInfoResult
										.getAreaall());
								edt_nurseryAddress.setText(nurseryInfoResult
										.getNurseryAddress());
								edt_chargelPerson.setText(nurseryInfoResult
										.getChargelPerson());
								edt_nursery_phone.setText(nurseryInfoResult
										.getPhone());
								edt_brief.setText(nurseryInfoResult.getBrief());
							} else {
								NurseryInformationActivity.this
										.showToast(bean.getMsg());
							}

						}

						public void onFailure(HttpException arg0,
								String arg1) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						};
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}

	}

	public void SaveMiaoPuInfo() {
		BaseRequestParams params = new BaseRequestParams(context);
		// Checks the required fields in order and reports only the first empty one. The brief is
		// optional and is sent even when blank.
		if (TextUtils.isEmpty(edt_nurseryName.getText().toString().trim())) {
			showToast("请输入基地名称");
		} else if (TextUtils.isEmpty(edt_nurseryAddress.getText().toString()
				.trim())) {
			showToast("请输入详细地址");
		} else if (TextUtils.isEmpty(edt_chargelPerson.getText().toString()
				.trim())) {
			showToast("请输入负责人姓名");
		} else if (TextUtils.isEmpty(edt_nursery_phone.getText().toString()
				.trim())) {
			showToast("请输入电话");
		} else {
			params.addBodyParameter("nurseryName", edt_nurseryName.getText()
					.toString().trim());
			params.addBodyParameter("nurseryAddress", edt_nurseryAddress
					.getText().toString().trim());
			params.addBodyParameter("chargelPerson", edt_chargelPerson.getText()
					.toString().trim());
			params.addBodyParameter("phone", edt_nursery_phone.getText()
					.toString().trim());
			params.addBodyParameter("brief", edt_brief.getText().toString()
					.trim());
			// Add mode needs a street-level pick, because there is no stored area to fall back on.
			if (type == 0) {
				params.addBodyParameter("uid", "");

				if (streetBean == null) {
					showToast("请选择精确地址");
					return;
				}
				// The upper levels come from the same picker result that set streetBean.
				params.addBodyParameter("nurseryAreaProvince",
						proviceBean.getCode());
				params.addBodyParameter("nurseryAreaCity", cityBean.getCode());
				params.addBodyParameter("nurseryAreaCounty",
						districtBean.getCode());
				params.addBodyParameter("nurseryAreaTown", streetBean.getCode());
			} else {
				params.addBodyParameter("uid", uid);
				// Edit mode refuses to save only when there is neither a new pick nor a loaded
				// record, for example when the load failed or has not returned yet.
				if (streetBean == null && nurseryInfoResult == null) {
					showToast("请选择精确地址");
					return;
				}
				// With no new pick, the loaded record's four area codes are sent unchanged.
				if (streetBean == null) {
					params.addBodyParameter("nurseryAreaProvince",
							nurseryInfoResult.getNurseryAreaProvince());
					params.addBodyParameter("nurseryAreaCity",
							nurseryInfoResult.getNurseryAreaCity());
					params.addBodyParameter("nurseryAreaCounty",
							nurseryInfoResult.getNurseryAreaCounty());
					params.addBodyParameter("nurseryAreaTown",
							nurseryInfoResult.getNurseryAreaTown());
				} else {
					// With a new pick, each upper level is sent only when the picker supplied it,
					// while the street code is always sent.
					if (proviceBean != null)
						params.addBodyParameter("nurseryAreaProvince",
								proviceBean.getCode());
					if (cityBean != null)
						params.addBodyParameter("nurseryAreaCity",
								cityBean.getCode());
					if (districtBean != null)
						params.addBodyParameter("nurseryAreaCounty",
								districtBean.getCode());
					params.addBodyParameter("nurseryAreaTown",
							streetBean.getCode());
				}
			}
			if (ActivityHelper.isNetWorkConnected(context)) {
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST,
						"http://203.0.113.10:8084/qlmm/api/nursery/save", params,
						new BaseRequestCallBack<String>(context) {

							public void onStart() {
								super.onStart();
								showLoading();
							}

							public void onCancelled() {

								super.onCancelled();
								hideLoading();
							};

							public void onSuccess(ResponseInfo<String> response) {
								super.onSuccess(response);
								hideLoading();
								Gson gson = new Gson();
								BaseBean bean = gson.fromJson(response.result,
										BaseBean.class);
								if (bean.isSuccess()) {
									showToast("提交成功");
									// Result code -2 tells the calling screen that the record was
									// saved, and this screen then closes.
									setResult(-2);
									finish();
								} else {
									showToast(bean.getMsg());
								}

							}

							public void onFailure(HttpException arg0,
									String arg1) {
								hideLoading();
								showToast(R.string.ToastOnFailure);
							};
						});
			} else {
				showToast(R.string.ToastConfirmNetWork);
			}

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_nursery_login:
			SaveMiaoPuInfo();
			break;
		case R.id.nurseryAddress:
			intent = new Intent(context, ScreenSelectActivity.class);
			intent.putExtra("JustSelectAddres", true);
			intent.putExtra("CanSelectStreet", true);
			// Skips the launch when the picker is already on top, so a double tap does not open
			// two pickers.
			if (!ActivityHelper.isActivityTopRunning(context,
					"com.mivevel.nurserystock.activity.search.ScreenSelectActivity"))
				startActivityForResult(intent, 6321);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 6321 is the request code used to launch the picker, and 1236 is the result code this
		// screen treats as a completed pick.
		if (requestCode == 6321 && resultCode == 1236) {
			streetBean = (AreaDB) data.getSerializableExtra("streetBean");
			// A pick without a street is rejected. In edit mode the label reverts to the loaded
			// area text; in add mode it shows the placeholder and the upper levels are cleared.
			// streetBean stays null either way, so an edit-mode save then falls back to the loaded
			// codes.
			if (streetBean == null) {
				showToast("请选择精确地址");
				if (nurseryInfoResult != null) {
					nurseryAddress.setText(nurseryInfoResult.getAreaall());
				} else {
					nurseryAddress.setText("请选择地区");
					proviceBean = null;
					cityBean = null;
					districtBean = null;
				}
				return;
			}
			// The upper levels and the display string are read only after the street check passes.
			proviceBean = (AreaDB) data.getSerializableExtra("proviceBean");
			cityBean = (AreaDB) data.getSerializableExtra("cityBean");
			districtBean = (AreaDB) data.getSerializableExtra("districtBean");
			java.lang.String addstr = data.getStringExtra("addStr");
			nurseryAddress.setText(addstr);

		}
	}
}
