/* Stand-in for the Glide image engine of Matisse-Kotlin (com.leo.matisse), not served by Maven Central: a device picker; only the members this app calls. */
package com.leo.matisse;

/** Handed to the picker as its thumbnail loader; the stand-in picker shows no thumbnails of its own. */
public class GlideEngine {
	public GlideEngine() {
	}
}
