/*
 * Checks at service start whether the server has a newer build and, if so, opens UpdateActivity.
 * checkVer stores the installed versionCode in Constants.verCode, sends a GET through xUtils and
 * parses the JSON reply into SetUpActivity.VerResult. The activity is launched only when the
 * server version number is higher and a download URL is present. The result object travels in the
 * "apkInfo" extra that UpdateActivity reads.
 */
package com.mivevel.nurserystock.updateserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.activity.personal.SetUpActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.util.Constants;

public class UpdateServer extends Service {
	private Context context;
	SetUpActivity.VerResult verResult;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Keeps the base context for the request callback and for building the launch intent.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		context = newBase;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Every start command repeats the version check.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		checkVer();
	}

	private void checkVer() {
		try {
			PackageInfo pi = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			// If the package lookup fails, Constants.verCode keeps whatever value it held before.
			Constants.verCode = pi.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8084/qlmm/api/appVersion", params,
				new BaseRequestCallBack<String>(context) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						Gson gson = new Gson();
						try {
							verResult = gson.fromJson(responseInfo.result,
									SetUpActivity.VerResult.class);
							if (verResult != null) {
								// Both sides are parsed as integers after trimming the server
								// value. Example: installed 12 against server " 13 " gives 12 <
								// 13, so the update screen opens.
								if (Integer.parseInt(Constants.verCode) < Integer.parseInt(verResult
										.getResult().getVersion().trim())) {
									if (verResult.getResult().getUrl() != null) {
										Intent intent = new Intent(UpdateServer.this.context,
												UpdateActivity.class);
										intent.putExtra("apkInfo", verResult);
										// NEW_TASK is needed to start an activity from a Service
										// context; CLEAR_TOP and SINGLE_TOP reuse an existing
										// UpdateActivity instance rather than stacking a new one.
										intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
												| Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										UpdateServer.this.startActivity(intent);
									}
								}
							}
						} catch (Exception e) {
							Toast.makeText(UpdateServer.this, "服务器错误",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}
				});
	}
}
