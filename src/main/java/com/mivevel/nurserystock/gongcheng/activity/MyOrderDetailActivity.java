/*
 * Shows one order's details and its product items in two tabs: an order summary and a pageable,
 * searchable product list. onCreate reads the order id from the launching intent, builds the
 * views, then getData posts the id, the paging values and, while search mode is on, the keyword. A
 * first-page reply refills the summary through updateView and replaces the list, while later pages
 * append to it. The fields page, listState and ifSearchState are shared by the click handler, the
 * back key, the text watcher and the list callbacks, and each of these sets page before it
 * reloads. Product clicks open another screen chosen by the item's status, and a matching result
 * from the edit screen triggers a reload.
 */
package com.mivevel.nurserystock.gongcheng.activity;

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

public class MyOrderDetailActivity extends BaseActivity implements
XListView.IXListViewListener{
	private Context context;
	@ViewInject(R.id.leftText)  private TextView leftText;
	@ViewInject(R.id.titleText)  private TextView titleText;
	@ViewInject(R.id.orderTitleText)  private TextView orderNameText;
	@ViewInject(R.id.btn_right)  private ImageView rightImg;
	@ViewInject(R.id.btn_search)  private ImageView searchImg;
	@ViewInject(R.id.leftImg)  private ImageView leftImg;
	@ViewInject(R.id.searchEdit)  private EditText searchEdit;
	/**
	 * Current search text, set by the text watcher and sent only while ifSearchState is true.
	 */
	private java.lang.String keyWord;
	@ViewInject(R.id.produvtListView) private XListView produvtListView; 
	private OrderDateilProductAdapter adapter;
	
	@ViewInject(R.id.typeText) private TextView typeText;
	@ViewInject(R.id.endTimeText)  private TextView endTimeText;
	@ViewInject(R.id.quoteRequestText)  private TextView quoteRequestText;
	@ViewInject(R.id.qualityText)  private TextView qualityText;
	@ViewInject(R.id.measureText)  private TextView measureText;
	@ViewInject(R.id.compText)  private TextView compText;
	@ViewInject(R.id.areaText)  private TextView areaText;
	@ViewInject(R.id.userNameText)  private TextView userNameText;
	@ViewInject(R.id.phoneText)  private TextView phoneText;
	@ViewInject(R.id.otherText)  private TextView otherText;
	@ViewInject(R.id.stateFlagImg)  private ImageView stateFlagImg;
	@ViewInject(R.id.searchLayout)  private LinearLayout searchLayout;
	//选项卡------------------------------------------------------------
	@ViewInject(R.id.orderTab)  private LinearLayout orderTab;
	@ViewInject(R.id.productTab)  private LinearLayout productTab;
    private ImageView  imagercursor ;
    @ViewInject(R.id.orderText)  private TextView orderText;
    @ViewInject(R.id.productText)  private TextView productText;
    /**
     * Selected tab: 0 for the order summary, 1 for the product list; it also positions the tab
     * cursor.
     */
    private int listState = 0;
    /**
     * Current x offset of the tab cursor in pixels, used as the start point of the next slide
     * animation.
     */
    private  int imagercursorX =0 ; 
    /**
     * Width of one tab in pixels, the screen width divided by tabN.
     */
    private int bmpweight;
    private int weightpix;
    private int tabN = 2;
    @ViewInject(R.id.demandLayout)  private RelativeLayout demandLayout;
    ProjectOrderDetailBean detailBean ;					//订单项目详情
    private List<OrderDateilProductBean> productList = new ArrayList<OrderDateilProductBean>();
	/**
	 * 1-based page requested by getData; it is rolled back whenever a later page fails so a retry
	 * asks for the same page again.
	 */
	private int page = 1;
	/**
	 * Page size sent as pageSize.
	 */
	private int pageNum = 4;
	@ViewInject(R.id.callImg) private ImageView callImg; 
	@ViewInject(R.id.contactLayout) private LinearLayout contactLayout;
	/**记录搜索状态 */
	private boolean ifSearchState = false;
	private java.lang.String orderID;
	private java.lang.String keyword;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gc_order_detail);
		context = this;
		ViewUtils.inject(this);
		initView();
		Intent intent = getIntent();
		if(intent!=null)
		{
			// The order id is required and is sent to the server as "uid".
			orderID = intent.getStringExtra("orderID");
			if(TextUtils.isEmpty(orderID))
			{
				showToast("数据错误");
				finish();
			}
		}
		else {
			showToast("数据错误");
			finish();
		}
		getData();
	}
	protected void initView()
	{
		titleText.setText("订单详情");
		leftText.setVisibility(View.GONE);
		leftImg.setVisibility(View.VISIBLE);
		searchEdit.setHint("请输入苗木名称");
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit reloads from page 1, including the setText("") calls that leave
				// search mode.
				keyWord = s.toString();
				page = 1;
				getData();
			}
		});
		rightImg.setImageResource(R.drawable.gc_icon_edit);
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.topLayout);
		topLayout.setBackgroundColor(getResources().getColor(R.color.orange));
		ImageView  searchBtn = (ImageView) findViewById(R.id.btn_search);
		searchBtn.setImageResource(R.drawable.icon_search_organge);
		
		// Pull-down refresh and pull-up loading are routed to onRefresh and onLoadMore through
		// this activity as listener.
		produvtListView.setPullLoadEnable(true);
		produvtListView.setPullRefreshEnable(true);
		produvtListView.setXListViewListener(this);
		adapter = new OrderDateilProductAdapter(context, productList, 1,new OnQuoteBtnClickListener());
		produvtListView.setAdapter(adapter);
		
		DisplayMetrics dMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		// Example: a 1080 px wide screen with tabN 2 gives bmpweight 540, so the product tab's
		// cursor sits at x = 540.
		weightpix = dMetrics.widthPixels;
		bmpweight = weightpix / tabN;
		imagercursor = (ImageView) findViewById(R.id.imagecursor);
		imagercursorX = 0;
		tabUpdateTab();
	}
	private void getData()
	{
		/**POST uid, keyword, pageSize, pageNumber 到 /qlmm/api/order/my/detail*/
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid",orderID );
		// An empty keyword is omitted, so the server returns the unfiltered list.
		if(!TextUtils.isEmpty(keyWord)&&ifSearchState){
			params.addBodyParameter("keyword", keyWord);
		}
		params.addBodyParameter("pageSize", pageNum+"");
		params.addBodyParameter("pageNumber", page+"");
		// Offline requests never start, so the list's spinners are stopped here and page is rolled
		// back, just as in onFailure.
		if(ActivityHelper.isNetWorkConnected(context))
		{
			
			HttpUtils http =  new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/order/my/detail", params,new BaseRequestCallBack<java.lang.String>(context)
					{
						@Override
						public void onStart() {
							super.onStart();
							showLoading();
						}
						@Override
						public void onSuccess(ResponseInfo<java.lang.String> response) {
							super.onSuccess(response);
							hideLoading();
							// Both spinners are stopped because either a refresh or a load-more
							// gesture may have started this request.
							produvtListView.stopLoadMore();
							produvtListView.stopRefresh();
							try {
								Gson gson = new Gson();
								OrderDateilResult bean =  gson.fromJson(response.result, OrderDateilResult.class);
								if(bean.isSuccess()){
									produvtListView.setRefreshTime(ActivityHelper.getDateTime());
									// Page 1 comes from first load, refresh, search or reload; it
									// re-enables pull-up loading and replaces both the summary and
									// the list.
									if(page==1)
									{
										produvtListView.setPullLoadEnable(true);
										detailBean = bean.getResult().getOrderDetail();
										if(detailBean!=null)
										{
											List<OrderDateilProductBean>pList = detailBean.getItemList();
											// The list field is replaced by the server's list
											// rather than copied into, so later pages append to
											// this list.
											productList = pList;
											updateView();
										}
										else {
											showToast(R.string.ToastFailure);
										}
									}else {
										// Later pages only add items; the summary fields are not
										// refreshed.
										List<OrderDateilProductBean>pList = bean.getResult().getOrderDetail().getItemList();
										if(pList != null &&pList.size()>0)
										{
											productList.addAll(pList);
									
										}
										else 
										{
											// An empty later page means the end was reached: page
											// goes back to the last page that loaded, and pull-up
											// loading stays disabled until the next page-1 success
											// turns it back on.
											page --;
											showToast("无更多数据");
											produvtListView.setPullLoadEnable(false);
										}
									}
									adapter.setList(productList, true);
								
								}
								else {
									// Example: a load-more from page 2 to 3 that the server
									// rejects sets page back to 2, so the next pull-up asks for
									// page 3 again.
									if(page>1)
						        		page--;
									showToast(bean.getMsg());
								}
							} catch (Exception e) {
								if(page>1)
					        		page--;
								showToast(R.string.ToastFailure);
							}	
						}
						@Override
						public void onFailure(HttpException exception, java.lang.String msg) {
							hideLoading();
							produvtListView.stopLoadMore();
							produvtListView.stopRefresh();
							if(page>1)
				        		page--;
							showToast(R.string.ToastOnFailure);
						}
					});
		}
		else 
		{
			produvtListView.stopLoadMore();
			produvtListView.stopRefresh();
			if(page>1)
				page--;
			showToast(R.string.ToastConfirmNetWork);
		}
	}
	/**
	 * Copies the fields of detailBean into the summary tab, so it must be called only after
	 * detailBean was set from a first-page reply.
	 */
	private void updateView()
	{
		orderNameText.setText(detailBean.getOrderName());
		typeText.setText(detailBean.getOrderType());
		endTimeText.setText(detailBean.getEndDate());
		quoteRequestText.setText(detailBean.getQuotationRequired());
		qualityText.setText(detailBean.getQuantityRequired());
		// Example: a dbh of 12 and a ground diameter of 8 show "12CM" and "8CM" in the green color
		// #68be4f inside the surrounding text.
		measureText.setText(Html.fromHtml("胸径离地面"+"<font color='#68be4f'>"+
		detailBean.getDbh()+"CM</font>"
		+" 处，"+"地径离地面"+"<font color='#68be4f'>"+
		detailBean.getGroundDiameter()+"CM</font>"+" 处"));
		compText.setText(detailBean.getCompany());
		areaText.setText(detailBean.getArea());
		userNameText.setText(detailBean.getPerson());
		phoneText.setText(detailBean.getPhone());
		otherText.setText(detailBean.getDescription());
		//附加状态内容--------------------------
		if(detailBean.getStatus().equals("报价中"))
		{
			stateFlagImg.setImageResource(R.drawable.zz_icon_order_bjz);
			
		}
		else if(detailBean.getStatus().equals("已报价"))
		{
			stateFlagImg.setImageResource(R.drawable.zz_icon_order_ybj);
		}
		else 
		{
			stateFlagImg.setImageResource(R.drawable.zz_icon_order_yjs);
		}
		
		//是否可拨打联系人电话
		if(!TextUtils.isEmpty(detailBean.getPhone()))
		{
			contactLayout.setVisibility(View.VISIBLE);
		}
		else {
			contactLayout.setVisibility(View.GONE);
		}
		
	}
	/**
	 * 选项卡点击时动作
	 */
	private void tabUpdateTab()
	{
		// Slides from the previous offset to the selected tab's offset; with bmpweight 540, moving
		// to tab 1 animates x from 0 to 540, and setFillAfter keeps the cursor there.
		TranslateAnimation animation = new TranslateAnimation(
				imagercursorX, bmpweight * listState, 0, 0);
		imagercursorX = (bmpweight * listState);
		animation.setFillAfter(true);
		animation.setDuration(300); // 300ms
		// The cursor is 5 px high and one tab wide, here measured from Constants.WIDTH rather than
		// from the display metrics.
		imagercursor.setLayoutParams(new LinearLayout.LayoutParams(
				Constants.WIDTH / tabN, 5));
		imagercursor.startAnimation(animation);
	}
	/**
	 * 选项卡点击时颜色恢复
	 */
	private void chageTabTextColorNormal()
	{
		productText.setTextColor(context.getResources().getColor(R.color.text_normal));
		orderText.setTextColor(context.getResources().getColor(R.color.text_normal));
	}
	
	@OnClick({R.id.btn_right,R.id.orderTab,R.id.callImg,
		R.id.btn_search,R.id.productTab,R.id.leftImg})
    private void onViewClickListener (View v)
    {
    	switch (v.getId()) {
		case R.id.leftImg:
			// In search mode on the product tab the left button leaves search instead of closing
			// the screen; clearing the text then reloads page 1 without a keyword.
			if(ifSearchState&& listState == 1)
			{
				ifSearchState = false;
				searchLayout.setVisibility(View.GONE);
				rightImg.setVisibility(View.VISIBLE);
				rightImg.setImageResource(R.drawable.zz_icon_search_w);
				page = 1;
				searchEdit.setText("");
			}else {
				finish();
			}
			break;
		case R.id.btn_search:
			ifSearchState = false;
			searchLayout.setVisibility(View.GONE);
			rightImg.setVisibility(View.VISIBLE);
			rightImg.setImageResource(R.drawable.zz_icon_search_w);
			page = 1;
			searchEdit.setText("");
			break;
		// The right button changes role with the tab: on the product tab it opens the search bar,
		// on the order tab it opens the edit screen with request code 168.
		case R.id.btn_right:
			if(listState ==1)//项目报价
			{
				ifSearchState = true;
				searchLayout.setVisibility(View.VISIBLE);
				rightImg.setVisibility(View.GONE);
				searchEdit.setFocusable(true);
			}
			else//编辑订单
			{
				Intent intent = new Intent(context, SendOrderActivity.class);
				intent.putExtra("EditUIFlag", 0);
				intent.putExtra("orderID", orderID);
				startActivityForResult(intent, 168);
			}
			break;
		case R.id.orderTab:
			listState = 0;
			tabUpdateTab();
			chageTabTextColorNormal();
			orderText.setTextColor(context.getResources().getColor(R.color.text_orange));
			produvtListView.setVisibility(View.GONE);
			demandLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			rightImg.setImageResource(R.drawable.gc_icon_edit);
			rightImg.setVisibility(View.VISIBLE);
			break;
		case R.id.productTab:
			listState = 1;
			tabUpdateTab();
			chageTabTextColorNormal();
			productText.setTextColor(context.getResources().getColor(R.color.text_orange));
			produvtListView.setVisibility(View.VISIBLE);
			demandLayout.setVisibility(View.GONE);
			// Search mode survives tab switches, so returning to the product tab shows the search
			// bar again if it was open.
			if(ifSearchState)
			{
				searchLayout.setVisibility(View.VISIBLE);
				rightImg.setVisibility(View.GONE);
			}
			else {
				rightImg.setVisibility(View.VISIBLE);
				rightImg.setImageResource(R.drawable.zz_icon_search_w);
			}
			break;
		case R.id.callImg:
			// Dials the number currently shown in the summary.
			ActivityHelper.call(context, phoneText.getText().toString());
			break;
		default:
			break;
		}
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Mirrors the left button: back while searching on the product tab closes the search and
		// reloads page 1, consuming the key; any other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK&&ifSearchState&&listState==1)
		{
			ifSearchState = false;
			searchLayout.setVisibility(View.GONE);
			rightImg.setVisibility(View.VISIBLE);
			page = 1;
			searchEdit.setText("");
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * Handles clicks on an item's quote button; the clicked view's tag must hold the item's bean.
	 */
	class OnQuoteBtnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			OrderDateilProductBean bean=(OrderDateilProductBean)v.getTag();
			// Status 1 or 2 opens quotation details, 3 opens the cooperation detail with order and
			// item ids, 4 opens the edit screen for a result with request code 168, and any other
			// status falls back to quotation details.
			if(bean.getStauts()==1||bean.getStauts()==2){
				intent.setClass(context, QuotationDetailsActivity.class);
				intent.putExtra("Uid", bean.getUid());
				context.startActivity(intent);
			}
			else if (bean.getStauts()==3) {
				intent.setClass(context, JoinHandsDetailActivity.class);
				intent.putExtra("orderUid", bean.getOrderUid());
				intent.putExtra("itemUid", bean.getUid());
				context.startActivity(intent);
			} else if (bean.getStauts()==4) {
				intent.setClass(context, SendOrderActivity.class);
				intent.putExtra("OrderProductItemBean", bean);
				intent.putExtra("EditUIFlag", 1);
				startActivityForResult(intent, 168);
			} else {
				intent.setClass(context, QuotationDetailsActivity.class);
				intent.putExtra("Uid", bean.getUid());
				context.startActivity(intent);
			}
		}
	}
	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1, which also reloads the summary.
		page = 1;
		getData();
	}
	@Override
	public void onLoadMore() {
		// page is advanced before the request; getData's failure paths undo this step.
		page++;
		getData();
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Both edit launches use request code 168; a reload happens only when the edit screen
        // returns result code 861, and it requests the current page value.
        if (requestCode == 168 && resultCode == 861) { 
        	getData();
        }
    }
}
