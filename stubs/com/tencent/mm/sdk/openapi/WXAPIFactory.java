/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk.jar), not served by Maven Central: only the members this app calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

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

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!installed() || intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				final int code = intent.getIntExtra("errCode", -1);
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return ConstantsAPI.COMMAND_PAY_BY_WX;
					}
				};
				resp.errCode = code;
				handler.onResp(resp);
				return true;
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
