/*
 * Binds a list of BuyBean records to rows of the buy_list_item layout for a list view. The
 * constructor or setList supplies the list, and the view then calls getCount and getView. getView
 * reuses a recycled row's ViewHandler stored as its tag. It then fills the title, area, relative
 * time and price, and sets the divider, the new-item flag and a title icon chosen from
 * getGoldsupplier.
 */
package com.mivevel.nurserystock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.bean.BuyBean;
import com.mivevel.nurserystock.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class BuyAdapter extends BaseAdapter {
	private List<BuyBean> list;
	private Context context;
	/**
	 * Holds the holder of the row getView is binding at the moment; it is reassigned on every
	 * call, so it is only meaningful inside one getView.
	 */
	private ViewHandler viewHandler;

	public void setList(List<BuyBean> list) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.list = list == null ? new ArrayList<BuyBean>() : list;
		notifyDataSetChanged();
	}

	public BuyAdapter(Context context, List<BuyBean> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<BuyBean>() : list;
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

		// A null layout means no recycled row is available. The views are looked up once here and
		// cached in the tag, so later calls skip findViewById.
		if (null == layout) {
			layout = LayoutInflater.from(context).inflate(
					R.layout.buy_list_item, null);
			viewHandler = new ViewHandler();
			viewHandler.titleText = (TextView) layout
					.findViewById(R.id.titleText);
			viewHandler.addressText = (TextView) layout
					.findViewById(R.id.addressText);
			viewHandler.timeText = (TextView) layout
					.findViewById(R.id.timeText);
			viewHandler.priceText = (TextView) layout
					.findViewById(R.id.priceText);
			viewHandler.priceFlag = (TextView) layout
					.findViewById(R.id.priceFlag);
			viewHandler.falgImg = (ImageView) layout.findViewById(R.id.flagImg);
			layout.setTag(viewHandler);
		} else
			viewHandler = (ViewHandler) layout.getTag();

		BuyBean bean = list.get(position);
		viewHandler.titleText.setText(bean.getTitle());
		viewHandler.addressText.setText(bean.getArea());
		viewHandler.timeText.setText(ActivityHelper.beforeDate(bean
				.getCreateTime()));
		// Only an empty price or the exact string "0.0" counts as no price. For example, "0" or
		// "0.00" is still shown as a number with the price flag visible.
		if (TextUtils.isEmpty(bean.getPrice())
				|| "0.0".equals(bean.getPrice())) {
			viewHandler.priceText.setText("面议");
			viewHandler.priceFlag.setVisibility(View.GONE);
		} else {
			viewHandler.priceText.setText(bean.getPrice());
			viewHandler.priceFlag.setVisibility(View.VISIBLE);
		}

		// The divider is hidden on the last row only. Both branches set visibility, because a
		// recycled row keeps whatever state the item it last showed left on it.
		if (position == list.size() - 1)
			layout.findViewById(R.id.line).setVisibility(View.GONE);
		else
			layout.findViewById(R.id.line).setVisibility(View.VISIBLE);

		if (bean.isIfNew())
			viewHandler.falgImg.setVisibility(View.VISIBLE);
		else
			viewHandler.falgImg.setVisibility(View.GONE);

		// Codes 0 to 7 each pick a left drawable for the title. Any other code falls back to the
		// same icon as 0, so the title always has an icon.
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
		private TextView priceText;
		private TextView priceFlag;
		private ImageView falgImg;
	}
}
