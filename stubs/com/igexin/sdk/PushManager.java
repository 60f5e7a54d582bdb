/* Stand-in for the Getui push SDK (com.igexin.sdk), not served by Maven Central: a plain stand-in, only the members this app calls. */
package com.igexin.sdk;

import android.content.Context;

/** Push needs Getui's service, which is not here: initialising starts nothing and no message arrives. */
public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
