/*
 * Makes nested RadioButtons act as one group: after inflation it gathers every RadioButton in its
 * subtree and, whenever one becomes checked, unchecks the rest.
 */
package com.mivevel.nurserystock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选组，RadioButton 可以放在里面的其它布局中：选中一个时其余的取消
 */
public class NestRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	private final List<RadioButton> buttons = new ArrayList<RadioButton>();

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Buttons are collected once, so buttons added later are not in the group; each button's
		// own change listener is replaced by this group.
		collect(this);
	}

	private void collect(View v) {
		if (v instanceof RadioButton) {
			buttons.add((RadioButton) v);
			((RadioButton) v).setOnCheckedChangeListener(this);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	public void check(int id) {
		for (RadioButton b : buttons) {
			if (b.getId() == id) {
				b.setChecked(true);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Unchecking the others calls back here with false, and this return ends that chain.
		if (!isChecked) {
			return;
		}
		for (RadioButton b : buttons) {
			if (b != button) {
				b.setChecked(false);
			}
		}
	}
}
