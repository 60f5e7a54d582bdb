/*
 * Shows one order, fetched by the "orderUid" extra, on two tabs: a list of its product items with
 * quote buttons, and a panel of the order's requirements and contact details. onCreate calls
 * initView to set up the search filter, the adapter and the tab cursor, then getData posts the uid
 * and stores the returned detail bean and item list. The search box filters the loaded items on
 * the device by name instead of asking the server again. A quote button opens ReleaseQuoteActivity
 * for its item, and a matching result from that screen reloads the order.
 */
package com.mivevel.nurserystock.zhanzhang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.zhanzhang.adapter.OrderDateilProductAdapter;
import com.mivevel.nurserystock.zhanzhang.bean.OrderDateilProductBean;
import com.mivevel.nurserystock.zhanzhang.bean.OrderDateilResult;
import com.mivevel.nurserystock.zhanzhang.bean.ProjectOrderDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 *	订单详情
 */
public class OrderDetailActivity extends BaseActivity{
	
	private Context context;
	/**
	 * Search mode belongs to the product tab. Switching to the order tab hides the bar but keeps
	 * this flag, so returning to the product tab shows the bar again.
	 */
	private boolean ifSearchState = false;
	private OrderDateilProductAdapter adapter;
	/**
	 * Selected tab: 0 is the product list, 1 is the order panel. It also sets where the tab cursor
	 * slides to.
	 */
	private int listState = 0;
	private int imagercursorX = 0;
	private int bmpweight;// 动画图片宽度
	private int weightpix;
	private ImageView imagercursor;// 动画图片
	private String keyword;
	private int tabN = 2;
	private String orderUid;
	/**
	 * Starts as the empty list the adapter is built with. getData replaces it with the order's
	 * item list, which the filter and btn_search then read.
	 */
	private List<OrderDateilProductBean> productList = new ArrayList<OrderDateilProductBean>();
	
	ProjectOrderDetailBean detailBean;
	
	@ViewInject(R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.orderTitleText)
	private TextView orderNameText;
	@ViewInject(R.id.stateFlagImg)
	private ImageView stateFlagImg;
	@ViewInject(R.id.leftText)
	private TextView leftText;
	@ViewInject(R.id.leftImg)
	private ImageView leftImg;
	@ViewInject(R.id.searchLayout)
	private LinearLayout searchLayout;
	@ViewInject(R.id.searchEdit)
	private EditText searchEdit;
	@ViewInject(R.id.btn_right)
	private ImageView rightImg;
	@ViewInject(R.id.produvtListView)
	private XListView produvtListView;
	@ViewInject(R.id.btn_search)
	private ImageView searchImg;
	@ViewInject(R.id.productTab)
	private LinearLayout productTab;
	@ViewInject(R.id.orderTab)
	private LinearLayout orderTab;
	@ViewInject(R.id.productText)
	private TextView productText;
	@ViewInject(R.id.orderText)
	private TextView orderText;
	
	@ViewInject(R.id.demandLayout)
	private RelativeLayout demandLayout;
	@ViewInject(R.id.typeText)
	private TextView typeText;
	@ViewInject(R.id.endTimeText)
	private TextView endTimeText;
	@ViewInject(R.id.quoteRequestText)
	private TextView quoteRequestText;
	@ViewInject(R.id.qualityText)
	private TextView qualityText;
	@ViewInject(R.id.measureText)
	private TextView measureText;
	@ViewInject(R.id.compText)
	private TextView compText;
	@ViewInject(R.id.areaText)
	private TextView areaText;
	@ViewInject(R.id.userNameText)
	private TextView userNameText; 
	@ViewInject(R.id.phoneText)
	private TextView phoneText; 
	@ViewInject(R.id.otherText)
	private TextView otherText;
	@ViewInject(R.id.contactLayout)
	private LinearLayout contactLayout;
	@ViewInject(R.id.callImg)
	private ImageView callImg;
	
