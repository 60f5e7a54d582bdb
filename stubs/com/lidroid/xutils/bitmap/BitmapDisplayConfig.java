/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by Maven Central: only the members this app calls. */
package com.lidroid.xutils.bitmap;

/**
 * Passed to BitmapLoadCallBack.onLoadCompleted; the app only receives it. It carries nothing
 * here because the app never reads from it.
 */
public final class BitmapDisplayConfig {
}
