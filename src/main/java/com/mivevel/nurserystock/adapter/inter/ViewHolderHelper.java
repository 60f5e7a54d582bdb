/*
 * Holds one list row and caches its child views by id, so each lookup is done once per holder.
 * Every setter finds its view through getView, applies one property and returns the holder. This
 * lets convert chain calls such as setText(...).setVisible(...).
 */
package com.mivevel.nurserystock.adapter.inter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 列表项的视图缓存，设置方法可链式调用
 */
public class ViewHolderHelper extends RecyclerView.ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final Context mContext;

	public ViewHolderHelper(View itemView) {
		super(itemView);
		mContext = itemView.getContext();
	}

	/**
	 * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
	 * the caller assigns the result.
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			// A missing id stores null, which the next call treats as uncached, so it searches
			// again.
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public ViewHolderHelper setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolderHelper setVisible(int viewId, boolean visible) {
		// Uses GONE rather than INVISIBLE, so a hidden view takes no space.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * @param colorRes 颜色资源id
	 */
	public ViewHolderHelper setTextColor(int viewId, int colorRes) {
		TextView view = getView(viewId);
		// Takes a color resource id and resolves it here, so callers pass R.color values rather
		// than color ints.
		view.setTextColor(ContextCompat.getColor(mContext, colorRes));
		return this;
	}

	public ViewHolderHelper setBackgroundColor(int viewId, int colorRes) {
		getView(viewId).setBackgroundColor(ContextCompat.getColor(mContext, colorRes));
		return this;
	}

	public ViewHolderHelper setBackgroundRes(int viewId, int backgroundRes) {
		getView(viewId).setBackgroundResource(backgroundRes);
		return this;
	}

	public ViewHolderHelper setBackgroundDrawable(int viewId, int drawableRes) {
		getView(viewId).setBackground(ContextCompat.getDrawable(mContext, drawableRes));
		return this;
	}

	public ViewHolderHelper setImageResource(int viewId, int imageRes) {
		ImageView view = getView(viewId);
		view.setImageResource(imageRes);
		return this;
	}

	public ViewHolderHelper setImage(int viewId, String url) {
		ImageView view = getView(viewId);
		// Glide loads the url asynchronously into the view, and the request is tied to the row's
		// context.
		Glide.with(mContext).load(url).into(view);
		return this;
	}

	public ViewHolderHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
