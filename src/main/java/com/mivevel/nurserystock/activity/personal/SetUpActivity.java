/*
 * Settings screen with three rows: check for an update, send feedback by email, and open the about
 * page. The update check records the installed version code in the shared Constants.verCode and
 * then GETs the latest version info. It compares the two with compareVersionCodes and opens
 * UpdateActivity with the parsed reply only when the server version is higher and a download url
 * is present. Otherwise it shows an up-to-date or error toast.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.updateserver.UpdateActivity;
import com.mivevel.nurserystock.util.Constants;

import java.io.Serializable;

public class SetUpActivity extends BaseActivity {
	@ViewInject(R.id.lay_jianchagengxin)
	private LinearLayout lay_jianchagengxin;
	@ViewInject(R.id.lay_email)
	private LinearLayout lay_email;
	@ViewInject(R.id.lay_guanyuwomen)
	private LinearLayout lay_guanyuwomen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_up);
		ViewUtils.inject(this);
		setTitle("设置");
	}

	/**
	 * xUtils wires this handler to all three rows, and the view id selects the action.
	 */
	@OnClick({ R.id.lay_jianchagengxin, R.id.lay_guanyuwomen, R.id.lay_email })
	private void onLayoutClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.lay_jianchagengxin:
			checkVer();
			break;
		case R.id.lay_email:
			sendMailByIntent();
			break;
		case R.id.lay_guanyuwomen:
			Intent aboutInent = new Intent(SetUpActivity.this, AboutActivity.class);
			startActivity(aboutInent);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills an ACTION_SEND intent with fixed recipient, cc, subject and body prefix; the chooser
	 * lets the user pick which app sends it.
	 */
	public void sendMailByIntent() {
		String[] reciver = { "feedback@support.example" };
		String mySbuject = "意见反馈";
		String myCc = "cc";
		String mybody = "反馈内容 : ";
		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
		myIntent.setType("plain/text");
		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
		myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);
		startActivity(Intent.createChooser(myIntent, "请选择"));
	}

	/**
	 * 检查版本号,版本升级
	 */
	private void checkVer() {
		// If the package lookup fails, Constants.verCode keeps whatever value it held before, and
		// that value is compared.
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			Constants.verCode = pi.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The reply is parsed into verResult; onFailure only defers to the base callback, so this
		// screen shows nothing extra on failure.
		HttpUtils http = new HttpUtils();
		// 获取版本信息
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.197:8084/qlmm/api/appVersion", new BaseRequestCallBack<String>(this) {
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				Gson gson = new Gson();
				verResult = gson.fromJson(arg0.result, VerResult.class);
				// A missing body, result or version all end in the same "request failed" toast.
				if (verResult != null && verResult.getResult() != null && verResult.getResult().getVersion() != null) {
					// versionCode 对比 要升级版本大于当前版本
					if (compareVersionCodes(Constants.verCode, verResult.getResult().getVersion()) < 0) {
						// A newer version with no url cannot be downloaded, so it is treated as
						// bad data rather than offered.
						if (verResult.getResult().getUrl() != null) {
							Intent upi = new Intent(SetUpActivity.this, UpdateActivity.class);
							upi.putExtra("apkInfo", verResult);
							// CLEAR_TOP with SINGLE_TOP reuses an UpdateActivity already on top of
							// its task instead of stacking a second one; NEW_TASK allows the start
							// outside a task-bound context.
							upi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(upi);
						} else {
							Toast.makeText(SetUpActivity.this, "数据有误", Toast.LENGTH_SHORT).show();
						}
					} else {
						showToast("亲 您已经是最新版本了哦");
					}
				} else {
					Toast.makeText(SetUpActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
		});
	}

	/**
	 * Compares numerically when both trimmed strings parse as longs, so "9" vs "10" gives -1 where
	 * string order would say "9" is larger; otherwise it falls back to String.compareTo, so "1.2"
	 * vs "1.3" is negative and an update is offered.
	 */
	private static int compareVersionCodes(String a, String b) {
		try {
			long x = Long.parseLong(a.trim());
			long y = Long.parseLong(b.trim());
			return x < y ? -1 : (x == y ? 0 : 1);
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	/**
	 * Holds the latest parsed reply, which is also the object passed to UpdateActivity.
	 */
	VerResult verResult;

	/**
	 * Gson target for the version reply; VerInfoResult is Serializable so it can travel in the
	 * intent extra.
	 */
	public class VerResult extends BaseBean {
		private VerInfoResult result;

		public VerInfoResult getResult() {
			return result;
		}

		public void setResult(VerInfoResult result) {
			this.result = result;
		}

		public class VerInfoResult implements Serializable {
			private String uid;
			private long createTime;
			private long updateTime;
			private String updateContent;
			private boolean updateState;
			private String url;
			private String version;

			public String getUid() {
				return uid;
			}

			public long getCreateTime() {
				return createTime;
			}

			public void setCreateTime(long createTime) {
				this.createTime = createTime;
			}

			public long getUpdateTime() {
				return updateTime;
			}

			public void setUpdateTime(long updateTime) {
				this.updateTime = updateTime;
			}

			public void setUid(String uid) {
				this.uid = uid;
			}

			public String getUpdateContent() {
				return updateContent;
			}

			public void setUpdateContent(String updateContent) {
				this.updateContent = updateContent;
			}

			public boolean isUpdateState() {
				return updateState;
			}

			public void setUpdateState(boolean updateState) {
				this.updateState = updateState;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getVersion() {
				return version;
			}

			public void setVersion(String version) {
				this.version = version;
			}

		}
	}
}
