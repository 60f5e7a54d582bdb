/*
 * Shows the paged server records for one product, whose uid and name come from the launching
 * intent, in a pull-to-refresh list. GetOrderList posts the shared page counter and either
 * replaces RecordList (page 1) or appends to it, then rebinds the adapter. A long press switches
 * the adapter into selection mode, where checkbox changes collect ids that reach deleteIDList
 * through selectInterface. Deleting asks for confirmation in a bottom popup, posts the ids, then
 * leaves selection mode and reloads page 1. A broadcast or a result from the detail screen also
 * reloads page 1, and an empty first page ends the activity with result 865.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.BuyDetailActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BooleanBean;
import com.mivevel.nurserystock.bean.OrderListBean;
import com.mivevel.nurserystock.bean.OrderListBean.OrderListResult.RecordListBean;
import com.mivevel.nurserystock.interfac.OnDeleteSelectInterface;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.BottowPopupWindow;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class MyOrderOneGroupInfoActivity extends BaseActivity implements
		OnClickListener, IXListViewListener {
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView pu_top_btn_left;

	@ViewInject(R.id.pu_top_txt_title)
	private TextView pu_top_txt_title;
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightImg;
	@ViewInject(R.id.pu_top_right_text)
	private TextView rightText;
	@ViewInject(R.id.list_order)
	private XListView orderListView;
	@ViewInject(R.id.mainLayout)
	private View mainLayout;

	@ViewInject(R.id.relative)
	private RelativeLayout bottomLayout;
	@ViewInject(R.id.cancle)
	private CheckBox allCheckBox;
	@ViewInject(R.id.delete)
	private Button deleteBtn;
	@ViewInject(R.id.txtcount)
	private TextView txtSelectCount;

	private Context context;
	private OrderAdpter orderAdpter;

	/**
	 * Rows on screen. Page 1 replaces this reference with the server's list and later pages append
	 * to it; after each setList the adapter holds the same list.
	 */
	private List<RecordListBean> RecordList = new ArrayList<>();
	/**
	 * One-based page sent as pageNumber. onLoadMore raises it before the request, and the failure
	 * paths lower it again so that a retry asks for the same page.
	 */
	int page = 1;

	private String productName, productUid;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_group_order);
		ViewUtils.inject(this);
		context = this;
		Intent intent = getIntent();
		// getStringExtra returns null for a missing extra, so productUid can be null when sent and
		// productName can show as "null" in the title.
		productUid = intent.getStringExtra("productUid");
		productName = intent.getStringExtra("productName");
		inintview();
		// Every broadcast with this action resets to page 1 and reloads. The receiver stays
		// registered until onDestroy.
		registerReceiver(receiver, new IntentFilter(
				"com.mivevel.nurserystock.activity.personal.MyOrderInformation.receiver"));
	}

	private void inintview() {
		pu_top_btn_left.setVisibility(View.VISIBLE);
		rightImg.setVisibility(View.INVISIBLE);
		rightText.setVisibility(View.VISIBLE);
		pu_top_txt_title.setText("定制:" + productName);
		// This later call leaves the right text GONE, so the earlier VISIBLE has no effect and its
		// click listener cannot be reached from the screen.
		rightText.setVisibility(View.GONE);
		pu_top_btn_left.setOnClickListener(this);
		rightText.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);

		orderListView.setXListViewListener(this);
		orderListView.setPullLoadEnable(true);
		orderListView.setPullRefreshEnable(true);

		GetOrderList();

		orderListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent = new Intent(context, BuyDetailActivity.class);// 定制详情界面
				// List positions are one ahead of RecordList indexes in this handler, so the row
				// at position 1 reads index 0.
				intent.putExtra("Uid", RecordList.get(position - 1).getUid());
				intent.putExtra("memberCustomUid", RecordList.get(position - 1)
						.getMemberCustomUid());
				intent.putExtra("Ismy", 2);
				// Request code 456 is matched in onActivityResult, which reloads only when the
				// detail screen returns result 654.
				startActivityForResult(intent, 456);
			}
		});

		orderAdpter = new OrderAdpter(context, RecordList, selectInterface);
		orderListView.setAdapter(orderAdpter);
		orderListView
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Pull gestures are turned off during selection so that a reload cannot
						// replace the rows while their checkboxes are being ticked. Leaving
						// selection mode turns them back on.
						orderAdpter.showCheckBox(true);
						orderListView.setPullLoadEnable(false);
						orderListView.setPullRefreshEnable(false);
						txtSelectCount.setText("0");
						return true;
					}
				});
		allCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// This runs on user taps and also on setChecked(false) inside
						// showCheckBox, so leaving selection mode clears every row flag through
						// this path too.
						orderAdpter.allItemSelectChange(isChecked);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			page = 1;
			GetOrderList();
		}
	};

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg0 == 456 && arg1 == 654) {
			page = 1;
			GetOrderList();
			// Result 357 is what this activity's caller receives when this screen finishes after a
			// reload triggered by the detail screen.
			setResult(357);
		}
	}

	public void GetOrderList() {
		BaseRequestParams params = new BaseRequestParams(context);
		// Each request asks for 15 records, so page 3 covers records 31 to 45.
		params.addBodyParameter("pageNumber", page + "");
		params.addBodyParameter("pageSize", "15");
		params.addBodyParameter("productUid", productUid);
		if (!ActivityHelper.isNetWorkConnected(context)) {
			showToast(R.string.ToastConfirmNetWork);
			// Offline, the page raised by onLoadMore is rolled back and both list indicators are
			// stopped before returning, so no request is sent.
			if (page > 1) {
				page--;
			}
			orderListView.stopRefresh();
			orderListView.stopLoadMore();
			return;
		}
		HttpUtils http = new HttpUtils();
		http.send(
				HttpMethod.POST,
				"http://203.0.113.10:8084/qlmm/api/member/push/recordByProduct",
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
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);
						hideLoading();
						OrderListBean info = new Gson().fromJson(arg0.result,
								OrderListBean.class);
						if (info.isSuccess()) {
							if (page == 1) {
								// Clearing happens before the reassignment, so the adapter, which
								// still holds the old reference, is emptied until setList binds
								// the new list.
								RecordList.clear();
								RecordList = info.getResult().getRecordList();
								orderListView.setPullLoadEnable(true);
								// An empty first page sets result 865 and finishes. The code below
								// still runs and binds the empty list.
								if (RecordList.size() == 0) {

									setResult(865);
									finish();
								}

							} else {
								// An empty later page switches off load-more. page keeps the empty
								// page's number until a refresh resets it to 1.
								if (info.getResult().getRecordList().size() == 0) {
									orderListView.setPullLoadEnable(false);
									showToast("已无更多数据");
								} else {
									RecordList.addAll(info.getResult()
											.getRecordList());
								}
							}

							// setList already calls notifyDataSetChanged, so the following call
							// redraws a second time.
							orderAdpter.setList(RecordList);
							orderAdpter.notifyDataSetChanged();
							orderListView.stopRefresh();
							orderListView.stopLoadMore();
							orderListView.setRefreshTime(ActivityHelper
									.getDateTime());

						} else {
							showToast(info.getMsg());
							orderListView.stopRefresh();
							orderListView.stopLoadMore();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Going back one page, for example from 4 to 3, makes the next load-more
						// request page 4 again.
						if (page > 1) {
							page--;
						}
						showToast(R.string.ToastOnFailure);
						orderListView.stopRefresh();
						orderListView.stopLoadMore();
						hideLoading();
					}

				});

	}

	@Override
	public void onRefresh() {

		page = 1;
		GetOrderList();
		// The request is asynchronous, so this redraws the current rows. New rows arrive later
		// through setList in the callback.
		orderAdpter.notifyDataSetChanged();

	}

	@Override
	public void onLoadMore() {
		page++;

		GetOrderList();
		orderAdpter.notifyDataSetChanged();
	}

	/**
	 * 列表适配器
	 */
	public class OrderAdpter extends BaseAdapter {
		private Context context;
		private List<RecordListBean> list;
		private ViewHandler viewHandler;
		OnDeleteSelectInterface selectInterface;

		public OrderAdpter(Context context, List<RecordListBean> list,
				OnDeleteSelectInterface selectInterface) {
			this.context = context;
			// A null list is replaced with an empty one, so getCount returns 0 instead of
			// throwing.
			this.list = list == null ? new ArrayList<RecordListBean>() : list;
			this.selectInterface = selectInterface;
		}

		public void setList(List<RecordListBean> list) {
			this.list = list == null ? new ArrayList<RecordListBean>() : list;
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

		private boolean showCheckBox;

		/**
		 * Hiding the checkboxes first deselects every row and unticks the select-all box, so no
		 * selection remains for the next time the mode opens.
		 */
		public void showCheckBox(boolean showOrHide) {
			this.showCheckBox = showOrHide;
			if (showCheckBox) {
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				allItemSelectChange(false);
				allCheckBox.setChecked(false);
				bottomLayout.setVisibility(View.GONE);
			}
			notifyDataSetChanged();
		}

		public boolean getIsShowCheckBox() {
			return this.showCheckBox;
		}

		/**
		 * Example: with three rows and isSelected true, deleteIdList holds their three mesUid
		 * values and the count text shows 3. With false the list is empty and the count is 0.
		 */
		public void allItemSelectChange(boolean isSelected) {
			deleteIdList.clear();
			for (RecordListBean bean : list) {
				if (isSelected) {
					bean.setSelect(true);
					deleteIdList.add(bean.getMesUid());
				} else {
					bean.setSelect(false);
				}

			}
			// The same list object is handed over, so the activity's deleteIDList refers to this
			// list after the first callback.
			selectInterface.getSelectList(deleteIdList);
			notifyDataSetChanged();
		}

		/**
		 * Holds getMesUid values for the delete request, not the getUid values sent to the detail
		 * screen.
		 */
		private List<String> deleteIdList = new ArrayList<>();
		class CheckBoxOnSelect implements OnCheckedChangeListener {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				RecordListBean bean = (RecordListBean) buttonView
						.getTag(R.id.tag_first);
				int pos = (Integer) buttonView.getTag(R.id.tag_second);
				// Removing the bean and inserting it at its bound position keeps the row order.
				// pos is the index recorded when the row was last bound.
				list.remove(bean);
				if (isChecked) {
					// The contains check keeps each mesUid only once, even if the same checked
					// event repeats.
					if (!deleteIdList.contains(bean.getMesUid())) {
						deleteIdList.add(bean.getMesUid());
					}
					bean.setSelect(true);
				} else {
					if (deleteIdList.contains(bean.getMesUid())) {
						deleteIdList.remove(bean.getMesUid());
					}
					bean.setSelect(false);
				}
				list.add(pos, bean);
				selectInterface.getSelectList(deleteIdList);
			}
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
				viewHandler.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				convertView.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
			}
			RecordListBean bean = list.get(position);
			viewHandler.txt_dingzhi_title.setText(bean.getTitle());
			viewHandler.txt_dingzhi_time.setText(bean.getSendTime());
			// The unread marker is shown only while isReads is false.
			if (bean.isReads()) {
				viewHandler.img_item_order.setVisibility(View.GONE);
			} else {
				viewHandler.img_item_order.setVisibility(View.VISIBLE);
			}
			if (showCheckBox) {
				viewHandler.checkBox.setVisibility(View.VISIBLE);
			} else {
				viewHandler.checkBox.setVisibility(View.GONE);

			}
			// detach the recycled row's listener so rebinding does not change the previous item
			viewHandler.checkBox.setOnCheckedChangeListener(null);
			if (bean.isSelect()) {
				viewHandler.checkBox.setChecked(true);
			} else {
				viewHandler.checkBox.setChecked(false);
			}
			// Both tags let the single listener class find the row's bean and index without
			// holding a reference to the view.
			viewHandler.checkBox.setTag(R.id.tag_first, bean);
			viewHandler.checkBox.setTag(R.id.tag_second, position);
			viewHandler.checkBox
					.setOnCheckedChangeListener(new CheckBoxOnSelect());

			// The divider is hidden only on the last row. Recycled views must set it both ways
			// because one may have been the last row before.
			if (position == list.size() - 1) {
				convertView.findViewById(R.id.line).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHandler {
			private TextView txt_dingzhi_title, txt_dingzhi_time;
			private ImageView img_item_order;
			private CheckBox checkBox;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pu_top_btn_left:
			// The top-left button first leaves selection mode and finishes the activity only when
			// no selection mode is open.
			if (orderAdpter.getIsShowCheckBox()) {
				orderAdpter.showCheckBox(false);
				orderListView.setPullLoadEnable(true);
				orderListView.setPullRefreshEnable(true);
				// After showCheckBox(false), deleteIDList already refers to the adapter's emptied
				// list, and this clear keeps it empty.
				deleteIDList.clear();
			} else {
				finish();
			}
			break;

		case R.id.pu_top_right_text:
			Intent intent = new Intent();
			intent = new Intent(this, HaveBeenOrderedActivity.class);// 已定制界面
			startActivity(intent);
			break;
		case R.id.delete:
			// deleteIDList is filled only by selectInterface, so a delete tap before any checkbox
			// change finds it empty and shows this prompt.
			if (deleteIDList == null || deleteIDList.size() <= 0) {
				showToast("请先选择");
				return;
			}
			showDeleteDialog();
			break;

		default:
			break;
		}
	}

	private List<String> deleteIDList = new ArrayList<>();
	OnDeleteSelectInterface selectInterface = new OnDeleteSelectInterface() {

		@Override
		public void getSelectList(List<String> slectList) {
			// The list is kept by reference, not copied, so later changes made by the adapter
			// appear here without another callback.
			deleteIDList = slectList;
			txtSelectCount.setText(slectList.size() + "");
		}
	};

	BottowPopupWindow menuWindow;

	/**
	 * 显示删除窗口
	 */
	private void showDeleteDialog() {
		// The listener passed here runs the deletion and then closes the popup. The text arguments
		// other than the question are empty strings.
		menuWindow = new BottowPopupWindow(context, new OnClickListener() {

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
		// Each id becomes its own "ids" body field, so two selections send ids twice with
		// different values.
		for (String id : deleteIDList) {
			params.addBodyParameter("ids", id);
		}
		httpUtils
				.send(HttpMethod.POST,
						"http://203.0.113.10:8084/qlmm/api/member/push/deleterecord",
						params,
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
							public void onSuccess(ResponseInfo<String> arg0) {
								super.onSuccess(arg0);
								Gson gson = new Gson();
								hideLoading();
								BooleanBean deletebean = gson.fromJson(
										arg0.result, BooleanBean.class);
								if (deletebean.isSuccess()) {
									showToast("删除成功");
									// After a successful delete, the same exit from selection mode
									// as the back button runs, then page 1 reloads so that the
									// deleted rows disappear.
									orderAdpter.showCheckBox(false);
									orderListView.setPullLoadEnable(true);
									orderListView.setPullRefreshEnable(true);
									deleteIDList.clear();
									page = 1;
									GetOrderList();
								} else {
									showToast(deletebean.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								hideLoading();
								showToast(R.string.ToastOnFailure);
							}
						});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// In selection mode, back only leaves that mode, and the default key handling is skipped
		// so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && orderAdpter.getIsShowCheckBox()) {
			orderAdpter.showCheckBox(false);
			orderListView.setPullLoadEnable(true);
			orderListView.setPullRefreshEnable(true);
			deleteIDList.clear();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

}
