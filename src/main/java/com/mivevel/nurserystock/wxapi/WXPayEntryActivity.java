/*
 * Receives WeChat's payment callback. onCreate hands the launching intent to the WeChat SDK, which
 * calls onResp with the result. A pay-type response has its errCode broadcast under a fixed action
 * for whichever pay screen listens, and the activity closes after any response.
 */
package com.mivevel.nurserystock.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信付款后带着结果打开它，结果（0 成功，-1 失败，-2 取消）以广播交给正在支付的
 * BuyPayActivity / PayActivity。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// When the SDK does not handle the intent, no callback follows, so the activity closes at
		// once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent("com.mivevel.nurserystock.pay.activity.wxzfreceiver");
			intent.putExtra("code", resp.errCode);
			sendBroadcast(intent);
		}
		finish();
	}
}
