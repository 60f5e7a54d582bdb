/*
 * Backs a Spinner with a plain list of strings. Each row inflates spinner_select_pop_item and
 * shows one string in its selectTitle text view. The position doubles as the item id, and only the
 * first row can be grayed.
 */
package com.mivevel.nurserystock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivevel.nurserystock.R;

import java.util.List;

/**
 * 下拉框（Spinner）的文字选项，第一项“请选择…”是提示，显示为灰色
 */
public class SelectXialaAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public SelectXialaAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled row is reused as it is, and only a new one is inflated; it is inflated
			// without a parent.
			view = LayoutInflater.from(context).inflate(R.layout.spinner_select_pop_item, null);
		}
		TextView titleText = (TextView) view.findViewById(R.id.selectTitle);
		titleText.setText(list.get(position));
		// The color is set on every bind, not only on inflate, because a reused view that once
		// showed the gray prompt would otherwise keep that color. Example: ["请选择品种", "A"] gives
		// gray at 0 and edit_text_color at 1, while a first entry without that text keeps the
		// normal color.
		titleText.setTextColor(context.getResources().getColor(
				position == 0 && list.get(0).contains("请选择") ? R.color.text_gray : R.color.edit_text_color));
		return view;
	}
}
