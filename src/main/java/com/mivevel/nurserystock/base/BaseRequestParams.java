/*
 * Request parameters that start with five body fields: client id and secret, plus device id,
 * access id and access token read through Constants from the given context. Callers add their own
 * fields afterwards.
 */
package com.mivevel.nurserystock.base;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.mivevel.nurserystock.util.Constants;

/**
 * 
 * 发起网络请求的参数 主要解决公共参数的问题
 */
public class BaseRequestParams extends RequestParams {

	public BaseRequestParams(Context context) {
		addBodyParameter("client_id", "YOUR_CLIENT_ID");
		addBodyParameter("client_secret", "YOUR_CLIENT_SECRET");
		addBodyParameter("device_id", Constants.getDevice_id(context));
		addBodyParameter("access_id", Constants.getAccess_id(context));
		addBodyParameter("access_token", Constants.getAccess_token(context));

	}

}