	private int requestUpdate = 0x216;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zz_order_detail);
		context = OrderDetailActivity.this;
		ViewUtils.inject(this);
		Intent intent = getIntent();
		if (intent != null) {
			orderUid = intent.getStringExtra("orderUid");
		}
		if(TextUtils.isEmpty(orderUid)){
			showToast("数据有误 请下拉刷新");
			finish();
		}
		initView();
		getData();
	}
	
	protected void initView() {
		titleText.setText("订单详情");
		leftText.setVisibility(View.GONE);
		leftImg.setVisibility(View.VISIBLE);
		searchEdit.setHint("请输入苗木名称");
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Quote buttons are hidden when the order is not loaded yet, has the ended status,
				// or has quote "0". The same rule is repeated in getData and btn_search.
				boolean showBtnState = true;
				if(detailBean == null || detailBean.getStatus().equals("已结束")||"0".equals(detailBean.getQuote()))
					showBtnState = false;
				List<OrderDateilProductBean> pList = new ArrayList<OrderDateilProductBean>();
				// String.contains is true for an empty filter, so clearing the box shows every
				// item again.
				for (OrderDateilProductBean bean: productList) {
					if(bean.getName().contains(s.toString()))
						pList.add(bean);
				}
				adapter.setList(pList,showBtnState);
			}
		});
		produvtListView.setPullLoadEnable(false);
		produvtListView.setPullRefreshEnable(false);
		// One listener serves every row and finds its item through the clicked view's tag.
		adapter = new OrderDateilProductAdapter(context, productList, 0, new OnQuoteBtnClickListener());
		produvtListView.setAdapter(adapter);

		DisplayMetrics dMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dMetrics);
		// Screen width in pixels divided by the tab count gives each tab's width and cursor step,
		// e.g. 1080 / 2 = 540.
		weightpix = dMetrics.widthPixels;
		bmpweight = weightpix / tabN;
		imagercursor = (ImageView) findViewById(R.id.imagecursor);
		imagercursorX = 0;
		tabUpdateTab();
	}
	
	private void updateView() {
		orderNameText.setText(detailBean.getOrderName());
		typeText.setText(detailBean.getOrderType());
		endTimeText.setText(detailBean.getEndDate());
		quoteRequestText.setText(detailBean.getQuotationRequired());
		qualityText.setText(detailBean.getQuantityRequired());
		
		// Both diameters are HTML-encoded before going into the markup, so their text shows
		// literally; each is wrapped in a green font tag.
		measureText.setText(Html.fromHtml("胸径离地面" +
				"<font color='#68be4f'>" + TextUtils.htmlEncode(String.valueOf(detailBean.getDbh())) + "CM</font>" +
				 " 处，地径离地面" +
				"<font color='#68be4f'>" + TextUtils.htmlEncode(String.valueOf(detailBean.getGroundDiameter())) + "CM</font>" +
				 " 处"));
		
		compText.setText(detailBean.getCompany());
		areaText.setText(detailBean.getArea());
		userNameText.setText(detailBean.getPerson());
		phoneText.setText(detailBean.getPhone());
		otherText.setText(detailBean.getDescription());
		
		// Any status besides the two matched here, unknown ones included, gets the third icon.
		if(detailBean.getStatus().equals("报价中"))
			stateFlagImg.setImageResource(R.drawable.zz_icon_order_bjz);
		else if(detailBean.getStatus().equals("已报价"))
			stateFlagImg.setImageResource(R.drawable.zz_icon_order_ybj);
		else
			stateFlagImg.setImageResource(R.drawable.zz_icon_order_yjs);
		
		// The contact row appears only when there is a phone number to dial.
		if(!TextUtils.isEmpty(detailBean.getPhone()))
			contactLayout.setVisibility(View.VISIBLE);
		else
			contactLayout.setVisibility(View.GONE);
	}
	
	private void getData() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("orderUid", orderUid);
		if (!TextUtils.isEmpty(keyword) && ifSearchState) {
			params.addBodyParameter("keyword", keyword);
		}
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/workstation/order/search/detail", params,
					new BaseRequestCallBack<String>(context) {
						@Override
						public void onStart() {
							super.onStart();
							showLoading();
						}
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							super.onSuccess(response);
							hideLoading();
							try {
								OrderDateilResult bean = new Gson().fromJson(
										response.result,
										OrderDateilResult.class);
								if (bean.isSuccess()) {
									detailBean = bean.getResult().getOrderDetail();
									// A success reply without an order detail is treated as a
									// failure.
									if(detailBean!=null){
										// The field now points at the server's list, so later
										// filtering works on the loaded items, not on the list the
										// adapter was built with.
										productList = detailBean.getItemList();
										boolean showBtnState = true;
										if(detailBean.getStatus().equals("已结束")||"0".equals(detailBean.getQuote()))
											showBtnState = false;
										adapter.setList(productList,showBtnState);
										updateView();
									}else{
										showToast(R.string.ToastFailure);
									}
								} else {
									Toast.makeText(context, bean.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								showToast(R.string.ToastFailure);
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							hideLoading();
							Toast.makeText(context,
									R.string.ToastOnFailure,
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private void tabUpdateTab() {
		// Slides the cursor from its last x to the selected tab's left edge; on a 1080-pixel
		// screen, moving to tab 1 animates from 0 to 540. The new x is stored so the next move
		// starts from there.
		TranslateAnimation animation = new TranslateAnimation(imagercursorX, weightpix
				/ tabN * listState, 0, 0);
		imagercursorX = weightpix / tabN * listState;
		// Fill-after keeps the cursor at the end position once the 300 ms animation finishes,
		// instead of snapping back.
		animation.setFillAfter(true);
		animation.setDuration(300);
		// The cursor width comes from Constants.WIDTH, not from the measured width used for the
		// offsets. Its height is 5 pixels.
		imagercursor
				.setLayoutParams(new LinearLayout.LayoutParams(
						Constants.WIDTH / tabN, 5));
		imagercursor.startAnimation(animation);
	}
	
	private void chageTabTextColorNormal() {
		productText.setTextColor(context.getResources().getColor(
				R.color.text_normal));
		orderText.setTextColor(context.getResources().getColor(
				R.color.text_normal));
	}
	
	/**
	 * xUtils binds this method to the listed view ids during ViewUtils.inject in onCreate.
	 */
	@OnClick({R.id.leftImg,R.id.btn_right,R.id.btn_search,R.id.productTab,R.id.orderTab,R.id.callImg})
	private void onViewClickListener(View v){
		switch (v.getId()) {
		case R.id.leftImg:
			// The left image closes search only on the product tab; on the order tab it always
			// finishes.
			if (ifSearchState && listState == 0) {
				ifSearchState = false;
				searchLayout.setVisibility(View.GONE);
				rightImg.setVisibility(View.VISIBLE);
				searchEdit.setText("");
			} else {
				finish();
			}
			break;
		case R.id.btn_right:
			ifSearchState = true;
			searchLayout.setVisibility(View.VISIBLE);
			rightImg.setVisibility(View.GONE);
			searchEdit.setFocusable(true);
			break;
		case R.id.btn_search:
			ifSearchState = false;
			searchLayout.setVisibility(View.GONE);
			// Clearing the text runs the filter with an empty string. The list is then set again
			// to all items, using the current quote-button rule.
			searchEdit.setText("");
			rightImg.setVisibility(View.VISIBLE);
			boolean showBtnState = true;
			if(detailBean == null || detailBean.getStatus().equals("已结束")||"0".equals(detailBean.getQuote()))
				showBtnState = false;
			adapter.setList(productList,showBtnState);
			break;
		case R.id.productTab:
			listState = 0;
			tabUpdateTab();
			chageTabTextColorNormal();
			productText.setTextColor(context.getResources().getColor(
					R.color.text_green));
			produvtListView.setVisibility(View.VISIBLE);
			demandLayout.setVisibility(View.GONE);
			if(ifSearchState){
				searchLayout.setVisibility(View.VISIBLE);
				rightImg.setVisibility(View.GONE);
			}else{
				rightImg.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.orderTab:
			listState = 1;
			tabUpdateTab();
			chageTabTextColorNormal();
			orderText.setTextColor(context.getResources().getColor(
					R.color.text_green));
			produvtListView.setVisibility(View.GONE);
			demandLayout.setVisibility(View.VISIBLE);
			// The search flag is left set so that tapping the product tab restores the bar.
			if(ifSearchState)
				searchLayout.setVisibility(View.GONE);
			rightImg.setVisibility(View.GONE);
			
			break;
		case R.id.callImg:
			ActivityHelper.call(context, phoneText.getText().toString());
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// On the product tab, back closes an open search and reports the key as not consumed.
			// Otherwise default back handling runs.
			if (ifSearchState && listState == 0) {
				ifSearchState = false;
				searchLayout.setVisibility(View.GONE);
				rightImg.setVisibility(View.VISIBLE);
				searchEdit.setText("");
			}else{
				consumed = super.onKeyDown(keyCode, event);
			}
		}else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	
	class OnQuoteBtnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The adapter must tag each quote button with its OrderDateilProductBean, because this
			// cast relies on it.
			OrderDateilProductBean bean = (OrderDateilProductBean) v.getTag();
			intent.setClass(context , ReleaseQuoteActivity.class);
			intent.putExtra("uid", bean.getUid());
			intent.putExtra("bean", bean);
			startActivityForResult(intent, requestUpdate);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the quote screen with this particular result code reloads the order,
		// so a new quote shows up; other results leave the screen unchanged.
		if(requestCode == requestUpdate && resultCode == 0x238){
			getData();
		}
	}
	
}
