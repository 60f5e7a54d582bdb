/*
 * Shows a paged list of the member's notices fetched by POST, lets the user expand one to read it,
 * and has a multi-select mode for deleting notices that have already been read. Pull-to-refresh,
 * the registered broadcast and a successful delete all set page back to 1 and call getData.
 * getData replaces list on page 1 and appends to it on later pages, then notifies NoticeAdapter.
 * Tapping a row toggles showPop, the single expanded index, and marks an unread notice read both
 * locally and through setRead. A long press turns on checkbox mode, the adapter reports selected
 * uids back through deleteInterface, and the delete button passes them to deleteList after a
 * confirmation popup.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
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
import com.mivevel.nurserystock.activity.personal.NoticeActivity.NoticeResult.NoticeBeanList.NoticeBean;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.BooleanBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.BottowPopupWindow;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.list_notic)
	private XListView listView;
	@ViewInject(R.id.delete)
	private Button delete;

	private NoticeAdapter adapter;
	/**
	 * Backing data for NoticeAdapter. getData either replaces this reference (page 1) or appends
	 * to it, and the checkbox listener edits it in place.
	 */
	private List<NoticeResult.NoticeBeanList.NoticeBean> list = new ArrayList<NoticeResult.NoticeBeanList.NoticeBean>();
	private Context context;
	/**
	 * Index into list of the one expanded row, or -1 when none is expanded. A second tap on the
	 * same row sets it back to -1.
	 */
	private int showPop = -1;// 用于展开、收回判断
	/**
	 * One-based page number sent with each request. onLoadMore increments it before fetching, and
	 * a failure or an empty page rolls it back.
	 */
	private int page = 1;
	private int pageSize = 15;

	@ViewInject(R.id.bottomLayout)
	private RelativeLayout bottomLayout;
	@ViewInject(R.id.cancle)
	private CheckBox allCheckBox;
	@ViewInject(R.id.txtcount)
	private TextView txtcount;
	@ViewInject(R.id.main)
	private View mainLayout;

	BottowPopupWindow menuWindow;
	/**
	 * Uids selected for deletion. After deleteInterface first fires, this field points at the
	 * adapter's own selection list, so both names refer to one object.
	 */
	private List<String> deleteIDList = new ArrayList<String>();
	OnDeleteSelectListener deleteInterface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notic);
		ViewUtils.inject(this);
		context = this;
		setTitle("通知消息");
		// 注册刷新广播
		registerReceiver(receiver, new IntentFilter(
				"com.mivevel.nurserystock.activity.personal.NoticeActivity.receiver"));
		// 设置数据
		adapter = new NoticeAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is one ahead of the list index, so position - 1 is used
				// both to read the bean and to track the expanded row. For example, tapping
				// position 3 toggles list index 2.
				NoticeBean noticeBean = list.get(position - 1);
				showPop = showPop == position - 1 ? -1 : position - 1;
				// The read state flips locally at once, so the row's flag updates on the notify
				// below without waiting for the server reply.
				if (!noticeBean.isReads()) {
					setRead(noticeBean.getUid());
					noticeBean.setReads(true);
				}
				adapter.notifyDataSetChanged();
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection mode disables the pull gestures so a refresh or page load cannot
				// replace list while boxes are being ticked. Returning false leaves the event
				// unconsumed.
				adapter.showCheckBox(true);
				listView.setPullLoadEnable(false);
				listView.setPullRefreshEnable(false);
				txtcount.setText(deleteIDList.size() + "");
				return false;
			}
		});
		// 返回键监听
		ImageView pu_top_btn_right = (ImageView) findViewById(R.id.pu_top_btn_left);
		pu_top_btn_right.setVisibility(View.VISIBLE);
		pu_top_btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In selection mode the title-bar back button leaves that mode and clears every
				// selection instead of closing the screen. onKeyDown mirrors this for the hardware
				// key.
				if (adapter.getIsShowCheckBox()) {
					adapter.showCheckBox(false);
					listView.setPullLoadEnable(true);
					listView.setPullRefreshEnable(true);
					adapter.allItemSelectChange(false);
					deleteIDList.clear();
				} else {
					finish();
				}
			}
		});
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (deleteIDList == null || deleteIDList.size() == 0) {
					showToast("请先选择删除项");
				} else {
					showDeleteDialog();
				}

			}
		});

		// Receives the adapter's selection list after each change, adopts it as deleteIDList and
		// shows its size as the selected count.
		deleteInterface = new OnDeleteSelectListener() {

			public void getSelectList(List<String> slectList) {
				deleteIDList = slectList;
				txtcount.setText(slectList.size() + "");
			}
		};

		allCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Select-all ticks only read notices, and unticking clears every
						// selection; both go through allItemSelectChange.
						if (isChecked == true) {
							adapter.allItemSelectChange(true);
						} else {
							adapter.allItemSelectChange(false);
						}
					}
				});

		getData();

	}

	/** 数据加载 */
	private void getData() {

		HttpUtils utils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("pageSize", pageSize + "");
		utils.send(HttpMethod.POST,
				"http://203.0.113.10:8084/qlmm/api/member/messageRecord", params,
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
						Gson json = new Gson();
						hideLoading();
						try {
							NoticeResult noticeResult = json.fromJson(
									responseInfo.result, NoticeResult.class);
							if (noticeResult.isSuccess()) {
								// Page 1 replaces list wholesale and re-enables load-more, which
								// an earlier empty page may have switched off.
								if (page == 1) {
									list = noticeResult.getResult()
											.getRecordList();
									listView.setRefreshTime(ActivityHelper
											.getDateTime());
									listView.setPullLoadEnable(true);
								} else {
									// A later page whose record list is null or empty counts as
									// the end. page is rolled back so the next pull asks for that
									// page again, and load-more is disabled. For example, an empty
									// page 3 leaves page at 2.
									if (noticeResult.getResult()
											.getRecordList() != null
											&& noticeResult.getResult()
													.getRecordList().size() > 0) {
										list.addAll(noticeResult.getResult()
												.getRecordList());
									} else {
										page--;
										listView.setPullLoadEnable(false);
										showToast("无更多数据");
									}
								}
								adapter.notifyDataSetChanged();
							} else {
								showToast(noticeResult.getMsg());
							}
							// Both the refresh and the load-more indicators are stopped, whichever
							// gesture started the request.
							listView.stopRefresh();
							listView.stopLoadMore();
						} catch (Exception e) {
							showToast(R.string.ToastOnFailure);
							listView.stopRefresh();
							listView.stopLoadMore();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoading();
						showToast(R.string.ToastOnFailure);
						// Only later pages are rolled back, so page never drops below 1.
						if (page > 1) {
							page--;
						}
						listView.stopRefresh();
						listView.stopLoadMore();
					}
				});
	}

	/** 修改消息已读状态 */
	private void setRead(String uid) {
		HttpUtils utils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", uid);
		utils.send(HttpMethod.POST,
				"http://203.0.113.10:8084/qlmm/api/member/messageRecord/read", params,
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
						Gson json = new Gson();
						hideLoading();
						BooleanBean booleanBean = json.fromJson(
								responseInfo.result, BooleanBean.class);
						// Only a server-reported failure is shown. Success needs no UI change
						// because onItemClick already marked the bean read.
						if (!booleanBean.isSuccess()) {
							showToast(booleanBean.getMsg());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoading();
						showToast(R.string.ToastOnFailure);
					}
				});
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the first page whenever the action registered in onCreate is broadcast.
			page = 1;
			getData();
		}
	};

	@Override
	public void back(View v) {
		super.back(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false after leaving selection mode keeps the back key from also reaching the
		// superclass and closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && adapter.getIsShowCheckBox()) {
			adapter.showCheckBox(false);
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
			adapter.allItemSelectChange(false);
			deleteIDList.clear();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// page advances before the request, and getData's callbacks undo it when the page comes
		// back empty or the request fails.
		page++;
		getData();
	}

	/** 适配器 */
	class NoticeAdapter extends BaseAdapter {
		private ViewHandler viewHandler;
		/**
		 * The adapter's own selection list, separate from the activity field until deleteInterface
		 * hands it over.
		 */
		private List<String> deleteIDList = new ArrayList<String>();
		private boolean showCheckBox = false;;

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

		/** 显示或隐藏选择框 */
		public void showCheckBox(boolean showCheckBox) {
			this.showCheckBox = showCheckBox;
			if (showCheckBox) {
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				bottomLayout.setVisibility(View.GONE);
			}
			notifyDataSetChanged();
		}

		/**
		 * 是否显示选择框；
		 * 
		 * @return showCheckBox
		 */
		public boolean getIsShowCheckBox() {
			return showCheckBox;
		}

		/**
		 * 全部选中或不选中功能；
		 * 
		 * @param isSelected
		 */
		public void allItemSelectChange(boolean isSelected) {
			// The selection is rebuilt from scratch on each call, so it reflects only the current
			// list's read states. For example, five notices with two unread and isSelected true
			// select three uids.
			deleteIDList.clear();
			for (NoticeBean contentListBean : list) {
				//只有已读信息才能删除
				if (isSelected == true && contentListBean.isReads()) {
					contentListBean.setSelect(true);
					deleteIDList.add(contentListBean.getUid());
				} else {
					contentListBean.setSelect(false);
				}
			}
			// Reporting back keeps the activity's count and deleteIDList in step with the adapter.
			deleteInterface.getSelectList(deleteIDList);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on every call and convertView is not reused, so each
			// row's look comes entirely from its bean, showPop and showCheckBox.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.notic_item, null);
			viewHandler = new ViewHandler();
			viewHandler.titleText = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHandler.timeText = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHandler.contentText = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHandler.imgArrows = (ImageView) convertView
					.findViewById(R.id.img_arrows);
			viewHandler.imgFlag = (ImageView) convertView
					.findViewById(R.id.img_flag);
			viewHandler.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.contentLayout);
			viewHandler.deleteCheckBox = (CheckBox) convertView
					.findViewById(R.id.deleteCheckBox);
			convertView.setTag(viewHandler);
			NoticeBean noticeBean = list.get(position);
			viewHandler.contentLayout.setVisibility(View.GONE);
			// The expanded row shows its content with a down arrow and the opened flag whatever
			// its read state. Other rows are collapsed and show the new flag only while unread.
			if (showPop == position) {
				if (viewHandler.contentLayout.getVisibility() == View.VISIBLE) {
					viewHandler.contentLayout.setVisibility(View.GONE);
					viewHandler.imgFlag.setImageResource(R.drawable.notice_open);
					viewHandler.imgArrows
							.setImageResource(R.drawable.notice_arrow_right);
					showPop = -1;
				} else {
					viewHandler.contentLayout.setVisibility(View.VISIBLE);
					viewHandler.imgFlag.setImageResource(R.drawable.notice_open);
					viewHandler.imgArrows
							.setImageResource(R.drawable.notice_arrow_down);
				}
			} else {
				viewHandler.contentLayout.setVisibility(View.GONE);
				viewHandler.imgArrows
						.setImageResource(R.drawable.notice_arrow_right);
				if (!noticeBean.isReads()) {
					viewHandler.imgFlag.setImageResource(R.drawable.notice_new);
				} else {
					viewHandler.imgFlag.setImageResource(R.drawable.notice_open);
				}
			}
			viewHandler.titleText.setText(noticeBean.getMessage());
			// The body repeats the title's message, indented with two full-width spaces.
			viewHandler.contentText.setText("　　" + noticeBean.getMessage());
			if (!TextUtils.isEmpty(noticeBean.getPushTimeStr())) {
				// Slashes in the push time are turned into dashes before ActivityHelper formats
				// it. An empty or null time is shown as is.
				viewHandler.timeText.setText(ActivityHelper
						.beforeDateTime(noticeBean.getPushTimeStr().replace(
								"/", "-")));
			} else {
				viewHandler.timeText.setText(noticeBean.getPushTimeStr());
			}
			if (showCheckBox) {
				viewHandler.deleteCheckBox.setVisibility(View.VISIBLE);
			} else {
				viewHandler.deleteCheckBox.setVisibility(View.GONE);
			}
			// The checked state is applied before the listener below is attached, so drawing a row
			// does not run the selection logic.
			if (noticeBean.isSelect()) {
				viewHandler.deleteCheckBox.setChecked(true);
			} else {
				viewHandler.deleteCheckBox.setChecked(false);
			}
			// The bean and its index travel on the checkbox tags so the shared listener class can
			// tell which notice was toggled.
			viewHandler.deleteCheckBox.setTag(R.id.tag_first, noticeBean);
			viewHandler.deleteCheckBox.setTag(R.id.tag_second, position);
			viewHandler.deleteCheckBox
					.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
			return convertView;
		}

		/** 选择框勾选监听 */
		class MyOnCheckedChangeListener implements OnCheckedChangeListener {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				NoticeBean noticeBean = (NoticeBean) buttonView
						.getTag(R.id.tag_first);
				//只有已读信息才能删除
				if (noticeBean.isReads()) {
					int position = (Integer) buttonView.getTag(R.id.tag_second);
					String bId = noticeBean.getUid();
					// The bean is removed and reinserted at the same index, so the order and size
					// of list are unchanged.
					list.remove(position);
					if (isChecked) {
						// The contains checks keep each uid in the selection at most once.
						if (!deleteIDList.contains(bId)) {
							deleteIDList.add(bId);
						}
						noticeBean.setSelect(true);
					} else {
						if (deleteIDList.contains(bId)) {
							deleteIDList.remove(bId);
						}
						noticeBean.setSelect(false);
					}
					list.add(position, noticeBean);

					deleteInterface.getSelectList(deleteIDList);
				} else {
					showToast("未读信息不能删除");
					buttonView.setChecked(false);
				}
			}

		}

		/**
		 * Holds one row's views and is set as that row's tag.
		 */
		class ViewHandler {
			private TextView titleText;
			private TextView timeText;
			private TextView contentText;
			private ImageView imgArrows;
			private ImageView imgFlag;
			private LinearLayout contentLayout;
			private CheckBox deleteCheckBox;
		}
	}

	/** 内部类 */
	class NoticeResult extends BaseBean {

		/**
		 * Gson fills this from the response. The success flag and message come from BaseBean, and
		 * the records sit under result.recordList.
		 */
		private NoticeBeanList result;

		public NoticeBeanList getResult() {
			return result;
		}

		public void setResult(NoticeBeanList result) {
			this.result = result;
		}

		class NoticeBeanList {

			private List<NoticeBean> recordList;

			public List<NoticeBean> getRecordList() {
				return recordList;
			}

			public void setRecordList(List<NoticeBean> recordList) {
				this.recordList = recordList;
			}

			class NoticeBean {
				/**
				 * Local-only selection flag used by the delete checkboxes. getData replaces it
				 * with the response's value when a list is reloaded.
				 */
				private boolean isSelect;
				private String uid;// 唯一标识 uuid
				private String pushTimeStr;// 推送时间
				private String readTimeStr;// 阅读时间
				private String message;// 消息
				/**
				 * Controls both the new/opened flag icon and whether the notice may be selected
				 * for deletion.
				 */
				private boolean reads;// 阅读标识 true：阅读，false：未阅读

				public boolean isSelect() {
					return isSelect;
				}

				public void setSelect(boolean isSelect) {
					this.isSelect = isSelect;
				}

				public String getUid() {
					return uid;
				}

				public void setUid(String uid) {
					this.uid = uid;
				}

				public String getPushTimeStr() {
					return pushTimeStr;
				}

				public void setPushTimeStr(String pushTimeStr) {
					this.pushTimeStr = pushTimeStr;
				}

				public String getReadTimeStr() {
					return readTimeStr;
				}

				public void setReadTimeStr(String readTimeStr) {
					this.readTimeStr = readTimeStr;
				}

				public String getMessage() {
					return message;
				}

				public void setMessage(String message) {
					this.message = message;
				}

				public boolean isReads() {
					return reads;
				}

				public void setReads(boolean reads) {
					this.reads = reads;
				}

			}
		}

	}

	/**
	 * 选中列表回调接口
	 */

	interface OnDeleteSelectListener {
		/**
		 * Called by NoticeAdapter with its current list of selected uids after every selection
		 * change.
		 */
		public void getSelectList(List<String> selectList);
	}

	/** 删除确认框 */
	private void showDeleteDialog() {
		// The confirm button runs deleteList and then closes the popup, which is anchored to the
		// bottom centre of the main layout.
		menuWindow = new BottowPopupWindow(context, new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteList();
				menuWindow.dismiss();
			};
		}, "", "", "确认删除所选内容？", "", true);
		menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** 删除列表 */
	private void deleteList() {

		HttpUtils utils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		// Each selected uid is sent as a separate "ids" body parameter. For example, two
		// selections send ids twice.
		for (String st : deleteIDList) {
			params.addBodyParameter("ids", st);
		}

		utils.send(HttpMethod.POST,
				"http://203.0.113.10:8084/qlmm/api/member/messageRecord/delete", params,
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
						Gson json = new Gson();
						hideLoading();
						BooleanBean booleanBean = json.fromJson(
								responseInfo.result, BooleanBean.class);
						// On success selection mode is closed and the first page is reloaded, so
						// the deleted notices drop out of the list. On failure the selection stays
						// as it was.
						if (booleanBean.isSuccess()) {
							showToast("删除成功");
							adapter.showCheckBox(false);
							listView.setPullLoadEnable(true);
							listView.setPullRefreshEnable(true);
							deleteIDList.clear();
							page = 1;
							getData();
						} else {
							showToast(booleanBean.getMsg());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoading();
						showToast(R.string.ToastOnFailure);
					}
				});
	}
}
