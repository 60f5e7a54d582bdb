/* Stand-in for Matisse-Kotlin's FileUtil (com.matisse.compress), not served by Maven Central: only the members this app calls. */
package com.matisse.compress;

import java.io.File;

public final class FileUtil {
	private FileUtil() {
	}

	/** The File at this path, or null for a missing or blank path. */
	public static File getFileByPath(String path) {
		if (path == null || path.trim().isEmpty()) {
			return null;
		}
		return new File(path);
	}
}
