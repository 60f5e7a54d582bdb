/* Stand-in for Matisse-Kotlin's MimeTypeManager (com.matisse), not served by Maven Central: a device picker; only the members this app calls. */
package com.matisse;

import java.util.Collections;
import java.util.Set;

/** The MIME type sets a selection can be made of. */
public final class MimeTypeManager {
	private MimeTypeManager() {
	}

	/** Any image. */
	public static Set<String> ofImage() {
		return Collections.singleton("image/*");
	}
}
