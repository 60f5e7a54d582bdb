/*
 * Cleans what is typed into a specification field according to its property: numeric properties
 * lose characters that don't fit the data type, and a positive length cuts the text to that many
 * characters with a toast. The result is written back into the same Editable and the cursor moves
 * to the end.
 */
package com.mivevel.nurserystock.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.mivevel.nurserystock.bean.PropertysBean;

/**
 * 按规格属性限制输入：数字型（int 只能是整数，float 最多两位小数）去掉不合规的字符，长度不超过属性给的位数
 */
public class MySpecificationTextWatcher implements TextWatcher {

	private Context context;
	private PropertysBean bean;
	private EditText editText;

	public MySpecificationTextWatcher(Context context, PropertysBean bean, EditText editText) {
		this.context = context;
		this.bean = bean;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String fixed = text;
		if (bean.isNumber()) {
			if ("float".equals(bean.getDataType())) {
				fixed = fixed.replaceAll("[^0-9.]", "");
				int dot = fixed.indexOf('.');
				if (dot >= 0) {
					// Example: "1a2.3.45" is stripped to "12.3.45", the part after the first dot
					// loses its dots to "345" and is cut to "34", giving "12.34".
					String decimals = fixed.substring(dot + 1).replace(".", "");
					fixed = fixed.substring(0, dot + 1) + (decimals.length() > 2 ? decimals.substring(0, 2) : decimals);
				}
			} else {
				fixed = fixed.replaceAll("[^0-9]", "");
			}
		}
		if (bean.getLength() > 0 && fixed.length() > bean.getLength()) {
			fixed = fixed.substring(0, bean.getLength());
			Toast.makeText(context, "最多输入" + bean.getLength() + "位", Toast.LENGTH_SHORT).show();
		}
		// Writing back calls afterTextChanged again; that pass finds nothing to change, which ends
		// the loop.
		if (!fixed.equals(text)) {
			s.replace(0, s.length(), fixed);
			editText.setSelection(s.length());
		}
	}
}
