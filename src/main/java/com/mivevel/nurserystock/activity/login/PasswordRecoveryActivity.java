/*
 * Verifies a password-recovery code for the phone passed in the intent. `GetCode` asks the server
 * to text a code of type "forget" and starts a 60-second countdown, during which the resend button
 * can't be clicked. A `Timer` thread posts what=1 messages to a `Handler`, which decrements
 * `secondCode` and updates the prompt text. At zero it cancels the timer and calls `upCodeTask` to
 * build a new `Timer` and `TimerTask`, so the next send can schedule them. `register` checks the
 * typed code, then opens `ChangePasswordActivity` for request 357, and this screen finishes when
 * that returns 753.
 */
package com.mivevel.nurserystock.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.personal.ChangePasswordActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.view.MyEditText;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordRecoveryActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.btn_register)
	private Button btn_register;
	@ViewInject(R.id.reLayout)
	private LinearLayout reLayout;
	@ViewInject(R.id.toastText)
	private TextView toastText;

	@ViewInject(R.id.et_code)
	private MyEditText et_code;
	@ViewInject(R.id.et_phone)
	private TextView et_phone;
	@ViewInject(R.id.btnGetCode)
	private Button btnGetCode;
	
	private String phone;
	/**
	 * Seconds left before another code can be requested; set back to 60 on each successful send.
	 */
	private int secondCode=60;
	private Timer timer;
	TimerTask task;
	TimerTask taskCode;
	
	// Counts down the resend delay; at zero re-enables the button and prepares a fresh timer
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what==1 is handled, which is the only message `taskCode` posts.
			if (msg.what==1) {
				secondCode = secondCode -1;
				if(secondCode<=0){
					btnGetCode.setBackgroundResource(R.drawable.img_login_yz_s);
					btnGetCode.setClickable(true);
					toastText.setText("验证码将发送到你所填写的手机上");
					// A cancelled `java.util.Timer` can't schedule again and a `TimerTask` can be
					// scheduled only once, so both are dropped here and rebuilt by `upCodeTask`.
					timer.cancel();
					timer=null;
					taskCode = null;
					upCodeTask();
				}else{
					toastText.setText(Html.fromHtml("验证码已发送到你所绑定的"+phone+"手机上，<font color='#ff981f'> " + secondCode + " </font>秒后可重新获取"));
				}
			}
		}
	};
	
	/**
	 * Only creates the timer and its task; nothing runs until `GetCode` schedules `taskCode` after
	 * a successful send.
	 */
	private void upCodeTask(){
		timer=new Timer();
		taskCode=new TimerTask() {
			@Override
			public void run() {
				// This runs on the timer's own thread, so it only posts a message and leaves all
				// view changes to the handler.
				Message message=new Message();  
				message.what = 1; 
				handler.sendMessage(message);
			}
		};
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_password_recovery);
		ViewUtils.inject(this);
		setTitle("身份验证");

		btnGetCode.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		
		phone = getIntent().getStringExtra("phone");
		et_phone.setText(phone);
		// Prepares the first timer so `GetCode` has a `Timer` and task ready to schedule.
		upCodeTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnGetCode:
			GetCode();
			break;
		case R.id.btn_register:
			register();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks once the activity is gone, so the handler no longer
		// updates its views.
		if(timer!=null)
			timer.cancel();
	}
	public void GetCode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("type", "forget");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/member/account/getIdentifyingCode", params,
				new RequestCallBack<String>(PasswordRecoveryActivity.this) {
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
					public void onSuccess(ResponseInfo<String> arg0) {
						hideLoading();
						try {
							Gson gson = new Gson();
							RegisterResult bean = gson.fromJson(arg0.result,
									RegisterResult.class);
							if (bean.isSuccess()) {
								showToast("验证码将会发送到您的手机上");
								toastText.setText(Html.fromHtml("验证码已发送到你所绑定的"+phone+"手机上，<font color='#ff981f'>" + secondCode + "</font>秒后可重新获取"));
								btnGetCode.setBackgroundResource(R.drawable.img_login_yz_n);
								// The button stays unclickable until the handler counts
								// `secondCode` down to zero.
								btnGetCode.setClickable(false);
								secondCode = 60;
								// The first tick comes after one second and then one each second.
								// For example, 60 becomes 59 on the first tick and reaches 0 on
								// the sixtieth, when the button is re-enabled.
								timer.schedule(taskCode, 1000, 1000);
							} else {
								showToast(bean.getMsg());
							}
						} catch (Exception e) {
							showToast("解析错误");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						hideLoading();
						showToast(R.string.ToastOnFailure);
					}
				});
	}
	
	
	/**
	 * Both endpoints' JSON is parsed into this type. Only `isSuccess` and `getMsg`, inherited from
	 * `BaseBean`, are read here; the string `result` is not used.
	 */
	class RegisterResult extends BaseBean {
		private String result;

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 357 is the request code used when opening `ChangePasswordActivity`. Any other result
		// code leaves this screen open, so the code can be checked again.
		if(requestCode == 357 && resultCode == 753){
			finish();
		}
	}

	/**
	 * An empty code after trimming only shows a toast. Otherwise the phone from the intent and the
	 * code are posted for checking.
	 */
	public void register() {
		final String code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showToast("请输入您的验证码");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("code", code);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/member/checkVerificationCode", params,
					new BaseRequestCallBack<String>(PasswordRecoveryActivity.this) {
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
						public void onSuccess(ResponseInfo<String> arg0) {
							super.onSuccess(arg0);
							hideLoading();
							try {
								Gson gson = new Gson();
								RegisterResult bean = gson.fromJson(arg0.result,
										RegisterResult.class);
								if (bean.isSuccess()) {
									showToast("身份验证成功，请修改密码");
									Intent intent = new Intent(PasswordRecoveryActivity.this,ChangePasswordActivity.class);
									// `isforget`=1 and the phone number are passed on to
									// `ChangePasswordActivity`, so it can run in its
									// forgotten-password mode for this account.
									intent.putExtra("isforget", 1);
									intent.putExtra("phone", phone);
									startActivityForResult(intent, 357);
									
								} else {
									showToast(bean.getMsg());
								}
							} catch (Exception e) {
								showToast("解析错误");
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		}
	}

}
