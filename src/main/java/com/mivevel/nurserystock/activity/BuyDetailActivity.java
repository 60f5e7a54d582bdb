/*
 * Shows one buy request fetched from the server by uid, and lets the viewer favourite, share,
 * contact or pay for it, while its publisher can open, close or edit it. GetBuyDetail posts the
 * current Uid, fills the views, the spec panel (through Setspace) and the related-request list,
 * and most actions end by calling it again to refresh. The uid on screen lives in a static field
 * shared by every instance of this screen, so the lifecycle callbacks save and restore a
 * per-instance copy. Tapping a related request or receiving the update broadcast pushes the
 * current uid onto showProIDList, and back navigation pops it before finishing.
 */
package com.mivevel.nurserystock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.login.LoginActivity;
import com.mivevel.nurserystock.activity.release.ReleaseBuyActivity;
import com.mivevel.nurserystock.adapter.BuyAdapter;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.BuyBean;
import com.mivevel.nurserystock.bean.BuyDetailBean;
import com.mivevel.nurserystock.bean.SupplyDetailBean;
import com.mivevel.nurserystock.supplier.ShopActivity;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.BottowPopupWindow;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述： 求购详情
 */
public class BuyDetailActivity extends BaseActivity
		implements View.OnClickListener {
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView pu_top_btn_left;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView pu_top_txt_title;
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightImg;
	@ViewInject(R.id.pu_top_right_text)
	private TextView rightText;

	/**
	 * Detail fields filled by GetBuyDetail; the address and phone fields and their labels are
	 * shown or hidden together by inintview, the item click and controlShowPhone.
	 */
	@ViewInject(R.id.txt_buy_detail_qiugoushang)
	private TextView txt_buy_detail_qiugoushang;
	@ViewInject(R.id.txt_buy_detail_count)
	private TextView txt_buy_detail_count;
	@ViewInject(R.id.txt_buy_detail_price)
	private TextView txt_buy_detail_price;
	@ViewInject(R.id.txt_buy_detail_adress)
	private TextView txt_buy_detail_adress;
	@ViewInject(R.id.txt_buy_detail_phone)
	private TextView txt_buy_detail_phone;
	@ViewInject(R.id.txt_buy_detail_stertime)
	private TextView txt_buy_detail_stertime;
	@ViewInject(R.id.txt_buy_detail_endtime)
	private TextView txt_buy_detail_endtime;
	@ViewInject(R.id.txt_buy_detail_description)
	private TextView txt_buy_detail_description;

	@ViewInject(R.id.lay_spec)
	private LinearLayout lay_spec;
	@ViewInject(R.id.txt_buy_change)
	private TextView txt_buy_change;
	@ViewInject(R.id.img_buy_change)
	private ImageView img_buy_change;

	@ViewInject(R.id.list_buy_detail)
	private XListView list_buy_detail;
	
	

	/**
	 * Call and message bar; the publisher and viewers without access to contact data do not see
	 * it.
	 */
	@ViewInject(R.id.lay_buy_last)
	private LinearLayout lay_buy_last;

	@ViewInject(R.id.lay_buy_shop)
	private LinearLayout shopLayout;
	@ViewInject(R.id.lay_buy_call)
	private LinearLayout lay_buy_call;
	@ViewInject(R.id.lay_buy_message)
	private LinearLayout lay_buy_message;
	@ViewInject(R.id.lay_buy)
	private LinearLayout lay_buy;
	@ViewInject(R.id.txt_buy_detail_adress_txt)
	private TextView txt_buy_detail_adress_txt;
	@ViewInject(R.id.txt_buy_detail_phone_txt)
	private TextView txt_buy_detail_phone_txt;

	@ViewInject(R.id.lay_buy_change)
	private LinearLayout lay_buy_change;

	private List<BuyBean> buylist = new ArrayList<BuyBean>();
	private BuyAdapter buyAdapter;
	/**
	 * Uid of the request on screen. It is static, so every instance of this activity reads and
	 * writes the same value, which is why onPause keeps a private copy in ownUid and onStart puts
	 * it back.
	 */
	public static String Uid;
	/**
	 * This instance's last Uid, saved in onPause and set by the broadcast receiver; it is null
	 * until the first pause, and onStart then leaves the static Uid as it is.
	 */
	private String ownUid;
	/**
	 * Instance that most recently ran onStart; onDestroy clears the static Uid only while it is
	 * still this instance, so destroying a covered instance does not wipe the uid of the one in
	 * front.
	 */
	private static Object uidOwner;
	/**
	 * Collection record uid passed to DeleteBuy; taken from the detail's collectUid or from the
	 * save response.
	 */
	String ID;
	/**
	 * Last parsed detail response, assigned before its success flag is checked; the shop buttons
	 * read memberUid from it.
	 */
	BuyDetailBean bean;
	/**
	 * Detail part of the last successful response; controlShowPhone, getShareInfo and onClick read
	 * it, so those paths expect a detail to have loaded first.
	 */
	BuyDetailBean.BuyDetail buyDetail;
	private Context context;
	private int Ismy = 0;// 判断是否是从我的求购跳转 1是 0不是
	/**
	 * Spec rows rendered by Setspace; each load replaces it with the response's list and inserts a
	 * product-name row in front.
	 */
	private List<SupplyDetailBean.SpecList> specList = new ArrayList<SupplyDetailBean.SpecList>();
	int postion = 1;// 0是收藏 1未收藏
	/**
	 * Contact number from the last detail, used by the call and message buttons; empty until a
	 * load succeeds.
	 */
	String phone = "";
	/**
	 * Server state of the request. GetBuyDetail maps it to the right-hand text label, and onClick
	 * maps the same values to open, close or edit.
	 */
	int state = 0;
	/**
	 * Ismy value from the launching intent, kept so the screen can return to its entry mode after
	 * related requests set Ismy to 0. Value 2 makes GetBuyDetail send type 1 with memberCustomUid.
	 */
	private int initIsmy = 0;
	/**
	 * True while the spec panel is collapsed; the lay_buy_change click flips it.
	 */
	boolean getspice = true;

	/**
	 * Bottom bar with the buy button, which controlShowPhone shows only to viewers who are not
	 * involved with the request, and only at state 4.
	 */
	@ViewInject(R.id.lay_buy_bottom)
	private LinearLayout lay_buy_bottom;
	@ViewInject(R.id.shareBtn)
	private Button shareBtn;

	@ViewInject(R.id.lay_buy_share)
	private LinearLayout Buyshare;

	@ViewInject(R.id.lay_buy_share_two)
	private LinearLayout Buysharetwo;

	@ViewInject(R.id.shareLayout)
	private LinearLayout shareLayout;

	/**
	 * Overlay for the isBuy or isPush status, set in controlShowPhone.
	 */
	@ViewInject(R.id.flagImg)
	private ImageView flagImg;
	@ViewInject(R.id.lay_buy_shop_two)
	private LinearLayout shopTwoLayout;
	/**
	 * Price from the detail's buyPrice, shown in textValue and passed to BuyPayActivity.
	 */
	private double needMoney;
	@ViewInject(R.id.mainLayout)
	private View mainLayout;
	BottowPopupWindow menuWindow;
	@ViewInject(R.id.textValue)
	private TextView textValue;
	@ViewInject(R.id.textOldValue)
	private TextView textOldValue;

	/**
	 * State flag overlay whose visibility and image GetBuyDetail picks from state.
	 */
	@ViewInject(R.id.BuyDeleteFlagLayout)
	private LinearLayout BuyDeleteFlagLayout;

	@ViewInject(R.id.img_BuyDeleteFlagLayout)
	private ImageView img_BuyDeleteFlagLayout;
	
	@ViewInject(R.id.qiugoushangLayout)
	private LinearLayout qiugoushangLayout;
	
	@ViewInject(R.id.scrollView1)
	private ScrollView scrollView1;
	
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_details);
		// activity_buy_details is shared with ui.home.activity.BuyDetailsActivity: this screen shows its own views only
		findViewById(R.id.buy_details_kotlin).setVisibility(View.GONE);
		((ViewStub) findViewById(R.id.buy_details_java)).inflate();
		// Injection has to follow the ViewStub inflate, because the views inside the stub do not
		// exist until it is inflated.
		ViewUtils.inject(this);
		context = this;
		// Paired with unregisterReceiver in onDestroy. It is registered before inintview, so a
		// broadcast can switch the shown request from the start.
		registerReceiver(receiver, new IntentFilter(
				"com.mivevel.nurserystock.activity.BuyDetailActivity.update"));
		inintview();

	}

	@Override
	protected void onStart() {
		// Restores this instance's uid into the shared static field and claims ownership of it, so
		// returning to this screen after another instance changed Uid shows this screen's own uid
		// again.
		super.onStart();
		if (ownUid != null) {
			Uid = ownUid;
		}
		uidOwner = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the shared Uid as this instance's own before another instance can overwrite it.
		ownUid = Uid;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the last instance to start clears the shared uid.
		if (uidOwner == this) {
			Uid = null;
			uidOwner = null;
		}
		unregisterReceiver(receiver);
	}

	/**
	 * Reads the launch extras, sets the header and bottom views for the entry mode, wires the
	 * click listeners and starts the detail load. onBack calls it again when the history empties,
	 * so it reruns fully: it rereads Uid from the intent and builds a new adapter over buylist.
	 */
	private void inintview() {
		pu_top_btn_left.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		if (intent != null) {
			Uid = intent.getStringExtra("Uid");
			initIsmy = intent.getIntExtra("Ismy", 0);
			memberCustomUid = intent.getStringExtra("memberCustomUid");
		}
		Ismy = initIsmy;
		// Ismy 0 and 2 show the favourite icon and the contact bar, while 1 shows the text action
		// for the user's own request and the share layout.
		if (Ismy == 0 || Ismy == 2) {// 不是从我的求购跳转
			rightImg.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
			rightImg.setImageResource(R.drawable.img_gy_shoucang);
			lay_buy_last.setVisibility(View.VISIBLE);

			shareLayout.setVisibility(View.GONE);
		} else if (Ismy == 1) { // 我的求购跳转
			rightImg.setVisibility(View.GONE);
			rightText.setVisibility(View.VISIBLE);

			lay_buy_last.setVisibility(View.GONE);
			shareLayout.setVisibility(View.VISIBLE);
		}

		pu_top_btn_left.setOnClickListener(this);
		rightImg.setOnClickListener(this);
		rightText.setOnClickListener(this);
		lay_buy_call.setOnClickListener(this);
		lay_buy_message.setOnClickListener(this);
		lay_buy_change.setOnClickListener(this);

		// Both pull gestures are off; the list shows only the related requests delivered with the
		// detail.
		list_buy_detail.setPullLoadEnable(false);
		list_buy_detail.setPullRefreshEnable(false);
		

		lay_buy.setOnClickListener(this);
		Buysharetwo.setOnClickListener(this);
		Buyshare.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
		shopTwoLayout.setOnClickListener(this);

		// The request runs asynchronously, so the adapter created next is already in place when
		// onSuccess calls buyAdapter.setList.
		GetBuyDetail();

		buyAdapter = new BuyAdapter(context, buylist);
		list_buy_detail.setAdapter(buyAdapter);

		list_buy_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
		
					// The current uid is pushed before it is replaced, so onBack can return to it.
					showProIDList.add(Uid);
		
				rightImg.setVisibility(View.VISIBLE);
				rightText.setVisibility(View.GONE);
				rightImg.setImageResource(R.drawable.img_gy_shoucang);
				// Positions are offset by one from buylist indexes: the row for buylist.get(0)
				// arrives as position 1.
				Uid = buylist.get(position - 1).getUid();
				
				GetBuyDetail();
				scrollView1.fullScroll(ScrollView.FOCUS_UP);
			
				// These hides run before the response arrives. When the new detail shows the
				// viewer bought, took or published the request, controlShowPhone shows the contact
				// fields again.
				Ismy = 0;// 判断是否是从我的求购跳转 1是 0不是
				txt_buy_detail_adress_txt.setVisibility(View.GONE);
				txt_buy_detail_adress.setVisibility(View.GONE);
				txt_buy_detail_phone_txt.setVisibility(View.GONE);
				txt_buy_detail_phone.setVisibility(View.GONE);
				lay_buy_last.setVisibility(View.GONE);	
			}
		});

		// Contact fields show here only for a logged-in user who arrived with Ismy 2. For example,
		// Ismy 1 with a login still hides them. controlShowPhone overrides this once the detail
		// arrives.
		if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
				"access_id")) || Ismy == 0 || Ismy == 1) {
			txt_buy_detail_adress_txt.setVisibility(View.GONE);
			txt_buy_detail_adress.setVisibility(View.GONE);
			txt_buy_detail_phone_txt.setVisibility(View.GONE);
			txt_buy_detail_phone.setVisibility(View.GONE);
			lay_buy_last.setVisibility(View.GONE);
		}
		else {
			txt_buy_detail_adress_txt.setVisibility(View.VISIBLE);
			txt_buy_detail_adress.setVisibility(View.VISIBLE);
			txt_buy_detail_phone_txt.setVisibility(View.VISIBLE);
			txt_buy_detail_phone.setVisibility(View.VISIBLE);
			lay_buy_last.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 456 is the edit screen opened from the right text. After it returns 654 the
		// detail reloads, and 654 is passed on to this screen's caller.
		if (requestCode == 456 && resultCode == 654) {
			GetBuyDetail();
			setResult(654);
		}
		// Request code 5561 is BuyPayActivity opened from lay_buy. On 5562 the detail reloads, so
		// controlShowPhone recomputes which fields and bars are visible.
		if (requestCode == 5561 && resultCode == 5562) {
			GetBuyDetail();
		
		}
	}

	/**
	 * Posts the current Uid and fills the screen from the response; every refresh path in the
	 * class goes through here. It finishes the activity when offline, on HTTP failure, on an
	 * unsuccessful response or when the result has no detail, but it only shows a toast when
	 * parsing or filling the views throws.
	 */
	public void GetBuyDetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Uid);
		// access_id is added only when one is stored, so a viewer who is not logged in sends only
		// uid and type.
		if (!TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
				"access_id"))) {
			params.addBodyParameter("access_id",
					Constants.getAccess_id(context));
		}
		// Ismy 2 sends type 1 plus memberCustomUid from the launching intent; every other mode
		// sends type 0.
		if (Ismy == 2) {
			params.addBodyParameter("type", "1");
			// 购买记录跳转
			params.addBodyParameter("memberCustomUid", memberCustomUid);

		} else {
			params.addBodyParameter("type", "0");
		}
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/apibuy/detail", params,
					new BaseRequestCallBack<String>(context) {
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
						public void onSuccess(ResponseInfo<String> response) {
							super.onSuccess(response);
							hideLoading();
							try {
						
								Gson gson = new Gson();
								// The field is replaced even when the response reports failure, so
								// the shop buttons see whatever the last response held.
								bean = gson.fromJson(response.result,
										BuyDetailBean.class);
								if (bean.isSuccess()) {
									buyDetail = bean.getResult().getDetail();
									if (buyDetail != null) {
										pu_top_txt_title.setText(buyDetail
												.getTitle());
										txt_buy_detail_qiugoushang
												.setText(buyDetail
														.getSupplybuyName());
										txt_buy_detail_count.setText(""
												+ buyDetail.getCount() + "棵");
										txt_buy_detail_price.setText(""
												+ buyDetail.getPrice()
												+ "/每棵");
										if (TextUtils.isEmpty(buyDetail
												.getAddress())) {
											txt_buy_detail_adress.setText("");
										} else {
											txt_buy_detail_adress
													.setText(buyDetail
															.getAddress()); // 求购地区
										}

										// Runs before the state handling, so contact and share
										// visibility follow isBuy, isPush and the publisher check
										// for this detail.
										controlShowPhone();
										needMoney = buyDetail.getBuyPrice();
										
									
										textValue.setText("￥"+needMoney);

										txt_buy_detail_stertime.setText(buyDetail
												.getCreateTime());
										txt_buy_detail_endtime.setText(buyDetail
												.getEndTime());
										// State mapping for the right text and the flag overlay: 0
										// shows 打开 with icon_close_falg; 1 shows 编辑 with
										// icon_overdue_falg; 2 and 4 show 关闭; 3 shows 编辑; 5 keeps
										// the previous label and shows icon_delete_falg; any other
										// value hides the label. For example, state 2 labels it 关闭
										// and a tap calls closeBuy.
										state = buyDetail.getState();
									
										if (state == 0) {
											rightText.setText("打开");
											BuyDeleteFlagLayout
													.setVisibility(View.VISIBLE);

											img_BuyDeleteFlagLayout
													.setImageResource(R.drawable.icon_close_falg);
										} else if (state == 1) {
											rightText.setText("编辑");

											BuyDeleteFlagLayout
													.setVisibility(View.VISIBLE);
											img_BuyDeleteFlagLayout
													.setImageResource(R.drawable.icon_overdue_falg);

										} else if (state == 2) {
										
											rightText.setText("关闭");

											BuyDeleteFlagLayout
													.setVisibility(View.GONE);

										} else if (state == 3) {
											rightText.setText("编辑");
											BuyDeleteFlagLayout
													.setVisibility(View.GONE);
										} else if (state == 4) {
											rightText.setText("关闭");
											BuyDeleteFlagLayout
													.setVisibility(View.GONE);
										} else if (state == 5) {
									
											BuyDeleteFlagLayout
													.setVisibility(View.VISIBLE);
											img_BuyDeleteFlagLayout
													.setImageResource(R.drawable.icon_delete_falg);
										} else {
											rightText.setVisibility(View.GONE);
											BuyDeleteFlagLayout
													.setVisibility(View.GONE);
										}

										phone = buyDetail.getPhone();
										txt_buy_detail_phone.setText(phone); 
							
									 
										
										// 求购描述
										txt_buy_detail_description
												.setText(buyDetail
														.getDescription());
										pu_top_txt_title.setText(buyDetail
												.getTitle());

										// postion and ID change together: the favourite click
										// reads postion to choose save or delete, and passes ID to
										// DeleteBuy.
										if (buyDetail.isCollect()) {
											// 收藏
											rightImg.setImageResource(R.drawable.img_shoucang);
											postion = 0;
											ID = buyDetail.getCollectUid();
										} else  {
											// 未收藏
											rightImg.setImageResource(R.drawable.img_gy_shoucang);
											postion = 1;
										}
										
										// Clears the old list before specList is replaced by the
										// response's list. The product-name row is then inserted
										// at index 0 so it renders first.
										specList.clear();
										// A goldsupplier value of 10 hides both shop entries; any
										// other value shows them.
										if (bean.getResult().getGoldsupplier() == 10) {
											shopLayout.setVisibility(View.GONE);
											shopTwoLayout
													.setVisibility(View.GONE);
										} else {
											shopLayout.setVisibility(View.VISIBLE);
											shopTwoLayout
											.setVisibility(View.VISIBLE);
										}

										specList = buyDetail.getSpec();
										SupplyDetailBean spb = new SupplyDetailBean();
										SupplyDetailBean.SpecList sp = spb.new SpecList();
										// 苗木名称
										sp.setName("苗木名称");
										List<String> valuseStr = new ArrayList<String>();
										valuseStr.add(buyDetail
												.getProductName());
										sp.setValue(valuseStr);
										specList.add(0, sp);
										// Setspace rebuilds lay_spec even while the panel is
										// collapsed, so expanding it later shows current data.
										Setspace();
								
										// 求购buyDetail列表
										buylist = bean.getResult().getList();
										// buylist is replaced as well, so item clicks index the
										// same list the adapter shows.
										buyAdapter.setList(buylist);
										
										// Result 654 is set on every successful load, so the
										// caller receives it whenever a detail was shown.
										setResult(654);
									}

									else {
										// A successful response without a detail closes the screen
										// after the toast.
										showToast("该条数据不存在 请下拉刷新");
										finish();
									}
								} else {
									showToast(bean.getMsg());
									finish();
								}

							}

							catch (Exception e) {

								// Parse or view errors only show a toast; the screen stays open
								// with whatever was filled before the exception.
								showToast("服务器错误");
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Transport failure finishes this screen, unlike the action requests
							// below, which only show a toast.
							hideLoading();
							showToast(R.string.ToastOnFailure);
							finish();
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
			finish();
		}
	}

	/**
	 * Decides who sees contact data and which bottom bar applies. The full view goes to a viewer
	 * when isBuy or isPush is set, or when the stored access_id equals publishUid. Everyone else
	 * sees the purchase bar, and only when state is 4.
	 */
	private void controlShowPhone() {
		if (buyDetail.isBuy() || buyDetail.isPush()
				|| (!TextUtils.isEmpty(buyDetail.getPublishUid()) && buyDetail
						.getPublishUid().equals(
								SharedDataUtil.getSharedStringData(context,
										"access_id")))) {// 我发布的求购 或者 购买过的求购

			lay_buy_bottom.setVisibility(View.GONE);
			qiugoushangLayout.setVisibility(View.VISIBLE);
			txt_buy_detail_adress_txt.setVisibility(View.VISIBLE);
			txt_buy_detail_adress.setVisibility(View.VISIBLE);
			txt_buy_detail_phone_txt.setVisibility(View.VISIBLE);
			txt_buy_detail_phone.setVisibility(View.VISIBLE);
			lay_buy_last.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(buyDetail.getPublishUid())
					&& buyDetail.getPublishUid().equals(
							SharedDataUtil.getSharedStringData(context,
									"access_id"))) {

				// The publisher never sees the call and message bar, and gets the share layout
				// only at state 4.
				lay_buy_last.setVisibility(View.GONE);

				// 我发布的求购
				if (buyDetail.getState() == 4) {
					// 显示购买后的按钮

					shareLayout.setVisibility(View.VISIBLE);
				} else {

					shareLayout.setVisibility(View.GONE);
				}
			} else {
			
				// 已购买或已接单
				flagImg.setVisibility(View.VISIBLE);
			}

			// 显示对应状态标记

			if (buyDetail.isBuy()) {
				// 已购买
				flagImg.setImageResource(R.drawable.icon_falg_buy);
			} else if (buyDetail.isPush()) {
				// 已接单
				flagImg.setImageResource(R.drawable.icon_falg_order);
			} else {
				// 求购中
				flagImg.setVisibility(View.GONE);
			}

			// This state 4 check applies to both the publisher and the isBuy or isPush viewer.
			if (buyDetail.getState() == 4) {
				// 显示购买后的按钮
				Buyshare.setVisibility(View.VISIBLE);
			} else {
				// 显示购买前的按钮
				Buyshare.setVisibility(View.GONE);
			}
		} else {

			// A viewer with no tie to the request sees neither the requester name nor the contact
			// fields.
			qiugoushangLayout.setVisibility(View.GONE);
			txt_buy_detail_adress_txt.setVisibility(View.GONE);
			txt_buy_detail_adress.setVisibility(View.GONE);
			txt_buy_detail_phone_txt.setVisibility(View.GONE);
			txt_buy_detail_phone.setVisibility(View.GONE);
			lay_buy_last.setVisibility(View.GONE);

			flagImg.setVisibility(View.GONE);

			// At state 4 an uninvolved viewer gets the bottom bar with the buy button, and the
			// share entry in it appears only after login.
			if (buyDetail.getState() == 4) {
				lay_buy_bottom.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
						context, "access_id"))) {
					Buysharetwo.setVisibility(View.GONE);
				} else {

					Buysharetwo.setVisibility(View.VISIBLE);
				}
			} else {
				lay_buy_bottom.setVisibility(View.GONE);
			}

		}
	}

	// 关闭求购
	public void closeBuy() {

		// Posts the current Uid as uids. On success the detail reloads so the new state and its
		// label appear, and the screen stays open.
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uids", Uid);

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/apibuy/close",
					params, new BaseRequestCallBack<String>(context) {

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
						public void onSuccess(ResponseInfo<String> response) {
							super.onSuccess(response);

							hideLoading();
							try {
							
								Gson gson = new Gson();
								BaseBean bean = gson.fromJson(response.result,
										BaseBean.class);
								if (bean.isSuccess()) {
									showToast("关闭成功");

									GetBuyDetail();
								
								} else {
									showToast(bean.getMsg());
								}

							} catch (Exception e) {
								showToast("服务器错误");
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}

	}

	// 打开求购
	public void openBuy() {

		// Unlike closeBuy, success sets result 654 and finishes instead of reloading.
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uids", Uid);

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/apibuy/open",
					params, new BaseRequestCallBack<String>(context) {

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
						public void onSuccess(ResponseInfo<String> response) {
							super.onSuccess(response);

							hideLoading();
							try {
								Gson gson = new Gson();
								BaseBean bean = gson.fromJson(response.result,
										BaseBean.class);
								if (bean.isSuccess()) {

									showToast("打开成功");

								

									setResult(654);// 返回结果码
									BuyDetailActivity.this.finish();
								} else {
									showToast(bean.getMsg());
								}
							} catch (Exception e) {
								showToast("服务器错误");
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}

	}

	// 收藏求购
	public void SavebuyList() {
	
		// Sends the request uid as supply_id. The response is parsed as BuyDetailBean only to read
		// the result uid, which becomes ID so a later tap can delete this collection record
		// without a reload.
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("supply_id", Uid);

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/collect/buy/save",
					params, new BaseRequestCallBack<String>(context) {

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
						public void onSuccess(ResponseInfo<String> response) {
							super.onSuccess(response);

							hideLoading();
							try {
								
								Gson gson = new Gson();
								BuyDetailBean bean = gson.fromJson(
										response.result, BuyDetailBean.class);
								if (bean.isSuccess()) {
									showToast("收藏成功");
									
									
									rightImg.setImageResource(R.drawable.img_shoucang);
									postion = 0;
									ID = bean.getResult().getUid();
									setResult(789);
								} else {
									Toast.makeText(context, bean.getMsg(),
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								showToast("服务器错误");
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							Toast.makeText(context, R.string.ToastOnFailure,
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork,
					Toast.LENGTH_SHORT).show();
		}

	}

	// 删除收藏求购
	public void DeleteBuy(String ids) {
	
		// Removes the collection record whose uid is passed; onClick passes ID. On success postion
		// returns to 1 so the next tap saves again, and result 789 is set for both save and
		// delete.
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("ids", ids);

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/collect/delete",
					params, new BaseRequestCallBack<String>(context) {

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
						public void onSuccess(ResponseInfo<String> response) {
							super.onSuccess(response);

							hideLoading();
							try {
								Gson gson = new Gson();
								BaseBean bean = gson.fromJson(response.result,
										BaseBean.class);
								if (bean.isSuccess()) {
									showToast("取消收藏成功");
								
									rightImg.setImageResource(R.drawable.img_gy_shoucang);
									setResult(789);
									postion = 1;
								} else {
									showToast(bean.getMsg());
								}

							} catch (Exception e) {
								showToast("服务器错误");
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}

	}

	/**
	 * Rebuilds lay_spec from specList with one spec_item row per entry, formatting the values by
	 * spec type. A row is added even when formatting throws, keeping whatever value views were
	 * added before the exception.
	 */
	private void Setspace() {
		lay_spec.removeAllViews();
		for (int i = 0; i < specList.size(); i++) {
			SupplyDetailBean.SpecList spec = specList.get(i);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.spec_item, null);
			TextView txt_spec_name = (TextView) layout
					.findViewById(R.id.txt_spec_name);
			LinearLayout lay_spec_value = (LinearLayout) layout
					.findViewById(R.id.lay_spec_value);
			txt_spec_name.setText(spec.getName());
			try {
				if (spec.getValues() != null && spec.getValues().size() > 0) {
					// For 文本 with several values, a value is skipped when it equals the next one,
					// which collapses a range. Values 1.5 and 2.0 with unit 米 give "1.5 — 2.0 米",
					// and values 3 and 3 give "3 米".
					if (spec.getType() != null && spec.getType().equals("文本")
							&& spec.getValues().size() > 1) {

						TextView textVew = new TextView(context);
						textVew.setTextColor(getResources().getColor(
								R.color.text_normal));
						StringBuffer sb = new StringBuffer();

						for (int j = 0; j < spec.getValues().size(); j++) {
							if (j == spec.getValues().size() - 1) {
								sb.append(spec.getValues().get(j).trim());
								sb.append(" ");
							} else {
								// Reading index j + 1 stays in range because the last index is
								// handled in the first branch.
								if (!spec.getValues().get(j).trim()
										.equals(spec.getValues().get(j + 1).trim())) {

									sb.append(spec.getValues().get(j).trim());
									sb.append(" — ");
								}
							}
						}
						textVew.setText(sb.toString()
								+ (TextUtils.isEmpty(spec.getUnit()) ? "" : spec.getUnit()));
						lay_spec_value.addView(textVew);

					} else if (spec.getType() != null
							&& spec.getType().equals("单选结合")
							&& spec.getValues().size() > 1) {

						TextView textVew = new TextView(context);
						textVew.setTextColor(getResources().getColor(
								R.color.text_normal));
						StringBuffer sb = new StringBuffer();

						for (int j = 0; j < spec.getValues().size(); j++) {

							// For 单选结合, the first and last values are always appended with a
							// space, and a middle value is appended with a dash only when it
							// differs from the next. A, B, C gives "A B — C ".
							if (j == 0 || j == spec.getValues().size() - 1) {
								sb.append(spec.getValues().get(j).trim());
								sb.append(" ");

							}

							else {
								if (!spec.getValues().get(j).trim()
										.equals(spec.getValues().get(j + 1).trim())) {

									sb.append(spec.getValues().get(j).trim());
									sb.append(" — ");
								}

							}

						}

						textVew.setText(sb.toString()
								+ (TextUtils.isEmpty(spec.getUnit()) ? "" : spec.getUnit()));
						lay_spec_value.addView(textVew);

					} else if (spec.getType() != null
							&& spec.getType().equals("复选")) {

						TextView textVew = new TextView(context);
						textVew.setTextColor(getResources().getColor(
								R.color.text_normal));
						StringBuffer sb = new StringBuffer();

						// For 复选, values are joined with a full-width comma and no trailing
						// separator, then the unit is added: a and b give "a，b" plus the unit.
						for (int j = 0; j < spec.getValues().size(); j++) {
							if (j == spec.getValues().size() - 1) {
								sb.append(spec.getValues().get(j).trim());
							} else {
								sb.append(spec.getValues().get(j).trim());
								sb.append("，");
							}
						}
						textVew.setText(sb.toString()
								+ (TextUtils.isEmpty(spec.getUnit()) ? "" : spec.getUnit()));
						lay_spec_value.addView(textVew);

					} else {
						// Any other type, and 文本 or 单选结合 with a single value, gets one TextView
						// per value, each followed by a space and the unit.
						for (int j = 0; j < spec.getValues().size(); j++) {
							TextView textView = new TextView(context);
							textView.setTextColor(getResources().getColor(
									R.color.text_normal));
							textView.setText(spec.getValues().get(j).toString()
									.trim()
									+ " "
									+ (TextUtils.isEmpty(spec.getUnit()) ? "" : spec.getUnit()));
							lay_spec_value.addView(textView);
						}

					}
				}
			} catch (Exception e) {
			}
			lay_spec.addView(layout);

		}
	}

	/**
	 * Requests share content for the current Uid with a state code from the viewer's relation to
	 * it: publisher 2, isBuy 4, isPush 3, otherwise 1. The publisher check wins when several
	 * apply. It reads buyDetail, so a detail must have loaded first.
	 */
	private void getShareInfo() {

		if (ActivityHelper.isNetWorkConnected(context)) {

			BaseRequestParams params = new BaseRequestParams(context);
			HttpUtils http = new HttpUtils();
			params.addBodyParameter("uid", Uid);

			// 对应状态 1：求购中 2：已经发布（求购失效） 3：已接单 4：已购买 5：结束求购

			if (!TextUtils.isEmpty(buyDetail.getPublishUid())
					&& buyDetail.getPublishUid().equals(
							SharedDataUtil.getSharedStringData(context,
									"access_id"))) {

				params.addBodyParameter("state", "2");

			} else if (buyDetail.isBuy()) {
				// 已购买
				params.addBodyParameter("state", "4");

			} else if (buyDetail.isPush()) {
				// 已接单
				params.addBodyParameter("state", "3");

			} else {
				// 求购中
				params.addBodyParameter("state", "1");
			}

			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/buy/share", params,
					new BaseRequestCallBack<String>(context) {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							super.onSuccess(response);
							// All three share buttons are disabled in onStart and re-enabled here
							// and in onFailure, so repeated taps cannot start a second request
							// while one is pending.
							Buysharetwo.setClickable(true);
							Buyshare.setClickable(true);
							shareBtn.setClickable(true);
							try {
								
								Gson gson = new Gson();
								// The share response has the same shape as the supply detail
								// screen's, so that screen's result class is reused for parsing.
								SupplyDetailActivity.SupplyShareResult shareInfoResult = gson
										.fromJson(response.result,
												SupplyDetailActivity.SupplyShareResult.class);
								if (shareInfoResult.isSuccess()) {

									SupplyDetailActivity.SupplyShareResult.SupplyShareBean shareInfoBean = shareInfoResult
											.getResult();
									showShare(shareInfoBean);
								} else {
									Toast.makeText(context, "获取分享信息失败",
											Toast.LENGTH_SHORT).show();

								}

							} catch (Exception e) {
								showToast("服务器错误");

							}

						}

						@Override
						public void onStart() {
							super.onStart();
							Buysharetwo.setClickable(false);
							Buyshare.setClickable(false);
							shareBtn.setClickable(false);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							showToast(R.string.ToastOnFailure);
							Buysharetwo.setClickable(true);
							Buyshare.setClickable(true);
							shareBtn.setClickable(true);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}

	}

	/**
	 * Configures a one-key share dialog from the server's share content, using the same url as
	 * title link, share link and site url. A completed share reloads the detail, an error shows a
	 * toast and a cancel only logs.
	 */
	private void showShare(SupplyDetailActivity.SupplyShareResult.SupplyShareBean shareInfoBean) {

		// The SDK is initialised on each share, before OnekeyShare is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(shareInfoBean.getTitle());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shareInfoBean.getUrl());
		// text是分享文本
		oks.setText(shareInfoBean.getText());
		// imageUrl是图片的网络路径
		oks.setImageUrl(shareInfoBean.getImg());
		// 分享链接
		oks.setUrl(shareInfoBean.getUrl());
		oks.setComment(shareInfoBean.getText());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareInfoBean.getUrl());
		// 启动分享Callback回调

		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				System.out.println("分享-----onError  " + t.getMessage());
				showToast("分享信息有误");
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
			
				GetBuyDetail();
				System.out.println("----onComplete-----");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				System.out.println("分享-----onCancel");
			}
		});

		// 启动分享GUI
		oks.show(context);
	}

	@Override
	public void onClick(View v) {
		// Handles every listener set in inintview. The right text and favourite branches depend on
		// state, postion and ID from the last detail load.
		switch (v.getId()) {
		
		case R.id.pu_top_btn_left:
			onBack();
			break;
			
		case R.id.pu_top_right_text:
			// Uses the same state values as the label mapping in GetBuyDetail: 0 opens, 1 and 3
			// edit, 2 and 4 close, and 5 or any other value edits. The edit screen gets flag 1 and
			// request code 456, so onActivityResult reloads afterwards.
			if (state == 0) {
				openBuy();
			} else if (state == 1 || state == 3) {
				Intent intent = new Intent();
				intent = new Intent(context, ReleaseBuyActivity.class);
				intent.putExtra("Uid", buyDetail.getSupplybuyUid());
				intent.putExtra("flag", 1);
				startActivityForResult(intent, 456);
			} else if (state == 2 || state == 4) {
				closeBuy();
			} else {
				Intent intent = new Intent();
				intent = new Intent(context, ReleaseBuyActivity.class);

				intent.putExtra("Uid", buyDetail.getSupplybuyUid());
				intent.putExtra("flag", 1);
				startActivityForResult(intent, 456);
			}

			break;
		case R.id.lay_buy_change:
			// Expanding re-runs Setspace before showing the panel; collapsing only hides it.
			if (getspice) {
				getspice = false;
				Setspace();
				lay_spec.setVisibility(View.VISIBLE);
				img_buy_change.setImageResource(R.drawable.img_spec_top);
				txt_buy_change.setText("点击隐藏");
			} else {
				getspice = true;
				lay_spec.setVisibility(View.GONE);
				img_buy_change.setImageResource(R.drawable.img_spec_but);
				txt_buy_change.setText("展开隐藏");
			}

			break;
		case R.id.shareBtn:
		case R.id.lay_buy_share:
			getShareInfo();
			break;
		case R.id.lay_buy_shop_two:
		case R.id.lay_buy_shop:
			// The shop needs a member uid from the last response. Flag 1 tells the shop that the
			// viewer published this request; otherwise flag 0 is sent.
			if (bean == null || bean.getResult() == null
					|| TextUtils.isEmpty(bean.getResult().getMemberUid())) {
				showToast("店铺还未开通");
				return;

			}
			Intent intent = new Intent(context, ShopActivity.class);
			intent.putExtra("shopId", bean.getResult().getMemberUid());
			if (!TextUtils.isEmpty(buyDetail.getPublishUid())
					&& buyDetail.getPublishUid().equals(
							SharedDataUtil.getSharedStringData(context,
									"access_id"))) {

				intent.putExtra("flag", 1);

			} else {
				intent.putExtra("flag", 0);
			}
			startActivity(intent);

			break;
		case R.id.lay_buy_message:
			// Message and call use phone from the last loaded detail, and the message text
			// includes the current title.
			String title = pu_top_txt_title.getText().toString();
			ActivityHelper
					.sendmessage(
							context,
							phone,
							"我对您在青禾园林网APP发布的求购信息: "
									+ title + " 很感兴趣。");
			break;
		case R.id.lay_buy_call:
			ActivityHelper.call(context, phone);
			break;
		case R.id.lay_buy:
			// Buying requires a stored access_id. Without one the login screen opens and no
			// payment screen starts. Request code 5561 lets onActivityResult reload when the
			// payment screen returns 5562.
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
					"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			} else {
				Intent in =new Intent(context,BuyPayActivity.class);
				in.putExtra("needMoney", needMoney);
				in.putExtra("Uid", Uid);
				startActivityForResult(in, 5561);
			}
			break;
		case R.id.lay_buy_share_two:
			if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
					"access_id"))) {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			} else {
				getShareInfo();
			}
			break;
		case R.id.pu_top_btn_right:

			// postion 1 means not collected, so a tap saves; 0 means collected, so a tap deletes
			// ID. Both need a login.
			if (postion == 1) {

				if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
						context, "access_id"))) {
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(context, LoginActivity.class);
					startActivity(i);
				} else {
					SavebuyList();
				}

			} else {

				if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
						context, "access_id"))) {
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(context, LoginActivity.class);
					startActivity(i);
				} else {
					DeleteBuy(ID);
				}

			}
			break;
		default:
			break;
		}
	}
	
	/** 用于判断进入顺序，用于退出的 **/
	private List<String> showProIDList = new ArrayList<String>();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to onBack and super is not called for it, so the default back handling
		// does not run; onBack finishes only when the history is empty.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return false;
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Sent with type 1 when Ismy is 2; read from the launching intent in inintview.
	 */
	String memberCustomUid;

	/**
	 * 返回上一条浏览的求购，没有则关闭页面
	 */
	private void onBack() {
		// Example: open A, then tap related B and then C, so the list holds A and B. Back sets Uid
		// to B and reloads. Back again pops A, empties the list and reruns inintview, which
		// rereads Uid and Ismy from the intent. A third back finishes.
		if (showProIDList != null && showProIDList.size() > 0) {
			Uid = showProIDList.get(showProIDList.size() - 1);
			showProIDList.remove(showProIDList.size() - 1);
			if(showProIDList.size()==0){
				Ismy = initIsmy;
				inintview();
			}else{
				GetBuyDetail();
			}
		} else {
			finish();
		}
	}

	/**
	 * Switches the screen to the uid in the broadcast unless it is empty or already shown. The old
	 * uid goes onto the back history, and ownUid is updated so onStart restores the new uid rather
	 * than the one saved at the last pause.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, android.content.Intent intent) {
			String proUid = intent.getStringExtra("Uid");
			if (!TextUtils.isEmpty(proUid) && !proUid.equals(Uid)) {
				
				showProIDList.add(Uid);
				Uid = proUid;	
				ownUid = proUid;
				BuyDetailActivity.this.GetBuyDetail();
				scrollView1.fullScroll(ScrollView.FOCUS_UP);
			}
		};
	};

	
}
