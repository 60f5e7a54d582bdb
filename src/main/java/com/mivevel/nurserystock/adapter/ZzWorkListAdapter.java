/*
 * Lists workstations. Each row shows a number, a name, an area, the person in charge with a phone
 * number, and an icon that separates the main station ("总站") from substations. A call button dials
 * the row's phone through ActivityHelper.call. Rows reuse a holder stored in the view tag. The
 * divider line is hidden on the last row only.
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
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.zhanzhang.bean.ZzWorkStationListBean;

import java.util.ArrayList;
import java.util.List;

public class ZzWorkListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor always replaces this initial list, either with the argument or with a new
	 * empty list when the argument is null.
	 */
	List<ZzWorkStationListBean> list = new ArrayList<ZzWorkStationListBean>();
	private ViewHandler viewHandler;

	public ZzWorkListAdapter(Context context, List<ZzWorkStationListBean> list) {
		this.context = context;
		this.list = (list == null ? new ArrayList<ZzWorkStationListBean>()
				: list);
	}

	public void setList(List<ZzWorkStationListBean> list) {
		this.list = (list == null ? new ArrayList<ZzWorkStationListBean>()
				: list);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zz_work_list_item, null);
			viewHandler = new ViewHandler();
			viewHandler = new ViewHandler();
			viewHandler.zz_txt_number = (TextView) convertView
					.findViewById(R.id.zz_txt_number);
			viewHandler.zz_txt_station_name = (TextView) convertView
					.findViewById(R.id.zz_txt_station_name);
			viewHandler.zz_txt_adress = (TextView) convertView
					.findViewById(R.id.zz_txt_adress);
			viewHandler.zz_txt_name_phone = (TextView) convertView
					.findViewById(R.id.zz_txt_name_phone);
			viewHandler.zz_img_Terminus = (ImageView) convertView
					.findViewById(R.id.zz_img_Terminus);
			viewHandler.zz_img_call_phone = (ImageView) convertView
					.findViewById(R.id.zz_img_call_phone);
			viewHandler.lineView=convertView.findViewById(R.id.lineView);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		ZzWorkStationListBean bean = list.get(position);
		viewHandler.zz_txt_number.setText(bean.getViewNo());
		viewHandler.zz_txt_station_name.setText(bean.getWorkstationName());
		viewHandler.zz_txt_adress.setText(bean.getArea());
		// Three spaces separate the person and the phone; for a person "A" and phone "123", the
		// text is "A   123".
		viewHandler.zz_txt_name_phone.setText(bean.getChargelPerson() + "   "
				+ bean.getPhone());
		// getType() must not be null here. Only the exact text "总站" gets the terminus icon, and
		// every other value gets the substation icon.
		if (bean.getType().equals("总站")) {
			viewHandler.zz_img_Terminus
					.setImageResource(R.drawable.zz_icon_terminus);
		} else {
			viewHandler.zz_img_Terminus
					.setImageResource(R.drawable.zz_icon_substation);
		}
		// The phone number is stored on the button's tag and read back when it is clicked, so the
		// listener dials whatever row the recycled view currently shows. A new listener is
		// attached on every bind.
		viewHandler.zz_img_call_phone.setTag(bean.getPhone());
		viewHandler.zz_img_call_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = (String) v.getTag();
				ActivityHelper.call(context, phone);
			}
		});
		// The divider shows on all rows but the last. It is set in both branches because views are
		// recycled.
		if(position!=list.size()-1){
			viewHandler.lineView.setVisibility(View.VISIBLE);
		}else{
			viewHandler.lineView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHandler {
		private TextView zz_txt_number;
		private TextView zz_txt_station_name;
		private TextView zz_txt_adress;
		private TextView zz_txt_name_phone;
		private ImageView zz_img_Terminus;
		private ImageView zz_img_call_phone;
		private View lineView; 
	}
}
