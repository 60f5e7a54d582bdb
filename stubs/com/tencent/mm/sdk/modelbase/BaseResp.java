/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk.jar), not served by Maven Central: only the members this app calls. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 done, -1 failed, -2 cancelled by the user. */
	public int errCode;

	/** One of ConstantsAPI's COMMAND_ values. */
	public abstract int getType();
}
