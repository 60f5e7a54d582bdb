/*
 * Lists project orders, one row each, with title, quotation, area, order type, publish and end
 * dates, a status icon and the species text in colour. Ended orders (status 已结束) show a button
 * that opens JoinHandsDetailActivity for that order's uid; for other orders the button is hidden.
 * Each bean's ifShow flag records whether its species line is expanded, so the state survives row
 * reuse. The arrow toggles that flag and redraws the list, and getView then picks single or
 * multiple lines and the matching arrow. The divider is hidden under the last row only.
 */
package com.mivevel.nurserystock.gongcheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.gongcheng.activity.JoinHandsDetailActivity;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.zhanzhang.bean.ProjectOrderBean;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectOrderBean> list;
    private ViewHandler viewHandler;

    public MyOrderAdapter(Context context,List<ProjectOrderBean> list){
        this.context=context;
        // A null list becomes an empty one, so getCount returns 0.
        this.list=list==null?new ArrayList<ProjectOrderBean>():list;
    }
    
    public void setList(List<ProjectOrderBean> list){
        this.list=list==null?new ArrayList<ProjectOrderBean>():list;
        this.notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Views are looked up once per inflated row; recycled rows reuse the holder stored in
        // their tag.
        if(view==null){
            view=LayoutInflater.from(context).inflate(R.layout.gc_order_list_item, null);
            viewHandler=new ViewHandler();
            viewHandler.orderTitleText=(TextView) view.findViewById(R.id.orderTitleText);
            viewHandler.quoteRequestText=(TextView) view.findViewById(R.id.quoteRequestText);
            viewHandler.orderTypeText=(TextView) view.findViewById(R.id.orderTypeText);
            viewHandler.userAddressText=(TextView) view.findViewById(R.id.userAddressText);
            viewHandler.typeNameText=(TextView) view.findViewById(R.id.typeNameText);
            viewHandler.sendDateText=(TextView) view.findViewById(R.id.sendDateText);
            viewHandler.endDateText=(TextView) view.findViewById(R.id.endDateText);
            viewHandler.divView=view.findViewById(R.id.divView);
            viewHandler.stateFlagImg=(ImageView) view.findViewById(R.id.stateFlagImg);
            viewHandler.showImg=(ImageView) view.findViewById(R.id.showImg);
            viewHandler.line=(TextView) view.findViewById(R.id.line);
            viewHandler.joinBtn=(Button) view.findViewById(R.id.joinBtn);
            view.setTag(viewHandler);
        }else{
            viewHandler=(ViewHandler) view.getTag();
        }
        ProjectOrderBean bean=list.get(position);
        viewHandler.orderTitleText.setText(bean.getOrderName());
        viewHandler.quoteRequestText.setText(bean.getQuotation());
        viewHandler.userAddressText.setText(bean.getArea());
        // Only the species name sits inside the font tag, so the label keeps the default colour
        // and the name is drawn green.
        viewHandler.typeNameText.setText(Html.fromHtml("苗木品种"+"   "+"<font color='#68be4f'>"+bean.getMiaomu()+"</font>"));
        TextPaint mTextPaint=viewHandler.typeNameText.getPaint();
        // The width is measured on the text as displayed, without markup. When it is wider
        // than Constants.WIDTH - 30 px, the expand arrow is shown; otherwise the arrow is hidden.
        int mTextViewWidth=(int) mTextPaint.measureText(viewHandler.typeNameText.getText().toString());
        
        if(mTextViewWidth>Constants.WIDTH-30){
            viewHandler.showImg.setVisibility(View.VISIBLE);
        }else{
            viewHandler.showImg.setVisibility(View.GONE);
        }
        
        viewHandler.sendDateText.setText("发布日期："+bean.getOrderDate());
        viewHandler.endDateText.setText("截止日期："+bean.getEndDate());
        viewHandler.orderTypeText.setText(bean.getOrderType());
        // The status text picks the branch: exactly 已结束 counts as ended, and any other value
        // counts as still quoting.
        if(bean.getStatus().equals("已结束")){
            viewHandler.stateFlagImg.setImageResource(R.drawable.zz_icon_order_yjs);
            viewHandler.line.setVisibility(View.VISIBLE);
            viewHandler.joinBtn.setVisibility(View.VISIBLE);
            // The bean rides on the button's tag, so a click opens the order this row shows now,
            // even after the view has been recycled.
            viewHandler.joinBtn.setTag(bean);
            viewHandler.joinBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ProjectOrderBean pbean=(ProjectOrderBean) v.getTag();
                    Intent intent=new Intent(context,JoinHandsDetailActivity.class);
                    // JoinHandsDetailActivity receives the order's uid under the extra key
                    // orderUid.
                    intent.putExtra("orderUid", pbean.getUid());
                    context.startActivity(intent);
                }
            });
        }else{
            viewHandler.stateFlagImg.setImageResource(R.drawable.zz_icon_order_bjz);
            viewHandler.line.setVisibility(View.GONE);
            viewHandler.joinBtn.setVisibility(View.GONE);
        }
      
        // Runs after the width check above, so the arrow's visibility comes from the measured
        // width and only its image follows the flag: an up arrow with wrapping lines when
        // expanded, a down arrow with a single line when collapsed.
        if(bean.isIfShow()){
            viewHandler.showImg.setImageResource(R.drawable.zz_arrow_or_u);
            viewHandler.typeNameText.setSingleLine(false);
        }else{
            viewHandler.showImg.setImageResource(R.drawable.zz_arrow_or_d);
            viewHandler.typeNameText.setSingleLine(true);
        }
        
        viewHandler.showImg.setTag(bean);
        viewHandler.showImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ProjectOrderBean pBean=(ProjectOrderBean) v.getTag();
                // Flips the bean's flag; notifyDataSetChanged then rebinds the visible rows, so
                // this row is redrawn in its new line mode.
                if(pBean.isIfShow()){
                    pBean.setIfShow(false);
                }else{
                    pBean.setIfShow(true);
                }
                v.setTag(pBean);
                MyOrderAdapter.this.notifyDataSetChanged();
            }
        });
        
        // Example: with 4 orders, position 3 hides its divider and positions 0 to 2 show theirs.
        if(position==list.size()-1){
            viewHandler.divView.setVisibility(View.GONE);
        }else{
            viewHandler.divView.setVisibility(View.VISIBLE);
        }
    return view;
    }
    
    class ViewHandler{
        private TextView orderTitleText,quoteRequestText,orderTypeText,
        userAddressText,typeNameText,sendDateText,endDateText,line;
        private View divView;
        private ImageView stateFlagImg,showImg;
        private Button joinBtn;
    }

}
