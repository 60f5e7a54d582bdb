/*
 * Binds quote beans to list rows, one row per bean. Each row shows the item name, the needed and
 * supplied quantities with a unit suffix, the price, the dates, and the order and company names.
 * It also shows the quote requirement text. The type icon comes from an exact text match on the
 * order type. The status icon comes from integer codes 1 to 3, and any other code clears the
 * image. setList replaces the data and redraws.
 */
package com.mivevel.nurserystock.zhanzhang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.zhanzhang.bean.QuoteBean;

import java.util.ArrayList;
import java.util.List;

public class QuoteAdapter extends BaseAdapter {
	
	private Context context;
	private List<QuoteBean> list;
	private ViewHandler viewHandler;
	
	public QuoteAdapter(Context context,List<QuoteBean> list){
		this.context=context;
		// A null list becomes an empty one, so getCount returns 0 rather than failing.
		this.list=list==null?new ArrayList<QuoteBean>():list;
	}
	
	/**
	 * 设置数据列表
	 * @param list
	 */
	public void setList(List<QuoteBean> list){
		this.list=list==null?new ArrayList<QuoteBean>():list;
		// Makes the list view rebind the visible rows with the new data.
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row position is used as the ID, so IDs follow list order rather than the quote
		// itself.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when a row is first inflated; recycled rows take the
		// holder from their tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.zz_quote_list_item,null);
			viewHandler=new ViewHandler();
			viewHandler.nameText=(TextView)convertView.findViewById(R.id.nameText);
			viewHandler.needNumText=(TextView) convertView.findViewById(R.id.needNumText);
			viewHandler.myPriceText=(TextView) convertView.findViewById(R.id.myPriceText);
			viewHandler.supplyNumText=(TextView) convertView.findViewById(R.id.supplyNumText);
			viewHandler.quoteDateText=(TextView) convertView.findViewById(R.id.quoteDateText);
			viewHandler.endDateText=(TextView) convertView.findViewById(R.id.endDateText);
			viewHandler.orderNameText=(TextView) convertView.findViewById(R.id.orderNameText);
			viewHandler.companyNameText=(TextView) convertView.findViewById(R.id.companyNameText);
			viewHandler.quoteReuestText=(TextView) convertView.findViewById(R.id.quoteReuestText);
			viewHandler.stateFlagImg=(ImageView) convertView.findViewById(R.id.stateFlagImg);
			viewHandler.typeFlagImg=(ImageView) convertView.findViewById(R.id.typeFlagImg);
			convertView.setTag(viewHandler);
		}else{
			viewHandler=(ViewHandler) convertView.getTag();
		}
		
		QuoteBean bean=list.get(position);
		viewHandler.nameText.setText(bean.getItemName());
		// Both quantities are concatenated as they are with the unit character, so a null value
		// shows as the text "null".
		viewHandler.needNumText.setText(bean.getItemQuantity()+"棵");
		// The price is appended after the full-width yen sign without any number formatting.
		viewHandler.myPriceText.setText("￥"+bean.getPrice());
		viewHandler.supplyNumText.setText(bean.getQuoteQuantity()+"棵");
		viewHandler.quoteDateText.setText(bean.getCreateTime());
		viewHandler.endDateText.setText(bean.getEndDate());
		viewHandler.orderNameText.setText(bean.getOrderName());
		viewHandler.companyNameText.setText(bean.getEngineeringCompany());
		viewHandler.quoteReuestText.setText(bean.getQuote());
		
		// Only an exact match on this text picks the first icon; every other value gets the
		// second.
		if(bean.getOrderType().equals("询价单")){
			viewHandler.typeFlagImg.setImageResource(R.drawable.zz_icon_quote_equiry);
		}else{
			viewHandler.typeFlagImg.setImageResource(R.drawable.zz_icon_quote_purch);
		}
		
		// Codes 1, 2 and 3 each map to one icon. Any other code clears the image, so a recycled
		// row never keeps the previous row's status icon.
		if(bean.getStatus()==1){
			viewHandler.stateFlagImg.setImageResource(R.drawable.zz_icon_quote_ybj);
		}else if(bean.getStatus()==2){
			viewHandler.stateFlagImg.setImageResource(R.drawable.zz_icon_quote_yhz);
		}else if(bean.getStatus()==3){
			viewHandler.stateFlagImg.setImageResource(R.drawable.zz_icon_quote_ygq);
		}else{
			viewHandler.stateFlagImg.setImageDrawable(null);
		}
		
		return convertView;
	}
	
	class ViewHandler{
		private TextView nameText;//名称
		private TextView needNumText;//需要多少
		private TextView myPriceText;//单价
		private TextView supplyNumText;//供应多少
		private TextView quoteDateText;//报价日期
		private TextView endDateText;//截止日期
		private TextView orderNameText;//订单名称
		private TextView companyNameText;//公司名称
		private TextView quoteReuestText;//报价要求
		private ImageView stateFlagImg;//状态标示
		private ImageView typeFlagImg;//类型标示
	}

}
