/*
 * Binds a list of order-detail products to list rows, one row per bean. Each row shows a sequence
 * number padded to two digits, the quantity, the name, the specification text and an action
 * button. The button's label, colour and click handling depend on the constructor's flag and on
 * each bean's status code. The bean is stored as the button's tag so the caller's listener can
 * tell which product was clicked. setList replaces the data and button visibility together, then
 * redraws.
 */
package com.mivevel.nurserystock.zhanzhang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.zhanzhang.bean.OrderDateilProductBean;

import java.util.ArrayList;
import java.util.List;

public class OrderDateilProductAdapter extends BaseAdapter {
	
	private Context context;
	private List<OrderDateilProductBean> list;
	private ViewHandler viewHandler;
	/**
	 * Selects the label scheme in getView: 0 uses the quote-now/quoted pair, and any other value
	 * uses the status-specific labels.
	 */
	private int flag=0;
	/**
	 * Starts true, so buttons show until setList passes false; when false, getView hides every
	 * button.
	 */
	private boolean showBtn=true;
	/**
	 * Supplied by the caller and attached to the button for every clickable state; it finds the
	 * row's bean through the button's tag.
	 */
	private View.OnClickListener clickListener;
	
	public OrderDateilProductAdapter(Context context,List<OrderDateilProductBean> list,int flag,View.OnClickListener clickListener){
		this.context=context;
		// A null list becomes an empty one, so getCount returns 0 and no method dereferences null.
		this.list=list==null?new ArrayList<OrderDateilProductBean>():list;
		this.flag=flag;
		this.clickListener=clickListener;
	}
	
	/**
	 * 设置数据源及是否显示按钮
	 * @param list
	 */
	public void setList(List<OrderDateilProductBean> list,boolean showBtn){
		this.list=list==null?new ArrayList<OrderDateilProductBean>():list;
		this.showBtn=showBtn;
		// Makes the list view re-run getView for the visible rows, so the new data and the new
		// showBtn take effect together.
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when a row is first inflated; recycled rows get their
		// holder back from the view's tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.zz_order_detail_item, null);
			viewHandler=new ViewHandler();
			viewHandler.noText=(TextView) convertView.findViewById(R.id.noText);
			viewHandler.productText=(TextView) convertView.findViewById(R.id.nameText);
			viewHandler.needNumText=(TextView) convertView.findViewById(R.id.needNumText);
			viewHandler.desText=(TextView) convertView.findViewById(R.id.desText);
			viewHandler.quoteBtn=(Button) convertView.findViewById(R.id.quoteBtn);
			convertView.setTag(viewHandler);
		}else{
			viewHandler=(ViewHandler) convertView.getTag();
		}
		
		OrderDateilProductBean bean=list.get(position);
		viewHandler.noText.setText(getNo(position));
		viewHandler.needNumText.setText(bean.getQuantity()+"棵");
		viewHandler.productText.setText(bean.getName());
		// A null or empty description leaves only the label prefix.
		viewHandler.desText.setText("规格要求："+(TextUtils.isEmpty(bean.getDescription())?"":bean.getDescription()));
		
		if(showBtn){
			// The tag must be reset on every bind because recycled rows would otherwise carry a
			// previous position's bean.
			viewHandler.quoteBtn.setTag(bean);
			viewHandler.quoteBtn.setVisibility(View.VISIBLE);
			// With flag 0, status 0 gets the orange active button. Any other status gets grey with
			// the listener cleared, so tapping does nothing. Clearing matters because a recycled
			// button may still hold the listener.
			if(flag==0){
				if(bean.getStauts()==0){
					viewHandler.quoteBtn.setText("立即报价");
					viewHandler.quoteBtn.setBackgroundColor(context.getResources().getColor(R.color.orange));
					viewHandler.quoteBtn.setOnClickListener(clickListener);
				}else{
					viewHandler.quoteBtn.setText("已报价");
					viewHandler.quoteBtn.setBackgroundColor(context.getResources().getColor(R.color.text_french_gray));
					viewHandler.quoteBtn.setOnClickListener(null);
				}
			}else{
				// Statuses 1 to 4 each get their own label and colour, and any other code falls
				// back to the same look as 1. Every branch keeps the listener.
				if(bean.getStauts()==1){
					viewHandler.quoteBtn.setText("查看报价");
					viewHandler.quoteBtn.setBackgroundColor(context.getResources().getColor(R.color.orange));
					viewHandler.quoteBtn.setOnClickListener(clickListener);
				}else if(bean.getStauts()==3){
					viewHandler.quoteBtn.setText("已合作");
					viewHandler.quoteBtn.setBackgroundColor(context.getResources().getColor(R.color.green));
					viewHandler.quoteBtn.setOnClickListener(clickListener);
				}else if(bean.getStauts()==4){
					viewHandler.quoteBtn.setText("编辑");
					viewHandler.quoteBtn.setBackgroundColor(context.getResources().getColor(R.color.blue));
					viewHandler.quoteBtn.setOnClickListener(clickListener);
				}else if(bean.getStauts()==2){
					viewHandler.quoteBtn.setText("部分合作");
					viewHandler.quoteBtn.setBackgroundColor(context.getResources().getColor(R.color.green));
					viewHandler.quoteBtn.setOnClickListener(clickListener);
				}else{
					viewHandler.quoteBtn.setText("查看报价");
					viewHandler.quoteBtn.setBackgroundColor(context.getResources().getColor(R.color.orange));
					viewHandler.quoteBtn.setOnClickListener(clickListener);
				}
			}
			
		}else{
			viewHandler.quoteBtn.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Returns the 1-based row number, zero-padded only below 10. For example, pos 0 gives "01",
	 * pos 8 gives "09", pos 9 gives "10" and pos 120 gives "121".
	 */
	private String getNo(int pos){
		StringBuffer posStr=new StringBuffer();
		if(pos<9){
			posStr.append("0");
			posStr.append((pos+1));
		}else{
			posStr.append((pos+1));
		}
		return posStr.toString();
	}
	
	class ViewHandler{
		private TextView noText;
		private TextView productText;
		private TextView needNumText;
		private Button quoteBtn;
		private TextView desText;
	}

}
