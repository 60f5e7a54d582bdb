/*
 * Subclass of EditText that passes each constructor through and adds no behaviour of its own.
 */
package com.mivevel.nurserystock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 旧版界面的输入框（规格输入等），行为同 EditText
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
