/*
 * Reuses the list adapter base for IRecyclerView by overriding only the attach step, which the
 * base constructor calls.
 */
package com.mivevel.nurserystock.adapter.inter;

import android.support.v7.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;

import java.util.List;

/**
 * 下拉刷新/加载更多列表（IRecyclerView）的适配器基类
 */
public abstract class BaseIRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T> {

	public BaseIRecyclerViewAdapter(IRecyclerView view, List<T> dataList, int layoutId) {
		super(view, dataList, layoutId);
	}

	/**
	 * IRecyclerView takes setIAdapter instead of setAdapter, and the cast holds because the
	 * constructor accepts only an IRecyclerView.
	 */
	@Override
	protected void attach(RecyclerView view) {
		((IRecyclerView) view).setIAdapter(this);
	}
}
