/* Stand-in for ShareSDK 2 (cn.sharesdk, Mob), not served by Maven Central: a plain share through the host, only the members this app calls. */
package cn.sharesdk.framework;

import android.content.Context;

/** Nothing to set up: OnekeyShare hands its content to the host's share sheet. */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
