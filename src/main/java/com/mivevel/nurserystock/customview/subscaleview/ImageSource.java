/*
 * Wraps the library's ImageSource so callers use this package's type. uri builds the library
 * source and keeps it in a package-private field that SubsamplingScaleImageView reads.
 */
package com.mivevel.nurserystock.customview.subscaleview;

/**
 * 图片来源（基于 subsampling-scale-image-view）
 */
public final class ImageSource {

	final com.davemorrissey.labs.subscaleview.ImageSource source;

	private ImageSource(com.davemorrissey.labs.subscaleview.ImageSource source) {
		this.source = source;
	}

	public static ImageSource uri(String uri) {
		return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.uri(uri));
	}
}
