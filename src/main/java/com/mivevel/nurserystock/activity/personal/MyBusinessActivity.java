/*
 * Shows and edits the user's company profile: on creation it posts a request for existing company
 * info, fills the form from the reply, and lets the user pick a region on a separate selection
 * screen whose result is kept in three area fields. Saving checks the required fields, builds a
 * POST body from the form, the stored reply and any picked region, and closes the screen on a
 * successful reply. A save can only be sent once the reply is stored, and a picked region takes
 * the place of the region codes from that reply.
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

/**
 * 我的业务 activity
 */
public class MyBusinessActivity extends BaseActivity implements
		View.OnClickListener {
	/** 存放上下文 */
	private Context context;
	
	@ViewInject(R.id.edt_business_name)
	private MyEditText edt_business_name;
	@ViewInject(R.id.edt_business_adress)
	private MyEditText edt_business_adress;
	@ViewInject(R.id.edt_business_people)
	private MyEditText edt_business_people;
	@ViewInject(R.id.edt_business_phone)
	private MyEditText edt_business_phone;
	@ViewInject(R.id.edt_business_zip_code)
	private MyEditText edt_business_zip_code;
	@ViewInject(R.id.edt_business_brief)
	private MyEditText edt_business_brief;
	@ViewInject(R.id.btn_business_save)
	private Button btn_business_save;
	@ViewInject(R.id.edt_business_area)
	private TextView edt_business_area;
	/**
	 * Last company info returned by the server; null until the info request succeeds, and the save
	 * path refuses to send while it is null.
	 */
	NurseryInfoBean.NurseryInfoResult nurseryInfoResult;
	                               
	/**
	 * Region chosen on the selection screen; all three stay null until a result arrives, and the
	 * province alone decides whether picked codes or server codes are sent.
	 */
	AreaDB proviceBean ;
	AreaDB cityBean;
	AreaDB districtBean;
	        
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_business);
		ViewUtils.inject(this);
		context = this;
		setTitle("企业信息");
		edt_business_area.setOnClickListener(this);
		btn_business_save.setOnClickListener(this);
		// Loading here means nurseryInfoResult is usually set before the user can tap save.
		GetCompanyInfo();
	}
	/**
	 * 
	   * 获取企业信息 
	   */
	public void GetCompanyInfo(){
		BaseRequestParams params = new BaseRequestParams(context);
		// When offline, no request is made and only a toast is shown.
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/company/info", params, new BaseRequestCallBack<String>(context) {
				@Override
				public void onStart() {
					showLoading();
					super.onStart();
				}
				@Override
				public void onCancelled() {
					super.onCancelled();
					hideLoading();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					hideLoading();
					// The JSON body is parsed whole into NurseryInfoBean; the result is read only
					// when isSuccess is true, otherwise the server message is shown.
					NurseryInfoBean baseBean = new Gson().fromJson(responseInfo.result, NurseryInfoBean.class);
					if(baseBean.isSuccess()){
						nurseryInfoResult=baseBean.getResult();
					
					
					// An empty ishave value fills the form from the reply; a non-empty one leaves
					// the form blank except the phone, which is prefilled from shared data under
					// "phone".
					if (TextUtils.isEmpty(nurseryInfoResult.getIshave())) {
						
					
					edt_business_name.setText(nurseryInfoResult.getCompanyName());
					// Only the readable area text is shown here; the area codes stay in
					// nurseryInfoResult for the save path.
					edt_business_area.setText(nurseryInfoResult.getAreaall());//地址
					edt_business_adress.setText(nurseryInfoResult.getCompanyAddress());//详细地址
					edt_business_people.setText(nurseryInfoResult.getLegalPerson());//法定
					edt_business_phone.setText(nurseryInfoResult.getPhone());
					edt_business_zip_code.setText(nurseryInfoResult.getZipcode());
					edt_business_brief.setText(nurseryInfoResult.getBrief());
					}else{
						showToast("暂无企业信息请提交");	
						edt_business_phone.setText(SharedDataUtil.getSharedStringData(context, "phone"));	
					}
					}else{
						showToast(baseBean.getMsg());
					}
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					hideLoading();		
					showToast(R.string.ToastOnFailure);				
				}
				});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
		
	}
	/**
	 * 
	   * 保存信息 
	   */
	public void SaveCompanyInfo(){
		BaseRequestParams params = new BaseRequestParams(context);
		// Checks run in this order and stop at the first empty trimmed field, so only one toast
		// appears; zip code and brief are optional and are sent even when empty.
		if (TextUtils.isEmpty(edt_business_name.getText().toString().trim())) {
			showToast("请输入企业名称");	
		}else if(TextUtils.isEmpty(edt_business_adress.getText().toString().trim())){
			showToast("请输入企业地址");	
		}else if(TextUtils.isEmpty(edt_business_people.getText().toString().trim())){
			showToast("请输入法人代表");	
		}else if(TextUtils.isEmpty(edt_business_phone.getText().toString().trim())){
			showToast("请输入电话");	
		}else{
		params.addBodyParameter("companyName", edt_business_name.getText().toString().trim());
		params.addBodyParameter("companyAddress", edt_business_adress.getText().toString().trim());
		params.addBodyParameter("legalPerson", edt_business_people.getText().toString().trim());
		params.addBodyParameter("phone", edt_business_phone.getText().toString().trim());
		params.addBodyParameter("zipcode", edt_business_zip_code.getText().toString().trim());
		params.addBodyParameter("brief", edt_business_brief.getText().toString().trim());
		// Without a stored reply the request cannot choose between the two cases below, so it
		// fetches again and returns, and the user must tap save again once loading ends.
		if (nurseryInfoResult == null) {
			GetCompanyInfo();
			return;
		}
		// Non-empty ishave: the body carries an empty uid and a region must have been picked.
		if(!TextUtils.isEmpty(nurseryInfoResult.getIshave())){
			params.addBodyParameter("uid", "");
			// City and district are optional, and each code is added only if selected; a
			// province-only pick sends only companyAreaProvince.
			if (proviceBean == null) {
				showToast("请选择地区");	
				return;
			}else{
				if(proviceBean!=null){
					params.addBodyParameter("companyAreaProvince", proviceBean.getCode());

				}
				if(cityBean!=null){
					params.addBodyParameter("companyAreaCity", cityBean.getCode());
				}			
				if(districtBean!=null){
				params.addBodyParameter("companyAreaCounty", districtBean.getCode());
				}
			}

		}else{
		// Empty ishave: the server uid is sent, and with no new pick the server's area codes are
		// reused, each one only when non-empty.
		params.addBodyParameter("uid", nurseryInfoResult.getUid());
		if (proviceBean == null) {
			//当形政区域无变化时，用服务器返回的区域code
			if(!TextUtils.isEmpty(nurseryInfoResult.getCompanyAreaProvince())){
			params.addBodyParameter("companyAreaProvince", nurseryInfoResult.getCompanyAreaProvince());
			}
			if(!TextUtils.isEmpty(nurseryInfoResult.getCompanyAreaCity())){
			params.addBodyParameter("companyAreaCity", nurseryInfoResult.getCompanyAreaCity());
			}
			if(!TextUtils.isEmpty(nurseryInfoResult.getCompanyAreaCounty())){
			params.addBodyParameter("companyAreaCounty", nurseryInfoResult.getCompanyAreaCounty());
			}
		}else{
			if(proviceBean!=null){
				params.addBodyParameter("companyAreaProvince", proviceBean.getCode());

			}
			if(cityBean!=null){
				params.addBodyParameter("companyAreaCity", cityBean.getCode());
			}			
			if(districtBean!=null){
			params.addBodyParameter("companyAreaCounty", districtBean.getCode());
			}
		}}
		// The network is checked only after the body is built, so validation toasts still appear
		// offline.
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/company/save", params, new BaseRequestCallBack<String>(context) {
				@Override
				public void onStart() {
					super.onStart();
					showLoading();
				}
				@Override
				public void onCancelled() {
					super.onCancelled();
					hideLoading();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					hideLoading();
					BaseBean baseBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
					if(baseBean.isSuccess()){
						showToast("提交成功");	
						// On success the screen closes without setting a result for the caller.
						finish();
					}else{
						showToast(baseBean.getMsg());
					}
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					hideLoading();	
					showToast(R.string.ToastOnFailure);					
				}
			});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_business_save://保存			
			SaveCompanyInfo();
			break;
		case R.id.edt_business_area:		
			Intent intent = new Intent(context,
					ScreenSelectActivity.class);
			// These extras limit the selector to choosing an address, with no street level.
			intent.putExtra("JustSelectAddres", true);
			intent.putExtra("CanSelectStreet", false);
			// The selector starts only when it is not already on top, so a double tap does not
			// stack two of them.
			if (!ActivityHelper
					.isActivityTopRunning(
							context,
							"com.mivevel.nurserystock.activity.search.ScreenSelectActivity")) {
				startActivityForResult(intent, 6321);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 6321 with result code 1236 is taken; any other result leaves earlier
		// picks as they were. A missing extra reads as null, and a null province makes the save
		// path fall back to server codes.
		if (requestCode == 6321 && resultCode == 1236) {
			proviceBean = (AreaDB) data.getSerializableExtra("proviceBean");
			cityBean = (AreaDB) data.getSerializableExtra("cityBean");
			districtBean = (AreaDB) data.getSerializableExtra("districtBean");
			String addstr = data.getStringExtra("addStr");

			edt_business_area.setText(addstr);

		}
		

	}

	
}
