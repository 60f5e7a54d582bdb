/*
 * Shows one cooperation order on two tabs: the demand details, and a paged, searchable list of
 * cooperation products. onCreate reads orderUid and itemUid from the intent, sets up the list and
 * the search box, and calls getData. getData posts the ids, an optional keyword and paging fields,
 * then either replaces the header and list (page 1) or appends rows (later pages). Tab clicks
 * slide an underline cursor and swap whether the list or the demand layout is shown. The page,
 * keyWord, ifSearchState and listState fields are shared by the click, key, text-change and
 * pull-list callbacks.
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
import com.mivevel.nurserystock.gongcheng.adapter.JoinHandsDateilProductAdapter;
import com.mivevel.nurserystock.gongcheng.bean.JoinDateilResult;
import com.mivevel.nurserystock.gongcheng.bean.JoinHandsDateilProductBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also receives the XListView's pull-to-refresh and load-more callbacks, which set page through
 * onRefresh and onLoadMore.
 */
public class JoinHandsDetailActivity extends BaseActivity implements XListView.IXListViewListener{
	@ViewInject(R.id.leftImg)
	private ImageView leftImg;
	@ViewInject(R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.orderTitleText)
	private TextView orderNameText;//标题
	@ViewInject(R.id.typeText)
	private TextView typeText;//个人
	@ViewInject(R.id.endTimeText)
	private TextView endTimeText;
	@ViewInject(R.id.measureText)
	private TextView measureText;
	@ViewInject(R.id.stateFlagImg)
	private ImageView stateFlagImg;//报价中
	@ViewInject(R.id.orderText)
	private TextView orderText;//需求信息
	@ViewInject(R.id.orderTab)
	private LinearLayout orderTab;
	@ViewInject(R.id.joinInfoText)
	private TextView joinInfoText;//报价情况
	@ViewInject(R.id.joinInfoTab)
	private LinearLayout joinInfoTab;
	@ViewInject(R.id.leftText)
	private TextView leftText;
	@ViewInject(R.id.searchEdit)
	private EditText searchEdit;
	@ViewInject(R.id.areaText)
	private TextView areaText;
	@ViewInject(R.id.compText)
	private TextView compText;//XXX公司
	@ViewInject(R.id.userNameText)
	private TextView userNameText;
	@ViewInject(R.id.phoneText)
	private TextView phoneText;
	@ViewInject(R.id.quoteRequestText)
	private TextView quoteRequestText;//报价要求
	@ViewInject(R.id.qualityText)
	private TextView qualityText;//数量
	@ViewInject(R.id.otherText)
	private TextView otherText;//需求信息
	@ViewInject(R.id.produvtListView)
	private XListView produvtListView;
	@ViewInject(R.id.demandLayout)
	private RelativeLayout demandLayout;
	@ViewInject(R.id.searchLayout)
	private LinearLayout searchLayout;
	
