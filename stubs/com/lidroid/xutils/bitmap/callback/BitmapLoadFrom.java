/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by Maven Central: only the members this app calls. */
package com.lidroid.xutils.bitmap.callback;

/**
 * Where a displayed bitmap came from.
 */
public enum BitmapLoadFrom {
	/** Decoded earlier and kept in memory. */
	MEMORY_CACHE,
	/** Read from the on-disk copy kept when the disk cache is enabled. */
	DISK_CACHE,
	/** Fetched or read from the uri itself. */
	URI
}
