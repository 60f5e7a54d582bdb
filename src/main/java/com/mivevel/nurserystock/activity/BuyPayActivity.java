/*
 * Lets the user pick one of four payment options for an amount passed in by the previous screen,
 * then starts the matching flow. The submit button picks the flow from whichever check box is
 * ticked. The zfb path hands off to PayDemoActivity.pay and gets its outcome through mHandler. The
 * wx path asks the server for a prepay order and sends a PayReq through the WeChat SDK, while
 * wxzfreceiver reports the result code it later receives. The mm path fetches the account balance
 * and offers either a purchase or a recharge; every success path sets result code 5562 and
 * finishes.
 */
package com.mivevel.nurserystock.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.pay.PayDemoActivity;
import com.mivevel.nurserystock.pay.PayResult;
import com.mivevel.nurserystock.pay.activity.RSAUtil;
import com.mivevel.nurserystock.pay.activity.RechargeActivity;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.BottowPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that handler, built with this in onCreate, delivers a transaction
 * number to handleMessage; IWXAPIEventHandler supplies onReq and onResp.
 */
public class BuyPayActivity extends BaseActivity implements IWXAPIEventHandler,
		Handler.Callback {
	public static final String LOG_TAG = "PayDemo";
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_VALID = 0;

	@ViewInject(R.id.pu_top_txt_title)
	private TextView titleText;
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView backBtn;
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.mainView)
	private View mainLayout;
	@ViewInject(R.id.subitBtn)
	private Button subitBtn;
	@ViewInject(R.id.layout_weixin)
	private LinearLayout layout_weixin;
	@ViewInject(R.id.layout_zfb)
	private LinearLayout layout_zfb;
	@ViewInject(R.id.layout_mm)
	private LinearLayout layout_mm;
	@ViewInject(R.id.layout_yinl)
	private LinearLayout layout_yinl;
	@ViewInject(R.id.checkBoxwx)
	private CheckBox checkBoxwx;
	@ViewInject(R.id.checkBoxzfb)
	private CheckBox checkBoxzfb;
	@ViewInject(R.id.checkBoxmm)
	private CheckBox checkBoxmm;
	@ViewInject(R.id.checkBoxyinl)
	private CheckBox checkBoxyinl;

	@ViewInject(R.id.priceText)
	private TextView priceText;

	/**
	 * Read from the "needMoney" extra and defaults to 0 when absent. Every order request sends it
	 * as "" + needMoney (12.5 becomes "12.5", 10 becomes "10.0"), and getBalance compares the
	 * balance against it.
	 */
	private double needMoney;

	/**
	 * From the "Uid" extra; sent as supplyBuyUid by wxinPay, as uid by paySingle and passed to
	 * PayDemoActivity.pay, and null when the extra is missing.
	 */
	private String Uid;
	/**
	 * Holds whichever popup showBuyDialog or showRechargeDialog built last, so that popup's own
	 * button listener can dismiss it.
	 */
	BottowPopupWindow menuWindow;
	private Context context;

	/**
	 * Overwritten in onBtnClick with subitBtn's tag, which onCreate sets to 0.
	 */
	private int mGoodsIdx = 0;

	/****************************************************************
	 * 银联
	 *******************************************************************/
	private Handler handler = null;
	/**
	 * Passed to both UPPayAssistEx.startPay and RSAUtil.verify, so starting a payment and
	 * verifying its signed result use the same mode.
	 */
	private final String mMode = "01";
	// 银联服务器测试地址http://101.231.204.84:8091/sim/getacptn
	private static final String TN_URL_01 = "http://101.231.204.84:8091/sim/getacptn";

	/****************************************************************
	 * 微信
	 *******************************************************************/
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Created and registered in onCreate; MyOnZFLayoutClickListener also uses it to check whether
	 * the installed client supports pay.
	 */
	private IWXAPI api;

	/****************************************************************
	 * 支付宝
	 *******************************************************************/
	public static final int SDK_PAY_FLAG = 1;
	/**
	 * Together with SDK_PAY_FLAG, these are the msg.what values that mHandler acts on; it ignores
	 * any other value.
	 */
	public static final int SDK_CHECK_FLAG = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_pay_select);
		ViewUtils.inject(this);
		context = this;
		// Built on the main thread, so a message posted from YinLian's network callback is handled
		// on the UI thread where the plugin can start.
		handler = new Handler(this);
		// onBtnClick casts this tag back to Integer, so it must stay an Integer.
		subitBtn.setTag(0);

		// Paired with unregisterReceiver in onDestroy. The receiver must be live before wxinPay
		// sends a request, because it is where subitBtn gets re-enabled after a wx payment.
		registerReceiver(wxzfreceiver, new IntentFilter(
				"com.mivevel.nurserystock.pay.activity.wxzfreceiver"));

		// 获取上一个Activity传递
		Intent intent = getIntent();
		// finish() only schedules the close, so the setup below still runs in the else case.
		if (intent != null) {
			needMoney = intent.getDoubleExtra("needMoney", 0);
			Uid = intent.getStringExtra("Uid");
			// With needMoney 12.5 the label shows a line break and then 所需费用 12.5元, with the
			// amount in orange.
			priceText
					.setText(Html.fromHtml("<br/>所需费用<font color='#ff981f'> "
							+ needMoney + "元</font>"));
		} else {
			showToast("请重新进入");
			finish();
		}

		titleText.setText("支付");
		rightBtn.setVisibility(View.INVISIBLE);

		/****************************************************************
		 * 微信
		 *******************************************************************/
		// 通过WXAPIFactory工厂获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(context, null);
		// 将该app注册到微信
		api.registerApp("YOUR_WX_APP_ID");

		// All four boxes get the same listener type, which unchecks the other three when one
		// becomes checked.
		checkBoxwx.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		checkBoxyinl.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		checkBoxzfb.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		checkBoxmm.setOnCheckedChangeListener(new MyOnCheckedChangeListener());

		// One listener serves all four rows; tapping a row ticks its box, and the wx row first
		// checks whether pay is supported.
		MyOnZFLayoutClickListener layoutclickListener = new MyOnZFLayoutClickListener();
		layout_weixin.setOnClickListener(layoutclickListener);
		layout_zfb.setOnClickListener(layoutclickListener);
		layout_yinl.setOnClickListener(layoutclickListener);
		layout_mm.setOnClickListener(layoutclickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver in onCreate; without it the activity would leak the
		// receiver.
		unregisterReceiver(wxzfreceiver);
	}

	@OnClick({ R.id.pu_top_btn_left, R.id.subitBtn })
	private void onBtnClick(View view) {
		// The branches are tested in the order zfb, wx, yinl, mm, so the first ticked box wins.
		// Because the listeners keep only one box ticked, in practice just one branch can match.
		switch (view.getId()) {
		case R.id.pu_top_btn_left:
			finish();
			break;
		case R.id.subitBtn:
			if (checkBoxzfb.isChecked()) {
				showToast("加载中 请稍等...");
				// Loading is shown before the hand-off, and mHandler hides it once a result
				// message arrives.
				showLoading();
				zfbPay();
			} else if (checkBoxwx.isChecked()) {
				showToast("加载中 请稍等...");
				// No showLoading here, because wxinPay's onStart shows loading and disables the
				// button itself.
				wxinPay();
			} else if (checkBoxyinl.isChecked()) {
				showToast("银联支付 暂未开通");
				// This option only shows a notice and records the button tag; it sends no request.
				mGoodsIdx = (Integer) view.getTag();
			} else if (checkBoxmm.isChecked()) {
				// The balance path: fetch the balance, then offer a purchase or a recharge.
				getBalance();
			} else {
				showToast("请选择支付方式");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A null or empty obj means no transaction number was received, so an error dialog is
		// shown. A non-empty one starts the UnionPay plugin. Returning false lets Handler also run
		// its own handleMessage.
		if (msg.obj == null || ((String) msg.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			String tn = (String) msg.obj;
			// The plugin reports back through onActivityResult with a "pay_result" extra.
			UPPayAssistEx.startPay(this, null, null, tn, mMode);
		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result arrives here, including request code 5561 from showRechargeDialog.
		// Any non-null data is read as a plugin result carrying "pay_result".
		if (data == null) {
			return;
		}
		/**
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String msg = "";
		String str = data.getExtras().getString("pay_result");
		System.out.println(str);
		// For "success" with "result_data", the "data" string is verified against "sign" under
		// mMode. For "success" without it, payment counts as successful. A JSONException, or a
		// value other than success, fail or cancel, leaves msg empty, and the dialog below still
		// shows.
		if (str.equalsIgnoreCase("success")) {
			// 有签名信息时对结果数据验签
			if (data.hasExtra("result_data")) {
				String result = data.getExtras().getString("result_data");
				try {
					JSONObject resultJson = new JSONObject(result);
					String sign = resultJson.getString("sign");
					String dataOrg = resultJson.getString("data");
					boolean ret = RSAUtil.verify(dataOrg, sign, mMode);
					if (ret) {
						// 验证通过后，显示支付结果
						msg = "支付成功！";
					} else {
						// 验证不通过后的处理
						msg = "支付失败！";
					}
				} catch (JSONException e) {
				}
			} else {
				// 未收到签名信息
				msg = "支付成功！";

			}
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Requests a transaction number for needMoney. onStart disables subitBtn, and both onSuccess
	 * and onFailure enable it again. On a successful reply the number goes to handler so that
	 * handleMessage starts the plugin.
	 */
	private void YinLian() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("txnAmt", "" + needMoney);
		params.addBodyParameter("access_id",
				SharedDataUtil.getSharedStringData(context, "access_id"));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8084/qlmm/apimember/pay/unionpay/order",
				params, new BaseRequestCallBack<String>(context) {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						subitBtn.setEnabled(true);
						hideLoading();

						Gson gson = new Gson();
						try {
							// Reuses the wx response type and reads only its tn field. A parse
							// error or a null result lands in the catch and shows a toast.
							WXPrapayIDResult resultBean = gson.fromJson(
									response.result, WXPrapayIDResult.class);
							if (resultBean.isSuccess()) {
								WXPrapayIDResult.WXPrapayIdBean idBean = resultBean
										.getResult();

								// Only obj matters here, because handleMessage ignores msg.what.
								Message msg = handler.obtainMessage();
								msg.obj = idBean.getTn();
								handler.sendMessage(msg);
							} else {
								showToast(resultBean.getMsg());
							}
						} catch (Exception e) {
							showToast("请求服务器失败");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
						subitBtn.setEnabled(false);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						hideLoading();
						subitBtn.setEnabled(true);
					}
				});
	}

	/**
	 * Posts amount, supplyBuyUid, type "1" and memberUid (the stored access_id) to create an
	 * order. A successful reply is copied field by field into a PayReq. This callback does not
	 * handle the payment outcome; wxzfreceiver does.
	 */
	private void wxinPay() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("total_fee", "" + needMoney);
		params.addBodyParameter("supplyBuyUid", Uid);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("memberUid",
				SharedDataUtil.getSharedStringData(context, "access_id"));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8084/qlmm/apimember/pay/wx/order", params,
				new BaseRequestCallBack<String>(context) {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						hideLoading();
						subitBtn.setEnabled(true);

						Gson gson = new Gson();
						try {
							WXPrapayIDResult resultBean = gson.fromJson(
									response.result, WXPrapayIDResult.class);
							if (resultBean.isSuccess()) {
								WXPrapayIDResult.WXPrapayIdBean idBean = resultBean
										.getResult();

								// Prints the sign field to stderr.
								System.err.println("sign " + idBean.getSign());

								PayReq request = new PayReq();
								// Must match the id passed to registerApp in onCreate, since both
								// are the same fixed string.
								request.appId = "YOUR_WX_APP_ID";
								request.partnerId = idBean.getPartnerid();
								request.prepayId = idBean.getPrepayid();
								request.packageValue = idBean.getPackages();
								request.nonceStr = idBean.getNoncestr();
								request.timeStamp = idBean.getTimestamp();
								request.sign = idBean.getSign();
								// Hands the request to the installed client. Nothing re-enables
								// subitBtn here; that happens earlier in this callback and again
								// in wxzfreceiver.
								api.sendReq(request);
							} else {
								showToast(resultBean.getMsg());
							}
						} catch (Exception e) {
							showToast("请求服务器失败");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
						subitBtn.setEnabled(false);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						hideLoading();
						subitBtn.setEnabled(true);
					}
				});
	}

	/**
	 * Disables subitBtn until mHandler receives a result message. The arguments are a subject, a
	 * body built from the stored phone, the amount string, mHandler for the reply, the stored
	 * access_id, Uid and "1".
	 */
	private void zfbPay() {
		subitBtn.setEnabled(false);

		PayDemoActivity.pay(
				this,
				"苗木充值",
				SharedDataUtil.getSharedStringData(context, "phone")
						+ " 示例商城APP手机定制充值", needMoney
						+ "", mHandler, SharedDataUtil.getSharedStringData(
						context, "access_id"), Uid, 1 + "");
	}

	/**
	 * Maps the int "code" extra to a message. 0 means success, sets result 5562 and finishes; -1,
	 * or a missing code, means failure; -2 means cancelled. Any other value keeps the default
	 * failure text, and a toast appears in every case.
	 */
	public BroadcastReceiver wxzfreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			subitBtn.setEnabled(true);
			String result = "支付失败";
			switch (intent.getIntExtra("code", -1)) {
			case 0:
				result = "支付成功";
				((Activity) context).setResult(5562);
				((Activity) context).finish();
				break;
			case -1:
				result = "支付失败";
				break;
			case -2:
				result = "您取消了支付";
				break;
			}
			// 可以在这利用Toast来显示错误信息
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Created during the activity's construction on the main thread, so it runs on the UI looper.
	 * Every message first hides loading and re-enables subitBtn.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			hideLoading();
			subitBtn.setEnabled(true);

			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the string in msg.obj. Status "9000" finishes with 5562, "8000"
				// means the result is still pending, and anything else counts as failure.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					((Activity) context).setResult(5562);
					((Activity) context).finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 正在处理中，支付结果未知
					Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					// 交易失败
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows whatever object came with the check message.
				Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * 微信支付
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Only pay-type responses are shown; errCode is formatted into the pay_result_callback_msg
	 * string resource.
	 */
	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_tip);
			builder.setMessage(getString(R.string.pay_result_callback_msg,
					String.valueOf(resp.errCode)));
			builder.show();
		}
	}

	/**
	 * 获取当前余额
	 * */
	public void getBalance() {
		// The request carries only what BaseRequestParams adds on its own. With needMoney 20, a
		// balance of 15.5 opens the recharge popup, while a balance of exactly 20 counts as enough
		// and opens the buy popup.
		BaseRequestParams params = new BaseRequestParams(context);
		// When offline, shows a toast and sends no request.
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8084/qlmm/api/member/getamount",
					params, new BaseRequestCallBack<String>(context) {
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

							try {
								Gson gson = new Gson();
								BalanceResult balanceResult = gson.fromJson(
										response.result, BalanceResult.class);
								if (balanceResult.isSuccess()) {
									// 成功
									double banlance = balanceResult.getResult()
											.getMoney();
									// Strict less-than, so an equal balance allows the purchase.
									if (banlance < needMoney) {
										showRechargeDialog(banlance);
									} else {
										showBuyDialog(needMoney, banlance);
									}

								} else {
									Toast.makeText(context,
											balanceResult.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								showToast("服务器错误");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							Toast.makeText(context, R.string.ToastOnFailure,
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork,
					Toast.LENGTH_SHORT).show();
		}
	}

	// 提示购买
	private void showBuyDialog(double needMoney, double banlance) {
		// This needMoney parameter hides the field of the same name, and getBalance passes the
		// field's value. Confirming calls paySingle first, then dismisses the popup.
		menuWindow = new BottowPopupWindow(context,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						paySingle();
						menuWindow.dismiss();
					}
				}, "", "提醒", "所需费用<font color='#ff981f'> " + needMoney
						+ "元</font> (当前余额：<font color='#ff981f'> " + banlance
						+ "元</font>)", "", true);
		// 显示窗口
		menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	// 提示充值
	private void showRechargeDialog(double banlance) {
		// Opens RechargeActivity with request code 5561, so its result comes back through
		// onActivityResult.
		menuWindow = new BottowPopupWindow(context,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								RechargeActivity.class);
						startActivityForResult(intent, 5561);
						menuWindow.dismiss();
					}
				}, "充值", "提醒", "您的余额不足，是否充值？  (当前余额：<font color='#ff981f'> "
						+ banlance + "元</font>)", "", true);
		// 显示窗口
		menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * 余额购买
	 */
	public void paySingle() {
		// Posts only uid. A successful reply ends the screen with the same 5562 code as the other
		// success paths. A failed reply shows the server's message.
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", Uid);
		
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8084/qlmm/apibuy/buy", params,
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

							try {
								Gson gson = new Gson();
								BaseBean bean = gson.fromJson(response.result,
										BaseBean.class);
								if (bean.isSuccess()) {
									// 成功
									showToast("购买成功");

									// 5562 is the code the wx and zfb success paths also use, so
									// the caller can handle every payment route the same way.
									setResult(5562);
									finish();
								} else {
									Toast.makeText(context, bean.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								showToast("服务器错误");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							Toast.makeText(context, R.string.ToastOnFailure,
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取余额
	 * */
	public class BalanceResult extends BaseBean {
		/**
		 * Gson fills this from a "result" object whose "money" field holds the balance read by
		 * getBalance.
		 */
		private BalanceBean result;

		public BalanceBean getResult() {
			return result;
		}

		public void setResult(BalanceBean result) {
			this.result = result;
		}

		public class BalanceBean {
			private double money;

			public double getMoney() {
				return money;
			}

			public void setMoney(double money) {
				this.money = money;
			}
		}
	}

	/**
	 * 微信服务器返回数据
	 */
	class WXPrapayIDResult extends BaseBean {
		/**
		 * Shared by two replies: wxinPay reads the prepay fields, and YinLian reads only tn.
		 */
		private WXPrapayIdBean result;

		public WXPrapayIdBean getResult() {
			return result;
		}

		public void setResult(WXPrapayIdBean result) {
			this.result = result;
		}

		class WXPrapayIdBean {
			private String appid;
			private String noncestr;
			private String packages;
			private String partnerid;
			private String prepayid;
			private String timestamp;
			private String sign;
			private String tn;

			public String getTn() {
				return tn;
			}

			public void setTn(String tn) {
				this.tn = tn;
			}

			public String getSign() {
				return sign;
			}

			public void setSign(String sign) {
				this.sign = sign;
			}

			public String getTimestamp() {
				return timestamp;
			}

			public void setTimestamp(String timestamp) {
				this.timestamp = timestamp;
			}

			public String getNoncestr() {
				return noncestr;
			}

			public void setNoncestr(String noncestr) {
				this.noncestr = noncestr;
			}

			public String getPartnerid() {
				return partnerid;
			}

			public void setPartnerid(String partnerid) {
				this.partnerid = partnerid;
			}

			public String getPrepayid() {
				return prepayid;
			}

			public void setPrepayid(String prepayid) {
				this.prepayid = prepayid;
			}

			public String getPackages() {
				return packages;
			}

			public void setPackages(String packages) {
				this.packages = packages;
			}

			public String getAppid() {
				return appid;
			}

			public void setAppid(String appid) {
				this.appid = appid;
			}
		}
	}
	
	/**
	 * Makes the four rows act like radio buttons. Tapping a row whose box is already ticked does
	 * nothing. The wx row is ticked only when getWXAppSupportAPI is at least
	 * PAY_SUPPORTED_SDK_INT; otherwise a toast appears and the current choice stays.
	 */
	class MyOnZFLayoutClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.layout_weixin) {
				if (!checkBoxwx.isChecked()) {
					// 判断是否支持微信支付
					boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.sdk.constants.Build.PAY_SUPPORTED_SDK_INT;
					if (isPaySupported) {
						checkBoxmm.setChecked(false);
						checkBoxzfb.setChecked(false);
						checkBoxyinl.setChecked(false);
						checkBoxwx.setChecked(true);
					} else {
						showToast("你的微信版本不支持微信支付");
					}
				}
			} else if (v.getId() == R.id.layout_zfb) {
				if (!checkBoxzfb.isChecked()) {
					checkBoxmm.setChecked(false);
					checkBoxwx.setChecked(false);
					checkBoxyinl.setChecked(false);
					checkBoxzfb.setChecked(true);
				}
			} else if (v.getId() == R.id.layout_yinl) {
				if (!checkBoxyinl.isChecked()) {
					checkBoxmm.setChecked(false);
					checkBoxwx.setChecked(false);
					checkBoxzfb.setChecked(false);
					checkBoxyinl.setChecked(true);
				}
			} else if (v.getId() == R.id.layout_mm) {
				if (!checkBoxmm.isChecked()) {
					// This row ticks its box first. The order does not matter, because ticking it
					// fires MyOnCheckedChangeListener, which clears the other boxes anyway.
					checkBoxmm.setChecked(true);
					checkBoxwx.setChecked(false);
					checkBoxzfb.setChecked(false);
					checkBoxyinl.setChecked(false);
				}
			}
		}
	}

	/**
	 * 设置单选
	 */
	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		/**
		 * Keeps the choice single when a box itself is tapped. Unticking the other boxes calls
		 * back in with isChecked false, which does nothing, so the chain stops after one level.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView.getId() == R.id.checkBoxwx) {
				if (isChecked) {
					checkBoxzfb.setChecked(false);
					checkBoxyinl.setChecked(false);
					checkBoxmm.setChecked(false);
				}
			} else if (buttonView.getId() == R.id.checkBoxzfb) {
				if (isChecked) {
					checkBoxwx.setChecked(false);
					checkBoxyinl.setChecked(false);
					checkBoxmm.setChecked(false);
				}
			} else if (buttonView.getId() == R.id.checkBoxyinl) {
				if (isChecked) {
					checkBoxwx.setChecked(false);
					checkBoxzfb.setChecked(false);
					checkBoxmm.setChecked(false);
				}
			} else if (buttonView.getId() == R.id.checkBoxmm) {
				if (isChecked) {
					checkBoxwx.setChecked(false);
					checkBoxzfb.setChecked(false);
					checkBoxyinl.setChecked(false);
				}
			}
		}
	}
}
