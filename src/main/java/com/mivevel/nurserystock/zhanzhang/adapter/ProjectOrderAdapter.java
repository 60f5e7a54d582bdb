/*
 * Binds project orders to list rows, filling the text fields and choosing type and status icons by
 * exact text matches. The variety line can expand and collapse. An arrow appears only when the
 * measured width of the variety text exceeds the screen-width constant minus 30. Tapping the arrow
 * flips the bean's ifShow flag and refreshes the whole list, and the next bind sets the line mode
 * and arrow direction from that flag. Expansion state therefore lives in the beans and survives
 * row recycling.
 */
package com.mivevel.nurserystock.zhanzhang.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.zhanzhang.bean.ProjectOrderBean;

import java.util.ArrayList;
import java.util.List;

public class ProjectOrderAdapter extends BaseAdapter {
	
	private Context context;
	private List<ProjectOrderBean> list;
	private ViewHandler viewHandler;
	
	public ProjectOrderAdapter(Context context,List<ProjectOrderBean> list){
		this.context=context;
		// A null list becomes an empty one, so getCount returns 0 rather than failing.
		this.list=list==null?new ArrayList<ProjectOrderBean>():list;
	}
	
	/**
	 * 设置数据列表
	 * @param list
	 */
	public void setList(List<ProjectOrderBean> list){
		this.list=list==null?new ArrayList<ProjectOrderBean>():list;
		// Triggers a rebind of the visible rows with the replaced list.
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
		// Child views are looked up only on first inflation; recycled rows get the holder back
		// from their tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.zz_order_list_item,null);
			viewHandler=new ViewHandler();
			viewHandler.orderTitleText=(TextView) convertView.findViewById(R.id.orderTitleText);
			viewHandler.quoteRequestText=(TextView)convertView.findViewById(R.id.quoteRequestText);
			viewHandler.qualityRequestText=(TextView) convertView.findViewById(R.id.qualityRequestText);
			viewHandler.companyNameText=(TextView) convertView.findViewById(R.id.companyNameText);
			viewHandler.userAddressText=(TextView) convertView.findViewById(R.id.userAddressText);
			viewHandler.typeNameText=(TextView) convertView.findViewById(R.id.typeNameText);
			viewHandler.sendDateText=(TextView) convertView.findViewById(R.id.sendDateText);
			viewHandler.endDateText=(TextView) convertView.findViewById(R.id.endDateText);
			viewHandler.stateFlagImg=(ImageView) convertView.findViewById(R.id.stateFlagImg);
			viewHandler.typeFlagImg=(ImageView) convertView.findViewById(R.id.typeFlagImg);
			viewHandler.showImg=(ImageView) convertView.findViewById(R.id.showImg);
			viewHandler.toplineView=convertView.findViewById(R.id.topLine);
			convertView.setTag(viewHandler);
		}else{
			viewHandler=(ViewHandler) convertView.getTag();
		}
		
		ProjectOrderBean bean=list.get(position);
		
		viewHandler.orderTitleText.setText(bean.getOrderName());
		viewHandler.quoteRequestText.setText(bean.getQuotation());
		viewHandler.qualityRequestText.setText(bean.getQualityRequest());
		viewHandler.companyNameText.setText(bean.getEngineeringCompany());
		viewHandler.userAddressText.setText(bean.getArea());
		
		// The label is plain, and the variety name is wrapped in a font tag so that Html.fromHtml
		// renders it green.
		viewHandler.typeNameText.setText(Html.fromHtml("品种："+"<font color='#68be4f'>"+bean.getMiaomu()+"</font>"));
		
		
		// The holder is also kept on the text view, so myAsyncTask can reach showImg from the
		// TextView alone.
		viewHandler.typeNameText.setTag(viewHandler);
		
		
		
		// show the expand arrow only when the variety text is wider than the screen
		TextPaint mTextPaint = viewHandler.typeNameText.getPaint();
		// measureText gives the width of the whole string laid out on one line, ignoring wrapping.
		// For example, if Constants.WIDTH were 720, the arrow would show for text wider than 690
		// pixels.
		int mTextViewWidth=(int)mTextPaint.measureText(viewHandler.typeNameText.getText().toString());
		if(mTextViewWidth>Constants.WIDTH-30){
			viewHandler.showImg.setVisibility(View.VISIBLE);
		}else{
			viewHandler.showImg.setVisibility(View.GONE);
		}
		
		
		
