/*
 * Measures with AT_MOST and a very large height so every row is measured; the shift keeps the size
 * within the 30 bits MeasureSpec leaves beside the mode bits.
 */
package com.mivevel.nurserystock.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在可滚动的父布局里的 XListView：不自己滚动，高度撑开到全部行
 */
public class FullListview extends XListView {

	public FullListview(Context context) {
		super(context);
	}

	public FullListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
