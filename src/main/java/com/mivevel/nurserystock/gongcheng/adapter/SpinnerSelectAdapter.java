/*
 * Supplies the rows of a spinner-style selection list, one per OrderTypeBean, showing each bean's
 * name. A first row whose name holds the "请选择" prompt is drawn in gray as a placeholder, and every
 * other row uses the normal edit-text color. Each row carries both its ViewHandler and its bean in
 * separate keyed tags.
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
import com.mivevel.nurserystock.zhanzhang.bean.OrderTypeBean;

import java.util.List;

//工程搜索Spinner选择Adapter
public class SpinnerSelectAdapter extends BaseAdapter {

	Context context;
	List<OrderTypeBean> list;
	ViewHandler viewHandler;

	public SpinnerSelectAdapter(Context context, List<OrderTypeBean> list) {
		// The list is stored as given without a null check, and getCount calls size() on it, so
		// callers must pass a non-null list.
		this.list = list;
		this.context = context;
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
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.spinner_select_pop_item, null);
			viewHandler = new ViewHandler();
			viewHandler.titleText = (TextView) view.findViewById(R.id.selectTitle);
			// The handler goes under a keyed tag, which leaves tag_second free to hold the row's
			// bean.
			view.setTag(R.id.tag_first,viewHandler);
		} else {
			viewHandler = (ViewHandler) view.getTag(R.id.tag_first);
		}
		OrderTypeBean bean = list.get(position);
		viewHandler.titleText.setText(bean.getName());
		// Only position 0 can become the gray placeholder, and only when its name is non-empty and
		// contains the prompt text. Any other row gets the normal color, which also resets a
		// recycled row that was gray before.
		if(position == 0 && !TextUtils.isEmpty(bean.getName()) && bean.getName().contains("请选择")){
			viewHandler.titleText.setTextColor(context.getResources().getColor(R.color.text_gray));
		}else{
			viewHandler.titleText.setTextColor(context.getResources().getColor(R.color.edit_text_color));
		}
		// The bean is attached to the row on every bind, so code that gets the row view can read
		// the selected OrderTypeBean back without going through the adapter's list.
		view.setTag(R.id.tag_second,bean);
		return view;
	}

	class ViewHandler {
		private TextView titleText;
	}
}
