/*
 * Lists provinces as expandable rows for a list view. Each row holds a nested city list that is
 * visible only for the row whose index equals pos. Callers expand a row through setSelectPos and
 * can read the choice back with getSelectPos. A status label shows either that the province is
 * fully selected or how many of its cities are selected. Each row caches its holder under
 * tag_first and exposes its nested list under tag_second.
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
import com.mivevel.nurserystock.view.FullListview;

import java.util.ArrayList;
import java.util.List;

public class ProviceNewAdapter extends BaseAdapter {
	private Context context;
	private ViewHandler viewHandler;
	
	/**
	 * The index of the expanded province. It starts at -1, which matches no position, so every row
	 * starts collapsed.
	 */
	private int pos = -1;
	List<AreaDB> listStr;
	List<String> selectList;

	public ProviceNewAdapter(Context context, List<AreaDB> list, List<String> tempSel) {
		this.context = context;
		// The constructor swaps both a null and an empty list for a fresh one, while setList swaps
		// only a null province list.
		this.listStr = list == null || list.size() == 0 ? new ArrayList<AreaDB>() : list;
		this.selectList = tempSel == null || tempSel.size() == 0 ? new ArrayList<String>() : tempSel;
	}

	public void setList(List<AreaDB> list, List<String> tempSel) {
		this.listStr = list == null ? new ArrayList<AreaDB>() : list;
		this.selectList = tempSel == null || tempSel.size() == 0 ? new ArrayList<String>() : tempSel;
		notifyDataSetChanged();
	}
	
	/**
	 * Changing pos redraws every row, so the previously expanded row collapses and the new one
	 * expands. Passing -1 collapses all of them.
	 */
	public void setSelectPos(int pos) {
		this.pos = pos;
		notifyDataSetChanged();
	}

	public int getSelectPos() {
		return pos;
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
			view = LayoutInflater.from(context).inflate(R.layout.area_province_item, null);
			viewHandler = new ViewHandler();
			viewHandler.flagImg = (ImageView) view.findViewById(R.id.selectFlagImg);
			viewHandler.nameText = (TextView) view.findViewById(R.id.provinceNameText);
			viewHandler.numText = (TextView) view.findViewById(R.id.selectFlagText);
			viewHandler.cityListView = (FullListview) view.findViewById(R.id.cityListView);
			view.setTag(R.id.tag_first, viewHandler);
		} else
			viewHandler = (ViewHandler) view.getTag(R.id.tag_first);

		// Re-set on every bind, so whoever reads tag_second gets the nested list of the province
		// this row shows now.
		view.setTag(R.id.tag_second, viewHandler.cityListView);
		AreaDB areaBean = listStr.get(position);
		viewHandler.nameText.setText(areaBean.getName());

		// Pull-to-load and pull-to-refresh are turned off each time, so the nested city list never
		// shows those controls.
		viewHandler.cityListView.setPullLoadEnable(false);
		viewHandler.cityListView.setPullRefreshEnable(false);
		
		// The arrow image and the nested list are switched together, so the arrow always matches
		// whether the row is expanded.
		if (pos == position){
			viewHandler.cityListView.setVisibility(View.VISIBLE);
			viewHandler.flagImg.setImageResource(R.drawable.arrow_dgu);
		}
		else {
			viewHandler.cityListView.setVisibility(View.GONE);
			viewHandler.flagImg.setImageResource(R.drawable.arrow_dgd);
		}
		
		// Checks run in order. A province code in selectList gives the fully-selected label.
		// Otherwise a positive getPselectNum gives a count label, so 3 produces the selected text
		// with 3 followed by the item word. Otherwise the label is hidden and the text returns to
		// black.
		if (selectList.contains(areaBean.getCode())) {
			viewHandler.numText.setVisibility(View.VISIBLE);
			viewHandler.numText.setText("已全选");
			viewHandler.nameText.setTextColor(context.getResources().getColor(R.color.green));
		}
		else
		if (areaBean.getPselectNum() > 0) {
			viewHandler.numText.setVisibility(View.VISIBLE);
			viewHandler.numText.setText("已选"+areaBean.getPselectNum()+"项");
			viewHandler.nameText.setTextColor(context.getResources().getColor(R.color.green));
		}
		else {
			viewHandler.numText.setVisibility(View.GONE);
			viewHandler.nameText.setTextColor(context.getResources().getColor(R.color.text_black));
		}
		
		return view;
	}

	class ViewHandler {
		private TextView nameText;
		private ImageView flagImg;
		private TextView numText;
		private FullListview cityListView;
	}
}
