/*
 * Shows the user's orders in three tabs (all, status 1, status 0), each with its own cached row
 * list and page counter, and reads them page by page from a POST endpoint. Tab clicks,
 * pull-to-refresh, load-more, search edits and a local broadcast all set the shared page and call
 * getData, which posts pageNumber=page and the tab's status filter. Page 1 replaces the tab's
 * cached list, and later pages append to it. The adapter always ends up showing the selected tab's
 * list. Search views and search state are static so that the static onKeyDown can close the search
 * bar.
 */
package com.mivevel.nurserystock.gongcheng.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.BaseToast;
import com.mivevel.nurserystock.gongcheng.activity.MyOrderDetailActivity;
import com.mivevel.nurserystock.gongcheng.adapter.MyOrderAdapter;
import com.mivevel.nurserystock.gongcheng.bean.MyOrderListResult;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.GifView;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.zhanzhang.bean.ProjectOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 我的委托订单
 */
public class MyOrderFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {
	private Context context;
	private TextView homeText;// 返回
	private TextView titleText;// 标题
	private static ImageView rightBtn;// 右边搜索按钮
	private static LinearLayout searchLayout;// 搜索栏
	private static EditText searchEdit;
	private ImageView searchBtn;
	private LinearLayout qbLayout;// 全部
	private LinearLayout bjzLayout;// 报价中
	private LinearLayout yjsLayout;// 已结束
	private TextView qbText;
	private TextView bjzText;
	private TextView yjsText;
	private ImageView imagercursor;//滑动图片
	
	/**
	 * Selected tab index: 0 all, 1 status 1, 2 status 0; it also multiplies the tab width for the
	 * cursor offset.
	 */
	private int listState = 0;	
	/**
	 * Page number that the next getData call sends; every caller copies the relevant tab counter
	 * into it before calling.
	 */
	private static int page = 1;
	private static String keyword;
	/**
	 * Keywords are sent only while this is true, so it must be cleared before the search text is
	 * emptied.
	 */
	private static boolean ifSearchState = false;

	private XListView orderListView;
	private MyOrderAdapter adapter;
	private List<ProjectOrderBean> list = new ArrayList<ProjectOrderBean>();
	private List<ProjectOrderBean> qbList = new ArrayList<ProjectOrderBean>();
	private List<ProjectOrderBean> bjzList = new ArrayList<ProjectOrderBean>();
	private List<ProjectOrderBean> yjsList = new ArrayList<ProjectOrderBean>();
	
	/**
	 * Last page loaded per tab, kept apart so switching tabs resumes each tab's own paging.
	 */
	private int qbpage = 1;
	private int bjzpage = 1;
	private int yjspage = 1;
	
	/**
	 * Cursor's current x offset, used as the start of the next slide animation.
	 */
	private int imagercursorX = 0;//游标移动当前位置
	private int bmpweight;//图片宽度
	private int weightpix;//屏幕宽度
	private int tabN = 3 ;
	
	private View mainView;
	ProgressDialog progressDialog ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		mainView = LayoutInflater.from(getActivity()).inflate(R.layout.gc_fragment_order, null);
		
		context = getActivity();
		progressDialog =  new ProgressDialog(context, R.style.loading_dialog);
		progressDialog.setCancelable(false);
		
		RelativeLayout customTitlebar = (RelativeLayout) mainView.findViewById(R.id.topLayout);
		customTitlebar.setBackgroundColor(context.getResources().getColor(R.color.orange));
		((ImageView)mainView.findViewById(R.id.btn_search)).setImageResource(R.drawable.icon_search_organge);
		((EditText)mainView.findViewById(R.id.searchEdit)).setHint("请输入项目名称、苗木名称");
		((TextView)mainView.findViewById(R.id.titleText)).setText(R.string.tabgcOrder);
		
		
		initView();

