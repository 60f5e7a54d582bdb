/*
 * Shows a sign-in form and posts the trimmed username and password as a password-grant token
 * request through xUtils `HttpUtils`. On success, it saves the returned account fields to shared
 * preferences, starts the push service and closes with a result code. Taps on the header back
 * icon, the right-hand header text and the two buttons go through one click handler, which closes
 * the screen, opens code verification, logs in or opens registration. The result code comes from
 * the `FromeFlag` extra read in `onCreate`, so a caller that started this screen for a result gets
 * its own flag back.
 */
package com.mivevel.nurserystock.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.LoginResult;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.MyEditText;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.pu_top_txt_title)
	private TextView TitleText;
	@ViewInject(R.id.pu_top_right_text)
	private TextView RightText;
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView BtnLeft;

	@ViewInject(R.id.btn_login)
	private Button btn_login;
	@ViewInject(R.id.btn_zhuce)
	private Button btn_zhuce;
	@ViewInject(R.id.et_userName)
	private MyEditText et_userName;
	@ViewInject(R.id.et_password)
	private MyEditText et_password;
	private Context context;
	private LoginResult.LoginBean loginBean;
	private int FromeFlag = 0;
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_login);
		// activity_login is shared with ui.login.activity.LoginActivity: this screen shows its own views only
		findViewById(R.id.login_kotlin).setVisibility(View.GONE);
		((ViewStub) findViewById(R.id.login_java)).inflate();
		// Injection runs after `setContentView` and the stub inflate, so views inside the inflated
		// stub can be bound to their annotated fields.
		ViewUtils.inject(this);
		context = this;

		TitleText.setText("账号登录");
		RightText.setText("找回密码");
		BtnLeft.setOnClickListener(this);
		RightText.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_zhuce.setOnClickListener(this);
		Intent intent = getIntent();
		if(intent != null){
			// 0 means no flag was passed, and the login callback then answers with -2 instead.
			FromeFlag = intent.getIntExtra("FromeFlag", 0);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.pu_top_btn_left:
			finish();
			break;
		case R.id.pu_top_right_text:
			intent = new Intent(this, VerificationCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			login();
			break;

		case R.id.btn_zhuce:
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The username is checked before the password, so at most one toast appears per tap, and
	 * nothing is sent while either field is empty after trimming. Without a network connection
	 * only a toast is shown.
	 */
	public void login() {
		final String username = et_userName.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			showToast("请输入您的手机号");
		} else if (TextUtils.isEmpty(password)) {
			showToast("请输入您的密码");
		} else {
			BaseRequestParams params = new BaseRequestParams(this);
			params.addBodyParameter("username", username);
			params.addBodyParameter("password", password);
			// These two fixed values sit beside the credentials, so the server receives four body
			// fields in all.
			params.addBodyParameter("grant_type", "password");
			params.addBodyParameter("response_type", "token");
			if (ActivityHelper.isNetWorkConnected(context)) {
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/authorize",
						params, new BaseRequestCallBack<String>(LoginActivity.this) {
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
							public void onSuccess(ResponseInfo<String> response) {
								super.onSuccess(response);
								hideLoading();
								Gson gson = new Gson();
								LoginResult bean;
								bean = gson.fromJson(response.result,
										LoginResult.class);
								// `username` and `password` saved here are the trimmed values
								// typed by the user, captured as finals before the request.
								// Everything else comes from the server's `result` object.
								if (bean.isSuccess()) {
									showToast("登录成功");
									loginBean = bean.getResult();
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "username",
											username);
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "password",
											password);
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "access_id",
											loginBean.getAccess_id());
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "access_token",
											loginBean.getAccess_token());
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "phone", loginBean.getPhone());
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "name", loginBean.getName());
									
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "headUrl", loginBean.getHeadUrl());
									
									// `goldsupplier` is the one field stored as an int; the other
									// account fields are stored as strings.
									SharedDataUtil.setSharedIntData(
											LoginActivity.this, "goldsupplier", loginBean.getGoldsupplier());
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "isworkstation", loginBean.getIsworkstation());
									
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "projectCompanyStatus", loginBean.getProjectCompanyStatus());
									
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "workstationUId", loginBean.getWorkstationUId());
									
									SharedDataUtil.setSharedStringData(
											context, "clientid", "");
									PushManager.getInstance().initialize(
											LoginActivity.this);
									// -2 is the default result when the caller passed no flag
									if(FromeFlag != 0){
										setResult(FromeFlag);
									}else {
										setResult(-2);
									}
									finish();
								} else {
									// A rejected login keeps the screen open and shows the
									// server's own message.
									showToast(bean.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException exception,
									String msg) {
								// Network or HTTP failures show a generic toast and leave the form
								// as it is, so the user can tap login again.
								hideLoading();
								showToast(R.string.ToastOnFailure);
							}
						});
			} else {
				showToast(R.string.ToastConfirmNetWork);
			}
		}

	}

}