		viewHandler.sendDateText.setText("发布日期："+bean.getOrderDate());
		viewHandler.endDateText.setText("截止日期："+bean.getEndDate());
		
		// Only an exact match on this text picks the first icon; every other value, including
		// different spacing, gets the second icon.
		if(bean.getOrderType().equals("询价单")){
			viewHandler.typeFlagImg.setImageResource(R.drawable.zz_icon_quote_equiry);
		}else{
			viewHandler.typeFlagImg.setImageResource(R.drawable.zz_icon_quote_purch);
		}
		
		// Two exact text matches pick their own icons, and any other status text falls through to
		// the third icon.
		if(bean.getStatus().equals("报价中")){
			viewHandler.stateFlagImg.setImageResource(R.drawable.zz_icon_order_bjz);
		}else if(bean.getStatus().equals("已报价")){
			viewHandler.stateFlagImg.setImageResource(R.drawable.zz_icon_order_ybj);
		}else{
			viewHandler.stateFlagImg.setImageResource(R.drawable.zz_icon_order_yjs);
		}
		
		// The arrow direction and the wrapping must be set on every bind, because a recycled row
		// may hold the opposite state.
		if(bean.isIfShow()){
			viewHandler.showImg.setImageResource(R.drawable.zz_arrow_or_u);
			viewHandler.typeNameText.setSingleLine(false);
		}else{
			viewHandler.showImg.setImageResource(R.drawable.zz_arrow_or_d);
			viewHandler.typeNameText.setSingleLine(true);
		}
		// The bean goes on the arrow's tag, so the listener acts on the row's current bean rather
		// than a captured position.
		viewHandler.showImg.setTag(bean);
		
		
		viewHandler.showImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the stored flag; the visual change comes only from the rebind triggered
				// below.
				ProjectOrderBean pBean=(ProjectOrderBean) v.getTag();
				if(pBean.isIfShow()){
					pBean.setIfShow(false);
				}else{
					pBean.setIfShow(true);
				}
				v.setTag(pBean);
				ProjectOrderAdapter.this.notifyDataSetChanged();
			}
		});
		
		// Only the first row shows the top line, and other rows must reset it to GONE because
		// recycled views may have been row 0.
		if(position==0){
			viewHandler.toplineView.setVisibility(View.VISIBLE);
		}else{
			viewHandler.toplineView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHandler{
		private TextView orderTitleText;//订单标题
		private TextView quoteRequestText;//报价要求
		private TextView qualityRequestText;//苗木质量要求
		private TextView companyNameText;//公司名称
		private TextView userAddressText;//地区
		private TextView typeNameText;//苗木品种
		private TextView sendDateText;//发布日期
		private TextView endDateText;
		private ImageView stateFlagImg;
		private ImageView typeFlagImg;
		private ImageView showImg;
		private View toplineView;
	}
	
	
	
	/**
	 * doInBackground does nothing, so onPostExecute runs on the UI thread soon after execute. It
	 * reads the holder through the TextView's tag set in getView.
	 */
	private class myAsyncTask extends AsyncTask<Void, Void, Void> {
		

	    TextView textView;
	    public myAsyncTask(TextView textView) {
	    	this.textView=textView;
	    }
	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	  
		    int hangshu = textView.getLineCount();
		    
		    ViewHandler handler = (ViewHandler)textView.getTag();
		    
		    System.out.println("onPostExecute  hangshu=="+hangshu);
		    // More than one rendered line shows the arrow, and one line or none hides it.
		    if(hangshu>1){
		    	handler.showImg.setVisibility(View.VISIBLE);
		    }else{
		    	handler.showImg.setVisibility(View.GONE);
		    }
		    
		   

	    }

	    @Override
	    protected Void doInBackground(Void... params) {

	        return null;

	    }
	}
	
	
}