		// Unregistered in onDestroy with the same receiver object.
		context.registerReceiver(receiver, new IntentFilter("MyOrderFragment update"));

		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
		progressDialog.dismiss();
		keyword = "";
		// Static views are shared by every instance, so they are cleared only if they still belong
		// to this fragment's view and have not been taken over by a newer instance.
		if (searchEdit == mainView.findViewById(R.id.searchEdit)) {
			ifSearchState = false;
			rightBtn = null;
			searchLayout = null;
			searchEdit = null;
		}
	}

	private void initView() {

		homeText = (TextView) mainView.findViewById(R.id.leftText);
		homeText.setOnClickListener(this);
		titleText = (TextView) mainView.findViewById(R.id.titleText);

		rightBtn = (ImageView) mainView.findViewById(R.id.btn_right);
		searchLayout = (LinearLayout) mainView.findViewById(R.id.searchLayout);
		searchEdit = (EditText) mainView.findViewById(R.id.searchEdit);
		searchBtn = (ImageView) mainView.findViewById(R.id.btn_search);

		searchBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		searchEdit.addTextChangedListener(new MySearchEditListener());

		qbLayout = (LinearLayout) mainView.findViewById(R.id.qbLayout);
		bjzLayout = (LinearLayout) mainView.findViewById(R.id.bjzLayout);
		yjsLayout = (LinearLayout) mainView.findViewById(R.id.yjsLayout);

		qbLayout.setOnClickListener(this);
		bjzLayout.setOnClickListener(this);
		yjsLayout.setOnClickListener(this);

		qbText = (TextView) mainView.findViewById(R.id.qbText);
		bjzText = (TextView) mainView.findViewById(R.id.bjzText);
		yjsText = (TextView) mainView.findViewById(R.id.yjsText);

		orderListView = (XListView) mainView.findViewById(R.id.orderListView);
		adapter = new MyOrderAdapter(context, list);
		orderListView.setAdapter(adapter);
		orderListView.setXListViewListener(this);
		orderListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(context,
								MyOrderDetailActivity.class);
						// List positions are shifted by one from the data: position 1 opens
						// list.get(0).
						intent.putExtra("orderID", list.get(arg2 - 1)
								.getUid());
						startActivity(intent);

					}
				});
		
		DisplayMetrics dMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		weightpix = dMetrics.widthPixels;
		// Example: a 1080-pixel-wide screen gives a 360-pixel tab slot.
		bmpweight = weightpix/tabN; 
		imagercursor = (ImageView) mainView.findViewById(R.id.imagecursor);
		imagercursorX = 0;
		tabUpdateTab();
		
	}
	/**
	 * Slides the cursor from its last offset to the selected tab's slot, then stores that slot as
	 * the new start. Example: width 1080, moving to tab 2 animates from 0 to 720. Fill-after keeps
	 * the cursor at the end position, because the animation does not move the view's layout.
	 */
	private void tabUpdateTab(){
		TranslateAnimation animation = new TranslateAnimation(imagercursorX,
				weightpix/tabN*listState, 0, 0);
		imagercursorX = weightpix/tabN*listState;
		animation.setFillAfter(true);
		animation.setDuration(300);
		// 重新设置宽度
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				Constants.WIDTH / tabN, 5);
		imagercursor.setLayoutParams(linearParams);
		imagercursor.startAnimation(animation);
	}
	private void chageTabTextColorNormal() {
		qbText.setTextColor(context.getResources().getColor(
				R.color.text_normal));
		bjzText.setTextColor(context.getResources().getColor(
				R.color.text_normal));
		yjsText.setTextColor(context.getResources().getColor(
				R.color.text_normal));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			((Activity) context).finish();
			break;
		case R.id.btn_search:
			// Cleared before setText so that the reload fired by the text watcher sends no
			// keywords.
			ifSearchState = false;
			searchLayout.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
			page = 1;
			// Emptying the text fires afterTextChanged, which resets every tab and reloads the
			// current one.
			searchEdit.setText("");
			break;
		case R.id.btn_right:
			// Only opens the bar; nothing is fetched until the text changes.
			ifSearchState = true;
			searchLayout.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.GONE);
			break;
		case R.id.qbLayout:
			listState = 0;
			 tabUpdateTab();
			 chageTabTextColorNormal();
			qbText.setTextColor(context.getResources().getColor(
					R.color.text_orange));
			page = qbpage;
			 // Swaps the adapter to this tab's cache and fetches page 1 only when the cache is
			 // empty; otherwise the cached rows are shown as they are.
			 list = qbList;
			 adapter.setList(list);
			 if(qbList==null ||  qbList.size()==0){
			 	getData(listState);
			 }
			 // Re-enabled because an empty later page on any tab turns load-more off for the
			 // shared list view.
			 orderListView.setPullLoadEnable(true);
			break;
		case R.id.bjzLayout:
			listState = 1;
			tabUpdateTab();
			chageTabTextColorNormal();
			bjzText.setTextColor(context.getResources().getColor(
					R.color.text_orange));
			page = bjzpage;
			list = bjzList;
			adapter.setList(list);
			if(bjzList==null ||  bjzList.size()==0){
				 	getData(listState);
			 }
			orderListView.setPullLoadEnable(true);
			break;
		case R.id.yjsLayout:
			listState = 2;
			tabUpdateTab();
			chageTabTextColorNormal();
			yjsText.setTextColor(context.getResources().getColor(
					R.color.text_orange));
			page = yjspage;
			list = yjsList;
			adapter.setList(list);
			if(yjsList==null ||yjsList.size()==0){
			 	getData(listState);
			 }
			orderListView.setPullLoadEnable(true);
			break;

		}
	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 当前标签列表为空时重新加载第一页
			if (listState == 0 && (qbList == null || qbList.size()==0)) {
				qbpage = 1;
				page = qbpage;
				getData(listState);
				orderListView.setRefreshTime(ActivityHelper.getDateTime());
			} else if (listState == 1 && (bjzList == null || bjzList.size()==0)) {
				bjzpage = 1;
				page = bjzpage;
				getData(listState);
				orderListView.setRefreshTime(ActivityHelper.getDateTime());
			} else if (listState == 2 && (yjsList==null || yjsList.size()==0)) {
				yjspage = 1;
				page = yjspage;
				getData(listState);
				orderListView.setRefreshTime(ActivityHelper.getDateTime());
			}
		}
	};

	@Override
	public void onRefresh() {

		// Pull-to-refresh restarts only the current tab at page 1; the other tabs keep their
		// caches and counters.
		if (listState == 0) {
			qbpage = 1;
			page = qbpage;
		} else if (listState == 1) {
			bjzpage = 1;
			page = bjzpage;
		} else if (listState == 2) {
			yjspage = 1;
			page = yjspage;
		}
		getData(listState);
		orderListView.setRefreshTime(ActivityHelper.getDateTime());
	}

	@Override
	public void onLoadMore() {
		if (listState == 0) {
			// The counter advances before the request; rollBackPage undoes this if the page brings
			// nothing.
			qbpage = qbpage+1;
			page = qbpage;
		} else if (listState == 1) {
			bjzpage =bjzpage+1;
			page = bjzpage;
		} else if (listState == 2) {
			yjspage =yjspage+1;
			page = yjspage;
		}
		getData(listState);
	
	}

	class MySearchEditListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit resets all counters and empties all caches, because the rows were loaded
			// with the old keyword. Only the current tab reloads now; the others reload when they
			// are next selected.
			keyword = s.toString().trim();
			page = 1;
			qbpage = 1;
			bjzpage = 1;
			yjspage = 1;
			// The other tabs' cached rows were loaded with the old keyword.
			qbList = new ArrayList<ProjectOrderBean>();
			bjzList = new ArrayList<ProjectOrderBean>();
			yjsList = new ArrayList<ProjectOrderBean>();
			getData(listState);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * flag selects the status filter: 1 sends status 1, 2 sends status 0, and 0 sends none. Each
	 * request asks for 15 rows.
	 */
	private void getData(int flag) {

		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("pageNumber", page + "");
		// Captured so the callback knows which page it asked for even if page changes before the
		// response.
		final int requestPage = page;
		params.addBodyParameter("pageSize", "15");
		if (flag == 1) {
			params.addBodyParameter("status", "1");
		} else if (flag == 2) {
			params.addBodyParameter("status", "0");
		}
		if (!TextUtils.isEmpty(keyword) && ifSearchState) {
			params.addBodyParameter("keywords", keyword);
		}
		if (ActivityHelper.isNetWorkConnected(context)) {

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/order/my/list", params,
					new BaseRequestCallBack<String>(context) {
						@Override
						public void onStart() {
							super.onStart();
							progressDialog.show();
							// A fresh content view with the loading animation is inflated for each
							// request.
							View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
							GifView gifView = (GifView) view.findViewById(R.id.gifView);
							gifView.setMovieResource(R.drawable.loading);		
				        	progressDialog.setContentView(view);
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							progressDialog.hide();
							try {
								MyOrderListResult bean = new Gson().fromJson(
										responseInfo.result,
										MyOrderListResult.class);
								if (bean.isSuccess()) {
									// Page 1 replaces the requested tab's cache, so a refresh
									// drops the rows loaded before it.
									if (requestPage == 1) {
										if (flag == 1) {
											bjzList = bean.getResult().getOrderList();
											list = bjzList;
										} else if (flag == 2) {
											yjsList =bean.getResult().getOrderList();
											list = yjsList;
										} else {
											qbList =bean
													.getResult().getOrderList();
											list = qbList;
										}
									
										if (list.size() == 0) {
											BaseToast.getInstance(context,
													"暂无数据").show();
										}
										orderListView.setPullLoadEnable(true);
										orderListView
												.setRefreshTime(ActivityHelper
														.getDateTime());
									} else {
										// An empty later page turns off load-more and moves the
										// tab's counter back. Example: qbpage 3 returns no rows,
										// so qbpage becomes 2 and the next load-more asks for page
										// 3 again.
										if (bean.getResult().getOrderList()
												.size() == 0) {
											orderListView.setPullLoadEnable(false);
											BaseToast.getInstance(context,
													"已无更多数据").show();
											rollBackPage(flag, requestPage);
										} else {
											if (flag == 1) {
												bjzList
														.addAll(bean.getResult()
																.getOrderList());
												list =  bjzList;
											} else if (flag == 2) {
												yjsList.addAll(bean
														.getResult()
														.getOrderList());
												list =  yjsList;
											} else {
												qbList.addAll(bean.getResult()
														.getOrderList());
												list =  qbList;
											}
										}
									}

									// The tab shown now, which may differ from the one requested.
									list = listState == 1 ? bjzList : listState == 2 ? yjsList : qbList;
									adapter.setList(list);

									orderListView.stopRefresh();
									orderListView.stopLoadMore();
								}else{
									// The server's message is shown as is, and the page counter is
									// stepped back as for an empty page.
									BaseToast.getInstance(context,bean.getMsg()).show();
									orderListView.stopRefresh();
									orderListView.stopLoadMore();
									rollBackPage(flag, requestPage);
								}
							} catch (Exception e) {
								orderListView.stopRefresh();
								orderListView.stopLoadMore();
								rollBackPage(flag, requestPage);
								BaseToast.getInstance(context,
										R.string.ToastOnFailure).show();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							orderListView.stopRefresh();
							orderListView.stopLoadMore();
							progressDialog.hide();
							
							BaseToast.getInstance(context,
									R.string.ToastOnFailure).show();
						}
					});
		} else {
			BaseToast.getInstance(context,
					R.string.ToastConfirmNetWork).show();
			orderListView.stopRefresh();
			orderListView.stopLoadMore();
			// The current page is passed, which matches the tab's counter set just before the
			// call.
			rollBackPage(flag, page);
		}
	}

	/**
	 * Undoes the advance made by onLoadMore. Page 1 requests are skipped, so a counter never drops
	 * below 1.
	 */
	private void rollBackPage(int flag, int requestPage) {
		if (requestPage > 1) {
			if (flag == 0) {
				qbpage--;
			} else if (flag == 1) {
				bjzpage--;
			} else if (flag == 2) {
				yjspage--;
			}
		}
	}

	/**
	 * Returns false only when it closed an open search bar on Back, after clearing the text, which
	 * triggers a keyword-free reload. It returns true for every other key and state. It uses only
	 * the static fields, so it acts on the views of the last instance that set them.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ifSearchState) {
				ifSearchState = false;
				searchLayout.setVisibility(View.GONE);
				rightBtn.setVisibility(View.VISIBLE);
				page = 1;
				searchEdit.setText("");
				return false;
			}
		}
		return true;
	}
}
