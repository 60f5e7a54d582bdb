/*
 * Feeds a list of strings to a search suggestion view. Each row is built from the given layout
 * resource, and its selectTitle text is set to the string. Count and item lookups read the
 * adapter's own list, which setList replaces before calling notifyDataSetChanged.
 */
package com.mivevel.nurserystock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevel.nurserystock.R;

import java.util.ArrayList;
import java.util.List;

public class SearchEditAdapter extends ArrayAdapter<String> {

	Context context;
	List<String> list;
	int resource;
	ViewHandler viewHandler;
	
	public SearchEditAdapter(Context context, int resource, List<String> list) {
		// getItem and getCount read this.list, the list that setList replaces.
		super(context,resource,list);
		// A null or empty list is replaced with a fresh ArrayList, so getCount returns 0.
		this.list = list == null ||list.size()==0 ? new ArrayList<String>() : list;
		this.context = context;
		this.resource = resource;
	}
	
	public void setList(List<String> list) {
		// The new list replaces the old one, so getCount and getItem reflect it right away, and
		// notifyDataSetChanged redraws the rows.
		this.list = list == null ||list.size()==0 ? new ArrayList<String>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	/**
	 * Each call inflates the resource into a new LinearLayout and fills its selectTitle from
	 * getItem. The view passed in by the list is not reused.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		String str = getItem(position);
		
		LinearLayout layou;
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		
		layou = new LinearLayout(getContext());
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
		vi.inflate(resource, layou, true);
		
		TextView titleText = (TextView)layou.findViewById(R.id.selectTitle);
		titleText.setText(str);
		
		return layou;
	}
	
	class ViewHandler {
		private TextView titleText;
	}

}
