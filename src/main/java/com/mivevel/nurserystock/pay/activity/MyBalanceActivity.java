/*
 * Balance screen: onCreate injects views, wires the recharge and spending-record buttons and calls
 * getBalance, which posts a request and shows the amount or an error toast. Returning from any
 * activity started for a result fetches the balance again, so the amount shown after a recharge
 * comes from a new request.
 */
package com.mivevel.nurserystock.pay.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.mivevel.nurserystock.activity.BuyPayActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;

/**
 * 我的余额：显示账户余额，可去充值、看消费记录
 */
public class MyBalanceActivity extends BaseActivity {
	@ViewInject(R.id.txt_my_blance_yue)
	private TextView txt_my_blance_yue;
	@ViewInject(R.id.btn_recharge)
	private Button btn_recharge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_balance_activity);
		// Must follow setContentView, since the @ViewInject fields are looked up in the inflated
		// layout and would otherwise stay null.
		ViewUtils.inject(this);
		setTitle("我的余额");
		btn_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1; onActivityResult checks neither it nor the result code and
				// always reloads.
				startActivityForResult(new Intent(MyBalanceActivity.this, RechargeActivity.class), 1);
			}
		});
		findViewById(R.id.ray_consumption).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyBalanceActivity.this, RecordsOfConsumptionActivity.class));
			}
		});
		getBalance();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getBalance();
	}

	private void getBalance() {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/member/getamount",
				new BaseRequestParams(this), new BaseRequestCallBack<String>(this) {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						// The body is read as BuyPayActivity.BalanceResult; on success the money
						// value is shown with 元 appended, otherwise the server's msg is toasted.
						BuyPayActivity.BalanceResult result = new Gson().fromJson(response.result,
								BuyPayActivity.BalanceResult.class);
						if (result.isSuccess()) {
							txt_my_blance_yue.setText(result.getResult().getMoney() + "元");
						} else {
							showToast(result.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure shows a fixed toast and leaves the previous balance
						// text in place.
						showToast(R.string.ToastOnFailure);
					}
				});
	}
}
