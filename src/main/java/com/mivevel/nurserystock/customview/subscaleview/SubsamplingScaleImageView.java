/*
 * Subclass of the library view whose setImage takes this package's ImageSource and passes its
 * wrapped source field to the library's own setImage.
 */
package com.mivevel.nurserystock.customview.subscaleview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 大图缩放查看（基于 subsampling-scale-image-view）
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {

	public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setImage(ImageSource imageSource) {
		setImage(imageSource.source);
	}
}
