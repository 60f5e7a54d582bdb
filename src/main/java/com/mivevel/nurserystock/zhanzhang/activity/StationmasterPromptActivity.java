/*
 * Shows a notice screen telling the user they lack a role, in one of two modes picked by the
 * "type" intent extra. Mode 0 shows only a close button. Mode 1 shows upgrade and cancel controls
 * and an orange title bar, and posts a request whose reply is stored as "projectCompanyStatus" in
 * shared data. Tapping upgrade later reads that stored status, plus the stored "goldsupplier" int,
 * to pick between a toast, the identity submission screen, the project main screen or a popup. If
 * the request has not finished by then, whatever value is already stored is what gets read.
 */
package com.mivevel.nurserystock.zhanzhang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.personal.SubmissionIdentityActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.PersonalCenterBean;
import com.mivevel.nurserystock.gongcheng.GongchengMainActivity;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.BottowPopupWindow;

public class StationmasterPromptActivity extends BaseActivity {
	/**
	 * Assigned in onCreate before initView runs, then used for resources, shared data, intents and
	 * the popup.
	 */
	private Context context;
	@ViewInject(R.id.mainLayout)
	private View mainLayout;
	@ViewInject(R.id.topLayout)
	private RelativeLayout customTitlebar;
	@ViewInject(R.id.btn_prompt)
	private Button btn_prompt;
	@ViewInject(R.id.btn_gc_quxiao)
	private Button btn_gc_quxiao;
	@ViewInject(R.id.TextView01)
	private TextView TextView01;
	@ViewInject(R.id.TextView02)
	private TextView TextView02;
	@ViewInject(R.id.txt_tishi_phone)
	private TextView txt_tishi_phone;
	@ViewInject(R.id.lay_gc_shengji)
	private LinearLayout lay_gc_shengji;
	/**
	 * Mode read from the intent; stays 0 when the extra is absent, and values other than 0 or 1
	 * leave the layout as inflated.
	 */
	int type;
	/**
	 * Set in both initView branches and dialed when the phone text is tapped; any other type
	 * leaves it null.
	 */
	java.lang.String phone;
	/**
	 * Kept as a field so the listener built inside showDialog can reach the window it belongs to
	 * and dismiss it.
	 */
	BottowPopupWindow menuWindow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zz_activity_sprompt);
		// Injection must follow setContentView so the annotated fields find their views; initView
		// then relies on them.
		ViewUtils.inject(this);
		context = this;
		setTitle("友情提示");
		initView();
	}

	protected void initView() {
		Intent intent = getIntent();
		// Without an intent, type keeps its default of 0 and the stationmaster text is shown.
		if(intent!=null){
			type = intent.getIntExtra("type", 0);
		}

		if(type==0){
			TextView01.setText("　　抱歉您不是青禾网工作站站长，暂时无法使用站长通功能");
			TextView02.setText("　　如果您希望成为工作站站长请联系客服。");
			phone="400-0000-000";
			txt_tishi_phone.setText("客服电话："+phone);
			lay_gc_shengji.setVisibility(View.GONE);
			btn_gc_quxiao.setVisibility(View.GONE);
			btn_prompt.setVisibility(View.VISIBLE);
		}else if(type==1){
			TextView01.setText("　　抱歉，您不是青禾网工程公司用户，暂时无法使用工程助手功能。");
			TextView02.setText("　　你可以在线提交资质信息，由管理员审核通过后获得工程公司身份，是否升级");
			phone="400-0000-000";
			txt_tishi_phone.setText("客服电话："+phone);
			btn_prompt.setVisibility(View.GONE);
			lay_gc_shengji.setVisibility(View.VISIBLE);
			btn_gc_quxiao.setVisibility(View.VISIBLE);
			customTitlebar.setBackgroundColor(context.getResources().getColor(R.color.orange));
			// Only mode 1 fetches the review status, because only mode 1 shows the upgrade row
			// that reads it.
			Shenhezhuangtai();
		}

	}
	/**
	 * Reached when the stored goldsupplier int is nonzero; the message embeds the stored
	 * "goldsupplierName", and the popup's button dismisses it and then closes this screen.
	 */
	private void showDialog() {
		menuWindow = new BottowPopupWindow(context,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 隐藏弹窗
						menuWindow.dismiss();
						finish();
					}
				}, "","", "您已经是 "+SharedDataUtil.getSharedStringData(context, "goldsupplierName")+" 不可升级为工程公司", "",true);
		// Anchored to the root layout at bottom centre with no offset.
		menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	// 获取工程公司审核状态并保存
	private void Shenhezhuangtai() {
		// Params are built first, but when there is no network nothing is sent and only a toast
		// appears.
		BaseRequestParams params = new BaseRequestParams(context);
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/apply/company",
					params, new BaseRequestCallBack<java.lang.String>(context) {

						@Override
						public void onStart() {
							super.onStart();
							// The loading indicator is hidden on success and on failure, but
							// onCancelled leaves it as is.
							showLoading();
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
						}

						@Override
						public void onSuccess(ResponseInfo<java.lang.String> responseInfo) {
							super.onSuccess(responseInfo);
							hideLoading();
							java.lang.String str = responseInfo.result;
							try {

								PersonalCenterBean personalCenterBean = new Gson().fromJson(str, PersonalCenterBean.class);
								// On success the status is saved as a string for the click
								// handler; a server refusal shows its message, and a parse error
								// shows the generic failure toast.
								if (personalCenterBean.isSuccess()) {
									PersonalCenterBean.CenterBean result = personalCenterBean.getResult();
									SharedDataUtil.setSharedStringData(StationmasterPromptActivity.this.context,"projectCompanyStatus",result.getProjectCompanyStatus());
								} else {
									showToast(personalCenterBean.getMsg());
								}
							} catch (Exception e) {
								showToast(R.string.ToastOnFailure);
							}
						}

						@Override
						public void onFailure(HttpException arg0, java.lang.String str) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}

	/**
	 * One handler serves all four views, switching on the view id.
	 */
	@OnClick({R.id.btn_prompt, R.id.btn_gc_quxiao,R.id.lay_gc_shengji,R.id.txt_tishi_phone})
	private void onViewClickListener(View v) {
		switch (v.getId()) {
			case R.id.lay_gc_shengji:
				// Only a goldsupplier of 0 reaches the status check. "-1" shows an under-review
				// toast, "0" opens submission with type 0, "-2" opens it with type 1, "1" opens
				// the project main screen, and any other status does nothing.
				if (SharedDataUtil.getSharedIntData(context, "goldsupplier")==0) {
					if (SharedDataUtil.getSharedStringData(context,"projectCompanyStatus").equals("-1")){
						showToast("您提交的信息正在审核");
					}else if (SharedDataUtil.getSharedStringData(context,"projectCompanyStatus").equals("0")){
						Intent intent = new Intent();
						intent = new Intent(context, SubmissionIdentityActivity.class);
						intent.putExtra("type", 0);
						intent.putExtra("customTitlebar", 0);

						startActivity(intent);
					}else if (SharedDataUtil.getSharedStringData(context,"projectCompanyStatus").equals("-2")){
						Intent intent = new Intent();
						intent = new Intent(context, SubmissionIdentityActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("customTitlebar", 0);

						startActivity(intent);
					}else if (SharedDataUtil.getSharedStringData(context,"projectCompanyStatus").equals("1")){
						// Storing 7 makes later taps in this handler take the else branch and show
						// the popup.
						SharedDataUtil.setSharedIntData(context, "goldsupplier", 7);
						Intent intent = new Intent();
						intent.setClass(context, GongchengMainActivity.class);
						startActivity(intent);
					}
				}else{
					showDialog();
				}
				break;
			case R.id.txt_tishi_phone:
				// Dials the number that initView stored for this mode.
				ActivityHelper.call(context, phone);
				break;
			case R.id.btn_prompt:
				// Both buttons only close the screen.
				finish();
				break;
			case R.id.btn_gc_quxiao:
				finish();
				break;
		}
	}
}
