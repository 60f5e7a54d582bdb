/*
 * Base for RecyclerView adapters that use a single row layout. The constructor stores the context
 * and the data, then attaches the adapter to the given list through the overridable attach step.
 * Each bind fetches the item, lets the subclass fill the row in convert, and rewires click and
 * long-click to the optional OnItemClickListener. addAll and clear change the held list and redraw
 * every row.
 */
package com.mivevel.nurserystock.adapter.inter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：创建时挂到列表上，子类在 convert 中填充每一项
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<ViewHolderHelper> {

	protected Context mContext;
	protected List<T> mDataList;
	protected int mLayoutId;
	private OnItemClickListener<T> onItemClickListener;

	public BaseRecyclerViewAdapter(RecyclerView view, List<T> dataList, int layoutId) {
		mContext = view.getContext();
		// A caller's mutable list is kept, so its own changes show after notifyDataSetChanged.
		mDataList = dataList instanceof ArrayList ? dataList : new ArrayList<T>(dataList == null ? new ArrayList<T>() : dataList);
		mLayoutId = layoutId;
		// attach runs inside the constructor, so a subclass override cannot rely on the subclass's
		// own fields, which are not set yet at that point.
		attach(view);
	}

	protected void attach(RecyclerView view) {
		view.setAdapter(this);
	}

	/**
	 * Fills one row; position is the adapter position at the time of the bind.
	 */
	public abstract void convert(ViewHolderHelper helper, T t, int position);

	@Override
	public ViewHolderHelper onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolderHelper(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolderHelper holder, final int position) {
		// The item and position are captured on each bind, and the listeners below report these
		// captured values, so they reflect the last bind of this row.
		final T item = mDataList.get(position);
		convert(holder, item, position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after binding still receives
				// clicks.
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick((ViewGroup) v.getParent(), v, item, position);
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Without a listener the long click returns false and is not consumed.
				return onItemClickListener != null
						&& onItemClickListener.onItemLongClick((ViewGroup) v.getParent(), v, item, position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}

	public OnItemClickListener<T> getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * A null list throws from addAll; after adding, the whole list is redrawn rather than only the
	 * inserted range.
	 */
	public void addAll(List<T> list) {
		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mDataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the held list itself, so changes made to it show only after a notify call.
	 */
	public List<T> getAll() {
		return mDataList;
	}

	public void startActivity(Class<?> cls) {
		mContext.startActivity(new Intent(mContext, cls));
	}
}
