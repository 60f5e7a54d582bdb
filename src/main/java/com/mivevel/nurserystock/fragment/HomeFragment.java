/*
 * Builds the home screen as one pull-to-refresh supply list whose header view holds several
 * pieces: an auto-rotating banner pager, shortcut tiles, a "you may like" selector, a short buy
 * list and an unread-order badge. On creation it first shows cached home data from shared
 * preferences, and only posts to the home index endpoint when no cache exists; pull-to-refresh
 * always refetches it, and load-more appends further supply pages. A broadcast receiver and the
 * results of login screens re-query the unread count. A single-thread scheduler ticks every four
 * seconds and hands off to a Handler that advances the banner.
 */
package com.mivevel.nurserystock.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.MainActivity;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.BuyDetailActivity;
import com.mivevel.nurserystock.activity.ImgDetailActivity;
import com.mivevel.nurserystock.activity.SupplyDetailActivity;
import com.mivevel.nurserystock.activity.login.LoginActivity;
import com.mivevel.nurserystock.activity.personal.MyCollectionActivity;
import com.mivevel.nurserystock.activity.personal.MyOrderInformationActivity;
import com.mivevel.nurserystock.activity.search.SearchActivity;
import com.mivevel.nurserystock.adapter.BuyAdapter;
import com.mivevel.nurserystock.adapter.SupplyAdapter;
import com.mivevel.nurserystock.adapter.ViewPagerAdapter;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.BuyBean;
import com.mivevel.nurserystock.bean.HomeResult;
import com.mivevel.nurserystock.bean.HomeResult.HomeBean;
import com.mivevel.nurserystock.bean.LoginResult;
import com.mivevel.nurserystock.bean.ProductBean;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.bean.SupplyListResult;
import com.mivevel.nurserystock.gongcheng.GongchengMainActivity;
import com.mivevel.nurserystock.supplier.SupplierLevelActivity;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.FullListview;
import com.mivevel.nurserystock.view.GifView;
import com.mivevel.nurserystock.view.SingleSelectCheckBoxs;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.view.XListView.IXListViewListener;
import com.mivevel.nurserystock.zhanzhang.StationMainActivity;
import com.mivevel.nurserystock.zhanzhang.activity.StationmasterPromptActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class HomeFragment extends BaseFragment implements OnClickListener,
		IXListViewListener {
	private View mainview, view;
	private SingleSelectCheckBoxs youlikeCheckBox;
	/**
	 * Keys are 0-based positions in the product list from the latest home response; the selector
	 * and its select callback both read this same map.
	 */
	private Map<Integer, ProductBean> youLikeDataMap = new HashMap<Integer, ProductBean>();
	private FullListview homeBuyListView;
	private XListView homeSupplyListView;

	ProgressDialog progressDialog;
	private List<BuyBean> buyList = new ArrayList<BuyBean>();
	private List<SupplyBean> supplyList = new ArrayList<SupplyBean>();
	private BuyAdapter buyAdapter;
	private SupplyAdapter supplyAdapter;
	/**
	 * Used as the supply count of the first page in getData and as the page size of each load-more
	 * request.
	 */
	private int pageSizeSupply = 10;
	/**
	 * Current supply page; reset to 1 by onRefresh, raised by onLoadMore, and lowered again when a
	 * load-more request fails or cannot be sent.
	 */
	int page = 1;
	/**
	 * Search time of the last supply row shown, sent with every page after the first.
	 */
	private String searchTime = "";
	private TextView buyMoreText, supplyMoreText;
	private TextView txt_order_read;
	private LinearLayout lay_home_gongying;
	private LinearLayout lay_home_qiugou;
	private LinearLayout lay_home_shoucang;
	private LinearLayout lay_home_gongsi;

	private LinearLayout lay_home_caigou;
	private LinearLayout lay_home_jinpai;
	private LinearLayout lay_home_dingzhi;
	private RelativeLayout rb_dingzhi;
	private LinearLayout lay_home_zhanzhang;
	/**
	 * Request codes for the login screen; onActivityResult continues to the gated screen only when
	 * the result code equals the request code.
	 */
	public static final int HomeRequstdz = 1231;
	public static final int HomeRequstsc = 1230;
	public static final int HomeRequstzz = 1235;
	public static final int HomeRequstgc = 1236;
	private Context context;
	// 广告点
	ArrayList<String> picList;
	/**
	 * Holds the banner count after initViewPager and is read by initPoint. After that it holds the
	 * current banner index, which onPageSelected and the handler both update.
	 */
	private int topImageCount;

	private ViewPager mViewpager;
	/**
	 * One dot per banner page; it is indexed by page position in onPageSelected.
	 */
	private ImageView[] points;// 点图片所在的ImageView数组
	/**
	 * Created anew in each onStart and shut down in onStop, so the banner rotates only while the
	 * fragment is started.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * The order matters: intinview inflates the header and finds the views, and each later init
	 * step and getInitData use those views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainview = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_home, null);
		// fragment_home is shared with ui.home.HomeFragment: this screen shows its own list only
		mainview.findViewById(R.id.home_kotlin).setVisibility(View.GONE);
		mainview.findViewById(R.id.homeSupplyListView).setVisibility(View.VISIBLE);
		context = getActivity();
		progressDialog = new ProgressDialog(context, R.style.loading_dialog);
		progressDialog.setCancelable(false);
		intinview();
		initViewPager();
		initYouLike();
		initBuySupply();
		getInitData();
		return mainview;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Toggles widgets held in static fields of MainActivity. The left text shows only when no
		// access_id is stored; once logged in, both widgets are gone.
		if (TextUtils
				.isEmpty(SharedDataUtil.getSharedStringData(context, "access_id"))) {
			MainActivity.left_text.setVisibility(View.VISIBLE);
			MainActivity.rightImg.setVisibility(View.INVISIBLE);
		} else {
			MainActivity.left_text.setVisibility(View.GONE);
			MainActivity.rightImg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Registered in intinview for the "homeFragment update" action. On a login state it refreshes
	 * the unread badge; with no login it hides the badge.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
					"access_id"))) {
				rb_dingzhi.setVisibility(View.GONE);

			} else {
				GetReads();
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		progressDialog.dismiss();
		// Pairs with the registerReceiver call in intinview, on the same context.
		context.unregisterReceiver(receiver);
	}

	private void intinview() {
		context.registerReceiver(receiver, new IntentFilter(
				"homeFragment update"));
		view = LayoutInflater.from(context).inflate(
				R.layout.fragment_home_top, null);

		lay_home_gongying = (LinearLayout) view
				.findViewById(R.id.lay_home_gongying);
		lay_home_qiugou = (LinearLayout) view.findViewById(R.id.lay_home_qiugou);
		lay_home_shoucang = (LinearLayout) view
				.findViewById(R.id.lay_home_shoucang);
		lay_home_dingzhi = (LinearLayout) view
				.findViewById(R.id.lay_home_dingzhi);
		rb_dingzhi = (RelativeLayout) view.findViewById(R.id.rb_dingzhi);
		txt_order_read = (TextView) view.findViewById(R.id.txt_order_read);
		lay_home_zhanzhang = (LinearLayout) view
				.findViewById(R.id.lay_home_zhanzhang);
		lay_home_gongsi = (LinearLayout) view.findViewById(R.id.lay_home_gongsi);
		
		lay_home_caigou = (LinearLayout) view.findViewById(R.id.lay_home_caigou);
		lay_home_jinpai = (LinearLayout) view.findViewById(R.id.lay_home_jinpai);

		lay_home_gongying.setOnClickListener(this);
		lay_home_qiugou.setOnClickListener(this);
		lay_home_shoucang.setOnClickListener(this);
		lay_home_dingzhi.setOnClickListener(this);
		lay_home_zhanzhang.setOnClickListener(this);
		lay_home_gongsi.setOnClickListener(this);
		lay_home_caigou.setOnClickListener(this);
		lay_home_jinpai.setOnClickListener(this);
		youlikeCheckBox = (SingleSelectCheckBoxs) view
				.findViewById(R.id.sptionCheckBox);
		homeBuyListView = (FullListview) view
				.findViewById(R.id.homeBuyListView);
		homeSupplyListView = (XListView) mainview
				.findViewById(R.id.homeSupplyListView);

		homeBuyListView.setPullLoadEnable(false);
		homeBuyListView.setPullRefreshEnable(false);

		// The header holding the banner, tiles and buy list becomes a list header, so it scrolls
		// together with the supply rows.
		homeSupplyListView.addHeaderView(view);
		homeSupplyListView.setXListViewListener(this);
		homeSupplyListView.setPullLoadEnable(true);
		homeSupplyListView.setPullRefreshEnable(true);

		buyMoreText = (TextView) view.findViewById(R.id.textView3);
		supplyMoreText = (TextView) view.findViewById(R.id.textView4);

		buyMoreText.setOnClickListener(this);
		supplyMoreText.setOnClickListener(this);

		homeBuyListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent = new Intent(context, BuyDetailActivity.class);
				// The list's position is mapped to buyList by subtracting one, so position 0 is
				// treated as a non-data row.
				intent.putExtra("Uid", buyList.get(position - 1).getUid());
				startActivity(intent);
			}
		});
		homeSupplyListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are treated as header rows, so the data index is position
				// minus two. For example, position 2 opens supplyList item 0.
				if (position > 1) {
					Intent intent = new Intent(context,
							SupplyDetailActivity.class);
					intent.putExtra("Uid", supplyList.get(position - 2).getUid());
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intentTo = new Intent();
		super.onActivityResult(requestCode, resultCode, data);
		// Code 753 is the order information screen; when it returns 357 the badge count is fetched
		// again.
		if (requestCode == 753 && resultCode == 357) {
			GetReads();
		}
		if (requestCode == HomeRequstzz && resultCode == HomeRequstzz) {
			intentTo.setClass(context, StationMainActivity.class);
			startActivity(intentTo);
		}
		if (requestCode == HomeRequstgc && resultCode == HomeRequstgc) {
			intentTo = new Intent(context, GongchengMainActivity.class);
			startActivity(intentTo);
		}
		if (requestCode == HomeRequstsc && resultCode == HomeRequstsc) {
			intentTo.setClass(getActivity(), MyCollectionActivity.class);
			startActivity(intentTo);
		}
		// After login for orders, the order screen opens with request 753, so the badge refreshes
		// when it returns.
		if (requestCode == HomeRequstdz && resultCode == HomeRequstdz) {
			intentTo.setClass(getActivity(), MyOrderInformationActivity.class);
			startActivityForResult(intentTo, 753);
		}

	}

	/**
	 * Posts with the base params only. On success it stores the returned count under noReadCount,
	 * reads it back and sets the badge from it; failures only show a toast.
	 */
	public void GetReads() {
		BaseRequestParams params = new BaseRequestParams(context);

		if (ActivityHelper.isNetWorkConnected(context) == true) {
			HttpUtils http = new HttpUtils();
			http.send(
					HttpRequest.HttpMethod.POST,
					"http://203.0.113.1:8084/qlmm/api/member/push/read", params,
					new BaseRequestCallBack<String>(context) {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onCancelled() {
							super.onCancelled();

						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							super.onSuccess(response);

							Gson gson = new Gson();
							LoginResult bean = gson.fromJson(response.result,
									LoginResult.class);
							if (bean.isSuccess()) {
								SharedDataUtil.setSharedIntData(context,
										"noReadCount", bean.getResult()
										.getCount());
								int ordercount = SharedDataUtil
										.getSharedIntData(context,
												"noReadCount");
								// Badge rule: a count of 0 or less hides it, and 1 to 99 shows the
								// number. For example, 120 shows the ellipsis text instead of
								// digits.
								if (ordercount <= 0) {
									rb_dingzhi.setVisibility(View.GONE);
								} else if (ordercount > 0 && ordercount <= 99) {
									rb_dingzhi.setVisibility(View.VISIBLE);
									txt_order_read.setText(ordercount + "");
								} else if (ordercount > 99) {
									rb_dingzhi.setVisibility(View.VISIBLE);
									txt_order_read.setText("···");
								}

							} else {
								Toast.makeText(context, bean.getMsg(),
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(context, R.string.ToastOnFailure,
									Toast.LENGTH_SHORT).show();

						}
					});
		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// UIFlag 2 opens SearchActivity in the buy mode and 3 in the supply mode; the initYouLike
		// callback sets the same flags. The favourites, orders, station and engineering tiles need
		// a stored access_id; without one they toast a login prompt and start LoginActivity for a
		// result.
		switch (v.getId()) {
		case R.id.textView3:// 新采购
			intent.setClass(getActivity(), SearchActivity.class);
			intent.putExtra("UIFlag", 2);
			startActivity(intent);
			break;
		case R.id.lay_home_gongying:// 商品供应
			intent.setClass(getActivity(), SearchActivity.class);
			intent.putExtra("UIFlag", 3);
			startActivity(intent);
			break;

		case R.id.lay_home_qiugou:// 求购
			intent.setClass(getActivity(), SearchActivity.class);
			intent.putExtra("UIFlag", 2);
			startActivity(intent);
			break;
		case R.id.lay_home_shoucang:// 我的收藏
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
					"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, HomeRequstsc);
			} else {
				intent.setClass(getActivity(), MyCollectionActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.lay_home_dingzhi:// 订单信息
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
					"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, HomeRequstdz);
			} else {
				intent.setClass(getActivity(), MyOrderInformationActivity.class);
				startActivityForResult(intent, 753);
			}
			break;
		
		case R.id.lay_home_caigou:
			Toast.makeText(context, "敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.lay_home_jinpai://供应商等级
			intent.setClass(getActivity(), SupplierLevelActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_home_zhanzhang:// 站长工作站
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
					"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				intent.putExtra("FromeFlag", HomeRequstzz);
				startActivityForResult(intent, HomeRequstzz);
			} else {
				// The stored goldsupplier level decides the screen: 5 or 6 opens the station
				// workspace, and any other value opens the prompt screen with type 0.
				if (SharedDataUtil.getSharedIntData(context,
						"goldsupplier") == 5
						|| SharedDataUtil.getSharedIntData(context,
								"goldsupplier") == 6) {
					intent.setClass(getActivity(),
							StationMainActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(),
							StationmasterPromptActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);

				}
			}
			break;

		case R.id.lay_home_gongsi:// 工程
			Intent intent1;
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
					"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intent1 = new Intent(context, LoginActivity.class);
				startActivityForResult(intent1, HomeRequstgc);
			} else {
				// Only level 7 opens the engineering screen; any other level opens the prompt
				// screen with type 1.
				if (SharedDataUtil.getSharedIntData(context,
						"goldsupplier") == 7) {
					intent = new Intent(context, GongchengMainActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(),
							StationmasterPromptActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);

				}
			}
			break;
		case R.id.textView4:// 最新供应
			intent.setClass(getActivity(), SearchActivity.class);
			intent.putExtra("UIFlag", 3);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one ImageView per entry in picList. Each image, when tapped, opens ImgDetailActivity
	 * with the separate plist and its own index as currentPos. It then builds the dots, sets the
	 * adapter, the page listener and the depth transformer.
	 */
	public void initViewPager() {
		mViewpager = (ViewPager) view.findViewById(R.id.viewpager_top);
		picList = new ArrayList<String>();
		picList.add("assets/gg1.jpg");
		picList.add("assets/gg2.jpg");
		picList.add("assets/gg3.jpg");
		picList.add("assets/gg4.png");
		topImageCount = picList.size();

		ArrayList<View> mVpViews = new ArrayList<View>(); // 放ImageView的list
		ViewPagerAdapter mVpAdapter = new ViewPagerAdapter(mVpViews);

		LayoutParams mParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		final ArrayList<String> plist = new ArrayList<String>();
		plist.add("assets/gd1.jpg");
		plist.add("assets/gd2.jpg");
		plist.add("assets/gd3.jpg");
		plist.add("assets/gd4.jpg");
		for (int i = 0; i < topImageCount; i++) {
			// Returns before the adapter and listeners are set, so without a context the pager
			// stays empty.
			if (context == null)
				return;
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// Banner i opens the detail images at index i. Only indexes 0 to 3 get a listener,
			// which matches the four entries in plist.
			if (i == 0) {
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(context,
								ImgDetailActivity.class);
						intent.putStringArrayListExtra("PicList", plist);
						intent.putExtra("currentPos", 0);
						startActivity(intent);

					}
				});
			} else if (i == 1) {
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(context,
								ImgDetailActivity.class);
						intent.putStringArrayListExtra("PicList", plist);
						intent.putExtra("currentPos", 1);
						startActivity(intent);
					}
				});
			} else if (i == 2) {
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(context,
								ImgDetailActivity.class);
						intent.putStringArrayListExtra("PicList", plist);
						intent.putExtra("currentPos", 2);
						startActivity(intent);
					}
				});
			} else if (i == 3) {
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(context,
								ImgDetailActivity.class);
						intent.putStringArrayListExtra("PicList", plist);
						intent.putExtra("currentPos", 3);
						startActivity(intent);
					}
				});
			}

			// A new BitmapUtils is made for each image. Before the asset is displayed, the cache
			// entries for the listed paths are cleared, so those images reload. The banner
			// drawable is shown while loading and when loading fails.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.clearCache("assets/gd2.jpg");
			bitmapUtils.clearCache("assets/gg2.jpg");
			bitmapUtils.clearCache("assets/gd1.jpg");
			bitmapUtils.clearCache("assets/gd4.jpg");
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.banner);
			bitmapUtils.configDefaultLoadingImage(R.drawable.banner);
			bitmapUtils.display(iv, picList.get(i));
			mVpViews.add(iv);
		}
		// With no banner paths, a single placeholder image is used instead.
		if (picList == null || picList.size() == 0) {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(R.drawable.zanshi_home);

			mVpViews.add(iv);
		}

		initPoint();
		mViewpager.setAdapter(mVpAdapter);
		mViewpager.setOnPageChangeListener(new pagerListener());
		mViewpager.setPageTransformer(true, new DepthPageTransformer());
	}

	public class DepthPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.75f;

		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			// Position is the page's offset from the centre in page widths, so -1 is one full page
			// to the left.
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);
			} else if (position <= 0) { // [-1,0]
				// Use the default slide transition when moving to the left
				// page
				view.setAlpha(1);
				view.setTranslationX(0);
				view.setScaleX(1);
				view.setScaleY(1);
			} else if (position <= 1) { // (0,1]
				// Fade the page out.
				view.setAlpha(1 - position);
				// Counteract the default slide transition
				view.setTranslationX(pageWidth * -position);
				// Scale the page down (between MIN_SCALE and 1)
				float scaleFactor = MIN_SCALE + (1 - MIN_SCALE)
						* (1 - Math.abs(position));
				// Worked case: at position 0.5 the alpha is 0.5, the page moves back by half its
				// width, and the scale is 0.75 + 0.25 × 0.5 = 0.875.
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}

	/**
	 * Rebuilds the dot row from scratch, one 12 by 12 pixel dot with 5 pixel side margins per
	 * banner. The first dot starts selected to match page 0.
	 */
	private void initPoint() {
		LinearLayout ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
		ll_point.removeAllViews();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(12,
				12);
		mParams.setMargins(5, 0, 5, 0);

		points = new ImageView[topImageCount];
		for (int i = 0; i < topImageCount; i++) {
			points[i] = new ImageView(context);
			points[i].setLayoutParams(mParams);

			if (i == 0) {
				points[i].setBackgroundResource(R.drawable.point_selected);
			} else {
				points[i].setBackgroundResource(R.drawable.point_unselected);
			}
			ll_point.addView(points[i]);
		}

	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 *
	 */
	private class pagerListener implements OnPageChangeListener {
		/**
		 * The last selected page, whose dot is cleared on the next selection.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// Syncs the shared index with a swipe made by hand, so the next timed advance
			// continues from the page the user chose.
			topImageCount = position;
			points[position].setBackgroundResource(R.drawable.point_selected);
			points[oldPosition]
					.setBackgroundResource(R.drawable.point_unselected);
			oldPosition = position;
		}
	}

	/**
	 * Position -1 means nothing is selected and is ignored. Otherwise the product at that position
	 * starts a search for its name, with UIFlag 2 for type 1 and 3 for any other type.
	 */
	private void initYouLike() {
		youlikeCheckBox.setData(youLikeDataMap);
		youlikeCheckBox.setMSrcW(Constants.WEIGHTPIC
				- ActivityHelper.dip2px(30));
		youlikeCheckBox.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
			@Override
			public void onSelect(View view, int position) {
				if (position != -1) {
					ProductBean bean = youLikeDataMap.get(position);
					Intent intent = new Intent(context, SearchActivity.class);
					intent.putExtra("searchKeyStr", bean.getProductName());
					if (bean.getType() == 1) {
						intent.putExtra("UIFlag", 2);
					} else {
						intent.putExtra("UIFlag", 3);
					}
					startActivity(intent);

				}
			}
		});
	}

	private void initBuySupply() {
		buyAdapter = new BuyAdapter(context, buyList);
		homeBuyListView.setAdapter(buyAdapter);

		supplyAdapter = new SupplyAdapter(context, supplyList);
		homeSupplyListView.setAdapter(supplyAdapter);

	}

	/**
	 * The badge is checked first. If both the cached home JSON and its save time are stored, the
	 * screen is filled from the cache with no request; otherwise getData fetches from the network.
	 */
	private void getInitData() {
		if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
				"access_id"))) {
			rb_dingzhi.setVisibility(View.GONE);
		} else {
			GetReads();
		}
		String HomeActivityDataString = SharedDataUtil.getSharedStringData(
				context, "HomeActivityData");
		String HomeActivityDataSaveTimeString = SharedDataUtil
				.getSharedStringData(context, "HomeActivityDataSaveTime");

		if (!TextUtils.isEmpty(HomeActivityDataString)
				&& !TextUtils.isEmpty(HomeActivityDataSaveTimeString)) {
			// 直接加载本地数据
			try {
				Gson gson = new Gson();
				HomeResult homeResult = gson.fromJson(HomeActivityDataString,
						HomeResult.class);
				if (homeResult.isSuccess()) {
					HomeBean homeBean = homeResult.getResult();
					List<ProductBean> likeList = homeBean.getProductList();
					// The map is cleared only when the new product list has items, so an empty
					// list keeps the previous products.
					if (likeList != null && likeList.size() > 0) {
						youLikeDataMap.clear();
						for (int i = 0; i < likeList.size(); i++) {
							youLikeDataMap.put(i, likeList.get(i));
						}
					}
					// The adapters receive the lists from the cache, so later load-more pages are
					// appended to this same supply list object.
					buyList = homeBean.getNewBuyList();
					supplyList = homeBean.getSupplyList();
					supplyList = homeBean.getSupplyList();
					buyAdapter.setList(buyList);
					supplyAdapter.setList(supplyList);
					youlikeCheckBox.setData(youLikeDataMap);
					youlikeCheckBox.setMSrcW(Constants.WEIGHTPIC
							- ActivityHelper.dip2px(30));
					homeSupplyListView.stopRefresh();
					homeSupplyListView.stopLoadMore();
					// The header shows the time the cache was saved, not the current time.
					homeSupplyListView
							.setRefreshTime(HomeActivityDataSaveTimeString);
				} else {

					Toast.makeText(context, homeResult.getMsg(),
							Toast.LENGTH_SHORT).show();
					homeSupplyListView.stopRefresh();
					homeSupplyListView.stopLoadMore();
				}
			} catch (Exception ex) {
				Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
				homeSupplyListView.stopRefresh();
				homeSupplyListView.stopLoadMore();
			}
		} else {
			getData();
		}

	}

	/**
	 * 获取首页信息数据
	 */
	private void getData() {
		// Three counts are sent to the home index endpoint. A successful response is cached as raw
		// JSON together with the current time, which is what getInitData later reads.
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("keywordCount", "10");
		params.addBodyParameter("recommendCount", "10");
		params.addBodyParameter("supplyCount", pageSizeSupply + "");

		if (ActivityHelper.isNetWorkConnected(context) == true) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:8084/qlmm/apiindex",
					params, new BaseRequestCallBack<String>(context) {
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							super.onSuccess(response);
							// The dialog shown in onStart is hidden before parsing, so a parse
							// error still clears it.
							progressDialog.hide();
							try {
								Gson gson = new Gson();
								HomeResult homeResult = gson.fromJson(
										response.result, HomeResult.class);
								if (homeResult.isSuccess()) {
									SharedDataUtil.setSharedStringData(context,
											"HomeActivityData", response.result);
									SharedDataUtil
											.setSharedStringData(
													context,
													"HomeActivityDataSaveTime",
													ActivityHelper.getDateTime());
									HomeBean homeBean = homeResult.getResult();
									List<ProductBean> likeList = homeBean
											.getProductList();
									if (likeList != null && likeList.size() > 0) {
										youLikeDataMap.clear();
										for (int i = 0; i < likeList.size(); i++) {
											youLikeDataMap.put(i,
													likeList.get(i));
										}
									}
									buyList = homeBean.getNewBuyList();
									supplyList = homeBean.getSupplyList();
									supplyList = homeBean.getSupplyList();
									buyAdapter.setList(buyList);
									supplyAdapter.setList(supplyList);
									youlikeCheckBox.setData(youLikeDataMap);
									youlikeCheckBox
											.setMSrcW(Constants.WEIGHTPIC
													- ActivityHelper.dip2px(30));
									homeSupplyListView
											.setRefreshTime(ActivityHelper
													.getDateTime());
									homeSupplyListView.stopRefresh();
									homeSupplyListView.stopLoadMore();
									// Load-more is enabled again here, after an empty page had
									// disabled it.
									homeSupplyListView.setPullLoadEnable(true);
									Toast.makeText(context, "获取成功",
											Toast.LENGTH_SHORT).show();
								} else {

									Toast.makeText(context,
											homeResult.getMsg(),
											Toast.LENGTH_SHORT).show();
									homeSupplyListView.stopRefresh();
									homeSupplyListView.stopLoadMore();
								}
							} catch (Exception ex) {
								Toast.makeText(context, "数据错误",
										Toast.LENGTH_SHORT).show();
								homeSupplyListView.stopRefresh();
								homeSupplyListView.stopLoadMore();
							}
						}

						@Override
						public void onStart() {
							super.onStart();
							// The dialog is shown first and then given a layout holding the
							// loading animation.
							progressDialog.show();
							View progressView = LayoutInflater
									.from(context).inflate(
											R.layout.progress_dialog, null);
							GifView gifView = (GifView) progressView
									.findViewById(R.id.gifView);
							gifView.setMovieResource(R.drawable.loading);
							progressDialog.setContentView(progressView);

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							// On failure the list's refresh and load indicators stop, and the
							// cached data stays on screen.
							homeSupplyListView.stopRefresh();
							homeSupplyListView.stopLoadMore();
							progressDialog.hide();

						}
					});

		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork,
					Toast.LENGTH_SHORT).show();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Wraps around the banner count. For example, with 4 pictures, index 3 becomes 0. On
			// the first tick after initViewPager the value is 4, so (4 + 1) % 4 = 1 and the pager
			// moves to page 1.
			topImageCount = (topImageCount + 1) % picList.size();
			mViewpager.setCurrentItem(topImageCount);
		};
	};

	@Override
	public void onStart() {
		// The first tick comes after 1 second and then one every 4 seconds. A new executor is
		// needed on every start because one that has been shut down cannot be reused.
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	private class ScrollTask implements Runnable {
		public void run() {
			// The task runs on the executor thread and only sends a message. The page change
			// itself is done by the handler, on the thread that owns its looper.
			synchronized (mViewpager) {
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	@Override
	public void onRefresh() {
		// A refresh reloads the whole home index rather than the supply page endpoint, and checks
		// the badge again.
		page = 1;
		getData();
		if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
				"access_id"))) {
			rb_dingzhi.setVisibility(View.GONE);
		} else {
			GetReads();
		}
	}

	@Override
	public void onLoadMore() {
		page++;
		// Takes the search time of the last row shown before the next page is requested, so the
		// server can continue after it.
		if (supplyList != null && supplyList.size() != 0) {
			searchTime = supplyList.get(supplyList.size() - 1).getSearchTime();
		}
		getPageDataSupply();
	}

	private void getPageDataSupply() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("pageSize", pageSizeSupply + "");
		// The first page has no search time; every later page sends the one captured in
		// onLoadMore.
		if (page != 1) {
			params.addBodyParameter("searchTime", searchTime);
		}

		if (ActivityHelper.isNetWorkConnected(context) == true) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:8084/qlmm/apisupply",
					params, new BaseRequestCallBack<String>(context) {
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							super.onSuccess(response);
							try {
								Gson gson = new Gson();
								SupplyListResult supplyListResult = gson
										.fromJson(response.result,
												SupplyListResult.class);
								if (supplyListResult.isSuccess()) {
									List<SupplyBean> spList = supplyListResult
											.getResult().getList();
									// New rows are appended to the list the adapter already holds.
									// An empty or missing page turns load-more off and shows a
									// no-more-data toast.
									if (supplyList != null) {
										if (spList != null) {
											supplyList.addAll(spList);
										}
										if (spList == null || spList.size() == 0) {
											homeSupplyListView
													.setPullLoadEnable(false);
											Toast.makeText(context, "无更多数据",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										// With no list yet, the fetched page becomes the list.
										supplyList = new ArrayList<SupplyBean>();
										supplyList = spList;
									}

									supplyAdapter.setList(supplyList);
									homeSupplyListView.stopRefresh();
									homeSupplyListView.stopLoadMore();

								} else {
									Toast.makeText(context,
											supplyListResult.getMsg(),
											Toast.LENGTH_SHORT).show();
									homeSupplyListView.stopRefresh();
									homeSupplyListView.stopLoadMore();
								}
							} catch (Exception ex) {
								Toast.makeText(context, "数据错误",
										Toast.LENGTH_SHORT).show();
								homeSupplyListView.stopRefresh();
								homeSupplyListView.stopLoadMore();
							}
						}

						@Override
						public void onStart() {
							super.onStart();

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							// Undoes the increment from onLoadMore, so retrying asks for the same
							// page. The value never drops below 1.
							if (page > 1) page--;
							homeSupplyListView.stopRefresh();
							homeSupplyListView.stopLoadMore();
						}

					});

		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork,
					Toast.LENGTH_SHORT).show();
			// With no network nothing was sent, so the page number is rolled back in the same way
			// as on a failed request.
			if (page > 1) page--;
		}
	}
}
