/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk.jar), not served by Maven Central: only the members this app calls. */
package com.tencent.mm.sdk.constants;

public final class Build {

	/** The first WeChat API level that pays. */
	public static final int PAY_SUPPORTED_SDK_INT = 570425345;
}
