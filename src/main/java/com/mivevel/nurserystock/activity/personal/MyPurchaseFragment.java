/*
 * Shows the signed-in user's collected purchase listings as a paged, pull-to-refresh list, and a
 * recommended list in its place when that collection is empty. GetBuyList posts the current page
 * to the server and replaces or extends buyList. An empty first page switches the screen to the
 * recommended list and calls GetCaiNiXiHuanList. A long press on a row enters multi-select mode,
 * which collects "ids" pairs in selectid for DeleteBuyList; a successful delete leaves that mode
 * and reloads page 1. The page counter, the progress dialog and the multi-select flag are shared
 * by all the request callbacks and by the inner adapter.
 */
package com.mivevel.nurserystock.activity.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.BuyDetailActivity;
import com.mivevel.nurserystock.activity.search.SearchActivity;
import com.mivevel.nurserystock.adapter.MyCollectionBuyAdapter;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.BuyBean;
import com.mivevel.nurserystock.bean.MyCollectionBuyBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.BottowPopupWindow;
import com.mivevel.nurserystock.view.CircleImageView;
import com.mivevel.nurserystock.view.FullListview;
import com.mivevel.nurserystock.view.GifView;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener for the select-all, delete and more buttons, and as the
 * refresh/load-more listener for both lists.
 */