	@ViewInject(R.id.contactLayout)
	private LinearLayout contactLayout;
	@ViewInject(R.id.callImg)
	private ImageView callImg;
	/**
	 * Holds this activity so the anonymous callbacks and helper calls can use it.
	 */
	private Context context;
	private ImageView imagercursor;
	@ViewInject(R.id.btn_right)
	private ImageView rightImg;
	@ViewInject(R.id.btn_search)
	private ImageView searchImg;
	private JoinHandsDateilProductAdapter adapter;
	/**
	 * 0 means the demand tab is shown and 1 the list tab; it picks the cursor target and decides
	 * whether back leaves search mode.
	 */
	private int listState=0;
	/**
	 * X where the last cursor animation ended, used as the start of the next one so the bar slides
	 * from where it sits.
	 */
	private int imagercursorX=0;
	private int weightpix;
	private int bmpweight;
	private int tabN=2;
	private java.lang.String orderUid;
	private java.lang.String itemUid;
	private List<JoinHandsDateilProductBean> productList=new ArrayList<JoinHandsDateilProductBean>();
	/**
	 * 1-based page sent as pageNumber, with pageNum as the page size; stepped back after a failed
	 * load beyond page 1 so the next load more asks for the same page.
	 */
	private int page=1;
	private int pageNum=10;
	/**
	 * Detail from the last successful page-1 reply; updateView shows its fields and
	 * adapter.setList gets its uid.
	 */
	private JoinDateilResult.JoinDateilResultR.JoinDateilResultBean detailBean;
	private java.lang.String keyWord;
	/**
	 * True while the search bar is open; only then is keyWord sent.
	 */
	private boolean ifSearchState=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gc_joinhands_detail);
		context=this;
		ViewUtils.inject(this);
		Intent intent=getIntent();
		if(intent!=null){
			orderUid=intent.getStringExtra("orderUid");
			itemUid=intent.getStringExtra("itemUid");
			// The page closes only when both ids are empty; either one alone is enough to
			// continue.
			if (TextUtils.isEmpty(orderUid)&&TextUtils.isEmpty(itemUid)) {
				showToast("数据有误");
				finish();
			} else {
				titleText.setText("合作详情");
				leftText.setVisibility(View.GONE);
				leftImg.setVisibility(View.VISIBLE);
				
				searchEdit.setHint("请输入苗木名称");
				rightImg.setVisibility(View.GONE);
				// Each edit stores keyWord, resets to page 1 and reloads, so clearing the text
				// when leaving search also reloads the list without the keyword.
				searchEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						keyWord=s.toString();
						page=1;
						getData();
					}
				});
				RelativeLayout topLayout=(RelativeLayout) findViewById(R.id.topLayout);
				topLayout.setBackgroundColor(getResources().getColor(R.color.orange));
				((ImageView)findViewById(R.id.btn_search)).setImageResource(R.drawable.icon_search_organge);
				
				produvtListView.setPullLoadEnable(true);
				produvtListView.setPullRefreshEnable(true);
				produvtListView.setXListViewListener(this);
				adapter=new JoinHandsDateilProductAdapter(context, productList);
				produvtListView.setAdapter(adapter);
				
				// Example: on a 1080-pixel-wide screen with tabN 2, bmpweight is 540, so the list
				// tab's cursor sits at x 540.
				DisplayMetrics dMetrics = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
				weightpix=dMetrics.widthPixels;
				bmpweight=weightpix/tabN;
				imagercursor = (ImageView)findViewById(R.id.imagecursor); 
				imagercursorX=0;
				tabUpdateTab();
				getData();
			}
		}
	}
	/**
	 * orderUid is always posted, and itemUid only when non-empty; page 3 with pageNum 10 sends
	 * pageSize "10" and pageNumber "3".
	 */
	private void getData() {
		BaseRequestParams params=new BaseRequestParams(context);
		params.addBodyParameter("orderUid", orderUid);
		if(!TextUtils.isEmpty(itemUid)){
			params.addBodyParameter("itemUid", itemUid);
		}
		if(!TextUtils.isEmpty(keyWord)&&ifSearchState){
			params.addBodyParameter("keyword", keyWord);
		}
		params.addBodyParameter("pageSize", new StringBuilder(java.lang.String.valueOf(pageNum)).toString());//pageSize
		params.addBodyParameter("pageNumber", new StringBuilder(java.lang.String.valueOf(page)).toString());//pageNumber
		// With no network no request is made, so the paging rollback and the stop of the list
		// indicators happen here.
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http=new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/company/quote/cooperate/detail", params, new BaseRequestCallBack<java.lang.String>(context){
				@Override
				public void onStart() {
					super.onStart();
					showLoading();
				}
				@Override
				public void onSuccess(ResponseInfo<java.lang.String> response) {
					super.onSuccess(response);
					// Both indicators are stopped because either a refresh or a load more may have
					// started this request.
					hideLoading();
					produvtListView.stopLoadMore();
					produvtListView.stopRefresh();
					try {
						JoinDateilResult bean=new Gson().fromJson(response.result, JoinDateilResult.class);
						if (bean.isSuccess()) {
							produvtListView.setRefreshTime(ActivityHelper.getDateTime());
							// Page 1 turns load more back on, since an earlier empty page may have
							// disabled it, and replaces header and list; a null detail stops here,
							// leaving the adapter as it was.
							if (page==1) {
								produvtListView.setPullLoadEnable(true);
								detailBean=bean.getResult().getDetail();
								if (detailBean!=null) {
									List<JoinHandsDateilProductBean> pList=detailBean.getCooperateList();
									// A null list from the server becomes an empty list, so the
									// adapter and a later addAll always have a list to work with.
									productList=pList!=null?pList:new ArrayList<JoinHandsDateilProductBean>();
									updateView();
								} else {
									showToast(R.string.ToastFailure);
									return;
								}
							} else {
								List<JoinHandsDateilProductBean> pList=bean.getResult().getDetail().getCooperateList();
								if (pList!=null&&pList.size()>0) {
									productList.addAll(pList);
								} else {
									// An empty later page steps page back to the last page that
									// had data and disables load more until the next page-1 load.
									page--;
									showToast("无更多数据");
									produvtListView.setPullLoadEnable(false);
								}
							}
							// Runs for both page-1 and later pages, including an empty page, using
							// the uid from the page-1 detail.
							adapter.setList(productList,detailBean.getUid());
						} else {
							// A failure reported by the server rolls page back the same way a
							// network failure does, so a retry requests the same page.
							if (page>1) {
								page--;
							}
							showToast(bean.getMsg());
						}
					} catch (Exception e) {
						showToast(R.string.ToastFailure);
					}
				}
				@Override
				public void onFailure(HttpException error, java.lang.String msg) {
					hideLoading();
					produvtListView.stopLoadMore();
					produvtListView.stopRefresh();
					if (page>1) {
						page--;
					}
					showToast(R.string.ToastOnFailure);
				}
			});
		} else {
			if (page>1) {
				page--;
			}
			showToast(R.string.ToastConfirmNetWork);
			produvtListView.stopLoadMore();
			produvtListView.stopRefresh();
		}
	}
	/**
	 * Fills the demand tab from detailBean, so it is called only after a page-1 reply with a
	 * non-null detail.
	 */
	private void updateView() {
		orderNameText.setText(detailBean.getOrderName());//标题
		typeText.setText(detailBean.getOrderType());//个人
		endTimeText.setText(detailBean.getEndDate());
		quoteRequestText.setText(detailBean.getQuotationRequired());//报价要求
		qualityText.setText(detailBean.getQuantityRequired());//数量
		// Built as HTML so both measuring heights show in green; dbh 1.3 and groundDiameter 0.1
		// give highlighted "1.3CM" and "0.1CM".
		measureText.setText(Html.fromHtml("胸径离地面<font color='#68be4f'>"+detailBean.getDbh()+"CM</font> 处，地径离地面<font color='#68be4f'>"+detailBean.getGroundDiameter()+"CM</font> 处"));
		compText.setText(detailBean.getCompany());//XXX公司
		areaText.setText(detailBean.getArea());//区域
		userNameText.setText(detailBean.getPerson());
		phoneText.setText(detailBean.getPhone());
		otherText.setText(detailBean.getDescription());//需求信息
		// "报价中" and "已报价" each get their own icon; every other status shows the third icon.
		if (detailBean.getStatus().equals("报价中")) {
			stateFlagImg.setImageResource(R.drawable.zz_icon_order_bjz);
		} else if(detailBean.getStatus().equals("已报价")) {
			stateFlagImg.setImageResource(R.drawable.zz_icon_order_ybj);
		}else {
			stateFlagImg.setImageResource(R.drawable.zz_icon_order_yjs);
		}
		// The contact row is shown only when there is a phone number for callImg to dial.
		if (!TextUtils.isEmpty(detailBean.getPhone())) {
			contactLayout.setVisibility(View.VISIBLE);
		} else {
			contactLayout.setVisibility(View.GONE);
		}
	}
	private void tabUpdateTab(){
		// Animates from the previous X to the selected tab's X; moving from tab 0 to 1 on a
		// 1080-pixel screen goes 0 to 540 in 300 ms.
		TranslateAnimation animation=new TranslateAnimation(imagercursorX, weightpix/tabN*listState, 0, 0);
		imagercursorX=weightpix/tabN*listState;//保存当前位置x坐标
		animation.setFillAfter(true);//  True:图片停在动画结束位置
		animation.setDuration(300);//设置动画时间
		// Bar is Constants.WIDTH divided by tabN wide and 5 pixels tall.
		imagercursor.setLayoutParams(new LinearLayout.LayoutParams(Constants.WIDTH/tabN, 5));
		imagercursor.startAnimation(animation);
	}
	/**
	 * Resets both tab labels before the caller colors the selected one orange.
	 */
	private void chageTabTextColorNormal() {
		joinInfoText.setTextColor(context.getResources().getColor(R.color.text_normal));
		orderText.setTextColor(context.getResources().getColor(R.color.text_normal));
	}
	@OnClick({R.id.btn_search,R.id.btn_right,R.id.orderTab,R.id.callImg,R.id.leftImg,R.id.joinInfoTab})
	private void onViewClickListener(View v){
		switch (v.getId()) {
		// Opens search mode without reloading; the keyword is sent on the next load or edit.
		case R.id.btn_right:
			ifSearchState=true;
			searchLayout.setVisibility(View.VISIBLE);
			rightImg.setVisibility(View.GONE);
			break;
		// Closes the search bar and clears the flag, so the keyword left in the box is no longer
		// sent.
		case R.id.btn_search:
			ifSearchState=false;
			searchLayout.setVisibility(View.GONE);
			rightImg.setVisibility(View.VISIBLE);
			break;
		// Hides the list, the search bar and the search button but keeps ifSearchState, so
		// returning to the list tab reopens the bar.
		case R.id.orderTab:
			listState=0;
			tabUpdateTab();
			chageTabTextColorNormal();
			orderText.setTextColor(context.getResources().getColor(R.color.text_orange));
			produvtListView.setVisibility(View.GONE);
			demandLayout.setVisibility(View.VISIBLE);
			if (ifSearchState) {
				searchLayout.setVisibility(View.GONE);
			}
			rightImg.setVisibility(View.GONE);
			break;
		case R.id.joinInfoTab:
			listState=1;
			tabUpdateTab();
			chageTabTextColorNormal();
			joinInfoText.setTextColor(context.getResources().getColor(R.color.text_orange));
			produvtListView.setVisibility(View.VISIBLE);
			demandLayout.setVisibility(View.GONE);
			if (ifSearchState) {
				searchLayout.setVisibility(View.VISIBLE);
				rightImg.setVisibility(View.GONE);
			} else {
				rightImg.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.callImg:
			// Dials whatever number updateView put in phoneText.
			ActivityHelper.call(context, phoneText.getText().toString());
			break;
		case R.id.leftImg:
			// On the list tab in search mode this leaves search and clears the text, which reloads
			// page 1 through the watcher; otherwise the activity closes.
			if (ifSearchState&&listState==1) {
				ifSearchState=false;
				searchLayout.setVisibility(View.GONE);
				rightImg.setVisibility(View.VISIBLE);
				page=1;
				searchEdit.setText("");
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same exit from search mode as the left image; returning false without calling super
		// keeps the activity open.
		if(keyCode==KeyEvent.KEYCODE_BACK&&ifSearchState&&listState==1) {
			ifSearchState=false;
			searchLayout.setVisibility(View.GONE);
			rightImg.setVisibility(View.VISIBLE);
			page=1;
			searchEdit.setText("");
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onRefresh() {
		page=1;
		getData();
	}
	@Override
	public void onLoadMore() {
		// Page is raised before the request; the empty and failure paths in getData step it back.
		page++;
		getData();
	}
}
