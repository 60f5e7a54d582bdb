/* Stand-in for Matisse-Kotlin's CaptureStrategy (com.matisse.entity), not served by Maven Central: a device picker; only the members this app calls. */
package com.matisse.entity;

/** Where a captured photo would be stored: public or private folder, and the FileProvider authority. */
public final class CaptureStrategy {
	private final boolean isPublic;
	private final String authority;

	public CaptureStrategy(boolean isPublic, String authority) {
		this.isPublic = isPublic;
		this.authority = authority;
	}
}
