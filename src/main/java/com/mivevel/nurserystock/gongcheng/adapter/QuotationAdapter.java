/*
 * Supplies a ListView with one row per QuoteAdminBean, showing its order name, name, end date,
 * area, description, quantity and a status badge. The list is swapped through setList, which also
 * refreshes the view. getView inflates a row only when none is recycled and caches its child views
 * in a ViewHandler stored as the row's tag.
 */
package com.mivevel.nurserystock.gongcheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.gongcheng.bean.QuoteAdminBean;

import java.util.ArrayList;
import java.util.List;

//工程我要报价
public class QuotationAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Never null: both the constructor and setList replace a null argument with an empty list, so
	 * getCount returns 0 instead of throwing.
	 */
	private List<QuoteAdminBean> list;
	/**
	 * Holds only the handler of the row most recently bound; each row's own handler lives in its
	 * tag, so this field carries no state between getView calls.
	 */
	private ViewHandler viewHandler;

	public QuotationAdapter(Context context, List<QuoteAdminBean> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<QuoteAdminBean>() : list;
	}

	/**
	 * The adapter keeps the caller's list itself rather than a copy, so later changes to it appear
	 * after the next notifyDataSetChanged.
	 */
	public void setList(List<QuoteAdminBean> list) {
		this.list = list == null ? new ArrayList<QuoteAdminBean>() : list;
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
		// The row position doubles as the id, so ids are stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating and running findViewById only for new rows, then reading the cached handler
		// back from the tag, avoids repeating the lookups on every scroll.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gc_quotation_list_item, null);
			viewHandler = new ViewHandler();
			viewHandler.nameText = (TextView) convertView.findViewById(R.id.nameText);
			viewHandler.nurseryadressText = (TextView) convertView.findViewById(R.id.nurseryadressText);
			viewHandler.nurseryStockText = (TextView) convertView.findViewById(R.id.nurseryStockText);
			viewHandler.supplyNumText = (TextView) convertView.findViewById(R.id.supplyNumText);
			viewHandler.endDateText = (TextView) convertView.findViewById(R.id.endDateText);
			viewHandler.orderNameText = (TextView) convertView.findViewById(R.id.orderNameText);
			viewHandler.stateFlagImg = (ImageView) convertView.findViewById(R.id.stateFlagImg);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		QuoteAdminBean bean = list.get(position);
		viewHandler.orderNameText.setText(bean.getOrderName());
		viewHandler.nameText.setText(bean.getName());
		viewHandler.endDateText.setText(bean.getEndDate());
		viewHandler.nurseryadressText.setText(bean.getArea());
		viewHandler.nurseryStockText.setText(bean.getDescription());
		// The quantity is shown with a tree-count unit appended, for example 12 becomes "12棵".
		viewHandler.supplyNumText.setText(bean.getQuantity()+"棵");
		
		// Only statuses 1 to 4 set a badge image; any other value sets none here.
		if(bean.getStatus()==1){//已被驳回
			viewHandler.stateFlagImg.setImageResource(R.drawable.zz_icon_quote_ybj);
		}else if(bean.getStatus()==2){//已合作
			viewHandler.stateFlagImg.setImageResource(R.drawable.zz_icon_quote_yhz);
		}else if(bean.getStatus()==3){//已出库
			viewHandler.stateFlagImg.setImageResource(R.drawable.gc_icon_quote_yck);
		}else if(bean.getStatus()==4){//已过期
			viewHandler.stateFlagImg.setImageResource(R.drawable.zz_icon_quote_ygq);
		}
		return convertView;
	}

	class ViewHandler {
		private TextView orderNameText;
		private TextView nameText;
		private TextView endDateText;
		private TextView nurseryadressText;
		private TextView nurseryStockText;
		private TextView supplyNumText;
		private ImageView stateFlagImg;
	}

}
