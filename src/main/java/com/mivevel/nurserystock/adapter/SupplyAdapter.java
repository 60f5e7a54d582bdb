/*
 * Renders supply listings. Each row shows a title with a flag icon chosen by the bean's
 * goldsupplier value, the area, a creation time formatted by ActivityHelper.beforeDate, a count
 * with a unit suffix, a price or a negotiable label, and a remote image. Rows reuse their child
 * views through a holder stored in the view tag. Every field, the flag and the divider are set on
 * each bind, so a recycled row never keeps values from its previous position.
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

import com.lidroid.xutils.BitmapUtils;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class SupplyAdapter extends BaseAdapter {
	private Context context;
	private List<SupplyBean> list;
	private BitmapUtils bitmapUtils;
	private ViewHandler viewHandler;

	public SupplyAdapter(Context context, List<SupplyBean> list) {
		this.context = context;
		this.list = (list == null ? new ArrayList<SupplyBean>() : list);
		// One BitmapUtils per adapter: the loading drawable shows while an image is fetched, and
		// the failure drawable replaces it if the fetch fails.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_nor);
		bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_nor);

	}

	public void setList(List<SupplyBean> list) {
		this.list = (list == null ? new ArrayList<SupplyBean>() : list);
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

		// Inflates a row only when no recycled view is offered; otherwise the cached holder is
		// taken from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.supply_list_item, null);
			viewHandler = new ViewHandler();
			viewHandler.titleText = (TextView) convertView
					.findViewById(R.id.titleText);
			viewHandler.addressText = (TextView) convertView
					.findViewById(R.id.addressText);
			viewHandler.timeText = (TextView) convertView
					.findViewById(R.id.timeText);
			viewHandler.numText = (TextView) convertView
					.findViewById(R.id.numText);
			viewHandler.priceText = (TextView) convertView
					.findViewById(R.id.priceText);
			viewHandler.iconImg = (ImageView) convertView
					.findViewById(R.id.iconImg);
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		SupplyBean bean = list.get(position);
		viewHandler.titleText.setText(bean.getTitle());
		viewHandler.addressText.setText(bean.getArea());
		viewHandler.timeText.setText(ActivityHelper.beforeDate(bean
				.getCreateTime()));
		// An empty price or the exact string "0.0" shows "面议" (negotiable). Other text is shown as
		// is: "0" or "0.00" would be printed literally, while "12.5" shows as "12.5".
		if (TextUtils.isEmpty(bean.getPrice())
				|| "0.0".equals(bean.getPrice())) {
			viewHandler.priceText.setText("面议");
		} else {
			viewHandler.priceText.setText(bean.getPrice());
		}
		// Appends the unit 棵 to the count, so a count of 20 displays as "20棵".
		viewHandler.numText.setText(new StringBuilder(bean.getCount() + "").append("棵").toString());
		bitmapUtils.display(viewHandler.iconImg,
				bean.getImage());
		// Only the last row hides its divider. Both branches are needed because a recycled view
		// may come from a row that had it hidden.
		if(position==list.size()-1){
			convertView.findViewById(R.id.line).setVisibility(View.GONE);
		}else{
			convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
		}
		// Values 0 through 7 each pick a flag drawable at the title's left edge. 0 and any value
		// outside that range both get icon_flag_pu.
		switch (bean.getGoldsupplier()) {
		case 0:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_pu, 0, 0, 0);
			break;
		case 1:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_jin, 0, 0, 0);
			break;
		case 2:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_yin, 0, 0, 0);
			break;
		case 3:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_tong, 0, 0, 0);
			break;
		case 4:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_ren, 0, 0, 0);
			break;
		case 5:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_zong, 0, 0, 0);
			break;
		case 6:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_fen, 0, 0, 0);
			break;
		case 7:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_gong, 0, 0, 0);
			break;
		default:
			viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_pu, 0, 0, 0);
			break;
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so getView can skip repeated lookups.
	 */
	class ViewHandler {
		private TextView titleText;
		private TextView addressText;
		private TextView timeText;
		private TextView numText;
		private TextView priceText;
		private ImageView iconImg;
	}

}
