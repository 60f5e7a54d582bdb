/*
 * Shows buy listings in three swipeable tabs, labelled in the code as newest, hot and nearby. Each
 * tab has its own list, page counter and XListView, and one shared BuyAdapter is pointed at
 * whichever list is showing. Search conditions arrive in the fragment arguments. Tab taps, page
 * swipes, pull-to-refresh and load-more all lead to getData, which posts either to a plain listing
 * endpoint paged by server-issued status and startNumber, or, once a product is selected, to a
 * search endpoint paged by page number and carrying the area, supplier and specification filters.
 * The host activity must be a SearchActivity, because the request callback casts the context to it
 * to show loading and toasts.
 */
package com.mivevel.nurserystock.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.BuyDetailActivity;
import com.mivevel.nurserystock.activity.search.SearchActivity;
import com.mivevel.nurserystock.adapter.BuyAdapter;
import com.mivevel.nurserystock.adapter.ViewPagerAdapter;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.bean.BuyBean;
import com.mivevel.nurserystock.bean.BuyListResult;
import com.mivevel.nurserystock.bean.ProductBean;
import com.mivevel.nurserystock.bean.PropertysBean;
import com.mivevel.nurserystock.bean.ScreeSpecificationValueListBean;
import com.mivevel.nurserystock.bean.SeedlingStandardResult;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class BuyFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, XListView.IXListViewListener {
	private Bundle searchBundle;// 搜索条件
	/**
	 * Chooses the endpoint in getData: while it is null the plain listing URL is used, and the
	 * area, supplier and specification filters are not sent at all.
	 */
	private ProductBean selectBean;// GridView父类的品种名称搜索,默认为NULL,表示选择了全部;
	private AreaDB proviceBean,cityBean,districtBean;
	private ScreeSpecificationValueListBean spValueBean;
	/**
	 * Only 0 or 1 is sent to the server as goldsupplier; 2, the value used when the argument is
	 * absent, sends nothing.
	 */
	private int gongyingFlag = 2;// 供应商筛选标志，默认为2
	private Context context;
	private View view;

	private TextView tabNewText, tabHotText, tabDistanceText;// 标签
	/**
	 * X position where the cursor animation last ended, so the next animation in tabUpdate starts
	 * from it.
	 */
	private int imagercursorX = 0;// 动画图片偏移量
	private int tabN = 3;// 标签数量
	/**
	 * Index of the visible tab; also the uiFlag passed to getData and the index that onRefresh and
	 * onLoadMore act on.
	 */
	private int pagePos = 0;// 当前选择0：最新，1：热销，2：附近

	private ViewPager mViewpager;// 页卡内容
	private View tabView1, tabView2, tabView3;
	private XListView newListView, hotListView, disListView;

	/**
	 * A single adapter shared by all three list views; getData swaps its backing list with setList
	 * instead of keeping one adapter per tab.
	 */
	private BuyAdapter adapter;

	/**
	 * A tab's list is filled on the first visit to that tab and reused afterwards, because getData
	 * with loadFlag 2 returns early whenever the list is non-empty.
	 */
	private List<BuyBean> newBuyList = new ArrayList<BuyBean>();
	private List<BuyBean> hotBuyList = new ArrayList<BuyBean>();
	private List<BuyBean> disBuyList = new ArrayList<BuyBean>();
	/**
	 * Page counters are used only by the search endpoint. Load-more raises a counter before the
	 * request, and the callback lowers it again when nothing comes back.
	 */
	private int pageNew = 1;
	private int pageHot = 1;
	private int pageDis = 1;
	private int pageSize = 15;

	/**
	 * Cursor for load-more requests. onLoadMore sets it from the last item of the current tab, and
	 * getData sends it only when loadFlag is 1.
	 */
	private String searchTime = "";// 搜索时间：上拉加载分页时用它
	private ImageView imagercursor;// 动画图片
	private int bmpweight;// 动画图片宽度
	
	/**
	 * Paging state for the plain listing endpoint. It is shared by all three tabs and replaced
	 * from every successful response, whichever tab or endpoint made the request.
	 */
	private int status = 1;
	private int startNumber = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_buy, null);
		context = getActivity();
		tabNewText = (TextView) view.findViewById(R.id.tab_new);
		tabHotText = (TextView) view.findViewById(R.id.tab_hot);
		tabDistanceText = (TextView) view.findViewById(R.id.tab_distance);
		tabNewText.setOnClickListener(this);
		tabHotText.setOnClickListener(this);
		tabDistanceText.setOnClickListener(this);
		mViewpager = (ViewPager) view.findViewById(R.id.viewpager);
		DisplayMetrics dMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dMetrics);
		// Each tab gets an equal share of the width, e.g. a width of 600 over three tabs gives
		// 200.
		bmpweight = Constants.WEIGHTPIC / tabN;
		imagercursor = (ImageView) view.findViewById(R.id.imagecursor);
		imagercursorX = 0;

		// Arguments must be read before tabClick(0), because the first getData call already
		// depends on selectBean and the filters.
		initBundleData();

		// 初始化
		initTab(inflater, container);
		// 初始化动画位置和时间
		tabUpdate();

		// 初始化当前选择的标签
		tabClick(0);

		return view;
	}

	/**
	 * Copies the search conditions out of the fragment arguments. When there are no arguments,
	 * every filter stays null and gongyingFlag stays 2, so the plain listing endpoint is used.
	 */
	private void initBundleData() {
		if (getArguments() != null) {
			searchBundle = getArguments();
			if (searchBundle != null) {
				selectBean = (ProductBean) searchBundle.getSerializable("selectProductBean");
				proviceBean=(AreaDB) searchBundle.getSerializable("proviceBean");
				cityBean=(AreaDB) searchBundle.getSerializable("cityBean");
				districtBean=(AreaDB) searchBundle.getSerializable("districtBean");
				gongyingFlag = searchBundle.getInt("gongyingFlag", 2);
				spValueBean = (ScreeSpecificationValueListBean) searchBundle.getSerializable("spValueBean");
			}
		}
	}

	private void initTab(LayoutInflater inflater, ViewGroup container) {
		// 初始化Tab
		ArrayList<View> mVpViews = new ArrayList<View>();
		tabView1 = inflater.inflate(R.layout.fragment_buy_supply_listview,
				container, false);
		tabView2 = inflater.inflate(R.layout.fragment_buy_supply_listview,
				container, false);
		tabView3 = inflater.inflate(R.layout.fragment_buy_supply_listview,
				container, false);
		newListView = (XListView) tabView1.findViewById(R.id.listView);
		hotListView = (XListView) tabView2.findViewById(R.id.listView);
		disListView = (XListView) tabView3.findViewById(R.id.listView);
		// The three list views share this adapter, which starts on newBuyList to match tab 0.
		adapter = new BuyAdapter(context, newBuyList);
		newListView.setAdapter(adapter);
		hotListView.setAdapter(adapter);
		disListView.setAdapter(adapter);
		newListView.setXListViewListener(this);
		hotListView.setXListViewListener(this);
		disListView.setXListViewListener(this);
		newListView.setPullLoadEnable(true);
		newListView.setPullRefreshEnable(true);
		hotListView.setPullLoadEnable(true);
		hotListView.setPullRefreshEnable(true);
		disListView.setPullLoadEnable(true);
		disListView.setPullRefreshEnable(true);

		mVpViews.add(tabView1);
		mVpViews.add(tabView2);
		mVpViews.add(tabView3);
		// 填充ViewPager的数据适配器
		ViewPagerAdapter mVpAdapter = new ViewPagerAdapter(mVpViews);

		mViewpager.setAdapter(mVpAdapter);
		mViewpager.setCurrentItem(0);
		mViewpager.setOnPageChangeListener(this);

		// Replaces the adapter set a few lines above with a new one over newBuyList. The three
		// views again share one instance, and that instance is the field getData updates.
		adapter = new BuyAdapter(context, newBuyList);
		newListView.setAdapter(adapter);
		hotListView.setAdapter(adapter);
		disListView.setAdapter(adapter);
		/**
		 * 搜索的订单，跳转到buyDetailActivity
		 */
		newListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent = new Intent(context, BuyDetailActivity.class);
				// Rows are offset by one before indexing, so row position 1 opens newBuyList item
				// 0. Each listener reads its own tab's list, not the adapter's current list.
				intent.putExtra("Uid", newBuyList.get(position - 1).getUid());
				startActivity(intent);
			}
		});
		hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent = new Intent(context, BuyDetailActivity.class);
				intent.putExtra("Uid", hotBuyList.get(position - 1).getUid());
				startActivity(intent);
			}
		});
		disListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent = new Intent(context, BuyDetailActivity.class);
				intent.putExtra("Uid", disBuyList.get(position - 1).getUid());
				startActivity(intent);
			}
		});
	}

	/**
	 * 标签动画位置及动画时间
	 */
	private void tabUpdate() {
		// Slides the cursor from its last stop to the slot of pagePos. With a width of 600, moving
		// from tab 0 to tab 2 runs from 0 to 400.
		TranslateAnimation animation = new TranslateAnimation(imagercursorX,
				(Constants.WEIGHTPIC / tabN) * pagePos, 0, 0);

		// Stored right after building the animation so the next call starts where this one ends.
		imagercursorX = (Constants.WEIGHTPIC / tabN) * pagePos;

		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		// Resizes the cursor to one tab wide and 5 pixels high on every call.
		imagercursor.setLayoutParams(new LinearLayout.LayoutParams(Constants.WEIGHTPIC / tabN,5));
		imagercursor.startAnimation(animation);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Replays the cursor animation on resume so the indicator is drawn under the current tab.
		tabUpdate();
	}

	/**
	 * 标签点击颜色及调用方法
	 * 
	 * @param i
	 */
	private void tabClick(int i) {
		// Values other than 0, 1 or 2 do nothing.
		if (i == 0) {
			tab1();
		} else if (i == 1) {

			tab2();
		} else if (i == 2) {

			tab3();
		}
	}

	/**
	 * Sets pagePos before updateUI and tabUpdate, since both read it. Highlights the first label
	 * and greys the other two.
	 */
	private void tab1() {
		pagePos = 0;
		tabNewText.setTextColor(getResources().getColor(R.color.text_green));
		tabHotText.setTextColor(getResources().getColor(R.color.tabTextGray));
		tabDistanceText.setTextColor(getResources().getColor(
				R.color.tabTextGray));
		updateUI(pagePos);
		tabUpdate();
	}

	private void tab2() {
		pagePos = 1;
		tabNewText.setTextColor(getResources().getColor(R.color.tabTextGray));
		tabHotText.setTextColor(getResources().getColor(R.color.text_green));
		tabDistanceText.setTextColor(getResources().getColor(
				R.color.tabTextGray));
		updateUI(pagePos);
		tabUpdate();
	}

	private void tab3() {
		pagePos = 2;
		tabNewText.setTextColor(getResources().getColor(R.color.tabTextGray));
		tabHotText.setTextColor(getResources().getColor(R.color.tabTextGray));
		tabDistanceText.setTextColor(getResources().getColor(
				R.color.text_green));
		updateUI(pagePos);
		tabUpdate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// tabClick runs before the page change, and the page change can call tabClick again
		// through onPageSelected. If the list is already filled, the repeat only swaps the
		// adapter's list.
		case R.id.tab_new:// 标签 最新
			tabClick(0);
			mViewpager.setCurrentItem(0);
			break;
		case R.id.tab_hot:// 标签 热销
			tabClick(1);
			mViewpager.setCurrentItem(1);
			break;
		case R.id.tab_distance:// 标签 距离
			tabClick(2);
			mViewpager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新UI
	 * 
	 * @param position
	 *            当前显示的UI
	 */
	private void updateUI(int position) {
		// loadFlag 2 lets getData reuse a filled list; with an empty list it fetches and replaces
		// it, as a refresh would.
		if (position == 0)// 最新
		{
			getData(0, 2, pageNew);
		} else if (position == 1)// 热销
		{
			getData(1, 2, pageHot);
		} else if (position == 2)// 附近
		{
			getData(2, 2, pageDis);
		}

	}

	/**
	 * uiFlag chooses the tab and list; page matters only for the search endpoint. For loadFlag 0
	 * and 2 the callback clears the list first, and for 1 it appends.
	 */
	private void getData(final int uiFlag, final int loadFlag, final int page) {
		/**
		 * uiFlag:0 最新 1 热销 2 附近<br/>
		 * loadFlag: 0 刷新 1加载更多 2 根据UI自行判定<br/>
		 */
		if (uiFlag == 0) {
			// Shows the cached rows without any network call. An empty cached list falls through,
			// so a tab that loaded nothing asks again on each visit.
			if (newBuyList.size() > 0 && loadFlag == 2) {
				adapter.setList(newBuyList);
				return;
			}
		} else if (uiFlag == 1) {
			if (hotBuyList.size() > 0 && loadFlag == 2) {
				adapter.setList(hotBuyList);
				return;
			}
		} else if (uiFlag == 2) {
			if (disBuyList.size() > 0 && loadFlag == 2) {
				adapter.setList(disBuyList);
				return;
			}
		}
		// 向服务端发送请求
		RequestParams params = new RequestParams();
		String url;
		if (selectBean == null) {
			/**
			 * uiFlag:0 最新 1 热销 2 附近<br/>
			 * loadFlag: 0 刷新 1加载更多 2 根据UI自行判定<br/>
			 * page size:表示一页有多少条数据15<br/>
			 * status:默认为1，第一次查询更多的时候，为服务端返回来的status值。<br/>
			 */

			url = "http://203.0.113.10:8084/qlmm/apibuy";

			params.addBodyParameter("pageSize", pageSize + "");// 每页数据数量
			// status and startNumber come from the previous response, so the plain listing
			// advances page by page without a page number.
			params.addBodyParameter("status", status + "");// 找服务器要的参数
			params.addBodyParameter("startNumber", startNumber + "");// 找服务器要的参数
			if (loadFlag == 1) {
				params.addBodyParameter("searchTime", searchTime);
			}

		} else {
			// 搜索:产品类型/规格/等级/东西在哪些地方
			url = "http://203.0.113.10:8084/qlmm/apibuy/search";
			params.addBodyParameter("page", page + "");
			params.addBodyParameter("pageSize", pageSize + "");
			if (loadFlag == 1) {
				params.addBodyParameter("searchTime", searchTime);
			}
			/**
			 * 只有0或1时才提交goldsupplier <br/>
			 * 默认是2 用户没有点击过后,默认值都是2
			 */
			if (gongyingFlag == 0 || gongyingFlag == 1)
				params.addBodyParameter("goldsupplier", gongyingFlag + "");

			// 商品名称 品种名称
			// productName ,productuid 搜索的条件
			if (selectBean != null) {
				// Product uid and name are each sent only when non-empty, so either one alone can
				// narrow the search.
				if (!TextUtils.isEmpty(selectBean.getProductUid()))
					params.addBodyParameter("productUid",
							selectBean.getProductUid());
				if (!TextUtils.isEmpty(selectBean.getProductName()))
					params.addBodyParameter("productName",
							selectBean.getProductName());
			}

			// 所在哪里
			if (proviceBean != null) {
				// Area codes are sent independently, so a province alone, or a province with a
				// city and district, can be sent.
				params.addBodyParameter("province", proviceBean.getCode());
			}
			if (cityBean != null) {
				params.addBodyParameter("city", cityBean.getCode());
			}
			if (districtBean != null) {
				params.addBodyParameter("county", districtBean.getCode());
			}
			// 筛选的规格：
			if(spValueBean!=null){
				// Adds one or more spec_* body parameters per chosen specification. Its boolean
				// result is not used here.
				specificationSendValue(params,spValueBean);
			}
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new BaseRequestCallBack<String>(context) {
					// The loading indicator is shown on start and hidden on success, cancel and
					// failure, so every ending closes it.
					@Override
					public void onStart() {
						super.onStart();
						((SearchActivity)context).showLoading();
					}
					@Override
					public void onCancelled() {
						super.onCancelled();
						((SearchActivity)context).hideLoading();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						((SearchActivity)context).hideLoading();
						try {
							Gson gson = new Gson();
							BuyListResult bean = gson.fromJson(
									responseInfo.result, BuyListResult.class);
							// A parse failure, or a null result where fields are read, throws and
							// is caught below, showing a generic parse-error toast instead of
							// crashing.
							if (bean.isSuccess()) {

								List<BuyBean> list = bean.getResult().getList();
								// Replaced before branching on the tab, so the next plain-listing
								// request continues from this response, whichever tab made it.
								status = bean.getResult().getStatus();
								startNumber = bean.getResult().getNextNumber();
								if (uiFlag == 0) {
									// Refresh and first load replace the list. An empty reply
									// leaves it cleared and shows a no-data toast.
									if (loadFlag == 0 || loadFlag == 2) {
										newBuyList.clear();
										if (list == null || list.size() == 0) {
											((SearchActivity) context)
													.showToast("暂无相应数据");
										} else {
											newBuyList.addAll(list);
											// Turns load-more back on after an earlier empty page
											// turned it off.
											newListView.setPullLoadEnable(true);
											newListView
													.setRefreshTime(ActivityHelper
															.getDateTime());
										}
									} else {
										// An empty load-more turns off pull-up and lowers pageNew,
										// so a later refresh or load-more does not skip a page.
										if (list == null || list.size() == 0) {
											((SearchActivity) context)
													.showToast("无更多数据");
											newListView.setPullLoadEnable(false);
											pageNew--;
										} else {
											newBuyList.addAll(list);
										}
									}
									// Points the shared adapter at this tab's list even when
									// nothing changed, keeping it in step with the visible page.
									adapter.setList(newBuyList);
								} else if (uiFlag == 1) {
									if (loadFlag == 0 || loadFlag == 2) {
										hotBuyList.clear();
										if (list == null || list.size() == 0) {
											((SearchActivity) context)
													.showToast("暂无相应数据");
										} else {
											hotBuyList.addAll(list);
											hotListView.setPullLoadEnable(true);
											hotListView
													.setRefreshTime(ActivityHelper
															.getDateTime());
										}
									} else {
										if (list == null || list.size() == 0) {
											((SearchActivity) context)
													.showToast("无更多数据");
											hotListView.setPullLoadEnable(false);
											pageHot--;
										} else {
											hotBuyList.addAll(list);
										}
									}
									adapter.setList(hotBuyList);
								} else if (uiFlag == 2) {
									if (loadFlag == 0 || loadFlag == 2) {
										disBuyList.clear();
										if (list == null || list.size() == 0) {
											((SearchActivity) context)
													.showToast("暂无相应数据");
										} else {
											disBuyList.addAll(list);
											disListView.setPullLoadEnable(true);
											disListView
													.setRefreshTime(ActivityHelper
															.getDateTime());
										}
									} else {
										if (list == null || list.size() == 0) {
											((SearchActivity) context)
													.showToast("无更多数据");
											disListView
													.setPullLoadEnable(false);
											pageDis--;
										} else {
											disBuyList.addAll(list);
										}
									}
									adapter.setList(disBuyList);
								}
							} else {
								((SearchActivity) context).showToast(bean.getMsg());
							}
						} catch (Exception e) {
							((SearchActivity) context).showToast("解析错误");
						}

						// Runs whether parsing succeeded or not, so this tab's refresh header and
						// load-more footer are always reset.
						if (uiFlag == 0) {
							newListView.stopRefresh();
							newListView.stopLoadMore();
						} else if (uiFlag == 1) {
							hotListView.stopRefresh();
							hotListView.stopLoadMore();
						} else if (uiFlag == 2) {
							disListView.stopRefresh();
							disListView.stopLoadMore();
						}

					}

					// Network failure leaves every list and counter as it was; the only changes
					// are the hidden loading indicator, a toast and the stopped indicators.
					@Override
					public void onFailure(HttpException error, String msg) {
						((SearchActivity) context).hideLoading();
						((SearchActivity) context)
								.showToast(R.string.ToastOnFailure);
						if (uiFlag == 0) {
							newListView.stopRefresh();
							newListView.stopLoadMore();
						} else if (uiFlag == 1) {
							hotListView.stopRefresh();
							hotListView.stopLoadMore();
						} else if (uiFlag == 2) {
							disListView.stopRefresh();
							disListView.stopLoadMore();
						}
					}
				});
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// A swipe goes through the same path as a tab tap: labels, cached-or-fetch data and cursor
		// animation.
		tabClick(arg0);
	}

	@Override
	public void onRefresh() {
		/**
		 * uiFlag:0 最新 1 热销 2 附近<br/>
		 * loadFlag: 0 刷新 1加载更多 2 根据UI自行判定<br/>
		 */
		if (selectBean == null) {
			// Only the plain listing endpoint uses status and startNumber, so they are reset to
			// their starting values only when no product is selected.
			status = 1;
			startNumber = 1;
		}
		// A refresh restarts the current tab at page 1 with loadFlag 0, which clears the list in
		// the callback.
		if (pagePos == 0) {
			pageNew = 1;
			newListView.setRefreshTime(ActivityHelper.getDateTime());
			getData(pagePos, 0, pageNew);
		} else if (pagePos == 1) {
			pageHot = 1;
			hotListView.setRefreshTime(ActivityHelper.getDateTime());
			getData(pagePos, 0, pageHot);
		} else if (pagePos == 2) {
			pageDis = 1;
			disListView.setRefreshTime(ActivityHelper.getDateTime());
			getData(pagePos, 0, pageDis);
		}
	}

	@Override
	public void onLoadMore() {
		/**
		 * uiFlag:0 最新 1 热销 2 附近<br/>
		 * loadFlag: 0 刷新 1加载更多 2 根据UI自行判定<br/>
		 */
		if (pagePos == 0) {
			pageNew++;
			// Each tab copies its own last loaded entry's searchTime before loading more.
			if (newBuyList != null && newBuyList.size() != 0)
				searchTime = newBuyList.get(newBuyList.size()-1).getSearchTime();
			getData(pagePos, 1, pageNew);
		} else if (pagePos == 1) {
			pageHot++;
			// With an empty list the cursor is set to an empty string; the first tab instead keeps
			// its previous value.
			searchTime = hotBuyList.size() != 0 ? hotBuyList.get(hotBuyList.size()-1).getSearchTime() : "";
			getData(pagePos, 1, pageHot);
		} else if (pagePos == 2) {
			pageDis++;
			searchTime = disBuyList.size() != 0 ? disBuyList.get(disBuyList.size()-1).getSearchTime() : "";
			getData(pagePos, 1, pageDis);
		}
	}
	//筛选之规格值:
	private boolean specificationSendValue(RequestParams params,ScreeSpecificationValueListBean spValueBean) {
		boolean hasSomeNoSet=false;
		List<Object> vlList=spValueBean.getValueList();
		List<SeedlingStandardResult.SeedlingStandardListBean> procuctTypeList=spValueBean.getProcuctTypeList();
		// valueList must run parallel to procuctTypeList. Entry i holds the user's input for spec
		// i, and its shape depends on that spec's type.
		for(int i=0;i<procuctTypeList.size();i++){
			SeedlingStandardResult.SeedlingStandardListBean spBean=procuctTypeList.get(i);
			// 非0级且未选中的规格不提交:
			if(spBean.getLevel() !=0&&!spBean.isThinkThisValue()){
				continue;
			}
			if(spBean.getType().equals("复选")){
				// Each checked option adds its own spec_like_<uid> parameter, so the key repeats
				// once per option. An empty or null list adds nothing.
				List<String> checkedList =(List<String>)vlList.get(i);
				if(null==checkedList||checkedList.size()==0){
				}else{
					for(String str:checkedList){
						params.addBodyParameter("spec_like_"+spBean.getUid(), str);
					}
				}
			}else if(spBean.getType().equals("单选结合")){
				// Element 0 is the chosen PropertysBean. When that option needs an operand,
				// elements 1 and 2 hold its entered strings.
				List<Object> valueStrList =(List<Object>)vlList.get(i);
				if(null!=valueStrList&&valueStrList.size()>0){
					PropertysBean optionBean=(PropertysBean) valueStrList.get(0);
					// Skips an empty value and the prompt text made of "请选择" plus the spec name,
					// so an unchanged drop-down sends nothing.
					if((!TextUtils.isEmpty(optionBean.getValue()))&&(!optionBean.getValue().equals("请选择"+spBean.getName()))){
						params.addBodyParameter("spec_select_"+spBean.getUid(), optionBean.getValue());
						// The extra operand is sent only for options with an operation and no
						// relation, and its key includes both the option value and the spec uid.
						if(optionBean.isOperation()&&TextUtils.isEmpty(optionBean.getRelation()))
						{
							if(optionBean.isNumber()){//当选择为数字时,可能是范围值或单个数值
								String lValue,hValue;
								// A range reads two strings, elements 1 and 2, as min and max; a
								// single number reads only element 1.
								if(optionBean.isRange()){
									lValue=(String) valueStrList.get(1);
									hValue=(String) valueStrList.get(2);
									params.addBodyParameter("spec_min_"+optionBean.getValue()+"_"+spBean.getUid(), lValue);
									params.addBodyParameter("spec_max_"+optionBean.getValue()+"_"+spBean.getUid(), hValue);
								}else{
									lValue=(String) valueStrList.get(1);
									params.addBodyParameter("spec_number_"+optionBean.getValue()+"_"+spBean.getUid(), lValue);
								}
							}else{
								String lValue=(String) valueStrList.get(1);
								params.addBodyParameter("spec_like_"+optionBean.getValue()+"_"+spBean.getUid(), lValue);
							}
						}

					}
				}

			}else if(spBean.getType().equals("文本")){
				List<String> valueStrList =(List<String>)vlList.get(i);
				// The first property of the spec decides how the text input is sent, so every spec
				// of this type needs at least one property.
				PropertysBean optionBean=(PropertysBean) spBean.getPropertyLists().get(0);
				if(null!=valueStrList&&valueStrList.size()>0){
					// A range needs both elements 0 and 1 as min and max. Otherwise element 0 is
					// sent as an exact number or as a like-match.
					if(optionBean.isRange()){
						String lValue=valueStrList.get(0);
						String hValue=valueStrList.get(1);
						params.addBodyParameter("spec_min_"+spBean.getUid(), lValue);
						params.addBodyParameter("spec_max_"+spBean.getUid(), hValue);
					}else{
						String lValue=valueStrList.get(0);
						if(optionBean.isNumber()){
							params.addBodyParameter("spec_number_"+spBean.getUid(), lValue);
						}else{
							params.addBodyParameter("spec_like_"+spBean.getUid(), lValue);
						}
					}
				}
			}else{
				// Any other type name is only printed, and that spec adds no parameters.
				System.out.println(spBean.getName()+" 这个属性的格式不正确");
			}
		}
		return hasSomeNoSet;
	}
				
}
