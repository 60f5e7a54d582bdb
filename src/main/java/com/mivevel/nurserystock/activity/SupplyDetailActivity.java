/*
 * Shows one nursery-stock supply listing fetched from the server and lets the user collect it,
 * contact the poster, share it, browse its images and open related listings. The intent extra Ismy
 * picks the mode: 0 loads the public detail through GetSupplyDetail, with a collect icon, a
 * contact bar and a related list, and any other value loads the user's own listing through
 * GetMySupplyDetail, with an edit button and a share bar. Both loaders store the parsed response
 * in bean and supplyDetail, then rebuild the spec rows with setspecList and the image carousel
 * with initViewPager, so those two must run after supplyDetail is set. The shown listing id lives
 * in the static Uid. Opening a related item or receiving an update broadcast pushes the old id
 * onto showProIDList, and back pops it to reload that listing before the activity finally closes.
 * Collect state is kept in postion and ID, which GetSupplySave and DeleteSupply update together
 * with the header icon.
 */
package com.mivevel.nurserystock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.login.LoginActivity;
import com.mivevel.nurserystock.activity.release.ReleaseSupplyActivity;
import com.mivevel.nurserystock.adapter.SupplyAdapter;
import com.mivevel.nurserystock.adapter.ViewPagerAdapter;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.bean.SupplyDetailBean;
import com.mivevel.nurserystock.supplier.ShopActivity;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.XListView;

import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener itself, so one onClick switch by view id handles the header,
 * carousel, contact, share, shop and spec-toggle buttons registered in inintview.
 */