public class MyPurchaseFragment extends BaseFragment implements
		OnClickListener, IXListViewListener {
	private View view;
	private Context context;
	private Button btn_gengduo;
	private CircleImageView img_person_gongqiu;

	private FullListview list_cainixihuan;
	private TextView txt_gengduo;
	private ScrollView sl_shoucang_cainixihuan;
	private XListView list_collection;
	private TextView txtcount;
	private CheckBox cancle;
	private Button delete;
	private PurchAdapter purchAdapter;
	private MyCollectionBuyAdapter buyAdapter;
	private RelativeLayout relative;
	BottowPopupWindow menuWindow;

	/**
	 * Backs the collected list; the first page's response replaces it with a new list object
	 * rather than filling it in place.
	 */
	private List<BuyBean> buyList = new ArrayList<BuyBean>();
	/**
	 * Backs the recommended list, which is shown only when the first page of collected items comes
	 * back empty.
	 */
	private List<BuyBean> cainixihuanbuyList = new ArrayList<BuyBean>();

	/**
	 * Shown by each request's onStart and hidden by its success or failure callback; dismissed in
	 * onDestroyView so it does not outlive the view.
	 */
	ProgressDialog progressDialog;
	// 存放被选中的id
	List<NameValuePair> selectid = new ArrayList<NameValuePair>();

	/**
	 * True while rows show checkboxes; the adapter reads it to choose between toggling a row and
	 * opening its detail screen.
	 */
	boolean isMulChoice = false;
	int postion = 0;
	/**
	 * One-based page index sent with each list request; load-more raises it before the call and
	 * failures roll it back.
	 */
	int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_my_collection, null);
		context = getActivity();
		inintview();
		return view;
	}

	@Override
	public void onDestroyView() {
		// The dialog may still be showing if a request is in flight when the view goes away.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroyView();
	}

	// 初始化控件
	private void inintview() {
 		// Looks up all views first, since the listeners and the adapters below use them.
 		sl_shoucang_cainixihuan = (ScrollView) view
				.findViewById(R.id.sl_shoucang_cainixihuan);
		txt_gengduo = (TextView) view.findViewById(R.id.txt_gengduo);
		btn_gengduo = (Button) view.findViewById(R.id.btn_gengduo);
		list_collection = (XListView) view.findViewById(R.id.list_collection);
		list_cainixihuan = (FullListview) view
				.findViewById(R.id.list_cainixihuan);
		txtcount = (TextView) view.findViewById(R.id.txtcount);
		relative = (RelativeLayout) view.findViewById(R.id.relative);
		cancle = (CheckBox) view.findViewById(R.id.cancle);
		delete = (Button) view.findViewById(R.id.delete);
		img_person_gongqiu = (CircleImageView) view
				.findViewById(R.id.img_person_touxiang);
		cancle.setOnClickListener(this);
		delete.setOnClickListener(this);
		btn_gengduo.setOnClickListener(this);
		list_collection.setXListViewListener(this);
		// The collected list starts with load-more on; the recommended list below never pages on
		// its own.
		list_collection.setPullLoadEnable(true);
		list_cainixihuan.setXListViewListener(this);
		list_cainixihuan.setPullLoadEnable(false);
 
		// Starts the first page request; the adapters below are bound to the same list objects it
		// later fills or replaces.
		GetBuyList();
		purchAdapter = new PurchAdapter(context, buyList);
		list_collection.setAdapter(purchAdapter);
		buyAdapter = new MyCollectionBuyAdapter(context, cainixihuanbuyList);
		list_cainixihuan.setAdapter(buyAdapter);

		progressDialog = new ProgressDialog(context, R.style.loading_dialog);
		progressDialog.setCancelable(false);

		list_cainixihuan.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent = new Intent(context, BuyDetailActivity.class);
				// Subtracts one from the clicked position, so position 1 opens the first
				// recommended entry.
				intent.putExtra("Uid",
						cainixihuanbuyList.get(position - 1).getSupplybuyUid());
				startActivityForResult(intent, 456);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a detail screen opened with request code 456 that returns result code 789 triggers
		// a reload, and it restarts at page 1.
		if (requestCode == 456 && resultCode == 789) {
			page = 1;
			GetBuyList();
		}
	}

	// 查询收藏(求购)列表
	public void GetBuyList() {

		BaseRequestParams params = new BaseRequestParams(context);
		// The server pages 15 items at a time; with page 3 this requests items 31 to 45.
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("pageSize", "15");

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();

			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8084/qlmm/api/collect/buy",
					params, new BaseRequestCallBack<String>(context) {
						@Override
						public void onStart() {
							super.onStart();
							// Shows the dialog first, then swaps its content for an inflated
							// layout with an animated loading image.
							progressDialog.show();
							View view = LayoutInflater.from(context).inflate(
									R.layout.progress_dialog, null);
							GifView gifView = (GifView) view
									.findViewById(R.id.gifView);
							gifView.setMovieResource(R.drawable.loading);
							progressDialog.setContentView(view);
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							progressDialog.hide();
							MyCollectionBuyBean bean = new Gson().fromJson(
									responseInfo.result, MyCollectionBuyBean.class);
							if (bean.isSuccess()) {
								// Page 1 means a fresh load or refresh, so the old contents are
								// dropped instead of appended to.
								if (page == 1) {
									buyList.clear();
									buyList = bean.getResult();
									// With no collected items the collection list is hidden and
									// load-more is turned off. The scroll view with the
									// recommended list is shown and filled by a separate request.
									if (buyList.size() == 0) {
										txt_gengduo.setText("\u70b9\u51fb\u67e5\u770b\u66f4\u591a\u6c42\u8d2d");
										btn_gengduo.setText("\u66f4\u591a\u6c42\u8d2d");
										img_person_gongqiu
												.setImageResource(R.drawable.img_my_shoucang_null);
										sl_shoucang_cainixihuan
												.setVisibility(View.VISIBLE);
										list_collection
												.setVisibility(View.GONE);
										list_collection.setPullLoadEnable(false);
										GetCaiNiXiHuanList();
									} else {
										sl_shoucang_cainixihuan
												.setVisibility(View.GONE);
										list_collection
												.setVisibility(View.VISIBLE);
										list_collection.setPullLoadEnable(true);
									}

								} else {
									// An empty later page means the end was reached: load-more is
									// switched off and the counter stays on that page.
									if (bean.getResult().size() == 0) {
										list_collection.setPullLoadEnable(false);
										Toast.makeText(context, "\u5df2\u65e0\u66f4\u591a\u6570\u636e",
												Toast.LENGTH_SHORT).show();
									} else {
										buyList.addAll(bean.getResult());
									}
								}
								// setList also resets every checkbox to unchecked and sets its
								// visibility from isMulChoice, and stopRefresh/stopLoadMore end
								// the list's pull indicators.
								purchAdapter.setList(buyList);
								purchAdapter.notifyDataSetChanged();
								list_collection.stopRefresh();
								list_collection.stopLoadMore();
							} else {
								Toast.makeText(context, bean.getMsg(),
										Toast.LENGTH_SHORT).show();
								list_collection.stopRefresh();
								list_collection.stopLoadMore();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(context, R.string.ToastOnFailure,
									Toast.LENGTH_SHORT).show();
							list_collection.stopRefresh();
							list_collection.stopLoadMore();
							progressDialog.hide();
							// Undoes the increment from onLoadMore. If loading page 3 fails, page
							// goes back to 2, so the next load-more asks for 3 again. Page 1 is
							// never lowered.
							if (page > 1) {
								page--;
							}
						}
					});

		} else {
			// Same rollback when there is no connection, because onLoadMore has already raised the
			// page.
			if (page > 1) {
				page--;
			}
			Toast.makeText(context, R.string.ToastConfirmNetWork,
					Toast.LENGTH_SHORT).show();
		}
	}

	// 取消收藏
	public void DeleteBuyList() {
		BaseRequestParams params = new BaseRequestParams(context);
		// Sends every selected pair, all named "ids", as repeated body parameters.
		params.addBodyParameter(selectid);
		if (ActivityHelper.isNetWorkConnected(context)) {

			HttpUtils http = new HttpUtils();

			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8084/qlmm/api/collect/delete",
					params, new BaseRequestCallBack<String>(context) {
						@Override
						public void onStart() {
							super.onStart();
							progressDialog.show();
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							BaseBean bean = new Gson().fromJson(responseInfo.result,
									BaseBean.class);
							progressDialog.hide();
							if (bean.isSuccess()) {
								// On success the screen leaves multi-select mode, hides the action
								// bar, re-enables pulling, clears the selection and reloads from
								// page 1.
								isMulChoice = false;
								relative.setVisibility(View.GONE);
								Toast.makeText(context, "\u53d6\u6d88\u4f9b\u5e94\u6536\u85cf\u6210\u529f",
										Toast.LENGTH_SHORT).show();
								list_collection.setPullLoadEnable(true);
								list_collection.setPullRefreshEnable(true);
								selectid.clear();
								page = 1;
								GetBuyList();
							} else {
								Toast.makeText(context, bean.getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							progressDialog.hide();
							Toast.makeText(context, R.string.ToastOnFailure,
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork,
					Toast.LENGTH_SHORT).show();
		}
	}

	// 查询猜你喜欢列表
	public void GetCaiNiXiHuanList() {
		BaseRequestParams params = new BaseRequestParams(context);
		// Reuses the shared page counter. This call is made from the page-1 branch of GetBuyList,
		// so it asks for the first page.
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("pageSize", "15");

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();

			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8084/qlmm/api/collect/buylike",
					params, new BaseRequestCallBack<String>(context) {
						@Override
						public void onStart() {
							super.onStart();
							progressDialog.show();
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							progressDialog.hide();
							MyCollectionBuyBean bean = new Gson().fromJson(
									responseInfo.result, MyCollectionBuyBean.class);
							if (bean.isSuccess()) {
								// Same replace-or-append rule as the collected list, but an empty
								// later page does not turn off load-more here.
								if (page == 1) {
									cainixihuanbuyList.clear();
									cainixihuanbuyList = bean.getResult();
								} else {
									if (bean.getResult().size() == 0) {
										Toast.makeText(context, "\u5df2\u65e0\u66f4\u591a\u6570\u636e",
												Toast.LENGTH_SHORT).show();
									} else {
										cainixihuanbuyList.addAll(bean
												.getResult());
									}
								}
								// Hands the list to the recommended adapter; no separate notify
								// call is made here.
								buyAdapter.setList(cainixihuanbuyList);

								list_cainixihuan.stopRefresh();
								list_cainixihuan.stopLoadMore();
							} else {
								Toast.makeText(context, bean.getMsg(),
										Toast.LENGTH_SHORT).show();
								list_cainixihuan.stopRefresh();
								list_cainixihuan.stopLoadMore();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							progressDialog.hide();
							Toast.makeText(context, R.string.ToastOnFailure,
									Toast.LENGTH_SHORT).show();
							list_cainixihuan.stopRefresh();
							list_cainixihuan.stopLoadMore();
						}
					});

		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 and reloads. The request finishes asynchronously, so the rows change
		// later in the success callback. Both lists get the same refresh timestamp.
		page = 1;
		GetBuyList();
		purchAdapter.notifyDataSetChanged();
		list_collection.setRefreshTime(ActivityHelper.getDateTime());
		list_cainixihuan.setRefreshTime(ActivityHelper.getDateTime());
	}

	@Override
	public void onLoadMore() {
		// Raised before the request so GetBuyList asks for the next page; failures in GetBuyList
		// lower it again.
		page++;
		GetBuyList();
		purchAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 更多求购
		case R.id.btn_gengduo:
			Intent intent2 = new Intent();
			intent2 = new Intent(context, SearchActivity.class);
			intent2.putExtra("UIFlag", 2);
			startActivity(intent2);
			break;
		// 全选
		case R.id.cancle:
			// Select-all rebuilds the selection from scratch: every row position is marked checked
			// and every item's uid is added once. Unchecking clears all marks and the whole
			// selection.
			if (cancle.isChecked()) {
				selectid.clear();
				for (int i = 0; i < buyList.size(); i++) {
					purchAdapter.getIscheck().put(i, true);
					selectid.add(new BasicNameValuePair("ids", buyList.get(i)
							.getUid()));
				}
			} else {
				for (int i = 0; i < buyList.size(); i++) {
					if (purchAdapter.getIscheck().get(i)) {
						purchAdapter.getIscheck().put(i, false);
					}
				}
				selectid.clear();
			}
			// The counter text always matches the number of selected pairs.
			txtcount.setText(selectid.size() + "");
			purchAdapter.notifyDataSetChanged();
			break;
		// 删除
		case R.id.delete:
			// With nothing selected a toast is shown instead of the confirmation popup.
			if (selectid.size() == 0) {
				Toast.makeText(context, "\u8bf7\u9009\u62e9\u5220\u9664\u9879", Toast.LENGTH_SHORT).show();
			} else {
				showDeleteDialog();
			}
			break;

		default:
			break;
		}
	}

	// 求购收藏列表适配器
	public class PurchAdapter extends BaseAdapter {

		/**
		 * Never null: a null list passed in is replaced with an empty one.
		 */
		private List<BuyBean> plist;
		private Context context;
		/**
		 * Maps a row position to the visibility constant for its checkbox.
		 */
		public HashMap<Integer, Integer> visiblecheck = new HashMap<Integer, Integer>();
		/**
		 * Maps a row position to its checked state; getView and the fragment's select-all handler
		 * both read and write it.
		 */
		public HashMap<Integer, Boolean> ischeck = new HashMap<Integer, Boolean>();
		private ViewHandler viewHandler;

		public HashMap<Integer, Boolean> getIscheck() {
			return ischeck;
		}

		public void setIscheck(HashMap<Integer, Boolean> ischeck) {
			this.ischeck = ischeck;
		}

		/**
		 * Builds both maps for every position from isMulChoice at construction time, so a new
		 * adapter made in multi-select mode shows every checkbox, unchecked.
		 */
		public PurchAdapter(Context context, List<BuyBean> plist) {
			super();
			this.context = context;
			if (plist == null) {
				this.plist = new ArrayList<BuyBean>();
			} else {
				this.plist = plist;
			}
			if (isMulChoice) {// 如果是可选择状态，则全部可以选择
				for (int i = 0; i < this.plist.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.VISIBLE);// 设置checkbox的状态全部都是可见
				}
			} else {// 如果不是可选择状态，全部checkBox选框不可见
				for (int i = 0; i < this.plist.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.GONE);// 设置checkbox的状态全部都是不可见
				}
			}
		}

		/**
		 * Same reset as the constructor, then notifies. Any existing checks are cleared each time
		 * a list is set.
		 */
		public void setList(List<BuyBean> plist) {
			if (plist == null) {
				this.plist = new ArrayList<BuyBean>();
			} else {
				this.plist = plist;
			}
			if (isMulChoice) {// 如果是可选择状态，则全部可以选择
				for (int i = 0; i < this.plist.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.VISIBLE);// 设置checkbox的状态全部都是可见
				}
			} else {// 如果不是可选择状态，全部checkBox选框不可见
				for (int i = 0; i < this.plist.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.GONE);// 设置checkbox的状态全部都是不可见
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses recycled rows through the holder kept in the view's tag, and inflates and
			// looks up child views only for new rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.buy_list_item, null);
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
				convertView.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
			}
			final BuyBean bean = plist.get(position);
			viewHandler.titleText.setText(bean.getTitle());
			viewHandler.addressText.setText(bean.getArea());
			viewHandler.timeText.setText(ActivityHelper.beforeDate(bean
					.getTime()));
			viewHandler.priceText.setText(bean.getPrice());
			// Both maps must hold an entry for this position; setList and the constructor fill one
			// for each index of plist.
			viewHandler.ck_shopucang_qiugou.setChecked(getIscheck().get(
					position));
			viewHandler.ck_shopucang_qiugou.setVisibility(visiblecheck
					.get(position));

			viewHandler.falgImg.setVisibility(View.GONE);

			// Hides the divider under the last row only. With 5 items, position 4 has no line.
			if (position == plist.size() - 1) {
				convertView.findViewById(R.id.line).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.line).setVisibility(
						View.VISIBLE);
			}
			// 给每一个item绑定一个长按监听器
			convertView.setOnLongClickListener(new Onlongclick());
			// Listeners are set again on each bind, so a recycled row always acts on its current
			// position.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// v is the row view itself, whose tag is the holder set above.
					ViewHandler holder = (ViewHandler) v.getTag();
					if (isMulChoice) {
						if (holder.ck_shopucang_qiugou.isChecked()) {
							holder.ck_shopucang_qiugou.setChecked(false);
							getIscheck().put(position, false);
							// Removal works by value, since BasicNameValuePair equality compares
							// both name and value. Unchecking one row also clears the select-all
							// box.
							selectid.remove(new BasicNameValuePair("ids",
									plist.get(position).getUid()));
							cancle.setChecked(false);
						} else {
							holder.ck_shopucang_qiugou.setChecked(true);
							getIscheck().put(position, true);
							selectid.add(new BasicNameValuePair("ids", plist
									.get(position).getUid()));
						}
						txtcount.setText(selectid.size() + "");
					} else {
						// Outside multi-select a tap opens the detail screen with request code
						// 456, the code that onActivityResult checks.
						Intent intent = new Intent();
						intent = new Intent(context, BuyDetailActivity.class);
						intent.putExtra("Uid", plist.get(position)
								.getSupplybuyUid());
						MyPurchaseFragment.this.startActivityForResult(intent,
								456);
					}
				}
			});
			// 按会员等级显示标题前的标识
			switch (bean.getGoldsupplier()) 
			{
			case 0:

				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_flag_pu, 0, 0, 0);

				break;
			case 1:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_flag_jin, 0, 0, 0);
				break;
			case 2:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_flag_yin, 0, 0, 0);
				break;
			case 3:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_flag_tong, 0, 0, 0);
				break;
			case 4:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_flag_ren, 0, 0, 0);
				break;
			case 5:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_flag_zong, 0, 0, 0);
				break;
			case 6:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_flag_fen, 0, 0, 0);
				break;
			case 7:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_flag_gong, 0, 0, 0);
				break;

			// Values 0 to 7 each pick their own flag icon; any other value falls back to the icon
			// used for 0.
			default:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_flag_pu, 0, 0, 0);
				break;
			}
			return convertView;
		}

		/**
		 * A long press on any row switches the whole list into multi-select mode.
		 */
		class Onlongclick implements OnLongClickListener {
			@Override
			public boolean onLongClick(View v) {
				// Starts from an empty selection and an unchecked select-all box, and shows the
				// bottom bar with the counter and delete button.
				isMulChoice = true;
				selectid.clear();
				cancle.setChecked(false);
				relative.setVisibility(View.VISIBLE);
				for (int i = 0; i < plist.size(); i++) {
					purchAdapter.visiblecheck.put(i, View.VISIBLE);
				}
				// Builds a new adapter while isMulChoice is true, so its constructor marks every
				// row's checkbox visible and unchecked. The fragment's purchAdapter field is
				// switched to it.
				purchAdapter = new PurchAdapter(context, plist);
				list_collection.setAdapter(purchAdapter);
				// Pull-to-refresh and load-more are turned off while selecting, so the row
				// positions keyed in the maps stay put.
				list_collection.setPullLoadEnable(false);
				list_collection.setPullRefreshEnable(false);
				txtcount.setText(selectid.size() + "");
				return true;
			}

		}

		class ViewHandler {
			private TextView titleText;
			private TextView timeText;
			private TextView addressText;
			private TextView priceText;
			private ImageView falgImg;
			private CheckBox ck_shopucang_qiugou;
		}
	}

	/**
	 * 弹出取消收藏框
	 */
	private void showDeleteDialog() {
		// 实例化BottowPopupWindow
		menuWindow = new BottowPopupWindow(context, new OnClickListener() {
			// 确认后删除并关闭弹出框
			@Override
			public void onClick(View v) {
				// The confirmed delete sends whatever is in selectid at the moment of the click.
				DeleteBuyList();
				menuWindow.dismiss();
			}
		}, "", "", "\u786e\u8ba4\u5220\u9664\u6240\u9009\u5185\u5bb9\uff1f", "", true);
		// 设置layout在PopupWindow中显示的位置
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/*
	 * 退出多选状态
	 */
	public void back() {
		// Leaves multi-select: with the flag cleared, setList hides every checkbox and unchecks
		// it, and pulling is re-enabled.
		isMulChoice = false;
		selectid.clear();
		relative.setVisibility(View.GONE);
		purchAdapter.setList(buyList);
		list_collection.setPullLoadEnable(true);
		list_collection.setPullRefreshEnable(true);
	}
}
