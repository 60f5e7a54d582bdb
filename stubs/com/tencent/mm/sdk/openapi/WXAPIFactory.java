/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk.jar), not served by Maven Central: only the members this app calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Plain stand-in: the API needs the WeChat app (package com.tencent.mm) on the host. With none
 * installed, as here, nothing is registered and no request goes out.
 */
public class WXAPIFactory {

	static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				if (!installed()) {
					return false;
				}
				registered = id;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return registered != null && installed();
			}

			@Override
			public int getWXAppSupportAPI() {
				return installed() ? com.tencent.mm.sdk.constants.Build.PAY_SUPPORTED_SDK_INT : 0;
			}

			private boolean installed() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}
		};
	}
}
