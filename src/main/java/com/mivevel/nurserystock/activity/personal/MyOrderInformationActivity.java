/*
 * Shows a member's pushed records on two nested lists. An outer pull-to-refresh list has one group
 * row per type. Its header holds an inner list of records that loads more pages. GetOrderList
 * posts the current page with a page size of 15. Page 1 replaces both lists, and later pages only
 * append records. A long press turns on selection mode in the group adapter, which reports checked
 * group uids through selectInterface into deleteIDList. The delete button confirms in a popup,
 * posts those ids, then reloads page 1; a broadcast and some child-screen results also reload page
 * 1.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.BuyDetailActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BooleanBean;
import com.mivevel.nurserystock.bean.OrderListBean;
import com.mivevel.nurserystock.interfac.OnDeleteSelectInterface;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.BottowPopupWindow;
import com.mivevel.nurserystock.view.FullListview;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the title bar and delete button, and as the refresh and load-more
 * listener for both lists.
 */
public class MyOrderInformationActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.pu_top_btn_left)
	private ImageView pu_top_btn_left;// 返回按钮

	@ViewInject(R.id.pu_top_txt_title)
	private TextView pu_top_txt_title;// 定制信息

	@ViewInject(R.id.mainLayout)
	private View mainLayout;

	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightImg;
	@ViewInject(R.id.pu_top_right_text)
	private TextView rightText;// 定制按钮

	@ViewInject(R.id.list_collection)
	private XListView orderListView;
	/**
	 * Not injected: it is found inside the inflated header view in inintview, so it stays null
	 * until inintview has run.
	 */
	private FullListview newListView;
	private Context context;
	/**
	 * Replaced by a new list object on every page-1 load, so newOrderAdpter only sees the new rows
	 * after setList is called.
	 */
	private List<OrderListBean.OrderListResult.RecordListBean> RecordList = new ArrayList<OrderListBean.OrderListResult.RecordListBean>();
	private OrderAdpter newOrderAdpter;
	/**
	 * Backs the rows of the outer list; the item click reads it with an offset of two for header
	 * rows.
	 */
	private List<OrderListBean.OrderListResult.TypeListBean> typeList = new ArrayList<OrderListBean.OrderListResult.TypeListBean>();
	private OrderGroupAdpter orderAdpter;
	/**
	 * One-based page index; onLoadMore raises it and a failed request lowers it again, so the next
	 * load asks for the same page.
	 */
	int page = 1;

	@ViewInject(R.id.relative)
	private RelativeLayout bottomLayout;

	/******* 选择删除 *******/
	@ViewInject(R.id.cancle)
	// 全选按钮
	private CheckBox allCheckBox;
	@ViewInject(R.id.txtcount)
	// 删除数量
	private TextView txtSelectCount;
	@ViewInject(R.id.delete)
	private Button deleteBtn;
	/**
	 * After the first selection callback this is the adapter's own deleteIdList object, so
	 * clearing it here also clears the adapter's list.
	 */
	private List<String> deleteIDList = new ArrayList<String>();

	@ViewInject(R.id.txt_gengduo)
	private TextView txt_gengduo;
	@ViewInject(R.id.img_person_gongqiu)
	private ImageView img_person_gongqiu;

	@ViewInject(R.id.txt_gengduo_one)
	private TextView txt_gengduo_one;
	@ViewInject(R.id.lay_order_cainixihuan)
	private RelativeLayout lay_order_cainixihuan;
	BottowPopupWindow menuWindow;

	/**
	 * Called by OrderGroupAdpter after every selection change; the count label shows how many uids
	 * are selected.
	 */
	OnDeleteSelectInterface selectInterface = new OnDeleteSelectInterface() {

		@Override
		public void getSelectList(List<String> slectList) {
			deleteIDList = slectList;
			txtSelectCount.setText(slectList.size() + "");

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_new);

		// Must run before inintview, because it fills every @ViewInject field that inintview uses.
		ViewUtils.inject(this);
		context = this;
		inintview();
		// Paired with unregisterReceiver in onDestroy; any broadcast with this action reloads page
		// 1.
		registerReceiver(receiver, new IntentFilter(
				"com.mivevel.nurserystock.activity.personal.MyOrderInformation.receiver"));
	}

	private void inintview() {

		pu_top_btn_left.setVisibility(View.VISIBLE);
		rightImg.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);

		pu_top_txt_title.setText("定制信息");
		rightText.setText("定制");
		pu_top_btn_left.setOnClickListener(this);
		rightText.setOnClickListener(this);
		
		deleteBtn.setOnClickListener(this);

		orderListView.setXListViewListener(this);
		// The outer list only refreshes from the top, while the inner records list only loads
		// further pages.
		orderListView.setPullLoadEnable(false);
		orderListView.setPullRefreshEnable(true);
		orderAdpter = new OrderGroupAdpter(context, typeList, selectInterface);
		orderListView.setAdapter(orderAdpter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, MyOrderOneGroupInfoActivity.class);
				// 减去列表头部视图所占的位置
				intent.putExtra("productUid", typeList.get(position - 2)
						.getUid());
				intent.putExtra("productName", typeList.get(position - 2)
						.getName());
				// This request code is matched with result code 0X361 in onActivityResult to
				// reload the list.
				startActivityForResult(intent, 0X238);
			}
		});
		orderListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// 长按事件在这里
						orderAdpter.showCheckBox(true);
						// Pulling is turned off in selection mode so a reload cannot replace rows
						// while the user is ticking them.
						orderListView.setPullRefreshEnable(false);
						newListView.setPullLoadEnable(false);
						txtSelectCount.setText("0");
						return true;
					}
				});

		// The layout inflated here is added as a header, so the records list sits above the group
		// rows inside the outer list.
		View footerView = LayoutInflater.from(context).inflate(
				R.layout.activity_my_order_foot, null);
		newListView = (FullListview) footerView.findViewById(R.id.list_group);
		orderListView.addHeaderView(footerView);

		newListView.setXListViewListener(this);
		newListView.setPullLoadEnable(true);
		newListView.setPullRefreshEnable(false);

		newOrderAdpter = new OrderAdpter(context, RecordList);
		newListView.setAdapter(newOrderAdpter);

		newListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, BuyDetailActivity.class);
				// 减去列表头部视图所占的位置
				intent.putExtra("Uid", RecordList.get(position - 1).getUid());
				intent.putExtra("memberCustomUid",
						RecordList.get(position - 1).getMemberCustomUid());
				intent.putExtra("Ismy", 2);
				// A result code of 654 for this request triggers a reload in onActivityResult.
				startActivityForResult(intent, 456);
			}
		});

		// The first page is requested here, before the select-all listener below is attached.
		GetOrderList();

		allCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Also fires when showCheckBox(false) unticks this box, which clears every
						// selection a second time and causes no harm.
						orderAdpter.allItemSelectChange(isChecked);

					}
				});
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets to the first page so GetOrderList replaces both lists rather than appending.
			page = 1;
			GetOrderList();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 456 && resultCode == 654) {
			page = 1;
			GetOrderList();
			// Passes a result on to this screen's own caller, but only for the 456 and 654 pair.
			setResult(0X165);
		}
		if (requestCode == 0X238 && resultCode == 0X361) {
			page = 1;
			GetOrderList();
		}
	}

	/**
	 * Sends pageNumber and a pageSize of 15 as POST body fields, but only when a network is
	 * connected. Every path stops the refresh and load-more spinners. Failures roll the page back:
	 * if page 3 fails, page becomes 2, so the next onLoadMore asks for page 3 again.
	 */
	public void GetOrderList() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("pageNumber", page + "");
		params.addBodyParameter("pageSize", "15");

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/member/push/record", params,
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
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							hideLoading();
							OrderListBean bean = new Gson().fromJson(
									responseInfo.result, OrderListBean.class);
							if (bean.isSuccess()) {
								if (page == 1) {
									// Clears the old list object that the adapter still holds,
									// then swaps in the server list; setList below repoints the
									// adapter.
									RecordList.clear();
									RecordList = bean.getResult()
											.getRecordList();
									// Guards against a missing record list, so size() calls below
									// cannot hit null.
									if (RecordList == null) {
										RecordList = new ArrayList<OrderListBean.OrderListResult.RecordListBean>();
									}
									typeList = bean.getResult().getTypeList();
									// The empty-state layout is shown only when both records and
									// types are empty; the outer list is hidden but still takes up
									// its space.
									if ((RecordList == null || RecordList
											.size() == 0)
											&& (typeList == null || typeList
													.size() == 0)) {
										lay_order_cainixihuan
												.setVisibility(View.VISIBLE);
										txt_gengduo_one.setText("空空如也~~");
										txt_gengduo.setText("还没有收到任何定制信息");
										img_person_gongqiu
												.setImageResource(R.drawable.img_dingzhi_xinxi);
										orderListView.setVisibility(View.INVISIBLE);
										newListView.setPullLoadEnable(false);
									} else {
										lay_order_cainixihuan
												.setVisibility(View.GONE);
										orderListView.setVisibility(View.VISIBLE);
										// Load-more is enabled only when the first page returned
										// records.
										if (RecordList.size() == 0) {
											newListView.setPullLoadEnable(false);
										} else {
											newListView.setPullLoadEnable(true);
										}
									}
								} else {
									// Later pages only append records; typeList keeps its page-1
									// contents. An empty page turns off load-more.
									if (bean.getResult().getRecordList().size() == 0) {
										newListView.setPullLoadEnable(false);
										showToast("已无更多数据");
									} else {
										RecordList.addAll(bean.getResult()
												.getRecordList());
									}
								}
								// Rebinding runs after both the page-1 and later-page branches, so
								// the adapters always see the current list objects.
								orderAdpter.setList(typeList);
								newOrderAdpter.setList(RecordList);
								orderListView.stopRefresh();
								newListView.stopLoadMore();
								orderListView.setRefreshTime(ActivityHelper
										.getDateTime());
							} else {
								showToast(bean.getMsg());
								orderListView.stopRefresh();
								newListView.stopLoadMore();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showToast(R.string.ToastOnFailure);
							// The page never drops below 1, so a failed first load retries page 1.
							if (page > 1) {
								page--;
							}
							orderListView.stopRefresh();
							newListView.stopLoadMore();
							hideLoading();
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
			if (page > 1) {
				page--;
			}
			orderListView.stopRefresh();
			newListView.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		GetOrderList();
		// Runs at once with the current data; the new rows arrive later, through setList in the
		// callback.
		orderAdpter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		page += 1;

		GetOrderList();
		orderAdpter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pu_top_btn_left:
			// 返回按钮逻辑
			if (orderAdpter.getIsShowCheckBox()) {
				orderAdpter.showCheckBox(false);
				orderListView.setPullRefreshEnable(true);
				newListView.setPullLoadEnable(true);
				deleteIDList.clear();
			} else {
				finish();
			}
			break;
		case R.id.pu_top_right_text:
			// 定制逻辑
			Intent intent = new Intent();
			intent.setClass(context, HaveBeenOrderedActivity.class);
			startActivity(intent);
			break;
		case R.id.delete:
			// 删除
			if (deleteIDList != null && deleteIDList.size() > 0) {
				showDeleteDialog();
			} else {
				showToast("请先选择");
			}
			break;
		}

	}

	private void showDeleteDialog() {
		// The confirm listener starts the delete request first and then dismisses the popup.
		menuWindow = new BottowPopupWindow(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteList();

				menuWindow.dismiss();
			}
		}, "", "", "确认删除所选内容？", "", true);
		menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	private void deleteList() {
		HttpUtils httpUtils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		for (String uid : deleteIDList) {
			// Each uid is added under the same key, so two selections a and b send ids=a and
			// ids=b.
			params.addBodyParameter("ids", uid);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/member/push/deleteprorecord", params,
				new BaseRequestCallBack<String>(context) {
					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						Gson gson = new Gson();
						hideLoading();
						BooleanBean bean = gson.fromJson(responseInfo.result,
								BooleanBean.class);
						if (bean.isSuccess()) {
							showToast("删除成功");
							// On success, selection mode ends and the ids are cleared before page
							// 1 is reloaded, so no stale uids remain.
							orderAdpter.showCheckBox(false);
							newListView.setPullLoadEnable(true);
							orderListView.setPullRefreshEnable(true);
							deleteIDList.clear();
							page = 1;
							GetOrderList();
						} else {
							showToast(bean.getMsg());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoading();
						showToast(R.string.ToastOnFailure);
					}
				});
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;

		// In selection mode the back key only exits selection and skips super, so the activity is
		// not finished.
		if (keyCode == KeyEvent.KEYCODE_BACK && orderAdpter.getIsShowCheckBox()) {
			orderAdpter.showCheckBox(false);
			orderListView.setPullRefreshEnable(true);
			newListView.setPullLoadEnable(true);
			deleteIDList.clear();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Binds record rows: title, send time, and a marker that is visible only while the record is
	 * unread.
	 */
	public class OrderAdpter extends BaseAdapter {
		private Context context;
		private List<OrderListBean.OrderListResult.RecordListBean> list;
		private ViewHandler viewHandler;

		public OrderAdpter(Context context,
				List<OrderListBean.OrderListResult.RecordListBean> list) {
			this.context = context;
			// A null list becomes an empty one, so getCount and getItem never hit null.
			this.list = list == null ? new ArrayList<OrderListBean.OrderListResult.RecordListBean>()
					: list;
		}

		public void setList(
				List<OrderListBean.OrderListResult.RecordListBean> list) {
			this.list = list == null ? new ArrayList<OrderListBean.OrderListResult.RecordListBean>()
					: list;
			notifyDataSetChanged();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.customized_information_list_item, null);
				viewHandler = new ViewHandler();
				viewHandler.txt_dingzhi_title = (TextView) convertView
						.findViewById(R.id.txt_dingzhi_title);
				viewHandler.txt_dingzhi_time = (TextView) convertView
						.findViewById(R.id.txt_dingzhi_time);
				viewHandler.img_item_order = (ImageView) convertView
						.findViewById(R.id.img_item_order);
				convertView.setTag(viewHandler);
			} else {
				// A recycled row reuses the view holder stored in its tag instead of finding its
				// views again.
				viewHandler = (ViewHandler) convertView.getTag();
			}
			OrderListBean.OrderListResult.RecordListBean bean = list
					.get(position);
			viewHandler.txt_dingzhi_title.setText(bean.getTitle());
			viewHandler.txt_dingzhi_time.setText(bean.getSendTime());
			if (bean.isReads()) {
				viewHandler.img_item_order.setVisibility(View.INVISIBLE);
			} else {
				viewHandler.img_item_order.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHandler {
			private TextView txt_dingzhi_title;
			private TextView txt_dingzhi_time;
			private ImageView img_item_order;

		}
	}

	/**
	 * Binds group rows with optional checkboxes. Each bean's select flag holds the selection
	 * state, so ticks survive view recycling, and deleteIdList mirrors the selected uids.
	 */
	public class OrderGroupAdpter extends BaseAdapter {
		private boolean showCheckBox;
		private Context context;
		private List<OrderListBean.OrderListResult.TypeListBean> list;
		private List<String> deleteIdList = new ArrayList<String>();
		OnDeleteSelectInterface selectInterface;
		private ViewHandler viewHandler;

		public OrderGroupAdpter(Context context,
				List<OrderListBean.OrderListResult.TypeListBean> list,
				OnDeleteSelectInterface selectInterface) {
			this.context = context;
			this.list = list == null ? new ArrayList<OrderListBean.OrderListResult.TypeListBean>()
					: list;
			this.selectInterface = selectInterface;
		}

		public void setList(
				List<OrderListBean.OrderListResult.TypeListBean> list) {
			this.list = list == null ? new ArrayList<OrderListBean.OrderListResult.TypeListBean>()
					: list;
			notifyDataSetChanged();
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

		/**
		 * Hiding the checkboxes also deselects every bean, unticks the select-all box and hides
		 * the bottom bar.
		 */
		public void showCheckBox(boolean show) {
			showCheckBox = show;
			if (show) {
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				allItemSelectChange(false);
				allCheckBox.setChecked(false);
				bottomLayout.setVisibility(View.GONE);
			}
			notifyDataSetChanged();
		}

		public boolean getIsShowCheckBox() {
			return showCheckBox;
		}

		/**
		 * Rebuilds the selection from nothing: with three groups, checking gives three uids and
		 * unchecking reports an empty list, so the count shows 0.
		 */
		public void allItemSelectChange(boolean isChecked) {
			deleteIdList.clear();
			for (OrderListBean.OrderListResult.TypeListBean bean : list) {
				if (isChecked) {
					bean.setSelect(true);
					deleteIdList.add(bean.getUid());
				} else {
					bean.setSelect(false);
				}
			}
			selectInterface.getSelectList(deleteIdList);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_my_order_foot_item, null);
				viewHandler = new ViewHandler();
				viewHandler.nameText = (TextView) convertView
						.findViewById(R.id.nameText);
				viewHandler.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				convertView.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
			}
			OrderListBean.OrderListResult.TypeListBean bean = list
					.get(position);
			viewHandler.nameText.setText(bean.getName());

			// 控制选择框的显示和隐藏
			if (showCheckBox) {
				viewHandler.checkBox.setVisibility(View.VISIBLE);
			} else {
				viewHandler.checkBox.setVisibility(View.GONE);
			}

			// The old listener is removed before setChecked, so binding a recycled row does not
			// fire a change for the bean it showed before.
			viewHandler.checkBox.setOnCheckedChangeListener(null);
			if (bean.isSelect()) {
				viewHandler.checkBox.setChecked(true);
			} else {
				viewHandler.checkBox.setChecked(false);
			}

			// The bean and position are stored on the checkbox so the shared listener class knows
			// which row changed.
			viewHandler.checkBox.setTag(R.id.tag_first, bean);
			viewHandler.checkBox.setTag(R.id.tag_second, position);
			viewHandler.checkBox.setOnCheckedChangeListener(new CheckBoxOnSelect());
			return convertView;
		}

		class ViewHandler {
			private CheckBox checkBox;
			private TextView nameText;
		}

		class CheckBoxOnSelect implements CompoundButton.OnCheckedChangeListener {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				OrderListBean.OrderListResult.TypeListBean bean = (OrderListBean.OrderListResult.TypeListBean) buttonView.getTag(R.id.tag_first);

				int pos = (Integer) buttonView.getTag(R.id.tag_second);

				// The bean is removed and then put back at the same index, so the list order is
				// unchanged after the toggle.
				list.remove(bean);

				if (isChecked) {
					// The contains checks keep each uid in deleteIdList at most once, even if the
					// same box fires twice.
					if (!deleteIdList.contains(bean.getUid())) {
						deleteIdList.add(bean.getUid());
					}
					bean.setSelect(true);

				} else {
					if (deleteIdList.contains(bean.getUid())) {
						deleteIdList.remove(bean.getUid());
					}
					bean.setSelect(false);
				}

				list.add(pos, bean);

				// Reports the whole list after every toggle, so the activity's count and
				// deleteIDList stay in step.
				selectInterface.getSelectList(deleteIdList);
			}
		}
	}
}
