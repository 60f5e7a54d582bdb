/* Stand-in for ShareSDK 2 (cn.sharesdk, Mob), not served by Maven Central: a plain share through the host, only the members this app calls. */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);
}
