/* Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view), not served by Maven Central: only the members this app calls. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/** A Dialog with one NumberPicker column of the items' toString(), a confirm and a cancel button. */
public class OptionsPickerView<T> {
	private final Context context;
	private final OnOptionsSelectListener listener;
	private final String submitText;
	private final String cancelText;
	private final String titleText;
	private final int buttonTextSize;
	private final int titleTextSize;
	private final boolean cyclic;
	private final int selectedOption;
	private final boolean outsideCancelable;
	private final List<T> items = new ArrayList<>();
	private Dialog dialog;

	public OptionsPickerView(Context context, OnOptionsSelectListener listener, String submitText,
			String cancelText, String titleText, int buttonTextSize, int titleTextSize,
			boolean cyclic, int selectedOption, boolean outsideCancelable) {
		this.context = context;
		this.listener = listener;
		this.submitText = submitText;
		this.cancelText = cancelText;
		this.titleText = titleText;
		this.buttonTextSize = buttonTextSize;
		this.titleTextSize = titleTextSize;
		this.cyclic = cyclic;
		this.selectedOption = selectedOption;
		this.outsideCancelable = outsideCancelable;
	}

	/** The items of the single column; a null list leaves it empty. */
	public void setPicker(List<T> options1Items) {
		items.clear();
		if (options1Items != null) {
			items.addAll(options1Items);
		}
	}

	public void show() {
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		final NumberPicker column = new NumberPicker(context);
		column.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		if (!items.isEmpty()) {
			String[] texts = new String[items.size()];
			for (int i = 0; i < texts.length; i++) {
				// Items are shown by String.valueOf only, whereas the library's wheel first asks
				// an item that implements IPickerViewData for its getPickerViewText().
				texts[i] = String.valueOf(items.get(i));
			}
			column.setMinValue(0);
			column.setMaxValue(texts.length - 1);
			column.setDisplayedValues(texts);
			column.setValue(Math.max(0, Math.min(selectedOption, texts.length - 1)));
		}
		column.setWrapSelectorWheel(cyclic);

		// The picker always opens in its own Dialog here. The library by default adds it to the
		// bottom of the Activity's decor view and uses a Dialog only after isDialog(true).
		final Dialog shown = new Dialog(context);
		Button cancel = new Button(context);
		cancel.setText(cancelText);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shown.dismiss();
			}
		});
		final Button submit = new Button(context);
		submit.setText(submitText);
		submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shown.dismiss();
				if (listener != null && !items.isEmpty()) {
					listener.onOptionsSelect(column.getValue(), 0, 0, submit);
				}
			}
		});
		TextView title = new TextView(context);
		title.setText(titleText);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
		title.setGravity(Gravity.CENTER);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(column, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		shown.setContentView(root);
		shown.setCanceledOnTouchOutside(outsideCancelable);
		dialog = shown;
		shown.show();
	}
}
