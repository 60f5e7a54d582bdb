/*
 * Receives taps and long presses on a list item, with its parent, view, item and position.
 */
package com.mivevel.nurserystock.adapter.inter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项点击
 */
public interface OnItemClickListener<T> {

	void onItemClick(ViewGroup parent, View view, T t, int position);

	boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
