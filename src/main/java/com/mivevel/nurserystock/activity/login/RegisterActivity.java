/*
 * Drives phone-number registration in two server round trips: a request for an SMS code, then the
 * registration itself. Both requests go through xUtils HttpUtils, and their replies are parsed
 * with Gson into RegisterResult. A single Timer, rebuilt by upCodeTask, feeds two one-second
 * countdowns into the main-thread handler. Message what=1 re-enables the code button after 60
 * ticks, and what=2 closes the screen three ticks after a successful registration. The handler,
 * both network callbacks and onDestroy share the timer fields, so upCodeTask must have run before
 * either callback schedules a task.
 */
package com.mivevel.nurserystock.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.MyEditText;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set by GetCode or register, whichever ran last. The countdown text and the success panel
	 * both show this value.
	 */
	private String phone;

	@ViewInject(R.id.btnGetCode)
	private Button btnGetCode;

	@ViewInject(R.id.btn_register)
	private Button btn_register;

	@ViewInject(R.id.et_phone)
	private MyEditText et_phone;

	@ViewInject(R.id.et_password)
	private MyEditText et_password;

	@ViewInject(R.id.et_repassword)
	private MyEditText et_repassword;

	@ViewInject(R.id.et_code)
	private MyEditText et_code;

	@ViewInject(R.id.timeText)
	private TextView timeText;

	@ViewInject(R.id.phoneText)
	private TextView phoneText;

	@ViewInject(R.id.secondText)
	private TextView secondText;

	@ViewInject(R.id.toastText)
	private TextView toastText;

	@ViewInject(R.id.reLayout)
	private LinearLayout reLayout;

	@ViewInject(R.id.successLayout)
	private LinearLayout succeedLayout;

	/**
	 * Seconds left before the screen closes after a successful registration. The register callback
	 * resets it to 3.
	 */
	private int second = 3;
	/**
	 * Seconds left before another code can be requested. It is reset to 60 only when a code
	 * request succeeds.
	 */
	private int secondCode = 60;
	/**
	 * The handler nulls this when a countdown ends, which is why onDestroy checks it before
	 * cancelling.
	 */
	private Timer timer;
	/**
	 * task drives the close countdown and taskCode drives the resend countdown. Neither is
	 * scheduled until the server reports success.
	 */
	TimerTask task, taskCode;

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there.
	 * The TimerTasks run on the timer's own thread and only post messages, leaving every view
	 * change to this handler.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 2) {
				second--;
				// After register sets second to 3, the ticks show 2 and then 1. The third tick
				// reaches 0, stops the timer and finishes the activity.
				if (second <= 0) {
					timer.cancel();
					timer = null;

					finish();
				} else {
					secondText.setText(second + "");

				}
			} else if (msg.what == 1) {
				secondCode--;
				if (secondCode <= 0) {
					btnGetCode.setBackgroundResource(R.drawable.img_login_yz_s);
					btnGetCode.setClickable(true);
					toastText.setText("验证码将发送到你所填写的手机上");

					// The reset happens only while the success panel is hidden; once it is
					// visible, the same timer carries the close countdown and is left running. A
					// cancelled Timer accepts no new tasks and a TimerTask cannot be scheduled
					// twice, so upCodeTask builds fresh ones for the next request.
					if (succeedLayout.getVisibility() == View.GONE) {
						timer.cancel();
						timer = null;
						taskCode = null;
						upCodeTask();
					}

				} else {
					// GetCode sets the value to 60, so the first tick, one second later, shows 59.
					toastText.setText(Html.fromHtml("验证码已发送到你所绑定的" + phone
							+ "手机上，<font color='#ff981f'> " + secondCode
							+ " </font>秒后可重新获取"));
				}
			}
		};
	};

	/**
	 * Builds a new Timer and both tasks but schedules neither; scheduling happens only in the
	 * success callbacks of GetCode and register.
	 */
	private void upCodeTask() {

		timer = new Timer();
		taskCode = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		};

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// activity_register is shared with ui.login.activity.RegisterActivity: this screen shows its own views only
		findViewById(R.id.register_kotlin).setVisibility(View.GONE);
		((ViewStub) findViewById(R.id.register_java)).inflate();
		// Injection runs after the stub is inflated, so the @ViewInject fields can find views that
		// exist only inside register_java.
		ViewUtils.inject(this);
		setTitle("账户注册");
		btnGetCode.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This only warns. The text is neither cut nor blocked, so register still checks
				// the length before sending.
				if (s.toString().length() > 11) {
					showToast("手机号不能大于11位");
				}
			}
		});
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// As with the phone field this is only a warning; register rejects passwords
				// longer than 20 characters.
				if (s.toString().length() > 20) {
					showToast("密码不能大于20位");
				}
			}
		});
		et_repassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 20) {
					showToast("密码不能大于20位");
				}
			}
		});
		// Prepares the timer and tasks before any network callback can call schedule on them.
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
		// The timer is null if the close countdown already finished.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * The phone must be non-empty and pass ActivityHelper.isMobileNO before anything is sent.
	 * register, by contrast, checks only that the number has 11 characters.
	 */
	public void GetCode() {
		phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
		} else if (!ActivityHelper.isMobileNO(phone)) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("type", "register");

			HttpUtils http = new HttpUtils();

			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.1:8084/qlmm/api/member/account/getIdentifyingCode",
					params, new RequestCallBack<String>(this) {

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
							hideLoading();
							// 将返回的JSON转换成对象
							try {
								Gson gson = new Gson();
								RegisterResult bean = gson.fromJson(
										response.result, RegisterResult.class);
								if (bean.isSuccess()) {
									showToast("验证码将会发送到您的手机上");

									toastText
											.setText(Html
													.fromHtml("验证码已发送到你所绑定的"
															+ phone
															+ "手机上，<font color='#ff981f'>"
															+ secondCode
															+ "</font>秒后可重新获取"));
									btnGetCode
											.setBackgroundResource(R.drawable.img_login_yz_n);
									btnGetCode.setClickable(false);
									secondCode = 60;
									// The first tick comes one second from now and then one every
									// second, each posting what=1 to the handler.
									timer.schedule(taskCode, 1000, 1000);

								} else {
									showToast(bean.getMsg());

								}
							} catch (Exception e) {
								showToast("解析错误");
							}

						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});

		}
	}

	/**
	 * Rules are checked in order and the first failure shows its toast and stops; nothing is sent
	 * then. For example, a 10-digit phone fails the length test before the password is looked at.
	 */
	public void register() {
		phone = et_phone.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		String repassword = et_repassword.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入您的手机号");
		} else if (phone.length() != 11) {
			showToast("请确认输入的手机号是否正确");
		} else if (TextUtils.isEmpty(password)) {
			showToast("请输入您的密码");
		} else if (password.length() < 6) {
			showToast("密码不少于6位");
		} else if (password.length() > 20) {
			showToast("密码不大于20位");
		} else if (TextUtils.isEmpty(repassword)) {
			showToast("请输入确认密码");
		} else if (!repassword.equals(password)) {
			showToast("两次密码不一致");
		} else if (TextUtils.isEmpty(code)) {
			showToast("请输入您的验证码");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", phone);
			params.addBodyParameter("password", password);
			params.addBodyParameter("repassword", repassword);
			params.addBodyParameter("code", code);
			HttpUtils http = new HttpUtils();

			http.send(
					HttpRequest.HttpMethod.POST,
					"http://203.0.113.1:8084/qlmm/api/member/account/register",
					params,
					new BaseRequestCallBack<String>(this) {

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
							// 将返回的JSON转换成对象
							try {
								Gson gson = new Gson();
								RegisterResult bean = gson.fromJson(
										response.result, RegisterResult.class);
								if (bean.isSuccess()) {
									// Besides showing the result, the panel's visibility tells the
									// handler not to tear down the timer when the resend countdown
									// ends.
									succeedLayout.setVisibility(View.VISIBLE);
									timeText.setText(ActivityHelper
											.getDateTime());
									phoneText.setText(phone);
									secondText.setText(3 + "");
									second = 3;
									// Runs on the same timer as taskCode, so both countdowns can
									// tick at once.
									timer.schedule(task, 1000, 1000);
								} else {
									showToast(bean.getMsg());
								}
							} catch (Exception e) {
								showToast("解析错误");
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});

		}
	}

	/**
	 * Adds a result string to the success flag and message read through BaseBean.
	 * VerificationCodeActivity parses its reply with this class as well.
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

}
