/*
 * Lets the user pick one of three payment methods with mutually exclusive checkboxes and starts a
 * payment for the amount passed in the "sum" extra. For WeChat, wxinPay asks the shop server for
 * prepay fields, builds a PayReq and hands it to IWXAPI; the outcome comes back as a broadcast to
 * wxzfreceiver carrying an int "code". For the Alipay path, zfbPay calls PayDemoActivity.pay with
 * mHandler, which receives the SDK_PAY_FLAG result. YinLian fetches a UnionPay tn, posts it to
 * handler so handleMessage starts the plugin, and onActivityResult shows the plugin's verdict. On
 * a confirmed WeChat or Alipay success the activity sets result 5564 and finishes.
 */
package com.mivevel.nurserystock.pay.activity;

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
import android.text.TextUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler for the onReq/onResp WeChat callbacks and Handler.Callback so that
 * handleMessage receives the UnionPay tn posted by YinLian.
 */
public class PayActivity extends BaseActivity implements IWXAPIEventHandler,
		Handler.Callback {

	@ViewInject(R.id.priceText)
	private TextView priceText;
	@ViewInject(R.id.subitBtn)
	private Button subitBtn;
	@ViewInject(R.id.layout_weixin)
	private LinearLayout layout_weixin;
	@ViewInject(R.id.layout_yinl)
	private LinearLayout layout_yinl;
	@ViewInject(R.id.layout_zfb)
	private LinearLayout layout_zfb;
	@ViewInject(R.id.checkBoxwx)
	private CheckBox checkBoxwx;
	@ViewInject(R.id.checkBoxyinl)
	private CheckBox checkBoxyinl;
	@ViewInject(R.id.checkBoxzfb)
	private CheckBox checkBoxzfb;
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView backBtn;
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView titleText;

	/**
	 * Holds this activity; the handler and receiver cast it back to Activity to set the result and
	 * finish.
	 */
	private Context context;

	/**
	 * Kept as the raw extra string, never parsed; it is shown after the ¥ sign and sent unchanged
	 * as the amount to the server and to the Alipay call.
	 */
	private String sum;
	/**
	 * Only written on the UnionPay branch of onBtnClick, from the submit button's tag.
	 */
	private int mGoodsIdx = 0;
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private static final String TN_URL_01 = "http://101.231.204.84:8091/sim/getacptn";
	public static final String LOG_TAG = "PayDemo";
	/**
	 * Passed both to UPPayAssistEx.startPay and to RSAUtil.verify, so the start and the signature
	 * check use the same mode.
	 */
	private final String mMode = "01";
	/**
	 * Created in onCreate with this activity as its Callback, so messages sent through it land in
	 * handleMessage below.
	 */
	private Handler handler = null;
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	// 获取微信的api的对象，用来线支付
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_select);
		ViewUtils.inject(this);
		context = this;
		handler = new Handler(this);
		// The UnionPay branch casts this tag to Integer; without a tag getTag returns null and the
		// unboxing would throw.
		subitBtn.setTag(0);
		// The action string must match whatever sends the WeChat result broadcast; this
		// registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(wxzfreceiver, new IntentFilter(
				"com.mivevel.nurserystock.pay.activity.wxzfreceiver"));// 注册广播
		Intent intent = getIntent();

		if (intent != null) {
			sum = intent.getStringExtra("sum");
			priceText.setText("￥" + sum);

		} else {
			showToast("请重新进入");
			finish();
		}
		titleText.setText("支付");
		rightBtn.setVisibility(View.INVISIBLE);
		// The API object must exist before the layout listeners are attached, because tapping the
		// WeChat row queries its supported API level.
		api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WX_APP_ID");
		checkBoxwx.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		checkBoxyinl
				.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		checkBoxzfb
				.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		// One instance serves all three rows; it tells them apart by view id.
		MyOnZFLayoutClickListener layoutclickListener = new MyOnZFLayoutClickListener();
		layout_weixin.setOnClickListener(layoutclickListener);
		layout_zfb.setOnClickListener(layoutclickListener);
		layout_yinl.setOnClickListener(layoutclickListener);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wxzfreceiver);
	}

	/**
	 * The checks run Alipay, then WeChat, then UnionPay; the checkbox listeners keep at most one
	 * box checked, so normally only one branch can match.
	 */
	@OnClick({ R.id.pu_top_btn_left, R.id.subitBtn })
	private void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.pu_top_btn_left:
			finish();
			break;
		case R.id.subitBtn:
			if (checkBoxzfb.isChecked()) {
				showToast("加载中 请稍等...");
				// The Alipay path shows the spinner here, while the WeChat path shows it in the
				// request's onStart.
				showLoading();
				zfbPay();

			} else if (checkBoxwx.isChecked()) {
				showToast("加载中 请稍等...");
				wxinPay();
			} else if (checkBoxyinl.isChecked()) {
				showToast("银联支付 暂未开通");
				mGoodsIdx = (Integer) view.getTag();
			} else {
				showToast("请选择支付方式");
			}

			break;

		default:
			break;
		}
	}

	// 收到银联订单的Tn后启动银联支付插件
	@Override
	public boolean handleMessage(Message msg) {
		// A null or empty tn means the order request produced nothing usable, so an error dialog
		// is shown instead of starting the plugin; the message's what value is ignored.
		if (msg.obj != null && ((String) msg.obj).length() != 0) {
			String tn = (String) msg.obj;
			UPPayAssistEx.startPay(this, null, null, tn, mMode);
		} else {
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
		}

		return false;
	}

	// 处理银联支付控件返回的支付结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every activity result regardless of requestCode; a null data intent shows
		// nothing.
		if (data != null) {
			String msg = "";
			String str = data.getExtras().getString("pay_result");
			System.out.println(str);
			// If pay_result is none of success, fail or cancel, msg stays empty and the dialog
			// opens with a blank message.
			if (str.equalsIgnoreCase("success")) {
				// With result_data present, success is reported only when the signature over its
				// "data" field verifies; without it, success is taken from pay_result alone.
				if (data.hasExtra("result_data")) {
					String result = data.getExtras().getString("result_data");
					try {
						JSONObject resultJson = new JSONObject(result);
						String sign = resultJson.getString("sign");
						boolean ret = RSAUtil.verify(resultJson.getString("data"), sign, mMode);
						if (ret) {
							msg = "支付成功！";
						} else {
							msg = "支付失败！";
						}
					} catch (JSONException e) {
					}
				} else {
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
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Posts the amount and stored access_id for a UnionPay order; onStart disables the submit
	 * button and shows loading, and both onSuccess and onFailure re-enable it and hide loading.
	 */
	private void YinLian() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("txnAmt", new StringBuilder(String.valueOf(sum))
				.toString());
		params.addBodyParameter("access_id",
				SharedDataUtil.getSharedStringData(context, "access_id"));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8084/shop/apimember/pay/unionpay/order",
				params, new BaseRequestCallBack<String>(context) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						subitBtn.setEnabled(true);
						hideLoading();
						Gson gson = new Gson();
						try {
							WXPrapayIDResult resultBean = gson
									.fromJson(responseInfo.result,
											WXPrapayIDResult.class);
							if (resultBean.isSuccess()) {
								WXPrapayIDResult.WXPrapayIdBean idBean = resultBean.getResult();

								// The tn goes through the handler rather than starting the plugin
								// directly, so the plugin is launched from handleMessage on the
								// main thread.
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
					public void onFailure(HttpException error, String errorMsg) {
						super.onFailure(error, errorMsg);
						hideLoading();
						subitBtn.setEnabled(true);
					}
				});
	}

	/**
	 * Posts total_fee and the stored access_id (as memberUid); a successful reply must carry every
	 * field the PayReq below needs.
	 */
	private void wxinPay() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("total_fee", sum);
		params.addBodyParameter("memberUid",
				SharedDataUtil.getSharedStringData(context, "access_id"));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8084/shop/apimember/pay/wx/order",
				params, new BaseRequestCallBack<String>(context) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();
						subitBtn.setEnabled(true);
						Gson gson = new Gson();
						try {
							WXPrapayIDResult resultBean = gson
									.fromJson(responseInfo.result,
											WXPrapayIDResult.class);
							if (resultBean.isSuccess()) {
								WXPrapayIDResult.WXPrapayIdBean idBean = resultBean.getResult();

								PayReq request = new PayReq();
								System.err.println("sign " + idBean.getSign());
								request.appId = "YOUR_WX_APP_ID";
								request.partnerId = idBean.getPartnerid();// String
								request.prepayId = idBean.getPrepayid();// String
								// The server's JSON key is "packages", mapped here onto
								// PayReq.packageValue.
								request.packageValue = idBean.getPackages();// String
								request.nonceStr = idBean.getNoncestr();// String
								request.timeStamp = idBean.getTimestamp();// String
								request.sign = idBean.getSign();
								// Only hands the request to WeChat; the payment outcome arrives
								// later through wxzfreceiver, not here.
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
					public void onFailure(HttpException error, String errorMsg) {
						super.onFailure(error, errorMsg);
						hideLoading();
						subitBtn.setEnabled(true);
					}
				});
	}

	/**
	 * Disables submit until mHandler receives any message, which re-enables it; the order body is
	 * the stored phone followed by fixed text, and the amount is the raw sum string.
	 */
	private void zfbPay() {
		subitBtn.setEnabled(false);
		PayDemoActivity.pay(
				this,
				"苗木充值",
				new StringBuilder(String.valueOf(SharedDataUtil
						.getSharedStringData(context, "phone")))
						.append(" 示例商城APP手机定制充值").toString(),
						sum, mHandler,
						SharedDataUtil.getSharedStringData(context,
								"access_id"), "", "0");
	}

	/**
	 * Checking a box unchecks the other two; unchecking does nothing, so zero boxes may end up
	 * checked. The setChecked(false) calls re-enter this listener with isChecked false, which
	 * stops the recursion.
	 */
	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView.getId() == R.id.checkBoxwx) {
				if (isChecked) {
					checkBoxzfb.setChecked(false);
					checkBoxyinl.setChecked(false);
				}

			} else if (buttonView.getId() == R.id.checkBoxzfb) {
				if (isChecked) {
					checkBoxwx.setChecked(false);
					checkBoxyinl.setChecked(false);
				}
			} else if (buttonView.getId() == R.id.checkBoxyinl) {
				if (isChecked) {
					checkBoxwx.setChecked(false);
					checkBoxzfb.setChecked(false);
				}
			}
		}

	}

	/**
	 * A row tap only ever checks its box, never unchecks it, and does nothing if the box is
	 * already checked; the WeChat row is refused when the installed client's API level is below
	 * the threshold.
	 */
	class MyOnZFLayoutClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.layout_weixin) {
				if (!checkBoxwx.isChecked()) {
					// 微信客户端支持支付的最低 API 版本
					boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
					if (isPaySupported) {
						checkBoxzfb.setChecked(false);
						checkBoxyinl.setChecked(false);
						checkBoxwx.setChecked(true);
					} else {
						showToast("你的微信版本不支持微信支付");
					}
				}
			} else if (v.getId() == R.id.layout_zfb) {
				if (!checkBoxzfb.isChecked()) {
					checkBoxwx.setChecked(false);
					checkBoxyinl.setChecked(false);
					checkBoxzfb.setChecked(true);
				}
			} else if (v.getId() == R.id.layout_yinl) {
				if (!checkBoxyinl.isChecked()) {
					checkBoxwx.setChecked(false);
					checkBoxzfb.setChecked(false);
					checkBoxyinl.setChecked(true);

				}
			}
		}

	}

	/**
	 * Required by IWXAPIEventHandler; incoming requests are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	// 微信支付回调
	@Override
	public void onResp(BaseResp resp) {
		// 5：微信支付的命令类型
		if (resp.getType() == 5) {
			// Shows the raw errCode through the pay_result_callback_msg format string, with no
			// mapping to success or failure.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_tip);
			builder.setMessage(getString(R.string.pay_result_callback_msg,
					String.valueOf(resp.errCode)));
			builder.show();
		}
		
		
	}

	/**
	 * what codes for mHandler: SDK_PAY_FLAG carries the pay result string, SDK_CHECK_FLAG a check
	 * result shown verbatim.
	 */
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;
	// 支付宝
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			hideLoading();
			subitBtn.setEnabled(true);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw SDK string into a status code and result info; only the
				// status drives the branches below.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Result code 5564 plus finish lets the launching screen recognise a completed
					// payment in its onActivityResult.
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					((Activity) context).setResult(5564);
					((Activity) context).finish();
				} else {
					// Status "8000" shows the pending-confirmation toast and keeps the screen
					// open; any other non-success status shows failure.
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(context, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT)
								.show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Maps the broadcast's "code" extra: 0 is success and finishes with result 5564, -2 is a user
	 * cancel, and -1, any other value, or a missing extra (defaulting to -1) count as failure.
	 */
	public BroadcastReceiver wxzfreceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String result = "";
			subitBtn.setEnabled(true);
			switch (intent.getIntExtra("code", -1)) {
			case 0:
				result = "支付成功";
				((Activity) PayActivity.this.context).setResult(5564);
				((Activity) PayActivity.this.context).finish();
				break;
			case -1:
				result = "支付失败";
				break;
			case -2:
				result = "您取消了支付";
				break;
			default:
				result = "支付失败";
				break;
			}
			// Uses the outer activity's context, not the receiver's parameter, so the toast still
			// shows even after finish was called for a success.
			Toast.makeText(PayActivity.this.context, result, Toast.LENGTH_SHORT)
					.show();
		}

	};

	/**
	 * Gson target for both the WeChat and UnionPay order replies; isSuccess and getMsg come from
	 * BaseBean.
	 */
	class WXPrapayIDResult extends BaseBean {

		private WXPrapayIdBean result;

		public WXPrapayIdBean getResult() {
			return result;
		}

		public void setResult(WXPrapayIdBean result) {
			this.result = result;
		}

		/**
		 * Field names must match the server's JSON keys for Gson to fill them; the WeChat signing
		 * fields and the UnionPay tn share this one class, and each flow reads only its own
		 * fields.
		 */
		class WXPrapayIdBean {
			private String appid;
			private String noncestr;
			private String packages;
			private String partnerid;
			private String prepayid;
			private String sign;
			private String timestamp;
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

}