public class SupplyDetailActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * The activity itself, kept for the requests, views and intents built inside callbacks.
	 */
	private Context						context;

	/**
	 * Last detail response parsed by either loader; the shop click later reads its member uid.
	 */
	SupplyDetailBean					bean;
	/**
	 * Related listings; the public loader replaces this reference with the response list and hands
	 * it to the adapter, and item clicks index into it.
	 */
	private List<SupplyBean>			supplyList	= new ArrayList<SupplyBean>();

	// 头部控件
	@ViewInject(R.id.pu_top_txt_title)
	private TextView					pu_top_txt_title;						// 标题
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView					rightImg;								// 右上角按钮
	@ViewInject(R.id.pu_top_right_text)
	private TextView					rightText;								// 右上编辑
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView					pu_top_btn_left;						// 返回按钮

	@ViewInject(R.id.txt_gy_liulan)
	private TextView					txt_gy_liulan;							// 浏览量
	@ViewInject(R.id.txt_gy_address)
	private TextView					txt_gy_address;							// 供应地址

	@ViewInject(R.id.txt_supply_detail_name)
	private TextView					txt_supply_detail_name;					// 联系人
	@ViewInject(R.id.txt_supply_detail_phone)
	private TextView					txt_supply_detail_phone;				// 联系电话

	@ViewInject(R.id.txt_supply_detail_endtime)
	private TextView					txt_supply_detail_endtime;				// 有效期
	@ViewInject(R.id.txt_supply_detail_time)
	private TextView					txt_supply_detail_time;					// 发布日期
	@ViewInject(R.id.txt_supply_detail_description)
	private TextView					txt_supply_detail_description;

	@ViewInject(R.id.txt_supply_detail_money)
	private TextView					txt_supply_detail_money;				// 价格

	// 头部图片轮播
	@ViewInject(R.id.viewpager_top)
	private ViewPager					mViewpager;
	@ViewInject(R.id.btn_left)
	private ImageView					btn_left;
	@ViewInject(R.id.btn_right)
	private ImageView					btn_right;

	@ViewInject(R.id.viewpagerLayout)
	private LinearLayout				viewpagerLayout;

	@ViewInject(R.id.txt_supply_title)
	private TextView					txt_supply_title;
	@ViewInject(R.id.txt_supply_detail_number)
	private TextView					txt_supply_detail_number;

	@ViewInject(R.id.tt_supply_detail_miaopu)
	private TextView					tt_supply_detail_miaopu;				// 地点 苗圃 地址
	@ViewInject(R.id.txt_supply_detail_miaopu)
	private TextView					txt_supply_detail_miaopu;				// 地点 苗圃 地址
	@ViewInject(R.id.fl_cai)
	private FrameLayout					fl_cai;

	@ViewInject(R.id.lay_spec)
	private LinearLayout				lay_spec;								// 规格

	@ViewInject(R.id.list_buy_detail)
	private XListView					list_buy_detail;
	@ViewInject(R.id.supplyDeleteFlagLayout)
	private LinearLayout				supplyDeleteFlagLayout;					// 删除的供应

	private SupplyAdapter				supplyAdapter;

	@ViewInject(R.id.lay_supply_share)
	private LinearLayout				shareLayoutBtn;							// 分享按钮

	@ViewInject(R.id.lay_supply_detail_miaopu)
	private LinearLayout				lay_supply_detail_miaopu;				// 苗圃集合

	@ViewInject(R.id.lay_supply_shop)
	private LinearLayout				lay_supply_shop;						// 进店逛逛

	@ViewInject(R.id.shareLayout)
	private LinearLayout				shareLayout;							// 底部分享

	@ViewInject(R.id.botContact)
	private LinearLayout				botContact;								// 底部两个按钮

	@ViewInject(R.id.lay_change)
	private LinearLayout				lay_change;								// 隐藏供应规格

	@ViewInject(R.id.img_supply_change)
	private ImageView					img_supply_change;

	@ViewInject(R.id.shareBtn)
	private Button						shareBtn;

	@ViewInject(R.id.scrollView1)
	private ScrollView					scrollView1;							// scrollView

	@ViewInject(R.id.txt_supply_change)
	private TextView					txt_supply_change;						// 隐藏供应规格

	/**
	 * Spec rows to render; reassigned to the detail's own spec list on each load, with a
	 * product-name row inserted at index 0.
	 */
	private List<SupplyDetailBean.SpecList>	specList	= new ArrayList<SupplyDetailBean.SpecList>();

	/**
	 * Number of carousel pages to build; initViewPager overwrites it with picList's size before
	 * the page loop.
	 */
	private int							topImageCount	= 3;					// 头部图片数量
	/**
	 * Id of the listing on screen. Because it is static, every instance of this activity shares
	 * it, and onDestroy nulls it; the receiver, item clicks and onBack change it before reloading.
	 */
	public static String				Uid;									// 供应Id
	/**
	 * Collection record id needed by DeleteSupply; set from the detail when it is already
	 * collected, or from the save response.
	 */
	String								ID;										// 收藏ID
	/**
	 * Number used by the message and call buttons, chosen by the contact rules in GetSupplyDetail
	 * or taken from the listing phone in own mode.
	 */
	String								phone		= "";						// 联系电话

	// 联系人
	@ViewInject(R.id.lay_supply_message)
	private LinearLayout				lay_supply_message;
	@ViewInject(R.id.lay_supply_call)
	private LinearLayout				lay_supply_call;

	/**
	 * 0 means a public listing; any other value means the user's own. Read from the intent, it
	 * also steers onBack, sharing and the post-share refresh.
	 */
	private int							Ismy		= 0;

	SupplyDetailBean.SupplyDetail		supplyDetail;

	/**
	 * Carousel image URLs as delivered by the detail.
	 */
	ArrayList<String>					picList;
	/**
	 * The same URLs with "-detail" removed, passed to the full-screen image viewer.
	 */
	ArrayList<String>					detaillist;

	@ViewInject(R.id.lay_supply_last)
	private LinearLayout				lay_supply_last;

	/**
	 * Collect state for the header icon: 1 means not collected and a click saves; 0 means
	 * collected and a click deletes.
	 */
	int									postion		= 1;

	/**
	 * Spec toggle flag: true means the next click on lay_change shows the spec rows, false means
	 * it hides them.
	 */
	boolean								getspice	= true;

	/**
	 * Ids of earlier viewed listings, used as a back stack so back reloads the previous listing
	 * instead of closing.
	 */
	private List<String>				showProIDList;

	@Override
	public void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_supply_detail);
		// Fills the annotated view fields; it must run before inintview, which touches them.
		ViewUtils.inject(this);
		context = this;
		showProIDList = new ArrayList<String>();
		// Stays registered until onDestroy, so update broadcasts can switch the listing at any
		// time while the activity exists.
		registerReceiver(receiver, new IntentFilter(
				"com.mivevel.nurserystock.activity.SupplyDetailActivity.update"));
		inintview();
	}

	/**
	 * Lets other screens switch this activity to another listing by broadcasting the update action
	 * with a "Uid" extra. An empty id or the id already shown is ignored. Otherwise the current id
	 * is pushed for back navigation, the public detail loads whatever the mode, and the scroll
	 * view jumps to the top.
	 */
	private BroadcastReceiver	receiver	= new BroadcastReceiver()
											{
												public void onReceive(
														Context arg0,
														Intent arg1)
												{
													String proUid = arg1
															.getStringExtra("Uid");
													if (!TextUtils
															.isEmpty(proUid)
															&& !proUid
																	.equals(Uid))
													{
														showProIDList
																.add(Uid);
														Uid = proUid;
														GetSupplyDetail();
														scrollView1
																.fullScroll(ScrollView.FOCUS_UP);
													}
												}
											};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the static id so a later instance does not start from this one's value, then
		// unregisters the receiver registered in onCreate.
		Uid = null;
		unregisterReceiver(receiver);
	}

	/**
	 * Reads the mode and listing id from the launching intent, sets up the header for that mode
	 * and starts the matching load. It then wires the click listeners and the related-list
	 * adapter; the load result arrives later through the xUtils callback.
	 */
	private void inintview()
	{
		pu_top_btn_left.setVisibility(View.VISIBLE);
		pu_top_txt_title.setText("供应详情");
		Intent intent = getIntent();
		if (intent != null)
		{
			// Both extras are optional: without them Ismy stays 0 and Uid becomes null.
			Ismy = intent.getIntExtra("Ismy", 0);
			Uid = intent.getStringExtra("Uid");
		}

		// 获取数据
		if (Ismy == 0)
		{
			// Public mode: collect icon in the header, edit text hidden.
			rightImg.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
			rightImg.setImageResource(R.drawable.img_gy_shoucang);
			GetSupplyDetail();
		} else
		{
			// Own mode: edit text replaces the collect icon, and the address is made invisible, so
			// it keeps its layout space.
			rightImg.setVisibility(View.GONE);
			rightText.setVisibility(View.VISIBLE);
			rightText.setText("编辑");
			txt_gy_address.setVisibility(View.INVISIBLE);
			GetMySupplyDetail();
		}

		pu_top_btn_left.setOnClickListener(this);
		rightImg.setOnClickListener(this); // 点击按钮
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		rightText.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		shareLayoutBtn.setOnClickListener(this);
		lay_change.setOnClickListener(this);
		// 联系人
		lay_supply_message.setOnClickListener(this);
		lay_supply_call.setOnClickListener(this);

		// The related list neither pages nor pull-refreshes; it shows only what the detail
		// response carries.
		list_buy_detail.setPullLoadEnable(false);
		list_buy_detail.setPullRefreshEnable(false);
		lay_supply_shop.setOnClickListener(this);

		supplyAdapter = new SupplyAdapter(context, supplyList);
		list_buy_detail.setAdapter(supplyAdapter);

		list_buy_detail
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// The current id is pushed first so back returns to this listing.
						showProIDList.add(Uid);
						// XListView positions run one ahead of supplyList indexes, as the minus
						// one shows: position 1 opens supplyList.get(0).
						Uid = supplyList.get(position - 1).getUid();
						GetSupplyDetail();
						scrollView1.fullScroll(ScrollView.FOCUS_UP);
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 456 is the edit screen opened from the edit text. Result 654 means the listing
		// changed, so the own detail reloads and 654 is passed on to this activity's caller.
		if (requestCode == 456 && resultCode == 654)
		{
			GetMySupplyDetail();
			setResult(654);
		}
	}

	/**
	 * Loads the public detail for Uid and fills the screen. Without a network connection it only
	 * shows a toast and stays open. An HTTP failure, an unsuccessful response or a missing detail
	 * close the activity, while a parse or render exception only shows a toast.
	 */
	public void GetSupplyDetail()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Uid);
		// access_id is sent only when a login value is stored; the value sent comes from
		// Constants, while the check reads SharedDataUtil directly.
		if (!TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
				"access_id")))
		{
			params.addBodyParameter("access_id",
					Constants.getAccess_id(context));
		}

		if (ActivityHelper.isNetWorkConnected(context))
		{
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.1:8084/qlmm/apisupply/detail",
					params, new BaseRequestCallBack<String>(context)
					{

						@Override
						public void onStart()
						{
							super.onStart();
							showLoading();
						}

						@Override
						public void onCancelled()
						{
							super.onCancelled();
							hideLoading();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{
							super.onSuccess(responseInfo);
							hideLoading();
							try
							{
								Gson gson = new Gson();
								bean = gson.fromJson(responseInfo.result,
										SupplyDetailBean.class);

								if (bean.isSuccess())
								{
									supplyDetail = bean.getResult().getDetail();

									if (supplyDetail != null)
									{
										// Old related items are cleared at once; the list
										// reference itself is replaced further down.
										supplyList.clear();
										txt_gy_address.setText(supplyDetail
												.getAddress());
										txt_gy_liulan.setText(supplyDetail
												.getViews() + "");
										txt_supply_title.setText(supplyDetail
												.getTitle());
										txt_supply_detail_number
												.setText(supplyDetail.getCount()
														+ "棵");
										txt_supply_detail_money
												.setText(supplyDetail.getPrice()
														+ "/每棵");
										tt_supply_detail_miaopu.setText("供应地址");
										txt_supply_detail_miaopu
												.setText(supplyDetail
														.getAddress()); // 地址
										txt_supply_detail_time
												.setText(supplyDetail
														.getCreateTime()); // 发布时间
										txt_supply_detail_endtime
												.setText(supplyDetail
														.getEndTime());
										txt_supply_detail_description
												.setText(supplyDetail
														.getDescription());

										// Data state 1 marks a deleted listing: the deleted banner
										// shows, and the share entry is withheld below.
										if (supplyDetail.getDataState() == 1)
										{
											supplyDeleteFlagLayout
													.setVisibility(View.VISIBLE);
										} else
										{
											supplyDeleteFlagLayout
													.setVisibility(View.GONE);
										}

										// Server-side collect state drives the icon, postion and
										// the collect id used for a later deletion.
										if (supplyDetail.isCollect())
										{
											rightImg.setImageResource(R.drawable.img_shoucang);
											postion = 0;
											ID = supplyDetail.getCollectUid();
										} else
										{
											rightImg.setImageResource(R.drawable.img_gy_shoucang);
											postion = 1;
										}

										// 如果是自己
										if (!TextUtils
												.isEmpty(SharedDataUtil
														.getSharedStringData(
																context,
																"username"))
												&& !TextUtils.isEmpty(supplyDetail
														.getMemberPhone())
												&& SharedDataUtil
														.getSharedStringData(
																context,
																"username")
														.equals(supplyDetail
																.getMemberPhone()))
										{
											// Contact choice: when the stored username equals the
											// member phone, the viewer is the poster and sees the
											// member phone and name. Otherwise a non-empty listing
											// phone with the supply contact name wins, and failing
											// that the member phone and name are used. Example: no
											// stored username and a listing phone present gives
											// the listing phone.
											phone = supplyDetail
													.getMemberPhone();
											txt_supply_detail_name
													.setText(TextUtils
															.isEmpty(supplyDetail
																	.getMemberName()) ? ""
																	: supplyDetail
																			.getMemberName());
										} else if (!TextUtils.isEmpty(supplyDetail.getPhone()))
										{
											phone = supplyDetail.getPhone();
											txt_supply_detail_name
													.setText(TextUtils
															.isEmpty(supplyDetail
																	.getSupplybuyName()) ? ""
																	: supplyDetail
																			.getSupplybuyName());
										} else
										{
											// 获取电话 手机用户名
											phone = supplyDetail
													.getMemberPhone();
											txt_supply_detail_name
													.setText(TextUtils
															.isEmpty(supplyDetail
																	.getMemberName()) ? ""
																	: supplyDetail
																			.getMemberName());
										}

										// 电话 和 用户名
										txt_supply_detail_phone
												.setText(TextUtils
														.isEmpty(phone) ? ""
														: phone);

										// 是否有店铺
										if (bean.getResult()
												.getGoldsupplier() == 10)
										{
											// A gold-supplier value of 10 hides the visit-shop
											// entry; any other value shows it.
											lay_supply_shop.setVisibility(View.GONE);
										} else
										{
											lay_supply_shop.setVisibility(View.VISIBLE);
										}

										// 苗木规格
										specList.clear();
										// The clear empties the previous list object; the field
										// then points to the detail's own spec list, which the
										// next lines change by inserting a row.
										specList = supplyDetail.getSpec();

										// 名称特殊处理
										SupplyDetailBean.SpecList sp = bean.new SpecList();
										sp.setName("苗木名称");
										List<String> valuseStr = new ArrayList<String>();
										valuseStr.add(supplyDetail
												.getProductName());
										sp.setValue(valuseStr);
										specList.add(0, sp);

										// setspecList reads the field, so it must run after
										// specList is replaced.
										setspecList();

										// 相关供应信息
										supplyList = bean.getResult()
												.getList();
										supplyAdapter.setList(supplyList);

										// 图片显示
										initViewPager();
										// Public mode shows the call and message bar, not the
										// bottom share bar.
										shareLayout.setVisibility(View.GONE);
										botContact.setVisibility(View.VISIBLE);
										// 分享信息
										if (!TextUtils
												.isEmpty(SharedDataUtil
														.getSharedStringData(
																context,
																"access_id"))
												&& supplyDetail.getState() == 4
												&& supplyDetail
														.getDataState() != 1)
										{
											// The share entry appears only when a login is stored,
											// the listing state is 4 and the listing is not
											// deleted (data state 1).
											shareLayoutBtn
													.setVisibility(View.VISIBLE);
										} else
										{
											shareLayoutBtn
													.setVisibility(View.GONE);
										}
									} else
									{
										// Missing detail: toast, then close the screen.
										showToast("该条数据不存在 请下拉刷新");
										finish();
										return;
									}
								} else
								{
									// The server reported failure: its message is shown and the
									// screen closes.
									showToast(bean.getMsg());
									finish();
									return;
								}
							} catch (Exception e)
							{
								// A parse or render error keeps the screen open with whatever
								// fields were already filled.
								showToast("服务器错误");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg)
						{
							hideLoading();
							showToast(R.string.ToastOnFailure);
							finish();
						}

					});
		} else
		{
			// Offline: only a toast; unlike own mode, the activity stays open.
			showToast(R.string.ToastConfirmNetWork);
		}
	}

	// 自己跳转时数据
	public void GetMySupplyDetail()
	{
		// Loads the user's own listing for Uid and fills the same fields as the public loader. It
		// shows the listing phone and supply contact name directly, lists nursery names in place
		// of the single address, hides the related list and swaps the contact bar for the share
		// bar. No network, an HTTP failure, an unsuccessful response or a missing detail close the
		// screen.
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", Uid);
		if (ActivityHelper.isNetWorkConnected(context))
		{
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.1:8084/qlmm/api/supply/my/detail", params,
					new BaseRequestCallBack<String>(context)
					{

						@Override
						public void onStart()
						{
							super.onStart();
							showLoading();
						}

						@Override
						public void onCancelled()
						{
							hideLoading();
							super.onCancelled();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{
							super.onSuccess(responseInfo);
							hideLoading();
							try
							{
								Gson gson = new Gson();
								bean = gson.fromJson(responseInfo.result,
										SupplyDetailBean.class);

								if (bean.isSuccess())
								{
									supplyDetail = bean.getResult().getDetail();

									if (supplyDetail != null)
									{
										txt_gy_address.setText(supplyDetail
												.getAddress());
										txt_gy_liulan.setText(supplyDetail
												.getViews() + "");
										txt_supply_title.setText(supplyDetail
												.getTitle());
										txt_supply_detail_name
												.setText(supplyDetail
														.getSupplybuyName());
										txt_supply_detail_number
												.setText(supplyDetail.getCount()
														+ "棵");
										txt_supply_detail_money
												.setText(supplyDetail.getPrice()
														+ "/每棵");
										txt_supply_detail_time
												.setText(supplyDetail
														.getCreateTime());
										txt_supply_detail_endtime
												.setText(supplyDetail
														.getEndTime());
										// 电话
										phone = supplyDetail.getPhone();
										txt_supply_detail_phone.setText(phone);

										txt_supply_detail_description
												.setText(supplyDetail
														.getDescription());
										// 苗圃
										txt_supply_detail_miaopu
												.setVisibility(View.GONE);
										fl_cai.setVisibility(View.GONE);
										list_buy_detail
												.setVisibility(View.GONE);
										// Rebuilt from scratch on each load, so a reload after
										// editing does not duplicate the nursery rows.
										lay_supply_detail_miaopu
												.removeAllViews();
										// One plain text row per nursery name from the response,
										// in server order.
										for (int i = 0; i < bean.getResult()
												.getNurseryNames().size(); i++)
										{
											TextView txt = new TextView(context);
											txt.setText(bean.getResult()
													.getNurseryNames().get(i));
											txt.setTextColor(getResources()
													.getColor(
															R.color.text_normal));
											lay_supply_detail_miaopu
													.addView(txt);
										}

										specList.clear();
										specList = supplyDetail.getSpec();

										// 名称特殊处理
										SupplyDetailBean.SpecList sp = bean.new SpecList();
										sp.setName("苗木名称");
										List<String> valuseStr = new ArrayList<String>();
										valuseStr.add(supplyDetail
												.getProductName());
										sp.setValue(valuseStr);
										specList.add(0, sp);

										setspecList();
										initViewPager();
										// 分享信息
										if (!TextUtils
												.isEmpty(SharedDataUtil
														.getSharedStringData(
																context,
																"access_id"))
												&& supplyDetail.getState() == 4
												&& supplyDetail
														.getDataState() != 1)
										{
											// Same share rule as the public screen, but here it
											// toggles the bottom share bar.
											shareLayout
													.setVisibility(View.VISIBLE);
										} else
										{
											shareLayout
													.setVisibility(View.GONE);
										}
										botContact.setVisibility(View.GONE);
									} else
									{
										showToast("该条数据不存在 请下拉刷新");
										finish();
										return;
									}
								} else
								{
									showToast(bean.getMsg());
									finish();
									return;
								}
							} catch (Exception e)
							{
								showToast("服务器错误");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg)
						{
							hideLoading();
							showToast(R.string.ToastOnFailure);
							finish();
						}

					});
		} else
		{
			// Offline in own mode closes the screen after the toast.
			showToast(R.string.ToastConfirmNetWork);
			finish();
		}
	}

	// 收藏方法
	public void GetSupplySave()
	{
		// Saves the shown listing to the user's collection and needs supplyDetail to be loaded;
		// Uid is first reset to the detail's own uid. On success the returned record uid becomes
		// ID for a later DeleteSupply, postion flips to 0, and result 789 is set for the caller.
		Uid = supplyDetail.getUid();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("supplynuresyid", Uid);
		if (ActivityHelper.isNetWorkConnected(context))
		{
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.1:8084/qlmm/api/collect/supply/save", params,
					new BaseRequestCallBack<String>(context)
					{

						@Override
						public void onStart()
						{
							super.onStart();
							showLoading();
						}

						@Override
						public void onCancelled()
						{
							super.onCancelled();
							hideLoading();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{
							super.onSuccess(responseInfo);
							hideLoading();
							try
							{
								Gson gson = new Gson();
								SupplyDetailBean bean = gson.fromJson(
										responseInfo.result,
										SupplyDetailBean.class);

								if (bean.isSuccess())
								{
									showToast("收藏成功");
									rightImg.setImageResource(R.drawable.img_shoucang);
									postion = 0;
									ID = bean.getResult().getUid();
									setResult(789);
								} else
								{
									showToast(bean.getMsg());
								}
							} catch (Exception e)
							{
								showToast("服务器错误");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg)
						{
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}

					});
		} else
		{
			showToast(R.string.ToastConfirmNetWork);
		}
	}

	// 取消收藏
	public void DeleteSupply(String ids)
	{
		// Removes the collection record with the given id, which the header click passes as ID. On
		// success postion returns to 1, the icon goes back to not-collected and result 789 is set;
		// a failure only toasts and leaves the state unchanged.
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("ids", ids);
		if (ActivityHelper.isNetWorkConnected(context))
		{
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.1:8084/qlmm/api/collect/delete", params,
					new BaseRequestCallBack<String>(context)
					{

						@Override
						public void onStart()
						{
							super.onStart();
							showLoading();
						}

						@Override
						public void onCancelled()
						{
							super.onCancelled();
							hideLoading();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{
							super.onSuccess(responseInfo);
							hideLoading();
							try
							{
								Gson gson = new Gson();
								BaseBean bean = gson.fromJson(
										responseInfo.result, BaseBean.class);

								if (bean.isSuccess())
								{
									showToast("取消收藏成功");
									postion = 1;
									rightImg.setImageResource(R.drawable.img_gy_shoucang);
									setResult(789);
								} else
								{
									showToast(bean.getMsg());
								}
							} catch (Exception e)
							{
								showToast("服务器错误");
							}

						}

						@Override
						public void onFailure(HttpException error, String msg)
						{
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else
		{
			showToast(R.string.ToastConfirmNetWork);
		}
	}

	/**
	 * Builds one carousel page per image URL in supplyDetail. Each page loads its image
	 * asynchronously through its own BitmapUtils, which shows a loading drawable and, on failure,
	 * a not-found drawable. When the detail or its image list is null, three fixed placeholder
	 * URLs are used, so the carousel still has three pages.
	 */
	public void initViewPager()
	{
		// 设置轮播图 参数
		picList = new ArrayList<String>();
		detaillist = new ArrayList<String>();

		if (supplyDetail != null && supplyDetail.getImages() != null)
		{
			for (int i = 0; i < supplyDetail.getImages().size(); i++)
			{
				String img = supplyDetail.getImages().get(i);
				picList.add(img);
				// The viewer gets the URL with "-detail" removed, so "photo-detail.jpg" becomes
				// "photo.jpg".
				String detailimage = img.replace("-detail", "");
				detaillist.add(detailimage);
			}
		} else
		{
			picList.add("http://203.0.113.1:8084/qlmm");
			picList.add("http://203.0.113.1:8084/qlmm");
			picList.add("http://203.0.113.1:8084/qlmm");
		}

		topImageCount = picList.size();

		// 设置左右切换按钮是否显示
		if (picList.size() > 1)
		{
			btn_right.setVisibility(View.VISIBLE);
		}

		// Carousel height is three quarters of Constants.WIDTH in integer math: 1080 gives 3240 /
		// 4 = 810.
		viewpagerLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				Constants.WIDTH, Constants.WIDTH * 3 / 4));

		final ArrayList<View> mVpViews = new ArrayList<View>();
		ViewPagerAdapter mVpAdapter = new ViewPagerAdapter(mVpViews);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < topImageCount; i++)
		{
			// Stops if the context is gone; the adapter is then never attached.
			if (context == null)
				return;
			final ImageView iv = new ImageView(context);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			// URL and page index are stored as tags; the click listener reads the index back to
			// open the viewer at that picture.
			iv.setTag(R.id.tag_first, picList.get(i));
			iv.setTag(R.id.tag_second, i);

			BitmapUtils bitmapUtils;
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_title);
			bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_title);
			bitmapUtils.display(iv, picList.get(i));

			mVpViews.add(iv);

			iv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(context, ImgDetailActivity.class);

					// Tag values are boxed, so the index goes back through its string form to an
					// int.
					int currentPos = Integer.valueOf(iv.getTag(R.id.tag_second)
							.toString());
					intent.putStringArrayListExtra("PicList", detaillist);
					intent.putExtra("currentPos", currentPos);
					intent.putExtra("display", 1);
					startActivity(intent);
				}
			});

		}
		// picList is empty only when the detail had an empty image list; a single not-found page
		// is then added so the pager has something to show.
		if (picList == null || picList.size() == 0)
		{
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(R.drawable.not_img_title);
			mVpViews.add(iv);
		}
		mViewpager.setAdapter(mVpAdapter);
		mViewpager.setOnPageChangeListener(new pagerListener());
	}

	/**
	 * Keeps the arrows in step with swipes: left hidden on the first page, right hidden on the
	 * last; the other two callbacks do nothing.
	 */
	private class pagerListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(final int position)
		{
			if (position == 0)
			{
				btn_left.setVisibility(View.GONE);
			} else
			{
				btn_left.setVisibility(View.VISIBLE);
			}

			if (mViewpager.getCurrentItem() == picList.size() - 1)
			{
				btn_right.setVisibility(View.GONE);
			} else
			{
				btn_right.setVisibility(View.VISIBLE);
			}
		}
	}

	// 苗木规格
	private void setspecList()
	{

		// Rebuilds the spec rows from specList: each row inflates spec_item, sets its name and
		// adds value text by spec type. An exception while adding values is swallowed, so that row
		// keeps its name and any values already added.
		lay_spec.removeAllViews();
		for (int i = 0; i < specList.size(); i++)
		{
			SupplyDetailBean.SpecList spec = specList.get(i);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.spec_item, null);
			TextView txt_spec_name = (TextView) layout
					.findViewById(R.id.txt_spec_name);
			LinearLayout lay_spec_value = (LinearLayout) layout
					.findViewById(R.id.lay_spec_value);
			txt_spec_name.setText(spec.getName());

			try
			{
				if (spec.getValues() != null && spec.getValues().size() > 0)
				{

					// Type "文本" with two or more values prints a range: a value equal to the next
					// one is skipped, the others are joined by " — ", and the unit follows. Values
					// 10, 20 with unit cm give "10 — 20 cm"; values 10, 10 give "10 cm".
					if (spec.getType() != null
							&& spec.getType().equals("文本")
							&& spec.getValues().size() > 1)
					{
						TextView textVew = new TextView(context);
						textVew.setTextColor(getResources().getColor(
								R.color.text_normal));
						StringBuffer sb = new StringBuffer();
						for (int j = 0; j < spec.getValues().size(); j++)
						{
							if (j == spec.getValues().size() - 1)
							{
								sb.append(spec.getValues().get(j).trim());
								sb.append(" ");
							} else if (!spec.getValues().get(j).trim()
									.equals(spec.getValues().get(j + 1).trim()))
							{
								sb.append(spec.getValues().get(j).trim());
								sb.append(" — ");
							}
						}
						textVew.setText(sb.toString()
								+ (TextUtils.isEmpty(spec.getUnit()) ? "" : spec
										.getUnit()));
						lay_spec_value.addView(textVew);
					} else if (spec.getType() != null
							&& spec.getType().equals("单选结合")
							&& spec.getValues().size() > 1)
					{
						// Type "单选结合" with two or more values always prints the first value plus a
						// space, then the rest as in the range case. Values A, B, C give "A B — C
						// " before the unit, and A, B give "A B ".
						TextView textVew = new TextView(context);
						textVew.setTextColor(getResources().getColor(
								R.color.text_normal));
						StringBuffer sb = new StringBuffer();
						for (int j = 0; j < spec.getValues().size(); j++)
						{
							if (j == 0 || j == spec.getValues().size() - 1)
							{
								sb.append(spec.getValues().get(j).trim());
								sb.append(" ");
							} else if (!spec.getValues().get(j).trim()
									.equals(spec.getValues().get(j + 1).trim()))
							{
								sb.append(spec.getValues().get(j).trim());
								sb.append(" — ");
							}
						}
						textVew.setText(sb.toString()
								+ (TextUtils.isEmpty(spec.getUnit()) ? "" : spec
										.getUnit()));
						lay_spec_value.addView(textVew);
					} else if (spec.getType() != null
							&& spec.getType().equals("复选"))
					{
						// Type "复选" joins every value with a full-width comma, even a single one,
						// then adds the unit: a, b gives "a，b" plus the unit.
						TextView textVew = new TextView(context);
						textVew.setTextColor(getResources().getColor(
								R.color.text_normal));
						StringBuffer sb = new StringBuffer();
						for (int j = 0; j < spec.getValues().size(); j++)
						{
							if (j == spec.getValues().size() - 1)
							{
								sb.append(spec.getValues().get(j).trim());
							} else
							{
								sb.append(spec.getValues().get(j).trim());
								sb.append("，");
							}
						}
						textVew.setText(sb.toString()
								+ (TextUtils.isEmpty(spec.getUnit()) ? "" : spec
										.getUnit()));
						lay_spec_value.addView(textVew);
					} else
					{
						// Any other or null type, or a range type with a single value, gets one
						// text line per value, each followed by a space and the unit.
						for (int j = 0; j < spec.getValues().size(); j++)
						{
							TextView textView = new TextView(context);
							textView.setTextColor(getResources().getColor(
									R.color.text_normal));
							textView.setText(spec.getValues().get(j).toString()
									.trim()
									+ " "
									+ (TextUtils.isEmpty(spec.getUnit()) ? ""
											: spec.getUnit()));
							lay_spec_value.addView(textView);
						}
					}
				}
			} catch (Exception e)
			{
			}
			// The row is added even when it got no values.
			lay_spec.addView(layout);
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.pu_top_btn_left:
				onBack();
				break;

			case R.id.pu_top_right_text:
				// Edit own listing: ReleaseSupplyActivity opens with flag 1 and the listing uid
				// for request 456, which onActivityResult matches.
				Intent intent = new Intent();
				intent = new Intent(context, ReleaseSupplyActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("Uid", supplyDetail.getUid());
				startActivityForResult(intent, 456);
				break;
			case R.id.shareBtn:
				getShareInfo();
				break;
			case R.id.pu_top_btn_right:
				// Collect toggle: both branches first require a stored login and otherwise send
				// the user to log in; postion 1 saves, postion 0 deletes record ID.
				if (postion == 1)
				{

					if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
							context, "access_id")))
					{
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
								.show();
						intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
					} else
					{
						GetSupplySave();
					}
				} else
				{
					if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
							context, "access_id")))
					{
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT)
								.show();
						intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
					} else
					{
						DeleteSupply(ID);
					}

				}
				break;

			case R.id.btn_right:
			{
				// Next picture. The page listener also updates both arrows; here the left arrow is
				// shown unless the starting page was 1, and the right arrow hides on the last
				// page.
				final int curItem = mViewpager.getCurrentItem();
				mViewpager.setCurrentItem(curItem + 1, true);
				if (curItem != 1)
				{
					btn_left.setVisibility(View.VISIBLE);
				}
				if (mViewpager.getCurrentItem() == picList.size() - 1)
				{
					btn_right.setVisibility(View.GONE);
				}
			}
				break;

			case R.id.lay_supply_shop:
				// The shop entry needs the member uid from the last response. The shop opens
				// editable (flag 1) only when that uid equals the stored access_id.
				if (bean == null || bean.getResult() == null
						|| TextUtils.isEmpty(bean.getResult().getMemberUid()))
				{
					showToast("店铺还未开通");
				} else
				{
					Intent intentshop = new Intent(context, ShopActivity.class);
					intentshop.putExtra("shopId", bean.getResult()
							.getMemberUid());
					if (!bean.getResult()
							.getMemberUid()
							.equals(SharedDataUtil.getSharedStringData(context,
									"access_id")))
					{
						intentshop.putExtra("flag", 0); // 不能编辑
					} else
					{
						intentshop.putExtra("flag", 1); // 能编辑
					}
					startActivity(intentshop);
				}
				break;

			case R.id.lay_supply_message:
				// Pre-fills a text message to phone that quotes the listing title.
				String title = txt_supply_title.getText().toString();
				ActivityHelper.sendmessage(context, phone,
						"我对您在齐鲁苗木网APP发布的供应信息: " + title + " 很感兴趣。");
				break;

			case R.id.lay_supply_call:
				ActivityHelper.call(context, phone);
				break;

			case R.id.lay_supply_share:
				getShareInfo();
				break;

			case R.id.btn_left:
			{
				// Previous picture; moving from page 1 to page 0 hides the left arrow, and the
				// right arrow shows again when not on the last page.
				final int curItem = mViewpager.getCurrentItem();
				mViewpager.setCurrentItem(curItem - 1, true);
				if (curItem == 1)
				{
					btn_left.setVisibility(View.GONE);
				}
				if (mViewpager.getCurrentItem() != picList.size() - 1)
				{
					btn_right.setVisibility(View.VISIBLE);
				}
			}
				break;

			case R.id.lay_change:
				// Spec toggle: the rows are rebuilt on every click, then shown or hidden, and the
				// arrow icon and label are switched. Starting from true, the first click shows
				// them.
				if (getspice)
				{
					getspice = false;
					setspecList();
					lay_spec.setVisibility(View.VISIBLE);
					img_supply_change
							.setImageResource(R.drawable.img_spec_top);
					txt_supply_change.setText("点击隐藏");
				} else
				{
					getspice = true;
					setspecList();
					lay_spec.setVisibility(View.GONE);
					img_supply_change
							.setImageResource(R.drawable.img_spec_but);
					txt_supply_change.setText("展开隐藏");
				}
				break;

			default:
				break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key goes through onBack so it can step back through earlier listings; super is
		// not called for it.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onBack();
			return false;
		}

		else
		{
			return super.onKeyDown(keyCode, event);
		}

	}

	private void onBack()
	{
		// ---------------点击返回时需要showProIDList集合里的数据
		if (showProIDList != null && showProIDList.size() > 0)
		{
			// Pops the previous listing id and reloads it with the loader for the current mode; an
			// empty stack closes the activity. Public mode removes the last entry by index; own
			// mode removes by value, which drops the first matching entry.
			Uid = showProIDList.get(showProIDList.size() - 1);
			if (Ismy == 0)
			{
				showProIDList.remove(showProIDList.size() - 1);
				GetSupplyDetail();
			} else
			{
				showProIDList.remove(Uid);
				GetMySupplyDetail();
			}

		} else
		{
			finish();
		}
	}

	/**
	 * 获取分享信息
	 */

	private void getShareInfo()
	{

		// Asks the server for share text, image, URL and title, then opens the share panel. Public
		// mode sends the detail's supply-buy uid and own mode sends Uid; the nursery uid is added
		// when known.
		if (ActivityHelper.isNetWorkConnected(context))
		{
			BaseRequestParams params = new BaseRequestParams(context);
			HttpUtils http = new HttpUtils();
			if (Ismy == 0)
			{
				params.addBodyParameter("uid", supplyDetail.getSupplybuyUid());
			} else
			{
				params.addBodyParameter("uid", Uid);
			}
			if (supplyDetail != null
					&& !TextUtils.isEmpty(supplyDetail.getNurseryUid()))
			{
				params.addBodyParameter("nurseryUid",
						supplyDetail.getNurseryUid());
			}
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.1:8084/qlmm/api/supply/share", params,
					new BaseRequestCallBack<String>(context)
					{

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{
							super.onSuccess(responseInfo);
							// Both share buttons are clickable again once a response arrives,
							// whatever its content.
							shareLayoutBtn.setClickable(true);
							shareBtn.setClickable(true);
							try
							{
								Gson gson = new Gson();
								SupplyShareResult shareInfoResult = gson
										.fromJson(responseInfo.result,
												SupplyShareResult.class);
								if (shareInfoResult.isSuccess())
								{
									SupplyShareResult.SupplyShareBean shareInfoBean = shareInfoResult
											.getResult();
									showShare(shareInfoBean);
								} else
								{
									Toast.makeText(context, "获取分享信息失败",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e)
							{
								showToast("服务器错误");
							}

						}

						@Override
						public void onStart()
						{
							super.onStart();
							// Both share buttons stay unclickable from the start of the request
							// until success or failure, blocking repeat requests.
							shareLayoutBtn.setClickable(false);
							shareBtn.setClickable(false);
						}

						@Override
						public void onFailure(HttpException error, String msg)
						{
							super.onFailure(error, msg);
							showToast(R.string.ToastOnFailure);
							shareLayoutBtn.setClickable(true);
							shareBtn.setClickable(true);
						}
					});
		} else
		{
			showToast(R.string.ToastConfirmNetWork);
		}

	}

	/**
	 * 弹出分享框
	 * 
	 * @param shareInfoBean
	 */
	private void showShare(SupplyShareResult.SupplyShareBean shareInfoBean)
	{
		// Initialises ShareSDK and configures a one-key share panel with the fetched title, text,
		// image and URL, using the app name as the site. A completed share of the user's own
		// listing then calls updateSupplyList; an error only toasts and a cancel only logs.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle(shareInfoBean.getTitle());
		// 标题链接
		oks.setTitleUrl(shareInfoBean.getUrl());
		// 分享文本
		oks.setText(shareInfoBean.getText());
		// 图片的网络路径
		oks.setImageUrl(shareInfoBean.getImg());
		// 分享链接
		oks.setUrl(shareInfoBean.getUrl());
		oks.setComment(shareInfoBean.getText());
		// 网站名称
		oks.setSite(getString(R.string.app_name));
		// 网站地址
		oks.setSiteUrl(shareInfoBean.getUrl());
		oks.setCallback(new PlatformActionListener()
		{
			@Override
			public void onError(Platform platform, int arg1, Throwable throwable)
			{
				System.out.println("分享-----onError  "
						+ throwable.getMessage());
				showToast("分享信息有误");

			}

			@Override
			public void onComplete(Platform platform, int arg1,
					HashMap<String, Object> arg2)
			{
				if (Ismy == 1)
				{
					updateSupplyList();
				}
				System.out.println("----onComplete-----");
			}

			@Override
			public void onCancel(Platform code, int arg1)
			{
				System.out.println("分享-----onCancel");
			}
		});

		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * 刷新 我的供应信息集合
	 */
	private void updateSupplyList()
	{
		// Asks the server to refresh the ranking of listing Uid, as the success toast says.
		// Offline, it toasts and closes the screen.
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", Uid);

		if (ActivityHelper.isNetWorkConnected(context))
		{
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.1:8084/qlmm/api/supplybuy/refresh", params,
					new BaseRequestCallBack<String>(context)
					{

						@Override
						public void onStart()
						{
							super.onStart();
							showLoading();
						}

						@Override
						public void onCancelled()
						{
							hideLoading();
							super.onCancelled();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{
							super.onSuccess(responseInfo);
							hideLoading();
							Gson gson = new Gson();
							BaseBean bean = gson.fromJson(responseInfo.result,
									BaseBean.class);
							if (bean.isSuccess())
							{
								showToast("供应信息排名已刷新");
							} else
							{
								showToast(bean.getMsg());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg)
						{
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else
		{
			showToast(R.string.ToastConfirmNetWork);
			finish();
		}

	}

	/**
	 * 分享返回信息
	 * 
	 */
	class SupplyShareResult extends BaseBean
	{
		/**
		 * Gson fills this from the "result" object of the share response; the success flag and
		 * message come from BaseBean.
		 */
		private SupplyShareBean	result;

		public SupplyShareBean getResult()
		{
			return result;
		}

		public void setResult(SupplyShareBean result)
		{
			this.result = result;
		}

		/**
		 * 分享参数
		 * 
		 */
		class SupplyShareBean
		{

			/**
			 * Share payload fields, matched by name to the JSON keys: text serves as both share
			 * text and comment, and url as title link, share link and site link.
			 */
			private String	text;
			private String	img;
			private String	url;
			private String	title;

			public String getText()
			{
				return text;
			}

			public void setText(String text)
			{
				this.text = text;
			}

			public String getImg()
			{
				return img;
			}

			public void setImg(String img)
			{
				this.img = img;
			}

			public String getUrl()
			{
				return url;
			}

			public void setUrl(String url)
			{
				this.url = url;
			}

			public String getTitle()
			{
				return title;
			}

			public void setTitle(String title)
			{
				this.title = title;
			}

		}
	}

}
