/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk.jar), not served by Maven Central: only the members this app calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	/** 0 when no WeChat app is installed. */
	int getWXAppSupportAPI();

	/** Hands the result WeChat sent with the intent to the handler; false when none came (no WeChat app). */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
