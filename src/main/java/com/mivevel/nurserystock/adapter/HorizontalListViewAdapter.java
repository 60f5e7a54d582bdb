/*
 * Backs a horizontal list of honour items, each row showing an image loaded by BitmapUtils from
 * getCompressImg and the item's name. setList replaces the data and refreshes the views, and the
 * constructor routes through it as well.
 */
package com.mivevel.nurserystock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.zhanzhang.activity.MyHonorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向的荣誉图片条：缩略图和名称
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private Context context;
	private List<MyHonorActivity.MyHonorBean> list;
	private BitmapUtils bitmapUtils;

	public HorizontalListViewAdapter(Context context, List<MyHonorActivity.MyHonorBean> list) {
		this.context = context;
		this.bitmapUtils = new BitmapUtils(context);
		setList(list);
	}

	public void setList(List<MyHonorActivity.MyHonorBean> list) {
		// A null list becomes empty, so getCount and getView keep working.
		this.list = list == null ? new ArrayList<MyHonorActivity.MyHonorBean>() : list;
		notifyDataSetChanged();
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
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled view is reused, and only the row layout is inflated fresh.
			view = LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, null);
		}
		MyHonorActivity.MyHonorBean bean = list.get(position);
		bitmapUtils.display((ImageView) view.findViewById(R.id.img_list_item), bean.getCompressImg());
		((TextView) view.findViewById(R.id.text_list_item)).setText(bean.getName());
		return view;
	}
}
