/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk.jar), not served by Maven Central: only the members this app calls. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	/** 0 when no WeChat app is installed. */
	int getWXAppSupportAPI();
}
