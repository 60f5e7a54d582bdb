/*
 * Base xUtils request callback for shared handling of responses. onSuccess parses the result
 * string as BaseBean. Failure codes "401" and "400" open LoginActivity (unless it is already on
 * top), clear the shared preferences, set firstInstall to false and call getPhoneDeviceId. Codes
 * "601016" and "601017" finish the calling activity. onStart warns when there is no network, and
 * onFailure always shows an error toast.
 */
package com.mivevel.nurserystock.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mivevel.nurserystock.activity.login.LoginActivity;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.util.ActivityHelper;

/**有请求发起到回调  本类是解决公共问题的*/
public class BaseRequestCallBack<T> extends RequestCallBack<T> {

	private Context context;

	public BaseRequestCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
		try {
			Gson gson = new Gson();
			// The cast assumes T is String. Any other result type throws, and the catch below
			// shows a parse-failure toast.
			BaseBean result = gson.fromJson((String) responseInfo.result,
					BaseBean.class);
			if (result != null && (!result.isSuccess())
					&& (("401".equals(result.getError_code()) || "400"
							.equals(result.getError_code())))) {
				
					boolean isRunning = ActivityHelper.isActivityTopRunning(
							context, "com.mivevel.nurserystock.activity.login.LoginActivity");
					// Checking whether login is already the top activity keeps repeated 400/401
					// responses from stacking several login screens.
					if (!isRunning) {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
						SharedDataUtil.getSp().edit().clear().commit();
						SharedDataUtil.setSharedBooleanData(context,
								"firstInstall", false);
						ActivityHelper.getPhoneDeviceId(context);
					}
			} else if (result != null && (!result.isSuccess())
					&& ("601016".equals(result.getError_code()))) {
				((Activity) context).finish();

			} else if (result != null && (!result.isSuccess())
					&& ("601017".equals(result.getError_code()))) {
				((Activity) context).finish();
			}
		} catch (Exception e) {
			// Any exception in the block lands here, including a non-String result or a context
			// that is not an Activity when a 6010xx code arrives, and the user only sees "解析失败".
			Toast.makeText(context, "解析失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onStart() {
		// Only warns when offline; the request itself is not stopped here.
		if (!ActivityHelper.isNetWorkConnected(context)) {
			BaseToast.getInstance(context, "请确认网络是否可用").show();
		}
	}

	@Override
	public void onFailure(HttpException error, String message) {
		BaseToast.getInstance(context, "错误,请确认网络是否可用").show();
	}

}
