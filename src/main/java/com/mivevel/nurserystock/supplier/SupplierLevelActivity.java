/*
 * Shows gold-tier suppliers in a pull-to-refresh list split into four tabs. Each tab keeps its own
 * cached rows and page counter, while the shared list and page fields mirror whichever tab is
 * shown and feed the adapter. Tab clicks, pull-down, pull-up and search-text changes all go
 * through getData, which posts the page, a page size of 15, the tab number and the keyword, and on
 * reply replaces or extends that tab's cache. A failed or offline load-more steps the tab's
 * counter back, so the same page is asked for again. Tapping a row opens the supplier detail
 * screen with its Uid.
 */
package com.mivevel.nurserystock.supplier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.SupplyDetailActivity;
import com.mivevel.nurserystock.adapter.SupplyAdapter;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.bean.SupplyListResult;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

// 供应商金牌推荐
public class SupplierLevelActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.leftText)
	private TextView homeText;

	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;

	/**
	 * Index of the selected tab; it picks the cache, the page counter, the cursor offset and the
	 * goldsupplier value sent.
	 */
	private int listState = 0; // 0:root,1:level1,2:level2,3:level3
	@ViewInject(R.id.searchLayout)
	private LinearLayout searchLayout;
	// 是否是搜索状态
	private boolean ifSearchState = false;
	@ViewInject(R.id.btn_search)
	private ImageView searchBtn;

	@ViewInject(R.id.searchEdit)
	private EditText searchEdit;
	@ViewInject(R.id.qbLayout)
	private LinearLayout qbLayout;
	@ViewInject(R.id.jpLayout)
	private LinearLayout jpLayout;
	@ViewInject(R.id.ypLayout)
	private LinearLayout ypLayout;
	@ViewInject(R.id.tpLayout)
	private LinearLayout tpLayout;
	// tab图片
	@ViewInject(R.id.imagecursor)
	private ImageView imagercursor;
	@ViewInject(R.id.qbText)
	private TextView qbText;
	@ViewInject(R.id.jpText)
	private TextView jpText;
	@ViewInject(R.id.ypText)
	private TextView ypText;
	@ViewInject(R.id.tpText)
	private TextView tpText;
	// supplier子列表
	@ViewInject(R.id.supplierListView)
	private XListView supplierListView;
	// 适配器
	private SupplyAdapter adapter;
	/**
	 * Left offset in pixels where the tab cursor now sits, used as the start of the next slide.
	 */
	private int imagercursorX = 0;
	/**
	 * Number of tabs; the screen width divided by it gives each tab's slot width.
	 */
	private int tabN = 4;
	private int weightpix;
	private int bmpweight;
	// 保存
	private List<SupplyBean> list = new ArrayList<SupplyBean>();
	/**
	 * Per-tab caches for tabs 0 to 3; list starts as its own empty list and later points at one of
	 * these once a tab is chosen or a reply arrives.
	 */
	private List<SupplyBean> qbList = new ArrayList<SupplyBean>();
	private List<SupplyBean> jList = new ArrayList<SupplyBean>();
	private List<SupplyBean> yList = new ArrayList<SupplyBean>();
	private List<SupplyBean> tList = new ArrayList<SupplyBean>();
	// 页数
	private int page = 1;
	/**
	 * Per-tab page counters, copied into page when their tab is selected.
	 */
	private int qbpage = 1;
	private int jpage = 1;
	private int ypage = 1;
	private int tpage = 1;

	private Context context;
	/**
	 * Search text sent with every request; it is null until the search field first changes.
	 */
	String keyword;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_supplier_level);
		ViewUtils.inject(this);
		context = this;
		initView();
	}

	/**
	 * 初始化
	 */
	protected void initView() {
		titleText.setText("金牌供应商"); // 设置标题
		homeText.setOnClickListener(this);
		rightBtn.setVisibility(View.INVISIBLE);
		searchBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		// 给searchEdit添加addTextChangedListener
		searchEdit.addTextChangedListener(new MySearchEditListener());

		// tab
		qbLayout.setOnClickListener(this);
		jpLayout.setOnClickListener(this);
		ypLayout.setOnClickListener(this);
		tpLayout.setOnClickListener(this);

		// 启用上拉加载和下拉刷新
		supplierListView.setPullLoadEnable(true);
		supplierListView.setPullRefreshEnable(true);
		supplierListView.setXListViewListener(this);
		// 实例化适配器
		adapter = new SupplyAdapter(context, list);
		supplierListView.setAdapter(adapter);
		// 为苗木添加点击监听事件
		supplierListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(SupplierLevelActivity.this.context,
						SupplyDetailActivity.class);
				// Positions are shifted by one, so the first data row at position 1 reads list
				// index 0.
				intent.putExtra("Uid", list.get(position - 1).getUid());
				startActivity(intent);
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, used for the cursor's slide distance.
		weightpix = dm.widthPixels;

		bmpweight = weightpix / tabN;
		imagercursorX = 0;

		// With listState 0 the cursor slides from 0 to 0, which only sizes it under the first tab;
		// then the first tab's first page is loaded.
		tabUpdateTab(); // 默认第一
		getData(0);
	}

	/**
	 * 底部点动画效果
	 */
	private void tabUpdateTab() {

		// Slides from the current offset to the selected tab's slot; e.g. at width 1080 each slot
		// is 270, so moving from tab 0 to tab 2 animates from 0 to 540.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(
				imagercursorX, weightpix / tabN * listState, 0, 0);
		imagercursorX = weightpix / tabN * listState;
		mTranslateAnimation.setFillAfter(true);
		mTranslateAnimation.setDuration(300);
		// The cursor is one tab wide, based on Constants.WIDTH, and 5 pixels tall.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Constants.WIDTH / tabN, 5);
		imagercursor.setLayoutParams(layoutParams);
		imagercursor.startAnimation(mTranslateAnimation);
	}

	/**
	 * tabText点击重置状态
	 */
	private void chageTabTextColorNormal() {
		qbText.setTextColor(context.getResources().getColor(R.color.text_normal));
		jpText.setTextColor(context.getResources().getColor(R.color.text_normal));
		ypText.setTextColor(context.getResources().getColor(R.color.text_normal));
		tpText.setTextColor(context.getResources().getColor(R.color.text_normal));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;

		case R.id.btn_search:
			// Leaves search mode; clearing the field goes through MySearchEditListener, which
			// resets every tab and reloads the shown one with the new keyword.
			ifSearchState = false;
			searchLayout.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
			page = 1;
			searchEdit.setText("");
			break;
		case R.id.btn_right:
			// Opens the search bar and hides the button that opened it.
			ifSearchState = true;
			searchLayout.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.GONE);
			break;
		case R.id.qbLayout:
			// Each tab case moves the cursor, highlights its own label, re-enables load-more, and
			// restores that tab's page and cached rows. It fetches only when the cache is empty,
			// so returning to a loaded tab sends no request.
			listState = 0;
			tabUpdateTab();
			chageTabTextColorNormal();
			qbText.setTextColor(context.getResources().getColor(R.color.text_green));
			supplierListView.setPullLoadEnable(true);
			// 恢复行
			page = qbpage;
			list = qbList;
			adapter.setList(list);
			if (qbList == null || qbList.size() == 0) {
				getData(listState);
			}
			break;
		case R.id.jpLayout:
			listState = 1;
			tabUpdateTab();
			chageTabTextColorNormal();
			jpText.setTextColor(context.getResources().getColor(R.color.text_green));
			supplierListView.setPullLoadEnable(true);
			// 恢复行
			page = jpage;
			list = jList;
			adapter.setList(list);
			if (jList == null || jList.size() == 0) {
				getData(listState);
			}
			break;
		case R.id.ypLayout:
			listState = 2;
			tabUpdateTab();
			chageTabTextColorNormal();
			ypText.setTextColor(context.getResources().getColor(R.color.text_green));
			supplierListView.setPullLoadEnable(true);
			// 恢复行
			page = ypage;
			list = yList;
			adapter.setList(list);
			if (yList == null || yList.size() == 0) {
				getData(listState);
			}
			break;
		case R.id.tpLayout:
			listState = 3;
			tabUpdateTab();
			chageTabTextColorNormal();
			tpText.setTextColor(context.getResources().getColor(R.color.text_green));
			supplierListView.setPullLoadEnable(true);
			// 恢复行
			page = tpage;
			list = tList;
			adapter.setList(list);
			if (tList == null || tList.size() == 0) {
				getData(listState);
			}
			break;

		default:
			break;
		}
	}

	// 下拉刷新，重新加载第一页
	@Override
	public void onRefresh() {
		// Both the shared counter and the shown tab's counter go back to 1, so the reply replaces
		// the tab's cache. notifyDataSetChanged here only redraws the current rows; the new rows
		// arrive later in getData's callback.
		page = 1;
		if (listState == 0) {
			qbpage = 1;
		} else if (listState == 1) {
			jpage = 1;
		} else if (listState == 2) {
			ypage = 1;
		} else if (listState == 3) {
			tpage = 1;
		}
		getData(listState);
		adapter.notifyDataSetChanged();
		supplierListView.setRefreshTime(ActivityHelper.getDateTime());
	}

	// 加载更多，追加下一页
	@Override
	public void onLoadMore() {
		// E.g. a tab at page 2 asks for page 3 and stores 3 as that tab's counter before the
		// request is sent.
		page += 1;
		if (listState == 0) {
			qbpage = page;
		} else if (listState == 1) {
			jpage = page;
		} else if (listState == 2) {
			ypage = page;
		} else if (listState == 3) {
			tpage = page;
		}
		getData(listState);
		adapter.notifyDataSetChanged();
	}
	
	// The cached rows of the tab that is shown now.
	private List<SupplyBean> currentTabList() {
		// Any listState outside 1 to 3 falls back to the first tab's cache.
		if (listState == 1) {
			return jList;
		} else if (listState == 2) {
			return yList;
		} else if (listState == 3) {
			return tList;
		}
		return qbList;
	}

	// Sets the page counter of the given tab, and the shared one when that tab is shown.
	private void setTabPage(int flag, int value) {
		// page is updated only for the shown tab, so a late reply for a hidden tab does not move
		// the shown tab's counter.
		if (flag == listState) {
			page = value;
		}
		if (flag == 0) {
			qbpage = value;
		} else if (flag == 1) {
			jpage = value;
		} else if (flag == 2) {
			ypage = value;
		} else if (flag == 3) {
			tpage = value;
		}
	}

	/**
	 * 从网络获取数据
	 * 
	 * @param flag
	 *            0根，1,2,3
	 */
	private void getData(final int flag) {
		RequestParams params = new RequestParams();
		// The page is captured at send time, so the callback decides between replace and append,
		// and rolls back, by the page actually asked for, even if page changes before the reply.
		final int requestPage = page;
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("pageSize", "15");
		params.addBodyParameter("goldsupplier", flag + ""); // 0代表全部，1代表精品，2代表优品，3代表特品
		params.addBodyParameter("keyword", keyword);
		// With no network, no request is sent; the pull indicators are ended and a toast is shown.
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/apisupplyGold", params,
					new BaseRequestCallBack<String>(context) {

						@Override
						public void onStart() {
							super.onStart();
							// Shows the loading view while the request runs; onSuccess and
							// onFailure hide it.
							showLoading();
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							super.onSuccess(response);
							hideLoading();
							Gson gson = new Gson();
							try {
								SupplyListResult bean = gson.fromJson(
										response.result, SupplyListResult.class);
								if (bean.isSuccess()) {
									// Page 1 replaces the requested tab's list; a later page is
									// appended to it.
									if (requestPage == 1) {
										if (flag == 0) {
											qbList = bean.getResult().getList();
											list = qbList;
										} else if (flag == 1) {
											jList = bean.getResult().getList();
											list = jList;
										} else if (flag == 2) {
											yList = bean.getResult().getList();
											list = yList;
										} else if (flag == 3) {
											tList = bean.getResult().getList();
											list = tList;
										}
										// Checks the cache just filled for flag, before list is
										// pointed back at the shown tab.
										if (list.size() == 0) {
											showToast("暂无数据");
										}
										// A fresh first page re-enables the load-more that an
										// earlier empty page may have switched off.
										supplierListView.setPullLoadEnable(true);
									} else {
										if (bean.getResult().getList().size() == 0) {// 如果没数据了
											// An empty later page marks the end: load-more is
											// turned off and the tab's counter drops back to the
											// last page that had rows, e.g. from 4 to 3.
											supplierListView.setPullLoadEnable(false);
											showToast("已无更多数据");
											if (flag == 0) {
												qbpage -= 1;
											} else if (flag == 1) {
												jpage -= 1;
											} else if (flag == 2) {
												ypage -= 1;
											} else if (flag == 3) {
												tpage -= 1;
											}
										} else {
											if (flag == 0) {
												qbList.addAll(bean.getResult()
														.getList());
												list = qbList;
											} else if (flag == 1) {
												jList.addAll(bean.getResult()
														.getList());
												list = jList;
											} else if (flag == 2) {
												yList.addAll(bean.getResult()
														.getList());
												list = yList;
											} else if (flag == 3) {
												tList.addAll(bean.getResult()
														.getList());
												list = tList;
											}
										}
									}
									// Whatever tab the reply was for, the adapter is pointed at
									// the shown tab's cache, so a reply for a tab the user has
									// left only updates that tab's cache.
									list = currentTabList();
									adapter.setList(list);
									adapter.notifyDataSetChanged();
									supplierListView.stopRefresh();
									supplierListView.stopLoadMore();
								} else {
									// The server reported a failure; the pull indicators stop and
									// its message is shown.
									supplierListView.stopRefresh();
									supplierListView.stopLoadMore();
									showToast(bean.getMsg());
								}
							} catch (Exception e) {
								// A reply that fails to parse only ends the pull indicators; the
								// loading view was already hidden above.
								supplierListView.stopRefresh();
								supplierListView.stopLoadMore();
							}
						}

						@Override
						public void onFailure(HttpException error, String e) {
							supplierListView.stopRefresh();
							supplierListView.stopLoadMore();
							// A failed load-more steps the counter back; e.g. a failed page 3
							// leaves 2, so the next pull-up asks for 3 again. A failed first page
							// leaves the counter at 1.
							if (requestPage > 1) {
								setTabPage(flag, requestPage - 1);
							}
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			supplierListView.stopRefresh();
			supplierListView.stopLoadMore();
			if (requestPage > 1) {
				setTabPage(flag, requestPage - 1);
			}
			showToast(R.string.ToastConfirmNetWork);
		}
	}	

	/**
	 * 监听按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first leaves search mode in the same way as the search button; only outside
			// search mode does it close the screen.
			if (ifSearchState) {
				ifSearchState = false;
				searchLayout.setVisibility(View.GONE);
				rightBtn.setVisibility(View.VISIBLE);
				page = 1;
				searchEdit.setText("");
			} else {
				finish();
			}
		} else {
			// Other keys go to the default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 设置搜索编辑框
	 */
	class MySearchEditListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Every keystroke drops all four caches and counters and fetches page 1 of the shown
			// tab with the new keyword; the other tabs reload when next selected because their
			// caches are now empty. The rows on screen stay until the reply, since list and the
			// adapter still hold the old list.
			keyword = searchEdit.getText().toString().trim();
			page = 1;
			qbpage = 1;
			jpage = 1;
			ypage = 1;
			tpage = 1;
			qbList = new ArrayList<SupplyBean>();
			jList = new ArrayList<SupplyBean>();
			yList = new ArrayList<SupplyBean>();
			tList = new ArrayList<SupplyBean>();
			getData(listState);

		}
	}

}
