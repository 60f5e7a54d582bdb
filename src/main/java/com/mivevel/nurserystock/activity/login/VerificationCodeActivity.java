/*
 * Checks a phone number against a locally drawn image code before asking the server whether the
 * number is known, then moves on to PasswordRecoveryActivity with that number. The Code singleton
 * supplies both the image and its text. Codee holds that text and is refreshed whenever a new
 * image is drawn, whether the image is tapped or a wrong code was entered. The phone is posted to
 * the server only after every local check passes, and a successful reply replaces this screen with
 * the next one.
 */
package com.mivevel.nurserystock.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Code;
import com.mivevel.nurserystock.view.MyEditText;

public class VerificationCodeActivity extends BaseActivity{

	@ViewInject(R.id.et_code_phone)
	private MyEditText etCodePhone;
	
	@ViewInject(R.id.et_code)
	private MyEditText etCode;
	
	@ViewInject(R.id.btn_Verification_code)
	private Button btnVerificationCode;
	
	@ViewInject(R.id.codeImg)
	private ImageView codeImg;
	
	private String phone;
	
	/**
	 * Text of the image currently shown, compared against what the user types.
	 */
	private String Codee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification_code);
		ViewUtils.inject(this);
		setTitle("账号验证");
		
		codeImg.setImageBitmap(Code.getInstance().createBitmap());
		
		// Read right after createBitmap, so the stored text is taken alongside the image now on
		// screen. The tap handler below keeps the same order.
		Codee = Code.getInstance().getCode();
		
		codeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				codeImg.setImageBitmap(Code.getInstance().createBitmap());
				
				Codee = Code.getInstance().getCode();
			}
		});
		
		etCodePhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only warns; the number is validated again in VerificationCode.
				if (s.toString().length() > 11) {
					showToast("手机号不能大于11位");
				}
			}
		});
		
		btnVerificationCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				VerificationCode();
			}
		});
	}
	
	/**
	 * Checks run in order: phone present, phone valid, code present, code matching. The comparison
	 * ignores case, so "aB3x" matches "AB3X".
	 */
	public void VerificationCode() {
		phone = etCodePhone.getText().toString().trim();
		String etCodeSrc = etCode.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入您的手机号");
		}else if (!ActivityHelper.isMobileNO(phone)){
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(etCodeSrc)) {
			showToast("请输入您的验证码");
		}else if (!etCodeSrc.toLowerCase().equals(Codee.toLowerCase())) {
			// A wrong entry draws a new image and clears the field, so the next attempt is checked
			// against fresh text.
			codeImg.setImageBitmap(Code.getInstance().createBitmap());
			Codee = Code.getInstance().getCode();
			etCode.setText("");
			showToast("验证码错误");
		} else {
			// Only the phone is sent; the image code is checked on the device alone.
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", phone);
			HttpUtils http = new HttpUtils();
			
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.1:8084/qlmm/api/member/checkPhone",params, 
					
					new BaseRequestCallBack<String> (this) {
						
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
								// Reuses RegisterActivity's result class because only the success
								// flag and message are read.
								RegisterActivity.RegisterResult bean = gson.fromJson(
										response.result, RegisterActivity.RegisterResult.class);
								if (bean.isSuccess()) {
									showToast("账号验证成功，请继续验证身份");
									
									Intent intent = new Intent(VerificationCodeActivity.this, PasswordRecoveryActivity.class);
									intent.putExtra("phone", phone);
									startActivity(intent);
									// Finishing here means pressing back on the next screen does
									// not return to this check.
									finish();
								} else {
									showToast(bean.getMsg());
								}
							} catch (Exception e) {
								showToast("解析错误");
							}
						}

						@Override
						public void onFailure(HttpException exception, String message) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		}
	}

}
