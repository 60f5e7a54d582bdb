/*
 * Binds the product rows of a list. Each row shows a zero-padded number, the quantity with a 棵
 * suffix, the name and a labelled description. Below them is a nested FullListview of the bean's
 * cooperate quote entries, shown only when there are any. setList swaps the data and redraws.
 * getView reuses row views through a ViewHandler kept in the view's tag and builds a fresh
 * JoinHandsDateilProductJoinInfoAdapter for the nested list on every bind.
 */
package com.mivevel.nurserystock.gongcheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.gongcheng.bean.JoinHandsDateilProductBean;
import com.mivevel.nurserystock.gongcheng.bean.JoinWorkStateBean;
import com.mivevel.nurserystock.view.FullListview;

import java.util.ArrayList;
import java.util.List;

public class JoinHandsDateilProductAdapter extends BaseAdapter {
    private Context context;
    private List<JoinHandsDateilProductBean> list;
    /**
     * Holder of the row bound most recently; getView reassigns it on every call, so it means
     * something only inside a single getView.
     */
    private ViewHandler viewHandler;
    
    private String orderUid;
    
    public JoinHandsDateilProductAdapter(Context context,List<JoinHandsDateilProductBean> list){
        this.context=context;
        // A null list becomes an empty one, so getCount and getView never meet null.
        this.list=list==null?new ArrayList<JoinHandsDateilProductBean>():list;
    }

    public void setList(List<JoinHandsDateilProductBean> list,String orderUid){
        this.list=list==null?new ArrayList<JoinHandsDateilProductBean>():list;
        this.orderUid=orderUid;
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
        // A new row is inflated and its views looked up once; a recycled row brings the same
        // holder back through its tag.
        if(view==null){
            view=LayoutInflater.from(context).inflate(R.layout.gc_joinhands_product_item, null);
            viewHandler=new ViewHandler();
            viewHandler.noText=(TextView) view.findViewById(R.id.noText);
            viewHandler.productText=(TextView) view.findViewById(R.id.nameText);
            viewHandler.needNumText=(TextView) view.findViewById(R.id.needNumText);
            viewHandler.desText=(TextView) view.findViewById(R.id.desText);
            viewHandler.listView=(FullListview) view.findViewById(R.id.produvtListView);
            view.setTag(viewHandler);
        }else{
            viewHandler=(ViewHandler) view.getTag();
        }
       final JoinHandsDateilProductBean bean=list.get(position);
       viewHandler.noText.setText(getNo(position));
       viewHandler.needNumText.setText(bean.getQuantity()+"棵");
       viewHandler.productText.setText(bean.getName());
       // An empty or null description leaves only the label, never the word null.
       viewHandler.desText.setText("规格要求："+(TextUtils.isEmpty(bean.getDescription())?"":bean.getDescription()));
       
       List<JoinWorkStateBean> joinWorkStateList=bean.getCooperateQuoteList();
       // A null or empty quote list hides the nested list; otherwise a new adapter is set on each
       // bind, so a recycled row never keeps the entries of the row it showed before.
       if(joinWorkStateList!=null&&joinWorkStateList.size()>0){
           viewHandler.listView.setVisibility(View.VISIBLE);
           JoinHandsDateilProductJoinInfoAdapter itemAdapter=new JoinHandsDateilProductJoinInfoAdapter(context, joinWorkStateList);
           viewHandler.listView.setAdapter(itemAdapter);
           viewHandler.listView.setPullLoadEnable(false);
           viewHandler.listView.setPullRefreshEnable(false);
       }else{
           viewHandler.listView.setVisibility(View.GONE);
       }

    return view;
    }
    
    class ViewHandler{
        private TextView noText,productText,needNumText,desText;
        private FullListview listView;
    }
    
    /**
     * Numbers rows from 1: positions 0 to 8 get a leading zero (0 gives 01, 8 gives 09), and from
     * 9 on there is none (9 gives 10, 99 gives 100).
     */
    private String getNo(int pos){
        StringBuffer posStr=new StringBuffer();
        if(pos<9){
            posStr.append("0");
            posStr.append(pos+1);
        }else{
            posStr.append(pos+1);
        }
        return posStr.toString();
    }

}
