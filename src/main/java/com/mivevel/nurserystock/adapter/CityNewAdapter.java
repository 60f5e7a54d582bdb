/*
 * Lists the cities of one area for a list view and marks the ones whose code is in a list of
 * selected codes. Each row caches its ViewHandler under tag_first and records its position under
 * tag_second. Row 0 always carries a fixed label instead of its own name. Selection is decided
 * purely by code membership, so changing the selection means passing a new code list to setList.
 */
package com.mivevel.nurserystock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.db.AreaDB;

import java.util.ArrayList;
import java.util.List;

public class CityNewAdapter extends BaseAdapter {
	private Context context;
	private ViewHandler viewHandler;
	private int pos = -1;
	
	List<AreaDB> listStr;
	List<String> selectList;

	public CityNewAdapter(Context context, List<AreaDB> list, List<String> tempSel) {
		this.context = context;
		// The constructor swaps both a null list and an empty list for a fresh ArrayList, while
		// setList swaps only a null area list.
		this.listStr = list == null || list.size() == 0 ? new ArrayList<AreaDB>() : list;
		this.selectList = tempSel == null || tempSel.size() == 0 ? new ArrayList<String>() : tempSel;
	}

	public void setList(List<AreaDB> list, List<String> tempSel) {
		this.listStr = list == null ? new ArrayList<AreaDB>() : list;
		this.selectList = tempSel == null || tempSel.size() == 0 ? new ArrayList<String>() : tempSel;
		notifyDataSetChanged();
	}
	
	public void setSelectPos(int pos) {
		this.pos = pos;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listStr.size();
	}

	@Override
	public Object getItem(int position) {
		return listStr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.area_city_item, null);
			viewHandler = new ViewHandler();
			viewHandler.flagImg = (ImageView) view.findViewById(R.id.selectFlagImg);
			viewHandler.nameText = (TextView) view.findViewById(R.id.cityNameText);
			// Keyed tags are used so that the holder and the position can both ride on the same
			// row view.
			view.setTag(R.id.tag_first, viewHandler);
		} else
			viewHandler = (ViewHandler) view.getTag(R.id.tag_first);

		// This is set on every call, recycled rows included, so the tag always matches the item
		// the row shows now.
		view.setTag(R.id.tag_second, position);
		AreaDB areaBean = listStr.get(position);

		// Position 0 shows a fixed text in place of its name, but its own code still decides below
		// whether it is marked as selected.
		if (position == 0)
			viewHandler.nameText.setText("全省");
		else 
			viewHandler.nameText.setText(areaBean.getName());

		// Membership uses String.equals on the area code. A selected row shows the flag image and
		// green text, and every other row resets both, since rows are recycled.
		if (selectList.contains(areaBean.getCode())) {
			viewHandler.flagImg.setVisibility(View.VISIBLE);
			viewHandler.nameText.setTextColor(context.getResources().getColor(R.color.green));
		} else {
			viewHandler.flagImg.setVisibility(View.GONE);
			viewHandler.nameText.setTextColor(context.getResources().getColor(R.color.text_black));
		}
		
		return view;
	}

	class ViewHandler {
		private TextView nameText;
		private ImageView flagImg;
	}
}
