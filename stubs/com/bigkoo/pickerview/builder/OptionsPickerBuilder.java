/* Stand-in for Android-PickerView's OptionsPickerBuilder (com.bigkoo.pickerview.builder), not served by Maven Central: only the members this app calls. */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/** Collects the picker's texts and options; build() makes the picker from them. */
public class OptionsPickerBuilder {
	final Context context;
	final OnOptionsSelectListener listener;
	String submitText = "OK";
	String cancelText = "Cancel";
	String titleText = "";
	int buttonTextSize = 17;
	int titleTextSize = 18;
	int contentTextSize = 18;
	boolean centerLabel = true;
	boolean cyclic;
	int selectedOption;
	boolean outsideCancelable = true;
	boolean dialogStyle;
	boolean restoreItem;

	public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public OptionsPickerBuilder setSubmitText(String text) {
		submitText = text;
		return this;
	}

	public OptionsPickerBuilder setCancelText(String text) {
		cancelText = text;
		return this;
	}

	public OptionsPickerBuilder setTitleText(String text) {
		titleText = text;
		return this;
	}

	/** Text size, in sp, of the confirm and cancel buttons. */
	public OptionsPickerBuilder setSubCalSize(int size) {
		buttonTextSize = size;
		return this;
	}

	/** Text size, in sp, of the title. */
	public OptionsPickerBuilder setTitleSize(int size) {
		titleTextSize = size;
		return this;
	}

	/** Text size of the column items; recorded only, the columns keep the platform's size. */
	public OptionsPickerBuilder setContentTextSize(int size) {
		contentTextSize = size;
		return this;
	}

	/** Recorded only: the columns show no labels. */
	public OptionsPickerBuilder isCenterLabel(boolean centerLabel) {
		this.centerLabel = centerLabel;
		return this;
	}

	/** Whether each column wraps around; only the first column exists in this stand-in. */
	public OptionsPickerBuilder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		cyclic = cyclic1;
		return this;
	}

	/** Index first selected in each column; only the first column exists in this stand-in. */
	public OptionsPickerBuilder setSelectOptions(int option1, int option2, int option3) {
		selectedOption = option1;
		return this;
	}

	/** Whether a touch outside the picker closes it. */
	public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
		outsideCancelable = cancelable;
		return this;
	}

	/** Recorded only: the picker always opens as a Dialog. */
	public OptionsPickerBuilder isDialog(boolean dialog) {
		dialogStyle = dialog;
		return this;
	}

	/** Recorded only: there are no dependent columns to restore. */
	public OptionsPickerBuilder isRestoreItem(boolean restore) {
		restoreItem = restore;
		return this;
	}

	public <T> OptionsPickerView<T> build() {
		return new OptionsPickerView<>(context, listener, submitText, cancelText, titleText,
				buttonTextSize, titleTextSize, cyclic, selectedOption, outsideCancelable);
	}
}
