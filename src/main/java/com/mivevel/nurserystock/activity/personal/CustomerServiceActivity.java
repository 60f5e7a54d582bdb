/*
 * Shows the customer-service screen, filled from a paged POST request. The reply's type picks the
 * layout. Type 1 shows customer totals and a pull-to-refresh customer list; any other type shows a
 * single contact card with name, phone and weixin value. Pulling down resets the page to 1 and
 * replaces the list. Pulling up increments the page and appends the results. A failed or offline
 * request steps the page back. A broadcast on the receiver's action string reloads, and each list
 * row has call and SMS buttons that read their target from the view's tag.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.CustomerServiceBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服系统
 */
public class CustomerServiceActivity extends BaseActivity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.pu_top_btn_left)
	private ImageView pu_top_btn_left;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView pu_top_txt_title;
	@ViewInject(R.id.lay_kefu_name)
	private LinearLayout lay_kefu_name;
	@ViewInject(R.id.txt_kefu_activity_name)
	private TextView txt_kefu_activity_name;
	@ViewInject(R.id.img_call_kefu)
	private ImageView img_call_kefu;
	@ViewInject(R.id.lay_kefu_number)
	private LinearLayout lay_kefu_number;
	@ViewInject(R.id.txt_kefu_allKehu)
	private TextView txt_kefu_allKehu;
	@ViewInject(R.id.txt_kefu_rechargeKehu)
	private TextView txt_kefu_rechargeKehu;
	@ViewInject(R.id.list_kefu)
	private XListView list_kefu;
	@ViewInject(R.id.lay_kefu_one)
	private LinearLayout lay_kefu_one;
	@ViewInject(R.id.txt_kefu_one_phone)
	private TextView txt_kefu_one_phone;
	@ViewInject(R.id.txt_kefu_one_weixin)
	private TextView txt_kefu_one_weixin;
	@ViewInject(R.id.imgHelp)
	private ImageView imgHelp;

	private Context context;
	private KeFuAdpter kefuAdpter;
	/**
	 * 客户实体
	 */
	private CustomerServiceBean.KeHuResult kehuResult;
	/**
	 * 客服列表
	 */
	private List<CustomerServiceBean.KefuinfoList> KefuList = new ArrayList<CustomerServiceBean.KefuinfoList>();

	/**
	 * One-based page number sent as "pageNumber". onRefresh sets it to 1 and onLoadMore adds 1
	 * before requesting. The failure paths undo the increment, so the next pull asks for the same
	 * page again.
	 */
	int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service);
		ViewUtils.inject(this);
		context = this;
		inintview();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(receiver, new IntentFilter(
				"com.mivevel.nurserystock.activity.personal.CustomerServiceActivity.receiver"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Reloads using whatever value page currently holds. After a load-more, this means it asks for
	 * that later page, not page 1.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			GetKeFu();
		}
	};

	private void inintview() {
		list_kefu.setXListViewListener(this);
		pu_top_txt_title.setText("客服系统");
		GetKeFu();
		// The adapter starts with the still-empty KefuList. Each reply later hands it the list to
		// show through setList.
		kefuAdpter = new KeFuAdpter(context, KefuList);
		list_kefu.setAdapter(kefuAdpter);
		pu_top_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_call_kefu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping call does nothing until a successful reply has set kehuResult.
				if (kehuResult != null)
					ActivityHelper.call(context, kehuResult.getPhone());
			}
		});
		imgHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HelpUseActivity.class);
				startActivity(intent);
			}
		});
	}

	private void GetKeFu() {
		BaseRequestParams params = new BaseRequestParams(context);
		// The page is sent as a decimal string, and the page size is fixed at 15 rows.
		params.addBodyParameter("pageNumber", new StringBuilder(String.valueOf(page)).toString());
		params.addBodyParameter("pageSize", "15");
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/kefu", params,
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
							CustomerServiceBean bean = new Gson().fromJson(
									response.result, CustomerServiceBean.class);
							if (bean.isSuccess()) {
								// Kept in a field so the header call button can later dial its
								// phone number.
								kehuResult = bean.getResult().getKehu();
								if (bean.getResult().getType() == 1) {
									lay_kefu_number.setVisibility(View.VISIBLE);
									list_kefu.setVisibility(View.VISIBLE);
									lay_kefu_name.setVisibility(View.GONE);
									lay_kefu_one.setVisibility(View.GONE);
									// On page 1, KefuList is replaced by the server's list object
									// and the totals are refreshed. Because of the replacement,
									// the setList call below is what lets the adapter see the new
									// rows.
									if (page == 1) {
										KefuList.clear();
										KefuList = kehuResult.getInfoList();
										txt_kefu_allKehu
												.setText(new StringBuilder(String.valueOf(kehuResult.getAllKehu())).toString());
										txt_kefu_rechargeKehu
												.setText(new StringBuilder(String.valueOf(kehuResult.getRechargeKehu())).toString());
										if (KefuList.size() == 0) {
											showToast("暂无数据");
										} else {
											list_kefu.setPullLoadEnable(true);
										}

									} else {
										// On later pages, an empty page disables pull-up and shows
										// a toast; otherwise the rows are appended. For example,
										// if page 3 comes back empty, the list stays as it was
										// after page 2.
										if (kehuResult.getInfoList().size() == 0) {
											list_kefu.setPullLoadEnable(false);
											showToast("已无更多数据");
										} else {
											KefuList.addAll(kehuResult
													.getInfoList());
										}
									}
									kefuAdpter.setList(KefuList);
									// Both spinners are stopped, since the same callback serves
									// both pull-down and pull-up requests.
									list_kefu.stopRefresh();
									list_kefu.stopLoadMore();
								} else {
									// Any type other than 1 hides the list and totals and shows
									// one contact's name, phone and weixin value.
									lay_kefu_number.setVisibility(View.GONE);
									list_kefu.setVisibility(View.GONE);
									lay_kefu_name.setVisibility(View.VISIBLE);
									lay_kefu_one.setVisibility(View.VISIBLE);

									txt_kefu_activity_name.setText("客服 : "
											+ kehuResult.getName());
									txt_kefu_one_phone.setText(kehuResult
											.getPhone());
									txt_kefu_one_weixin.setText(kehuResult
											.getWeixin());
								}
							} else {
								// An unsuccessful reply shows the server's message and closes the
								// screen.
								showToast(bean.getMsg());
								finish();
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							showToast(R.string.ToastOnFailure);
							// Undoes the load-more increment. For example, if a pull moved page
							// from 2 to 3 and the request fails, page goes back to 2. Page 1 never
							// drops below 1.
							if (page > 1)
								page--;
							list_kefu.stopRefresh();
							list_kefu.stopLoadMore();
							hideLoading();
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
			// When offline, no request is sent, and the increment is undone the same way.
			if (page > 1)
				page--;
		}
	}

	/**
	 * Rows are backed by a list that is never null, because both the constructor and setList
	 * replace a null argument with an empty list.
	 */
	public class KeFuAdpter extends BaseAdapter {

		private List<CustomerServiceBean.KefuinfoList> list;
		private Context context;
		private ViewHandler viewHandler;

		public void setList(List<CustomerServiceBean.KefuinfoList> list) {
			this.list = list == null ? new ArrayList<CustomerServiceBean.KefuinfoList>() : list;
			notifyDataSetChanged();
		}

		public KeFuAdpter(Context context,
				List<CustomerServiceBean.KefuinfoList> list) {
			this.context = context;
			this.list = list == null ? new ArrayList<CustomerServiceBean.KefuinfoList>() : list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each new row is inflated once, and its child views are cached in a ViewHandler
			// stored as the row's tag. A recycled row reads that holder back instead of looking
			// the views up again.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_customer_service_item, null);
				viewHandler = new ViewHandler();
				viewHandler.txt_kefu_name = (TextView) convertView
						.findViewById(R.id.txt_kefu_name);
				viewHandler.txt_kefu_phone = (TextView) convertView
						.findViewById(R.id.txt_kefu_phone);
				viewHandler.txt_kefu_allAmount = (TextView) convertView
						.findViewById(R.id.txt_kefu_allAmount);
				viewHandler.txt_kefu_time = (TextView) convertView
						.findViewById(R.id.txt_kefu_time);
				viewHandler.img_kefu_call = (ImageView) convertView
						.findViewById(R.id.img_kefu_call);
				viewHandler.img_kefu_message = (ImageView) convertView
						.findViewById(R.id.img_kefu_message);
				convertView.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
			}
			CustomerServiceBean.KefuinfoList bean = list.get(position);
			viewHandler.txt_kefu_name.setText(bean.getName());
			viewHandler.txt_kefu_phone.setText(bean.getPhone());
			viewHandler.txt_kefu_allAmount.setText(new StringBuilder(
					String.valueOf(bean.getAllAmount())).append("元")
					.toString());
			viewHandler.txt_kefu_time.setText(bean.getCreateTime());
			// The tags carry the phone number and the whole bean, and the listeners are set again
			// on every bind. As a result, a recycled row acts on the item it currently shows.
			viewHandler.img_kefu_call.setTag(bean.getPhone());
			viewHandler.img_kefu_message.setTag(bean);

			viewHandler.img_kefu_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityHelper.call(context, (String) v.getTag());
				}
			});

			viewHandler.img_kefu_message
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Sends an SMS to the row's phone number, using the bean's message
							// text.
							CustomerServiceBean.KefuinfoList KefuinfoBean = (CustomerServiceBean.KefuinfoList) v.getTag();
							ActivityHelper.sendmessage(context,
									KefuinfoBean.getPhone(),
									KefuinfoBean.getMessage());
						}
					});

			return convertView;
		}

		class ViewHandler {

			private TextView txt_kefu_name;
			private TextView txt_kefu_phone;
			private TextView txt_kefu_allAmount;
			private TextView txt_kefu_time;
			private ImageView img_kefu_call;
			private ImageView img_kefu_message;
		}

	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		page = 1;
		GetKeFu();
		// Runs at once, before the reply arrives. setList in onSuccess refreshes the rows again
		// once the data is in.
		kefuAdpter.notifyDataSetChanged();
		list_kefu.setRefreshTime(ActivityHelper.getDateTime());
	}

	@Override
	public void onLoadMore() {
		// 上拉加载
		page++;
		// Requests the next page of 15 rows, which onSuccess appends.
		GetKeFu();
		kefuAdpter.notifyDataSetChanged();
	}

}
