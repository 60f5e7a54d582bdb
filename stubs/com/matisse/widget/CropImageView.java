/* Stand-in for Matisse-Kotlin's CropImageView (com.matisse.widget), not served by Maven Central: a device picker; only the members this app calls (the crop style constant). */
package com.matisse.widget;

public final class CropImageView {
	private CropImageView() {
	}

	/** Shape of the crop frame. */
	public enum Style {
		RECTANGLE
	}
}
