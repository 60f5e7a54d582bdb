/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk.jar), not served by Maven Central: only the members this app calls. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
