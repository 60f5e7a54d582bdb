/*
 * Binds the quote entries nested under one product. Each row shows the workstation name, the price
 * after a ￥ sign, the quantity with 棵, the labelled area and the person in charge. A call icon on
 * the row dials the entry's phone through ActivityHelper.call. Rows are reused through a
 * ViewHandler kept in the view's tag.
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
import com.mivevel.nurserystock.gongcheng.bean.JoinWorkStateBean;
import com.mivevel.nurserystock.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class JoinHandsDateilProductJoinInfoAdapter extends BaseAdapter {
    private Context context;
    private List<JoinWorkStateBean> list;
    private ViewHandler viewHandler;
    
    public JoinHandsDateilProductJoinInfoAdapter(Context context,List<JoinWorkStateBean> list){
        this.context=context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.list=list==null?new ArrayList<JoinWorkStateBean>():list;
    }

    public void setList(List<JoinWorkStateBean> list){
        // Replaces the entries and redraws; passing null clears the list.
        this.list=list==null?new ArrayList<JoinWorkStateBean>():list;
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
        // The layout is inflated and its views looked up only for a new row; a recycled row gets
        // its holder back from the tag.
        if(view==null){
            view=LayoutInflater.from(context).inflate(R.layout.gc_joinhands_product_item_item, null);
            viewHandler=new ViewHandler();
            viewHandler.nameText=(TextView) view.findViewById(R.id.nameText);
            viewHandler.priceText=(TextView) view.findViewById(R.id.priceText);
            viewHandler.numText=(TextView) view.findViewById(R.id.numText);
            viewHandler.areaText=(TextView) view.findViewById(R.id.areaText);
            viewHandler.userNameText=(TextView) view.findViewById(R.id.userNameText);
            viewHandler.callImg=(ImageView) view.findViewById(R.id.callImg);
            view.setTag(viewHandler);
        }else{
            viewHandler=(ViewHandler) view.getTag();
        }
       JoinWorkStateBean bean=list.get(position);
       viewHandler.nameText.setText(bean.getWorkstationName());
       viewHandler.priceText.setText("￥"+bean.getPrice());
       viewHandler.numText.setText(bean.getQuantity()+"棵");
       viewHandler.areaText.setText("苗源地："+bean.getArea());
       viewHandler.userNameText.setText(bean.getChargelPerson());
       // The phone is stored on the icon and read back when it is clicked, so a recycled row dials
       // the number of the entry it shows now, not one captured earlier; the listener is replaced
       // on every bind.
       viewHandler.callImg.setTag(bean.getPhone());
       viewHandler.callImg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phoneStr=(String) v.getTag();
            ActivityHelper.call(context, phoneStr);
        }
    });

    return view;
    }
    
    class ViewHandler{
        private TextView nameText,priceText,numText,areaText,userNameText;
        private ImageView callImg;
    }

}
