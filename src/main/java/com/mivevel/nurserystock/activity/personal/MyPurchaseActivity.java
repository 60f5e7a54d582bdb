/*
 * Shows the signed-in user's own purchase requests in a pull-to-refresh list with six status tabs,
 * and lets the user publish new requests, edit returned ones and bulk-delete. Each tab keeps its
 * own cached list and page counter. Switching tabs swaps that cache into the shared buyList and
 * page fields, and a fetch runs only when the cache is empty. GetBuyList posts a page request; its
 * callback drops answers for a tab that is no longer selected, otherwise replaces or appends to
 * buyList and writes it back to that tab's cache. A long press on the last tab turns on
 * multi-choice, where checked rows collect uids in selectid for DeleteBuyList, which then reloads
 * the list.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.BuyDetailActivity;
import com.mivevel.nurserystock.activity.release.ReleaseBuyActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.BuyBean;
import com.mivevel.nurserystock.bean.BuyListResult;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.BottowPopupWindow;
import com.mivevel.nurserystock.view.CircleImageView;
import com.mivevel.nurserystock.view.ReleasePopupWindow;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles clicks on the header, tab strip and bottom bar through one onClick switch, and receives
 * the list's pull-to-refresh and load-more events through IXListViewListener.
 */
public class MyPurchaseActivity extends BaseActivity implements
		OnClickListener, IXListViewListener {

	/**
	 * Set to the activity itself in onCreate and used for requests, toasts, adapters and intents.
	 */
	private Context context;
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView pu_top_btn_left;
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightImg;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView pu_top_txt_title;
	@ViewInject(R.id.pu_top_right_text)
	private TextView rightText;
	@ViewInject(R.id.view_yinying)
	private View line;
	@ViewInject(R.id.list_collection)
	private XListView listView;
	@ViewInject(R.id.cancle)
	private CheckBox cancle;
	@ViewInject(R.id.txtcount)
	private TextView txtcount;
	@ViewInject(R.id.delete)
	private Button deleteBtn;
	@ViewInject(R.id.relative)
	private RelativeLayout relative;
	@ViewInject(R.id.txt_gengduo)
	private TextView txt_gengduo;
	@ViewInject(R.id.txt_gengduo_one)
	private TextView txt_gengduo_one;
	@ViewInject(R.id.btn_gengduo)
	private Button btn_gengduo;
	@ViewInject(R.id.lay_gongqiu_cainixihuan)
	private RelativeLayout lay_gongqiu_cainixihuan;
	@ViewInject(R.id.img_person_gongqiu)
	private CircleImageView img_person_gongqiu;
	@ViewInject(R.id.viewGroupbuy)
    private HorizontalScrollView horizontalScrollview;
	@ViewInject(R.id.mainLayout)
	private View mainLayout;
	/**
	 * The list the adapter is showing. Tab switches assign a per-tab list to it rather than
	 * copying, so until either name is reassigned both names refer to the same list object.
	 */
	private List<BuyBean> buyList = new ArrayList<BuyBean>();
	/**
	 * One "uids" pair per checked row, sent as the delete request body. It is cleared whenever
	 * multi-choice ends, a delete succeeds or select-all is rebuilt.
	 */
	List<NameValuePair> selectid = new ArrayList<NameValuePair>();
	private PurchAdapter purchAdapter;
	/**
	 * True while the delete bar is shown. The adapter reads it when building its maps to decide
	 * whether row checkboxes are visible.
	 */
	boolean isMulChoice = false;
	int postion = 0;
	/**
	 * Page of the active tab only. It is copied into that tab's counter on load-more, refresh and
	 * rollback, and restored from the counter on tab switch.
	 */
	int page = 1;
	/**
	 * Cursor taken from the last loaded row, sent only with pages after the first.
	 */
	private java.lang.String searchTime = "";
	/**
	 * Current x offset of the tab cursor, used as the start point of the next slide animation.
	 */
	private int imagercursorX = 0;
	private int tabN = 6;
	private int listState = 0;
	/**
	 * At 0 a long press on a row does nothing; only the last tab sets it to 1, which lets a long
	 * press enter multi-choice.
	 */
	private int itemLongClickFlag = 0;

	/**
	 * Per-tab caches in listState order: qb 0, sh 1, wtg 2, tg 3, gb 4, gq 5. An empty list makes
	 * the tab fetch the next time it is selected.
	 */
	private List<BuyBean> qbBuyList = new ArrayList<BuyBean>();
	private List<BuyBean> shBuyList = new ArrayList<BuyBean>();
	private List<BuyBean> wtgBuyList = new ArrayList<BuyBean>();
	private List<BuyBean> tgBuyList = new ArrayList<BuyBean>();
	private List<BuyBean> gbBuyList = new ArrayList<BuyBean>();
	private List<BuyBean> gqBuyList = new ArrayList<BuyBean>();
	/**
	 * Per-tab page counters in the same order; each is restored into page when its tab is
	 * selected.
	 */
	int qbPage = 1;
	int shPage = 1;
	int wtgPage = 1;
	int tgPage = 1;
	int gbPage = 1;
	int gqPage = 1;

	@ViewInject(R.id.quanbuLayoutbuy)
	private LinearLayout quanbuLayout;
	@ViewInject(R.id.shzLayoutbuy)
	private LinearLayout shzLayout;
	@ViewInject(R.id.wtgLayoutbuy)
	private LinearLayout wtgLayout;
	@ViewInject(R.id.tgLayoutbuy)
	private LinearLayout tgLayout;
	@ViewInject(R.id.gbLayoutbuy)
	private LinearLayout gbLayout;
	@ViewInject(R.id.gqLayoutbuy)
	private LinearLayout gqLayout;

	@ViewInject(R.id.quanbuTextbuy)
	private TextView quanbuText;
	@ViewInject(R.id.shzTextbuy)
	private TextView shzText;
	@ViewInject(R.id.wtgTextbuy)
	private TextView wtgText;
	@ViewInject(R.id.tgTextbuy)
	private TextView tgText;
	@ViewInject(R.id.gbTextbuy)
	private TextView gbText;
	@ViewInject(R.id.gqTextbuy)
	private TextView gqText;
	/**
	 * Screen width in pixels; the cursor step and the tab scroll offsets are derived from it.
	 */
	private int weightpix;
	private int bmpweight;
	private ImageView imagercursor;
	@ViewInject(R.id.topTabBuy)
	private RelativeLayout topTab;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_gongqiu);
		// Fills every @ViewInject field from the layout just set, so it must follow setContentView
		// and come before inintview, which uses those fields.
		ViewUtils.inject(this);
		context = this;
		inintview();
	}

	private void inintview() {
		pu_top_btn_left.setVisibility(View.VISIBLE);
		rightImg.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		pu_top_txt_title.setText("我的求购");
		rightText.setText("发布");
		cancle.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		pu_top_btn_left.setOnClickListener(this);
		rightText.setOnClickListener(this);
		btn_gengduo.setOnClickListener(this);
		quanbuLayout.setOnClickListener(this);
		shzLayout.setOnClickListener(this);
		wtgLayout.setOnClickListener(this);
		tgLayout.setOnClickListener(this);
		gbLayout.setOnClickListener(this);
		gqLayout.setOnClickListener(this);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);

		// Starts loading tab 0. The request completes asynchronously, so the adapter created just
		// below is already in place when the response handler uses it.
		GetBuyList(listState);

		// Wraps buyList as it is at this moment. Later list changes reach the adapter through
		// setList.
		purchAdapter = new PurchAdapter(context, buyList);
		listView.setAdapter(purchAdapter);

		// 计算当前屏幕的宽
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		weightpix = dMetrics.widthPixels; // 得到宽度
		// 计算单个View的宽度
		bmpweight = weightpix / tabN;
		// The cursor has no @ViewInject annotation, so it is looked up by hand here.
		imagercursor = (ImageView) findViewById(R.id.imagecursorbuy);

		imagercursorX = 0;
		// With listState 0 this slides from 0 to 0, which places the cursor under the first tab.
		tabUpdate();
        initTabWidth();
	}

	
	 @Override
     protected void onSaveInstanceState(Bundle outState) {
             super.onSaveInstanceState(outState);
     }
	
	/**
	 * Applies one shared LayoutParams object to all six tabs: 40dp high and a quarter of
	 * Constants.WIDTH wide, so tabs beyond the fourth are brought into view by the horizontal
	 * scroll view.
	 */
	private void initTabWidth() {
		ViewGroup.LayoutParams laParams = quanbuLayout.getLayoutParams();
		laParams.height = ActivityHelper.dip2px(40);
        laParams.width = Constants.WIDTH/4;
        quanbuLayout.setLayoutParams(laParams);
        shzLayout.setLayoutParams(laParams);
        wtgLayout.setLayoutParams(laParams);
        tgLayout.setLayoutParams(laParams);
        gbLayout.setLayoutParams(laParams);
        gqLayout.setLayoutParams(laParams);
		
	}
	/**
	 * The cursor step is weightpix*3/2/tabN, a quarter of the width after integer rounding. For
	 * example, at 1080 px the step is 3240/2=1620, then /6=270, so tab 3 moves the cursor to 810.
	 * The slide starts from the previous x. fillAfter keeps the cursor at the end point, because
	 * the animation does not change the view's layout position.
	 */
	private void tabUpdate() {
		TranslateAnimation animation = new TranslateAnimation(imagercursorX,
				(weightpix * 3 / 2 / tabN) * listState, 0, 0);
		imagercursorX = (weightpix * 3 / 2 / tabN) * listState;
		animation.setFillAfter(true);
		animation.setDuration(300);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Constants.WIDTH/4,5);
		imagercursor.setLayoutParams(params);
		imagercursor.startAnimation(animation);
	}

	/**
	 * Resets every tab label to the normal color; callers then color the selected label green.
	 */
	private void chageTabTextColorNormal() {
		quanbuText.setTextColor(context.getResources().getColor(R.color.text_normal));
		quanbuText.setTextColor(context.getResources().getColor(R.color.text_normal));
		shzText.setTextColor(context.getResources().getColor(R.color.text_normal));
		wtgText.setTextColor(context.getResources().getColor(R.color.text_normal));
		tgText.setTextColor(context.getResources().getColor(R.color.text_normal));
		gbText.setTextColor(context.getResources().getColor(R.color.text_normal));
		gqText.setTextColor(context.getResources().getColor(R.color.text_normal));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-places the cursor when the activity returns. Since imagercursorX already equals the
		// target, the slide starts and ends at the same x.
		tabUpdate();
	}

	/**
	 * The state argument is the tab index captured by the callbacks. page and searchTime are read
	 * at send time, so a later change to them does not alter a request already sent.
	 */
	public void GetBuyList(int state) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("pageSize", "15");
		// The first page omits searchTime. Later pages send the cursor that onLoadMore copied from
		// the last loaded row.
		if (page != 1) {
			params.addBodyParameter("searchTime", searchTime);
		}
		// Tab indices 2 and 3 are sent as server states 3 and 2; other tabs send their index
		// unchanged. For example, tab 2 sends state=3, which the adapter draws with the state-3
		// flag and the return-reason button.
		if (state == 2) {
			params.addBodyParameter("state", "3");
		} else if (state == 3) {
			params.addBodyParameter("state", "2");
		} else {
			params.addBodyParameter("state", state + "");
		}

		// When offline, only a toast is shown and the page counter is rolled back, so the same
		// load-more can be retried.
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST, "http://203.0.113.1:8084/qlmm/api/buy/my", params,
					new BaseRequestCallBack<java.lang.String>(context) {

						@Override
						public void onStart() {
							super.onStart();
							showLoading();
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
							hideLoading();
						}

						@Override
						public void onSuccess(
								ResponseInfo<java.lang.String> responseInfo) {
							super.onSuccess(responseInfo);
							hideLoading();
							// The user changed tabs while this request was in flight. The old
							// tab's cache is reset so that tab refetches when selected again;
							// buyList and the adapter are left alone.
							if (state != listState) {
								resetTab(state);
								listView.stopRefresh();
								listView.stopLoadMore();
								return;
							}
							BuyListResult bean = new Gson().fromJson(
									responseInfo.result, BuyListResult.class);
							if (bean.isSuccess()) {
								// A first page replaces buyList with the list object parsed from
								// the response.
								if (page == 1) {
									buyList.clear();
									buyList = bean.getResult().getList();

									// The empty placeholder, with the tab strip and divider
									// hidden, is used only for tab 0. An empty page on any other
									// tab just shows an empty list with the tabs still visible.
									if (buyList.size() == 0) {
										if (state == 0) {
											txt_gengduo_one.setText("您还没有任何发布的求购信息");
											txt_gengduo.setText("点击按钮发布");
											btn_gengduo.setText("发布求购");
											lay_gongqiu_cainixihuan
													.setVisibility(View.VISIBLE);
											img_person_gongqiu
													.setImageResource(R.drawable.img_my_qiugou_null);
											listView.setVisibility(View.INVISIBLE);
											topTab.setVisibility(View.GONE);
											line.setVisibility(View.GONE);
										}
									} else {
										lay_gongqiu_cainixihuan
												.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
										topTab.setVisibility(View.VISIBLE);
										line.setVisibility(View.VISIBLE);
										listView.setPullLoadEnable(true);
									}
								} else {
									// An empty later page turns off pull-to-load. page stays
									// advanced until a refresh or tab switch changes it.
									if (bean.getResult().getList().size() == 0) {
										listView.setPullLoadEnable(false);
										Toast.makeText(context, "已无更多数据",
												Toast.LENGTH_SHORT).show();
									} else {
										buyList.addAll(bean.getResult()
												.getList());
									}

								}
								// setList rebuilds the check and visibility maps for the new size.
								// getView unboxes those entries for every position, so this must
								// happen before rows are redrawn.
								purchAdapter.setList(buyList);
								purchAdapter.notifyDataSetChanged();
								// Stores the list back under its tab so that switching away and
								// back shows it without a fetch.
								if (state == 0) {
									qbBuyList = buyList;
								} else if (state == 1) {
									shBuyList = buyList;
								} else if (state == 2) {
									wtgBuyList = buyList;
								} else if (state == 3) {
									tgBuyList = buyList;
								} else if (state == 4) {
									gbBuyList = buyList;
								} else if (state == 5) {
									gqBuyList = buyList;
								}
								listView.stopRefresh();
								listView.stopLoadMore();
							} else {
								// The server rejected the request: its message is shown and the
								// page advance is rolled back.
								Toast.makeText(context, bean.getMsg(),
										Toast.LENGTH_SHORT).show();
								undoLoadMore(state);
								listView.stopRefresh();
								listView.stopLoadMore();
								purchAdapter.notifyDataSetChanged();
							}
							// This runs for both success and server failure, storing whatever
							// buyList now holds under this tab.
							if (state == 0) {
								qbBuyList = buyList;
							} else if (state == 1) {
								shBuyList = buyList;
							} else if (state == 2) {
								wtgBuyList = buyList;
							} else if (state == 3) {
								tgBuyList = buyList;
							} else if (state == 4) {
								gbBuyList = buyList;
							} else if (state == 5) {
								gqBuyList = buyList;
							}
						}

						@Override
						public void onFailure(HttpException error, java.lang.String msg) {
							// Network or HTTP failure: the loading state is cleared, a page
							// advance is rolled back, and both pull indicators are stopped.
							hideLoading();
							Toast.makeText(context, R.string.ToastOnFailure,
									Toast.LENGTH_SHORT).show();
							undoLoadMore(state);

							listView.stopRefresh();
							listView.stopLoadMore();
						}
					});
		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork,
					Toast.LENGTH_SHORT).show();
			undoLoadMore(state);
		}

	}

	/**
	 * Rolls back only when page is above 1 and the answer belongs to the active tab, since page
	 * describes the active tab alone. For example, tab 3 loading page 3 fails, so page and tgPage
	 * both return to 2; page 1 is never decremented.
	 */
	private void undoLoadMore(int state) {
		if (page > 1 && state == listState) {
			page--;
			if (state == 0) {
				qbPage = page;
			} else if (state == 1) {
				shPage = page;
			} else if (state == 2) {
				wtgPage = page;
			} else if (state == 3) {
				tgPage = page;
			} else if (state == 4) {
				gbPage = page;
			} else if (state == 5) {
				gqPage = page;
			}
		}
	}

	/**
	 * Gives that tab a new empty list and page 1. The tab click handlers fetch whenever the cached
	 * list is empty, so this forces a reload on the next visit.
	 */
	private void resetTab(int state) {
		if (state == 0) {
			qbBuyList = new ArrayList<BuyBean>();
			qbPage = 1;
		} else if (state == 1) {
			shBuyList = new ArrayList<BuyBean>();
			shPage = 1;
		} else if (state == 2) {
			wtgBuyList = new ArrayList<BuyBean>();
			wtgPage = 1;
		} else if (state == 3) {
			tgBuyList = new ArrayList<BuyBean>();
			tgPage = 1;
		} else if (state == 4) {
			gbBuyList = new ArrayList<BuyBean>();
			gbPage = 1;
		} else if (state == 5) {
			gqBuyList = new ArrayList<BuyBean>();
			gqPage = 1;
		}
	}

	/**
	 * Posts every selected pair, so the body carries one repeated "uids" field per checked row.
	 */
	public void DeleteBuyList() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter(selectid);
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST, "http://203.0.113.1:8084/qlmm/api/apibuy/delete", params,
					new BaseRequestCallBack<java.lang.String>(context) {

						@Override
						public void onStart() {
							super.onStart();
							showLoading();
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
							hideLoading();
						}

						@Override
						public void onSuccess(ResponseInfo<java.lang.String> responseInfo) {
							super.onSuccess(responseInfo);
							hideLoading();

							BaseBean bean = new Gson().fromJson(
									responseInfo.result, BaseBean.class);
							// After a delete, the screen leaves multi-choice, turns the pull
							// gestures back on and empties the tab 0 cache so that tab also
							// reloads. It then refreshes the current tab from page 1.
							if (bean.isSuccess()) {
								isMulChoice = false;
								relative.setVisibility(View.GONE);
								listView.setPullRefreshEnable(true);
								listView.setPullLoadEnable(true);
								showToast("我的求购删除成功");
								selectid.clear();
								page = 1;
								qbBuyList = new ArrayList<BuyBean>();
								qbPage = 1;

								onRefresh();
							} else {
								showToast(bean.getMsg());
							}
						}

						@Override
						public void onFailure(HttpException error, java.lang.String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}

	/**
	 * 判断该用户是否可以发布求购（判断是否设置了苗圃信息）
	 */
	private void checkIfCanSend(int type) {
		// Both callers pass type 1. A count above 0 opens the publish screen under request code
		// 456; otherwise the nursery-information screen opens with no result expected. Parsing
		// sits in the try, so a malformed body shows the server-error toast instead of throwing.
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("type", type + "");
		http.send(HttpMethod.POST, "http://203.0.113.1:8084/qlmm/api/supplybuy/checknursery", params,
				new BaseRequestCallBack<java.lang.String>(this) {
					@Override
					public void onSuccess(ResponseInfo<java.lang.String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();
						Gson gson = new Gson();
						try {
							ChecknurseryResult result = gson.fromJson(
									responseInfo.result,
									ChecknurseryResult.class);
							if (result.isSuccess()) {
								Intent intent = new Intent();
								if (result.getResult().getCount() > 0) {
									intent.setClass(context,
											ReleaseBuyActivity.class);
									startActivityForResult(intent, 456);

								} else {
									showToast("请先完善您的苗圃信息");
									intent.setClass(context,
											NurseryInformationActivity.class);
									startActivity(intent);
								}
							} else {
								showToast(result.getMsg());
							}
						} catch (Exception e) {
							showToast("服务器错误");
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFailure(HttpException error, java.lang.String msg) {
						super.onFailure(error, msg);
						hideLoading();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 456 is the request code for every screen launched from here (publish, detail and edit).
		// Result 654 reloads the current tab from its first page.
		if (requestCode == 456
				&& resultCode == 654) {
			page = 1;
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		// Resets both the shared page and the active tab's counter before refetching. The notify
		// call below runs before the response arrives; the rows themselves change in the callback.
		page = 1;
		if (listState == 0) {
			qbPage = 1;
		} else if (listState == 1) {
			shPage = 1;
		} else if (listState == 2) {
			wtgPage = 1;
		} else if (listState == 3) {
			tgPage = 1;
		} else if (listState == 4) {
			gbPage = 1;
		} else if (listState == 5) {
			gqPage = 1;
		}
		GetBuyList(listState);
		purchAdapter.notifyDataSetChanged();
		listView.setRefreshTime(ActivityHelper.getDateTime());
	}

	@Override
	public void onLoadMore() {
		// page advances before the request, and the counter is rolled back if the request fails.
		// The cursor is the last row's search time; with an empty list the previous searchTime is
		// kept.
		page++;
		if (buyList != null) {
			if (buyList.size() != 0) {
				searchTime = buyList.get(buyList.size() - 1).getSearchTime();
			}
		}
		if (listState == 0) {
			qbPage = page;
		} else if (listState == 1) {
			shPage = page;
		} else if (listState == 2) {
			wtgPage = page;
		} else if (listState == 3) {
			tgPage = page;
		} else if (listState == 4) {
			gbPage = page;
		} else if (listState == 5) {
			gqPage = page;
		}
		GetBuyList(listState);
		purchAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pu_top_btn_left:
			// In multi-choice, the header back button only leaves multi-choice and restores
			// unchecked rows; otherwise it closes the screen.
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);

				purchAdapter.setList(buyList);
				purchAdapter.notifyDataSetChanged();
			} else {
				finish();
			}
			break;
		// Both publish entry points go through the nursery check rather than opening the publish
		// screen directly.
		case R.id.pu_top_right_text:// 发布
			checkIfCanSend(1);
			break;
		case R.id.btn_gengduo:// 发布求购
			checkIfCanSend(1);
			break;

		// Each tab case follows the same steps: set listState, move the cursor, recolor the
		// labels, restore page and list from that tab's cache, and leave multi-choice. It then
		// shows the cache if it has rows, or fetches; while a fetch is pending the adapter keeps
		// its current rows.
		case R.id.quanbuLayoutbuy:
			listState = 0;
			tabUpdate();
			chageTabTextColorNormal();
			quanbuText.setTextColor(context.getResources().getColor(
					R.color.text_green));
			page = qbPage;
			buyList = qbBuyList;
			itemLongClickFlag = 0;
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				purchAdapter.setList(buyList);
			}
			if (qbBuyList != null && qbBuyList.size() > 0) {
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				purchAdapter.setList(buyList);
			} else {
				GetBuyList(listState);
			}
			break;
		case R.id.shzLayoutbuy:
			listState = 1;
			tabUpdate();
			chageTabTextColorNormal();
			shzText.setTextColor(context.getResources().getColor(
					R.color.text_green));
			page = shPage;
			buyList = shBuyList;
			itemLongClickFlag = 0;
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				purchAdapter.setList(buyList);
			}
			if (shBuyList != null && shBuyList.size() > 0) {
				purchAdapter.setList(buyList);
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
			} else {
				GetBuyList(listState);
			}
			break;
		case R.id.wtgLayoutbuy:
			listState = 2;
			tabUpdate();
			chageTabTextColorNormal();
			wtgText.setTextColor(context.getResources().getColor(
					R.color.text_green));
			// Scrolls the strip back to its left edge for this tab.
			horizontalScrollview.scrollTo(0, 0);
			page = wtgPage;
			buyList = wtgBuyList;
			itemLongClickFlag = 0;
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				purchAdapter.setList(buyList);
			}
			if (wtgBuyList != null && wtgBuyList.size() > 0) {
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				purchAdapter.setList(buyList);
			} else {
				GetBuyList(listState);
			}
			break;
		case R.id.tgLayoutbuy:
			listState = 3;
			tabUpdate();
			chageTabTextColorNormal();
			tgText.setTextColor(context.getResources().getColor(
					R.color.text_green));
			// Scrolls the strip right so the later tabs are visible. For example, at 1080 px this
			// is 1080*3/2/4=405, times 3, giving 1215.
			horizontalScrollview.scrollTo((weightpix * 3 / 2 / 4) * listState, 0);
			page = tgPage;
			buyList = tgBuyList;
			itemLongClickFlag = 0;
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				purchAdapter.setList(buyList);
			}
			if (tgBuyList != null && tgBuyList.size() > 0) {
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				purchAdapter.setList(buyList);
			} else {
				GetBuyList(listState);
			}
			break;
		case R.id.gbLayoutbuy:
			listState = 4;
			tabUpdate();
			chageTabTextColorNormal();
			gbText.setTextColor(context.getResources().getColor(
					R.color.text_green));
			page = gbPage;
			buyList = gbBuyList;
			itemLongClickFlag = 0;
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				purchAdapter.setList(buyList);
			}
			if (gbBuyList != null && gbBuyList.size() > 0) {
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				purchAdapter.setList(buyList);
			} else {
				GetBuyList(listState);
			}
			break;
		case R.id.gqLayoutbuy:
			listState = 5;
			tabUpdate();
			chageTabTextColorNormal();
			gqText.setTextColor(context.getResources().getColor(
					R.color.text_green));
			page = gqPage;
			buyList = gqBuyList;
			// Only this tab enables long-press multi-choice.
			itemLongClickFlag = 1;
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				purchAdapter.setList(buyList);
			}
			if (gqBuyList != null && gqBuyList.size() > 0) {
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				purchAdapter.setList(buyList);
			} else {
				GetBuyList(listState);
			}
			break;

		case R.id.cancle:
			// Select-all checks every row whose isEffect is false and counts the rows still in
			// effect. For example, with 5 rows of which 2 are in effect, 3 rows are checked, the
			// toast reports 2, and the select-all box is unchecked again while those 3 stay
			// selected.
			if (cancle.isChecked()) {

				selectid.clear();
				int cantDelete = 0;
				for (int i = 0; i < buyList.size(); i++) {

					if (!buyList.get(i).isEffect()) {
						purchAdapter.getIscheck().put(i, true);
						selectid.add(new BasicNameValuePair("uids", buyList
								.get(i).getUid()));
					} else {
						cantDelete++;
					}
				}

				if (cantDelete != 0) {
					Toast.makeText(context, "有" + cantDelete + "条在有效期内，不能删除",
							Toast.LENGTH_SHORT).show();
					cancle.setChecked(false);

				}
			} else {
				// Unchecking select-all clears every row check and the whole selection.
				for (int i = 0; i < buyList.size(); i++) {
					if (purchAdapter.getIscheck().get(i)) {
						purchAdapter.getIscheck().put(i, false);
					}
				}
				selectid.clear();
			}

			txtcount.setText(selectid.size() + "");
			purchAdapter.notifyDataSetChanged();
			break;
		case R.id.delete:
			// Deleting needs at least one selected row; otherwise the confirmation popup opens.
			if (selectid.size() == 0) {
				showToast("请选择删除项");
			} else {
				showDeleteDialog();
			}
			break;
		}
	}

	/**
	 * Shared by the delete dialog and the return-reason popup. Each confirm handler dismisses
	 * whichever window was assigned last.
	 */
	BottowPopupWindow menuWindow;
	ReleasePopupWindow releasePopupWindow;

	/**
	 * The confirm button runs DeleteBuyList and closes the popup, which is anchored at the bottom
	 * of mainLayout.
	 */
	private void showDeleteDialog() {
		menuWindow = new BottowPopupWindow(context, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DeleteBuyList();
				menuWindow.dismiss();
			}
		}, "", "", "确认删除所选内容？", "", true);
		menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while in multi-choice leaves it and re-enables both pull gestures instead of
		// closing the screen. In both branches the key is reported as handled by returning false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);

				purchAdapter.setList(buyList);
				purchAdapter.notifyDataSetChanged();
				listView.setPullRefreshEnable(true);
				listView.setPullLoadEnable(true);
			} else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * ListView适配器
	 * 
	 */
	public class PurchAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Checkbox visibility and checked state are keyed by row position. The constructor and
		 * setList fill both maps for positions 0 to size-1, and getView unboxes get(position), so
		 * any list must be installed through one of them before it is drawn.
		 */
		public HashMap<Integer, Integer> visiblecheck = new HashMap<Integer, Integer>();
		private List<BuyBean> plist;
		private ViewHandler viewHandler;
		public HashMap<Integer, Boolean> ischeck = new HashMap<Integer, Boolean>();

		public HashMap<Integer, Boolean> getIscheck() {
			return ischeck;
		}

		public void setIscheck(HashMap<Integer, Boolean> ischeck) {
			this.ischeck = ischeck;
		}

		/**
		 * A null list becomes empty. The outer isMulChoice chooses whether every checkbox starts
		 * visible.
		 */
		public PurchAdapter(Context context, List<BuyBean> plist) {
			this.context = context;
			if (plist == null) {
				this.plist = new ArrayList<BuyBean>();
			} else {
				this.plist = plist;
			}

			if (isMulChoice) {
				for (int i = 0; i < this.plist.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.VISIBLE);
				}
			} else {
				for (int i = 0; i < this.plist.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.GONE);
				}
			}

		}

		/**
		 * Resets every check to false. Entries past a shorter new size remain in the maps but are
		 * never read.
		 */
		public void setList(List<BuyBean> plist) {

			if (plist == null) {
				this.plist = new ArrayList<BuyBean>();
			} else {
				this.plist = plist;
			}

			if (isMulChoice) {
				for (int i = 0; i < this.plist.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.VISIBLE);
				}
			} else {
				for (int i = 0; i < this.plist.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.GONE);
				}
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return plist.size();
		}

		@Override
		public Object getItem(int position) {
			return plist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are held in a ViewHandler stored as the row's tag. viewHandler is a single
			// adapter field reused across calls, so the click handler reads the holder from the
			// clicked view's tag instead.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.buy_my_list_item, null);
				viewHandler = new ViewHandler();
				viewHandler.titleText = (TextView) convertView
						.findViewById(R.id.titleText);
				viewHandler.addressText = (TextView) convertView
						.findViewById(R.id.addressText);
				viewHandler.timeText = (TextView) convertView
						.findViewById(R.id.timeText);
				viewHandler.priceText = (TextView) convertView
						.findViewById(R.id.priceText);
				viewHandler.falgImg = (ImageView) convertView
						.findViewById(R.id.flagImg);
				viewHandler.ck_shopucang_qiugou = (CheckBox) convertView
						.findViewById(R.id.ck_shopucang_qiugou);
				viewHandler.stateFlagImg = (ImageView) convertView
						.findViewById(R.id.img_flag_back);
				viewHandler.lay_tuihui = (LinearLayout) convertView
						.findViewById(R.id.lay_tuihui);
				convertView.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
			}

			BuyBean buyBean = this.plist.get(position);
			viewHandler.titleText.setText(buyBean.getTitle());
			viewHandler.addressText.setText(buyBean.getArea());
			viewHandler.timeText.setText(ActivityHelper.beforeDate(buyBean.getCreateTime()));
			viewHandler.priceText.setText(buyBean.getPrice());
			viewHandler.falgImg.setVisibility(View.GONE);

			viewHandler.ck_shopucang_qiugou.setChecked(getIscheck().get(
					Integer.valueOf(position)));
			viewHandler.ck_shopucang_qiugou.setVisibility(visiblecheck.get(
					Integer.valueOf(position)));
			
			// Hides the divider under the last row only; recycled views get it back.
			if (position==plist.size()-1) {
				convertView.findViewById(R.id.line).setVisibility(View.GONE);
			}else {
				convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
			}
			// New listeners are attached on every bind, so the captured position always matches
			// the row currently shown.
			convertView.setOnLongClickListener(new Onlongclick());
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					ViewHandler viewHandler = (ViewHandler) view.getTag();
					if (isMulChoice) {
						
						// Unchecking removes the matching pair, since BasicNameValuePair equality
						// compares name and value, and also clears the select-all box. Rows still
						// in effect cannot be checked.
						if (viewHandler.ck_shopucang_qiugou.isChecked()) {
							viewHandler.ck_shopucang_qiugou.setChecked(false);
							getIscheck().put(position, false);
							selectid.remove(new BasicNameValuePair("uids",plist.get(position).getUid()));
							cancle.setChecked(false);
						} else {
							if (!plist.get(position).isEffect()) {
								viewHandler.ck_shopucang_qiugou.setChecked(true);
								getIscheck().put(position, true);
								selectid.add(new BasicNameValuePair("uids",plist.get(position).getUid()));
							}else {
								Toast.makeText(context, "在有效期内，不能删除", Toast.LENGTH_SHORT).show();
							}
							
						}
						txtcount.setText(selectid.size() + "");
					} else {
						// Outside multi-choice, a row tap opens the detail screen for this uid,
						// marked as the user's own, under request code 456.
						Intent intent = new Intent();
						intent.setClass(context,BuyDetailActivity.class);
						intent.putExtra("Uid", plist.get(position).getUid());
						intent.putExtra("Ismy", 1);
						startActivityForResult(intent,456);
					}
				}
			});

            // The tag carries the bean bound now, so the listener reads the row currently
            // displayed.
            viewHandler.lay_tuihui.setTag(buyBean);
			// The return-reason button appears only for server state 3.
			if(buyBean.getState()==3){
				viewHandler.lay_tuihui.setVisibility(View.VISIBLE);
			}else {
				viewHandler.lay_tuihui.setVisibility(View.GONE);
			}
			// Shows the status flag image for server states 1 to 5; any other state hides it.
			if (buyBean.getState() == 1) {// 审核中
				viewHandler.stateFlagImg.setVisibility(View.VISIBLE);
				viewHandler.stateFlagImg.setImageResource(R.drawable.icon_falg_shz);
			} else if (buyBean.getState() == 2) {// 已通过
				viewHandler.stateFlagImg.setVisibility(View.VISIBLE);
				viewHandler.stateFlagImg.setImageResource(R.drawable.icon_falg_ytg);
			} else if (buyBean.getState() == 3) {// 未通过
				viewHandler.stateFlagImg.setVisibility(View.VISIBLE);
				viewHandler.stateFlagImg.setImageResource(R.drawable.icon_falg_wtg);
			} else if (buyBean.getState() == 4) {// 已关闭
				viewHandler.stateFlagImg.setVisibility(View.VISIBLE);
				viewHandler.stateFlagImg.setImageResource(R.drawable.icon_falg_ygb);
			} else if (buyBean.getState()==5) {//已过期
				viewHandler.stateFlagImg.setVisibility(View.VISIBLE);
				viewHandler.stateFlagImg.setImageResource(R.drawable.icon_falg_ygq);
			}else {
				viewHandler.stateFlagImg.setVisibility(View.GONE);
			}
			viewHandler.lay_tuihui.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BuyBean buybean = (BuyBean) v.getTag();
					// The popup shows the bean's check reason. Its edit action opens the publish
					// screen in flag 1 mode for this uid under request code 456, so a saved edit
					// triggers a refresh.
					menuWindow = new BottowPopupWindow(context, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
		                  Intent intent = new Intent();
		                  intent.setClass(context, ReleaseBuyActivity.class);
		                  intent.putExtra("flag", 1);
		                  intent.putExtra("Uid", buybean.getUid());
		                  startActivityForResult(intent, 456);
		                  menuWindow.dismiss();
						}
					}, "立即编辑", "退回原因", buybean.getCheckReason(), "", true);
					menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			// Chooses the title's left badge from goldsupplier; value 0 and any unknown value
			// share the same icon.
			int goldsupplier = buyBean.getGoldsupplier();
			switch (goldsupplier) {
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
		}// end getView

		class Onlongclick implements OnLongClickListener {

			@Override
			public boolean onLongClick(View arg0) {
				// With the flag at 0 the press is consumed and nothing else happens.
				if (itemLongClickFlag== 0) {
					return true;
				} else {
					// isMulChoice is set before the new adapter is built because its constructor
					// reads the flag to make every checkbox visible. The pull gestures are turned
					// off so the list cannot reload while rows are selected.
					isMulChoice = true;
					selectid.clear();
					relative.setVisibility(View.VISIBLE);

					cancle.setChecked(false);
					for (int i = 0; i < plist.size(); i++) {
						purchAdapter.visiblecheck.put(i, View.VISIBLE);
					}
					purchAdapter = new PurchAdapter(context, plist);
					listView.setAdapter(purchAdapter);
					listView.setPullRefreshEnable(false);
					listView.setPullLoadEnable(false);

					txtcount.setText(selectid.size() + "");
					// The bottom button shows the refresh label at flag 2 and the delete label
					// otherwise.
					if (itemLongClickFlag == 2) {
						deleteBtn.setText("刷新");
					} else {
						deleteBtn.setText("删除");
					}
					return true;
				}
			}
		}

		/**
		 * Holds one row's views so each rebind can skip findViewById.
		 */
		class ViewHandler {
			private TextView titleText;
			private TextView addressText;
			private TextView timeText;
			private TextView priceText;
			private ImageView falgImg;
			private CheckBox ck_shopucang_qiugou;
			private ImageView stateFlagImg;
			private LinearLayout lay_tuihui;

		}

	}// end class PurchAdapter

	/**
	 * Gson target for the nursery check response, adding a nested result with a count to the
	 * success flag and message that BaseBean supplies.
	 */
	class ChecknurseryResult extends BaseBean {
		private ChecknurseryBean result;

		public ChecknurseryBean getResult() {
			return result;
		}

		public void setResult(ChecknurseryBean result) {
			this.result = result;
		}

		class ChecknurseryBean {
			/**
			 * Nursery record count from the check response; a value above 0 lets the user publish.
			 */
			private int count;

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}

		}
	}

}
