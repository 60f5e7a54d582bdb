/*
 * Supplies a ListView with one row per QuotationDetailsBean, showing who quoted, when, at what
 * price and for how many items, plus up to three pictures. Tapping the person's name dials the
 * phone number stored in that view's tag, and tapping the cooperation badge goes to the listener
 * passed in by the caller. That listener reads the row's status, uid and item uid from the badge's
 * keyed tags. Rows are recycled through a ViewHandler kept as each row's tag, and images load
 * through one shared BitmapUtils.
 */
package com.mivevel.nurserystock.gongcheng.adapter;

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
import com.mivevel.nurserystock.gongcheng.bean.QuotationDetailsBean;
import com.mivevel.nurserystock.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class QuotationDetailsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Never null, because the constructor and setList both turn a null argument into an empty
	 * list.
	 */
	private List<QuotationDetailsBean> list;
	/**
	 * Only points at the handler of the last row bound; each row keeps its own handler in its tag.
	 */
	private ViewHandler viewHandler;
	/**
	 * A single listener shared by every row's badge, which tells rows apart by the tags set on the
	 * badge.
	 */
	private View.OnClickListener onClickListener;
	 /**
	  * Created once per adapter, so every row shares one image loader and its placeholder
	  * configuration.
	  */
	 private BitmapUtils  bitmapUtils;

	public QuotationDetailsAdapter(Context context, List<QuotationDetailsBean> list,
			View.OnClickListener onClickListener) {
		this.context = context;
		this.list = list == null ? new ArrayList<QuotationDetailsBean>() : list;
		this.onClickListener = onClickListener;
		bitmapUtils=new BitmapUtils(context);
		// While an image loads, its view shows the loading drawable, and it switches to the failed
		// drawable if the load fails.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_nor);
		bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_nor);
	}

	public void setList(List<QuotationDetailsBean> list) {
		this.list = list == null ? new ArrayList<QuotationDetailsBean>() : list;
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
					R.layout.gc_quotation_details_list_item, null);
			viewHandler = new ViewHandler();
			viewHandler.nameText = (TextView) convertView.findViewById(R.id.nameText);
			viewHandler.workNameText = (TextView) convertView.findViewById(R.id.workNameText);
			viewHandler.nurseryStockText = (TextView) convertView.findViewById(R.id.nurseryStockText);
			viewHandler.supplyNumText = (TextView) convertView.findViewById(R.id.supplyNumText);
			viewHandler.workDateText = (TextView) convertView.findViewById(R.id.workDateText);
			viewHandler.priceText = (TextView) convertView.findViewById(R.id.priceText);
			viewHandler.nurseryAdressText = (TextView) convertView.findViewById(R.id.nurseryAdressText);
			viewHandler.img_gc_hezuo = (ImageView) convertView.findViewById(R.id.img_gc_hezuo);
			viewHandler.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHandler.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			viewHandler.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
			viewHandler.line = (TextView) convertView.findViewById(R.id.line);
			
			convertView.setTag(viewHandler);
		} else {
			viewHandler = (ViewHandler) convertView.getTag();
		}
		QuotationDetailsBean bean = list.get(position);
		viewHandler.workNameText.setText(bean.getWorkstationName());
		viewHandler.nameText.setText(bean.getChargelPerson());
		// The phone number rides on the name view so that the click handler below can read it back
		// from the view it receives.
		viewHandler.nameText.setTag(bean.getPhone());
		viewHandler.workDateText.setText(bean.getQuoteTime());
		viewHandler.priceText.setText(bean.getPrice());
		viewHandler.nurseryStockText.setText(bean.getExplain());
		viewHandler.supplyNumText.setText(bean.getQuantity()+"");
		viewHandler.nurseryAdressText.setText(bean.getArea());
		// These three keyed tags carry the row's status, uid and item uid to the shared badge
		// listener, and they are rewritten on every bind so a recycled badge never reports an
		// earlier row.
		viewHandler.img_gc_hezuo.setTag(R.id.tag_first, bean.getStatus());
		viewHandler.img_gc_hezuo.setTag(R.id.tag_second,bean.getUid());
		viewHandler.img_gc_hezuo.setTag(R.id.tag_three,bean.getItemUid());
		// Status 1 shows the set-up-cooperation image and status 2 the already-cooperating image;
		// other statuses set no image.
		if(bean.getStatus()==1){
			viewHandler.img_gc_hezuo.setImageResource(R.drawable.img_gc_jianlihezuo);
		}else if(bean.getStatus()==2){
			viewHandler.img_gc_hezuo.setImageResource(R.drawable.img_gc_yihezuo);
		}
		viewHandler.img_gc_hezuo.setOnClickListener(onClickListener);
		// A new listener is created on every bind, but it depends only on the tag of the view it
		// is handed, so it always dials the number of the row currently shown.
		viewHandler.nameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneText=(String) v.getTag();
				ActivityHelper.call(context, phoneText);
			}
		});
		String imgurl=bean.getImage2();
		// Images arrive as one comma-separated string. For example, "a.jpg,b.jpg" splits into two
		// entries, so imageView1 and imageView2 load and show while imageView3 is hidden.
		// String.split also drops trailing empty pieces, so "a.jpg," yields one entry.
		String[] imgurlitem=TextUtils.isEmpty(imgurl) ? new String[0] : imgurl.split(",");
		// An empty or null string hides all three images and the divider line. Each branch sets
		// every visibility explicitly because a recycled row may still show images from its
		// earlier row.
		if(TextUtils.isEmpty(imgurl)){
			viewHandler.imageView1.setVisibility(View.GONE);
			viewHandler.imageView2.setVisibility(View.GONE);
			viewHandler.imageView3.setVisibility(View.GONE);
			viewHandler.line.setVisibility(View.GONE);
		}else if (imgurlitem.length == 1) {
			bitmapUtils.display(viewHandler.imageView1, imgurlitem[0]);
			viewHandler.imageView1.setVisibility(View.VISIBLE);
			viewHandler.imageView2.setVisibility(View.GONE);
			viewHandler.imageView3.setVisibility(View.GONE);
			viewHandler.line.setVisibility(View.VISIBLE);
		} else if  (imgurlitem.length == 2) {
			bitmapUtils.display(viewHandler.imageView1, imgurlitem[0]);
			bitmapUtils.display(viewHandler.imageView2, imgurlitem[1]);
			viewHandler.imageView1.setVisibility(View.VISIBLE);
			viewHandler.imageView2.setVisibility(View.VISIBLE);
			viewHandler.imageView3.setVisibility(View.GONE);
			viewHandler.line.setVisibility(View.VISIBLE);
		} else if  (imgurlitem.length == 3) {
			bitmapUtils.display(viewHandler.imageView1, imgurlitem[0]);
			bitmapUtils.display(viewHandler.imageView2, imgurlitem[1]);
			bitmapUtils.display(viewHandler.imageView3, imgurlitem[2]);
			viewHandler.line.setVisibility(View.VISIBLE);
			viewHandler.imageView1.setVisibility(View.VISIBLE);
			viewHandler.imageView2.setVisibility(View.VISIBLE);
			viewHandler.imageView3.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHandler {
		private TextView workNameText;
		private TextView nameText;
		private TextView nurseryAdressText;
		private TextView nurseryStockText;
		private TextView supplyNumText;
		private TextView workDateText;
		private TextView priceText;
		private ImageView img_gc_hezuo;
		private ImageView imageView1;
		private ImageView imageView2;
		private ImageView imageView3;
		private TextView line;
		
	}

}
