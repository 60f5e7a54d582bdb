/*
 * Edits a company's address and region and sends the change to a server. onCreate reads uid, the
 * area label, the address and the province/city/county codes from the launching intent. Tapping
 * the area field opens ScreenSelectActivity for a region pick, and onActivityResult stores the
 * returned AreaDB beans and label. UpdateGC then posts uid, the trimmed address and region codes
 * with xUtils HttpUtils, taking the codes from the picked beans if a province was chosen and from
 * the intent strings otherwise. On a successful reply it returns result code -2 and closes.
 */
package com.mivevel.nurserystock.gongcheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.MyEditText;

public class GcSelectArea extends BaseActivity {
	@ViewInject(R.id.btn_save_area)
	private Button btn_save_area;
	@ViewInject(R.id.edt_gc_adress)
	private MyEditText edt_gc_adress;
	@ViewInject(R.id.edt_gc_area)
	private TextView edt_gc_area;
	/**
	 * These stay null until a region is picked; a non-null proviceBean is what switches UpdateGC
	 * to the picked codes.
	 */
	AreaDB proviceBean, cityBean, districtBean, streetBean;
	String area;
	String adress;
	private Context context;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_gc_select_area);
		ViewUtils.inject(this);
		context =this;
		setTitle("修改地址");
		Intent intent = getIntent();
		// Missing extras come back as null, and the setText calls below then show empty text.
		if (intent != null) {
			uid = intent.getStringExtra("uid");
			area = intent.getStringExtra("area");
			adress = intent.getStringExtra("adress");
			province = intent.getStringExtra("province");
			city = intent.getStringExtra("city");
			county = intent.getStringExtra("county");
		}
		edt_gc_area.setText(area);
		edt_gc_adress.setText(adress);
		edt_gc_area.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i = new Intent(context, ScreenSelectActivity.class);
				i.putExtra("JustSelectAddres", true);
				i.putExtra("CanSelectStreet", false);
				// Skips the launch when the picker is already on top, so a quick double tap does
				// not stack two pickers.
				if (!ActivityHelper.isActivityTopRunning(context,
						"com.mivevel.nurserystock.activity.search.ScreenSelectActivity")) {
					startActivityForResult(i, 6321);
				}
			}
		});
		btn_save_area.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateGC();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 6321 with result 1236 is taken; any other result, such as a back press,
		// keeps the earlier pick and codes.
		if (requestCode == 6321 && resultCode == 1236) {
			proviceBean = (AreaDB) data.getSerializableExtra("proviceBean");
			cityBean = (AreaDB) data.getSerializableExtra("cityBean");
			districtBean = (AreaDB) data.getSerializableExtra("districtBean");
			String addstr = data.getStringExtra("addStr");
			// Only the label changes here; the codes sent come from the three beans above.
			edt_gc_area.setText(addstr);
		}
	}

	String uid;
	String province, city, county;

	public void UpdateGC() {
		String address = edt_gc_adress.getText().toString().trim();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("address", address);
		// With no pick, the intent codes are sent and empty ones are left out. For example,
		// province and city set but county empty sends only province and city.
		if (proviceBean == null) {
			if (!TextUtils.isEmpty(province))
				params.addBodyParameter("province", province);
			if (!TextUtils.isEmpty(city))
				params.addBodyParameter("city", city);
			if (!TextUtils.isEmpty(county))
				params.addBodyParameter("county", county);
		} else {
			// In this branch proviceBean is always non-null, but city or district may be missing
			// and are then left out of the request.
			if (proviceBean != null)
				params.addBodyParameter("province", proviceBean.getCode());
			if (cityBean != null)
				params.addBodyParameter("city", cityBean.getCode());
			if (districtBean != null)
				params.addBodyParameter("county", districtBean.getCode());
		}
		// When offline, no request is built or sent; only a toast is shown.
		if (ActivityHelper.isNetWorkConnected(context)) {
			// 获取网络状态，已连接(有网络)
			HttpUtils http = new HttpUtils();
			// 访问网络的方式：POST方式
			String url = "http://203.0.113.10:8084/qlmm/api/company/update";
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new BaseRequestCallBack<String>(context) {
						// The loading view shown in onStart is hidden in onCancelled, onSuccess
						// and onFailure, so each way the request ends clears it.
						@Override
						public void onStart() {
							// 请求开始的时候调用
							super.onStart();
							GcSelectArea.this.showLoading();
						}

						@Override
						public void onCancelled() {
							// 请求撤销的时候调用
							super.onCancelled();
							GcSelectArea.this.hideLoading();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 请求成功的时候调用
							super.onSuccess(responseInfo);
							GcSelectArea.this.hideLoading();

							Gson gson = new Gson();
							// The reply body is parsed as BaseBean, and its success flag decides
							// between closing and showing the server's message.
							BaseBean bean = gson.fromJson(responseInfo.result,
									BaseBean.class);
							if (bean.isSuccess()) {
								GcSelectArea.this.showToast("修改成功");
								// The caller receives result code -2 to know the update went
								// through.
								GcSelectArea.this.setResult(-2);
								GcSelectArea.this.finish();
							} else
								GcSelectArea.this.showToast(bean.getMsg());
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							GcSelectArea.this.hideLoading();
							GcSelectArea.this.showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);

		}
	}

}
