/*
 * pay assembles an order string of quoted key=value pairs, runs the Alipay SDK's PayTask on a new
 * thread and posts the raw result to the caller's Handler, where PayResult can split it.
 */
package com.mivevel.nurserystock.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.util.LogUtils;
import com.mivevel.nurserystock.util.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝支付：拼出订单信息（记入日志），由支付宝 SDK 的 PayTask 在后台线程付款，结果以 what=1（SDK_PAY_FLAG）的消息交给调用方的 Handler。
 * 支付宝把交易通知发到 notify_url（UrlUtil.Pay_Update_Info，后台交易信息），回传参数带上会员 access_id、订单 uid 和类型（0 充值，1 购买联系方式），服务器据此入账。
 */
public class PayDemoActivity {

	public static final int SDK_PAY_FLAG = 1;

	public static void pay(final Activity activity, String subject, String body, String price, final Handler handler,
			String accessId, String uid, String type) {
		final String orderInfo = "out_trade_no=\"" + outTradeNo() + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + UrlUtil.Pay_Update_Info + "\"&passback_params=\""
				+ accessId + "," + uid + "," + type + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
		LogUtils.i(orderInfo);
		// PayTask.pay blocks until the payment ends, hence the new thread; the message carries the
		// result string as obj.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private static String outTradeNo() {
		// Fourteen timestamp digits plus an unpadded random number from 0 to 9999, so the number
		// is 15 to 18 characters long; a random 42, for example, gives 16.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + new Random().nextInt(10000);
	}
}
