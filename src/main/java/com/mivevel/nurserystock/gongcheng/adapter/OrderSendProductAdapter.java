/*
 * Shows the products of an order in two modes chosen by flag. With 0, rows are numbered and
 * read-only; with any other value, rows have editable name, quantity and description fields and an
 * optional delete icon. Text typed in edit mode is kept per bean in edits rather than written to
 * the beans, so it survives scrolling and row reuse. getProductData checks every row, builds fresh
 * beans from the trimmed values and refills the list in place. It needs setListView to have been
 * called first, and setList resets both the data and the typed values.
 */
package com.mivevel.nurserystock.gongcheng.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseToast;
import com.mivevel.nurserystock.bean.PropertysBean;
import com.mivevel.nurserystock.util.MySpecificationTextWatcher;
import com.mivevel.nurserystock.zhanzhang.bean.OrderDateilProductBean;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class OrderSendProductAdapter extends BaseAdapter {
    private Context context;
    private List<OrderDateilProductBean> list;
    private ViewHandler viewHandler;
    /**
     * Used by getProductData to find rows that are laid out so it can focus a field; while it is
     * null, getProductData only shows a toast.
     */
    private ListView listView;
    // Typed but not yet saved values per bean, so a rebound row shows them again. The beans
    // themselves change only through getProductData.
    private Map<OrderDateilProductBean,String[]> edits=new IdentityHashMap<OrderDateilProductBean,String[]>();

    //0:显示页面  1:编辑页面
    private int flag=0;
    /**
     * Whether edit-mode rows show the delete icon; it is read only when flag is not 0.
     */
    boolean showDeleceBtn=true;
    
    public OrderSendProductAdapter(Context context, List<OrderDateilProductBean> list, int flag){
        this.context=context;
        // The given list is kept as it is, not copied, so deleting a row or saving through
        // getProductData also changes the caller's list.
        this.list=list==null?new ArrayList<OrderDateilProductBean>():list;
        this.flag=flag;
    }

    public void setListView(ListView listView){
        this.listView=listView;
    }
    
    public void setList(List<OrderDateilProductBean> list,int flag,boolean showDeleceBtn){
        this.list=list==null?new ArrayList<OrderDateilProductBean>():list;
        this.flag=flag;
        this.showDeleceBtn=showDeleceBtn;
        // The typed values belonged to the old beans, so they are dropped along with them.
        edits.clear();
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
        if(view==null){
            view=LayoutInflater.from(context).inflate(R.layout.gc_send_order_product_item, null);
            viewHandler=new ViewHandler();
            viewHandler.noText=(TextView) view.findViewById(R.id.noText);
            viewHandler.productText=(TextView) view.findViewById(R.id.nameText);
            viewHandler.needNumText=(TextView) view.findViewById(R.id.needNumText);
            viewHandler.desText=(TextView) view.findViewById(R.id.desText);
            viewHandler.editImg=(ImageView) view.findViewById(R.id.editImg);
            
            viewHandler.productNameEdit=(EditText) view.findViewById(R.id.item_productNameEdit);
            viewHandler.productNumEdit=(EditText) view.findViewById(R.id.item_numEdit);
            viewHandler.explainEdit=(EditText) view.findViewById(R.id.item_explainEdit);
            viewHandler.showLayout=(LinearLayout) view.findViewById(R.id.showLayout);
            viewHandler.editLayout=(LinearLayout) view.findViewById(R.id.editLayout);
            view.setTag(viewHandler);
        }else{
            viewHandler=(ViewHandler) view.getTag();
        }
       final OrderDateilProductBean bean=list.get(position);
       // Any flag other than 0 means edit mode.
       if(flag==0){
               viewHandler.showLayout.setVisibility(View.VISIBLE);
               viewHandler.editLayout.setVisibility(View.GONE);
               
               viewHandler.noText.setText(getNo(position));
               viewHandler.needNumText.setText(bean.getQuantity()+"棵");
               viewHandler.productText.setText(bean.getName());
               viewHandler.desText.setText("规格要求："+bean.getDescription());
       }else{
               viewHandler.showLayout.setVisibility(View.GONE);
               viewHandler.editLayout.setVisibility(View.VISIBLE);
               
               // Cleared before setText because setText fires the edit watchers. With bean null
               // they return early, so neither the text being loaded nor the stale values still in
               // the other fields get recorded as edits for any bean.
               viewHandler.bean=null;
               String[] edit=rowValues(bean);
               viewHandler.productNameEdit.setText(edit[0]);
               viewHandler.productNumEdit.setText(edit[1]);
               viewHandler.explainEdit.setText(edit[2]);
               viewHandler.bean=bean;
               
               // The tag marks a field that already has its watchers. Each view gets them once, on
               // its first edit-mode bind; without the check every rebind would stack another
               // pair.
               if(viewHandler.productNameEdit.getTag()==null){
                   MySpecificationTextWatcher otherListener=new MySpecificationTextWatcher(context,new PropertysBean("", false, "", 8),viewHandler.productNameEdit);
                   viewHandler.productNameEdit.addTextChangedListener(otherListener);
                   viewHandler.productNameEdit.addTextChangedListener(editWatcher(viewHandler));
                   viewHandler.productNameEdit.setTag(otherListener);
               }
               if(viewHandler.productNumEdit.getTag()==null){
                   MySpecificationTextWatcher otherListener=new MySpecificationTextWatcher(context,new PropertysBean("int", true, "", 8),viewHandler.productNumEdit);
                   viewHandler.productNumEdit.addTextChangedListener(otherListener);
                   viewHandler.productNumEdit.addTextChangedListener(editWatcher(viewHandler));
                   viewHandler.productNumEdit.setTag(otherListener);
               }
               if(viewHandler.explainEdit.getTag()==null){
                   MySpecificationTextWatcher otherListener=new MySpecificationTextWatcher(context,new PropertysBean("", false, "", 100),viewHandler.explainEdit);
                   viewHandler.explainEdit.addTextChangedListener(otherListener);
                   viewHandler.explainEdit.addTextChangedListener(editWatcher(viewHandler));
                   viewHandler.explainEdit.setTag(otherListener);
               }
               
               // The delete icon carries its row's bean, so a recycled row removes the bean it
               // shows now.
               viewHandler.editImg.setTag(bean);
               viewHandler.editImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDateilProductBean pBean=(OrderDateilProductBean) v.getTag();
                        // List.remove(Object) removes the first element equal to the bean.
                        list.remove(pBean);
                        notifyDataSetChanged();
                    }
            });
               if(!showDeleceBtn){
                   viewHandler.editImg.setVisibility(View.GONE);
               }else{
                   viewHandler.editImg.setVisibility(View.VISIBLE);
               }
       }
    return view;
    }
    
    class ViewHandler{
        private TextView noText,productText,needNumText,desText;
        private EditText productNameEdit,productNumEdit,explainEdit;
        private ImageView editImg;
        private LinearLayout showLayout,editLayout;
        private OrderDateilProductBean bean;
    }

    /** A row's name, quantity and description: as typed into it, or else its bean's own. */
    private String[] rowValues(OrderDateilProductBean bean){
        // The lookup is by identity, so two beans with equal contents still keep separate typed
        // values.
        String[] edit=edits.get(bean);
        return edit!=null?edit:new String[]{bean.getName(),bean.getQuantity(),bean.getDescription()};
    }

    /**
     * Each of the three fields gets its own watcher, and all of them write the same entry. After
     * any change, the watcher stores the current text of all three fields together under the
     * holder's current bean, and rowValues later returns that ahead of the bean's own values.
     */
    private TextWatcher editWatcher(final ViewHandler holder){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Null while getView is loading text into the fields.
                if(holder.bean==null){
                    return;
                }
                edits.put(holder.bean,new String[]{holder.productNameEdit.getText().toString(),
                        holder.productNumEdit.getText().toString(),holder.explainEdit.getText().toString()});
            }
        };
    }
    
    /**
     * Numbers rows from 1 with a leading zero below ten: position 0 gives 01, 8 gives 09, and 9
     * gives 10.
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

    /**
     * Collects the edited values back into the list. Each row's values are the ones typed into it
     * (kept in edits) or else its bean's own, so rows scrolled out of view count too. A row that
     * is laid out is the child at its position less the first visible position.
     */
    public void getProductData(){
        List<OrderDateilProductBean> productList=new ArrayList<OrderDateilProductBean>();
        String desStr,nameStr,numStr;
        // Example: with first visible position 3, row 5 maps to child 2. Row 1 maps to -2, where
        // getChildAt returns null, so that row is still checked from its stored values but cannot
        // take focus.
        if(listView!=null){
            for(int i=0;i<list.size();i++){
                String[] edit=rowValues(list.get(i));
                View row=listView.getChildAt(i-listView.getFirstVisiblePosition());
                ViewHandler viewHandler=row==null?null:(ViewHandler) row.getTag();
                // Null values count as empty and all three are trimmed, so a name made only of
                // spaces fails the check below.
                desStr=edit[2]==null?"":edit[2].trim();
                nameStr=edit[0]==null?"":edit[0].trim();
                numStr=edit[1]==null?"":edit[1].trim();
                // The fresh beans carry only name, quantity and description; other properties of
                // the listed beans are not copied into them.
                OrderDateilProductBean bean=new OrderDateilProductBean();
                // Validation stops at the first row with an empty name or quantity. That field
                // gets focus when its row is laid out, a toast is shown, and the list is left
                // unchanged.
                if(TextUtils.isEmpty(nameStr)){
                    if(viewHandler!=null){
                        // The field is made focusable first, because requestFocus has no effect on
                        // a view that cannot take focus.
                        viewHandler.productNameEdit.setFocusable(true);
                        viewHandler.productNameEdit.setFocusableInTouchMode(true);
                        viewHandler.productNameEdit.requestFocus();
                    }
                    BaseToast.getInstance(context, "请输入苗木品种").show();
                    return;
                }
                bean.setName(nameStr);
                if(TextUtils.isEmpty(numStr)){
                    if(viewHandler!=null){
                        viewHandler.productNumEdit.setFocusable(true);
                        viewHandler.productNumEdit.setFocusableInTouchMode(true);
                        viewHandler.productNumEdit.requestFocus();
                    }
                    BaseToast.getInstance(context, "请输入需求数量").show();
                    return;
                }
                
                
                bean.setQuantity(numStr);
                bean.setDescription(desStr);
                productList.add(bean);
            }
            // Reached only when every row passed. The list object is refilled rather than
            // replaced, so the caller's reference sees the new beans.
            list.clear();
            list.addAll(productList);
            this.notifyDataSetChanged();
        }else{
            BaseToast.getInstance(context,"listView不能为null").show();
        }
    }
}
