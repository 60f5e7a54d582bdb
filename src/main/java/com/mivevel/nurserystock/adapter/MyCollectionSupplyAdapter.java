/*
 * Binds a list of SupplyBean records to supply_list_item rows. Each row shows the title, area,
 * relative time, price, a quantity with a fixed unit suffix, and an image loaded by one shared
 * BitmapUtils. Row views are recycled through a ViewHandler tag. The divider and the title icon
 * are reset on every bind, so reused rows show the current item's state.
 */
package com.mivevel.nurserystock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionSupplyAdapter extends BaseAdapter {
	private List<SupplyBean> list;
	private Context context;
	private ViewHandler viewHandler;
	/**
	 * A single loader is created per adapter and shared by every row, so its placeholder settings
	 * apply to all images.
	 */
	private BitmapUtils bitmapUtils;

	public void setList(List<SupplyBean> list) {
		this.list = list == null ? new ArrayList<SupplyBean>() : list;
		notifyDataSetChanged();
	}

	public MyCollectionSupplyAdapter(Context context, List<SupplyBean> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<SupplyBean>() : list;

		// Configured once in the constructor. Rows show load_img_nor while an image loads and
		// not_img_nor if it fails to load.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_nor);
		bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_nor);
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
	public View getView(int position, View layout, ViewGroup parent) {

		// Inflates a row and caches its views only when there is no recycled row; otherwise the
		// cached holder is read back from the tag.
		if (null == layout) {
			layout = LayoutInflater.from(context).inflate(
					R.layout.supply_list_item, null);
			viewHandler = new ViewHandler();
			viewHandler.titleText = (TextView) layout
					.findViewById(R.id.titleText);
			viewHandler.addressText = (TextView) layout
					.findViewById(R.id.addressText);
			viewHandler.timeText = (TextView) layout
					.findViewById(R.id.timeText);
			viewHandler.numText = (TextView) layout.findViewById(R.id.numText);
			viewHandler.priceText = (TextView) layout
					.findViewById(R.id.priceText);
			viewHandler.iconImg = (ImageView) layout.findViewById(R.id.iconImg);
			layout.setTag(viewHandler);
		} else
			viewHandler = (ViewHandler) layout.getTag();

		SupplyBean bean = list.get(position);
		viewHandler.titleText.setText(bean.getTitle());
		viewHandler.addressText.setText(bean.getArea());
		viewHandler.timeText.setText(ActivityHelper.beforeDate(bean.getTime()));
		viewHandler.priceText.setText(bean.getPrice());
		// The count is turned into text and followed by a unit character, so a count of 12 is
		// shown as "12" with the unit directly after it.
		viewHandler.numText.setText(new StringBuilder(String.valueOf(bean.getCount())).append("棵").toString());

		// The image is requested on every bind, so a recycled row is pointed at the current item's
		// image rather than keeping the previous one.
		bitmapUtils.display(viewHandler.iconImg, bean.getImage());

		// The last row hides its divider, and every other row explicitly shows it again.
		if (position == list.size() - 1)
			layout.findViewById(R.id.line).setVisibility(View.GONE);
		else
			layout.findViewById(R.id.line).setVisibility(View.VISIBLE);

		// Codes 0 to 7 each choose one title icon. Unknown codes fall back to the icon used for 0.
		switch (bean.getGoldsupplier()) {
		case 0:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_flag_pu, 0, 0, 0);
			break;
		case 1:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_flag_jin, 0, 0, 0);
			break;
		case 2:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_flag_yin, 0, 0, 0);
			break;
		
		case 3:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_flag_tong, 0, 0, 0);
			
			break;
		case 4:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_flag_ren, 0, 0, 0);
			
			break;
		case 5:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_flag_zong, 0, 0, 0);
			break;
		case 6:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_flag_fen, 0, 0, 0);
			break;
		case 7:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_flag_gong, 0, 0, 0);
			break;
		default:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_flag_pu, 0, 0, 0);
			break;
		}

		return layout;
	}

	class ViewHandler {
		private TextView titleText;
		private TextView addressText;
		private TextView timeText;
		private TextView numText;
		private TextView priceText;
		private ImageView iconImg;
	}

}
