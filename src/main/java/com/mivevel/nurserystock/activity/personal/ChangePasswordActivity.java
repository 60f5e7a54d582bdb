/*
 * Lets the user set a new password in one of two modes, chosen by the "isforget" intent extra. In
 * the default mode, the old and new passwords are posted to the modify endpoint. Otherwise, the
 * phone number from the intent and the new password are posted to the reset endpoint. The button's
 * onClick picks the mode. Each mode checks the fields locally, stops with a toast at the first
 * failed check, and then sends an asynchronous POST through xUtils HttpUtils. On a successful JSON
 * reply, the new password is stored under the shared key "password" and the screen closes.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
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
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.MyEditText;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.edt_yuan_mima)
	private MyEditText edt_yuan_mima;
	@ViewInject(R.id.edt_xin_mima)
	private MyEditText edt_xin_mima;
	@ViewInject(R.id.edt_xin_mima_2)
	private MyEditText edt_xin_mima_2;
	@ViewInject(R.id.view_yuan_mima)
	private View view_yuan_mima;

	@ViewInject(R.id.btn_chage_password)
	private Button btn_chage_password;

	private Context context;

	/**
	 * Sent as the "phone" body parameter by ForgetPassword. It is read from the intent only when
	 * isforget is 1, and stays null otherwise.
	 */
	String phone;

	/**
	 * Mode flag read from the intent, with 0 as the default. onCreate hides the old-password input
	 * only when the flag is exactly 1. onClick, however, sends every nonzero value to
	 * ForgetPassword.
	 */
	int isforget = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_changpassword);
		ViewUtils.inject(this);
		context = this;
		setTitle("修改密码");
		Intent intent = getIntent();
		if (intent != null) {
			isforget = intent.getIntExtra("isforget", 0);
		}

		// In reset mode no old password is asked for, so that input and its companion view are
		// hidden.
		if (isforget == 1) {
			edt_yuan_mima.setVisibility(View.GONE);
			view_yuan_mima.setVisibility(View.GONE);
			phone = intent.getStringExtra("phone");
		}

		btn_chage_password.setOnClickListener(this);

		// This watcher, and the one on the confirm field, only shows a toast once the text passes
		// 20 characters. Neither trims the input, which is why the submit methods check the length
		// again.
		edt_xin_mima.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 20) {
					showToast("密码不能大于20位");
				}
			}
		});

		edt_xin_mima_2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 20) {
					showToast("密码不能大于20位");
				}
			}
		});

	}

	/**
	 * The checks run in this order: old password present, new password present, new password 6 to
	 * 20 characters, confirmation present, and both new entries equal. For example, "abc12" (5
	 * characters) stops at the minimum-length check. Only the first new entry is length-checked,
	 * because the confirmation must equal it exactly.
	 */
	public void ChagePassword() {
		final String oldpassword = edt_yuan_mima.getText().toString();
		String newpassword1 = edt_xin_mima.getText().toString();
		final String newpassword = edt_xin_mima_2.getText().toString();

		if (TextUtils.isEmpty(oldpassword)) {
			showToast("请输入原密码");
			return;
		}

		if (TextUtils.isEmpty(newpassword1)) {
			showToast("请输入新密码");
			return;
		}

		if (newpassword1.length() < 6) {
			showToast("密码不少于6位");
			return;
		}

		if (newpassword1.length() > 20) {
			showToast("密码不大于20位");
			return;
		}

		if (TextUtils.isEmpty(newpassword)) {
			showToast("请确认新密码");
			return;
		}

		if (!newpassword1.equals(newpassword)) {
			showToast("两次密码输入不一致");
			return;
		}
		// The old password goes as "oldPassword" and the confirmed new one as "plainPassword".
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("oldPassword", oldpassword);
		params.addBodyParameter("plainPassword", newpassword);
		// When offline, no request is sent; only a toast is shown.
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8084/qlmm/api/modifypassword", params,
					new BaseRequestCallBack<String>(context) {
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
							BaseBean bean = new Gson().fromJson(
									response.result, BaseBean.class);
							// The reply is parsed with Gson into BaseBean. When isSuccess is
							// false, the server's message is shown and the screen stays open so
							// the user can try again.
							if (bean.isSuccess()) {
								showToast("修改成功");
								// The stored value comes from the final local captured before the
								// request, so later edits to the fields do not change what is
								// saved.
								SharedDataUtil.setSharedStringData(
										ChangePasswordActivity.this, "password",
										newpassword);
								finish();
							} else {
								showToast(bean.getMsg());
							}
						}

						// Transport or HTTP failures hide the loader and show a generic toast,
						// leaving the typed fields in place.
						@Override
						public void onFailure(HttpException exception,
								String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}

	/**
	 * Runs the same checks as ChagePassword, minus the old password. An empty confirmation gets
	 * the same "enter new password" toast as an empty first entry.
	 */
	public void ForgetPassword() {
		String newpassword1 = edt_xin_mima.getText().toString();
		final String newpassword = edt_xin_mima_2.getText().toString();

		if (TextUtils.isEmpty(newpassword1)) {
			showToast("请输入新密码");
			return;
		}

		if (newpassword1.length() < 6) {
			showToast("密码不少于6位");
			return;
		}

		if (newpassword1.length() > 20) {
			showToast("密码不大于20位");
			return;
		}

		if (TextUtils.isEmpty(newpassword)) {
			showToast("请输入新密码");
			return;
		}

		if (!newpassword1.equals(newpassword)) {
			showToast("两次密码输入不一致");
			return;
		}
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", newpassword);
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8084/qlmm/api/member/resetPwd", params,
					new BaseRequestCallBack<String>(context) {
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
							BaseBean bean = new Gson().fromJson(
									response.result, BaseBean.class);
							if (bean.isSuccess()) {
								showToast("修改成功");
								// Reports result code 753 to the launching activity. It is set
								// before finish so the result is delivered along with the close.
								ChangePasswordActivity.this.setResult(753);
								SharedDataUtil.setSharedStringData(
										ChangePasswordActivity.this, "password",
										newpassword);
								finish();
							} else {
								showToast(bean.getMsg());
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chage_password:
			// A zero flag runs the change flow; any other value runs the reset flow.
			if (isforget == 0) {
				ChagePassword();
			} else {
				ForgetPassword();
			}
			break;
		default:
			break;
		}

	}
}
