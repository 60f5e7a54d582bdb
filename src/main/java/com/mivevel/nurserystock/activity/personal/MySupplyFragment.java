/*
 * Shows the user's collected supply listings in a paged pull-to-refresh list and lets them select
 * and remove collected entries in bulk. Each listing page is fetched over HTTP, parsed with Gson
 * and handed to the inner adapter. If the first page comes back empty, a recommendation panel with
 * its own list is shown instead. A long press switches the adapter into multi-choice mode, where
 * row taps and the select-all box build the id list sent by the delete request. A successful
 * delete leaves that mode and reloads from page 1.
 */
package com.mivevel.nurserystock.activity.personal;

import android.annotation.SuppressLint;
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
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.SupplyDetailActivity;
import com.mivevel.nurserystock.activity.search.SearchActivity;
import com.mivevel.nurserystock.adapter.MyCollectionSupplyAdapter;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.MyCollectionSupplyBean;
import com.mivevel.nurserystock.bean.SupplyBean;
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
 * The suppression covers inflating layouts with a null parent, done here for the fragment root,
 * the loading view and each list row.
 */
@SuppressLint("InflateParams")
public class MySupplyFragment extends BaseFragment implements OnClickListener,
		IXListViewListener {

	private View view;
	private XListView list_collection;
	private Context context;
	private CircleImageView img_person_gongqiu;
	private TextView txt_gengduo, txtcount;
	private Button btn_gengduo, delete;
	private CheckBox cancle;
	private ScrollView sl_shoucang_cainixihuan;
	private MySupplyAdapter supplyAdapter;
	private MyCollectionSupplyAdapter LikeAdapter;
	private List<SupplyBean> supplyList = new ArrayList<SupplyBean>();
	private List<SupplyBean> likelist = new ArrayList<SupplyBean>();
	private RelativeLayout relative;
	/**
	 * Selected entries as repeated pairs all named "ids" whose value is the entry uid; the delete
	 * request posts this list as its body, and its size is the count shown in txtcount.
	 */
	List<NameValuePair> selectid = new ArrayList<NameValuePair>();
	/**
	 * True while bulk selection is on; the adapter reads it whenever it is built or given a list,
	 * to decide whether row checkboxes are visible.
	 */
	boolean isMulChoice = false;
	/**
	 * Set to 1 when the empty-collection panel is shown and 0 when the collected list is shown.
	 */
	int psostion = 0;
	/**
	 * 1-based page index shared by both fetch methods; load-more raises it before the request, and
	 * failed supply requests lower it again.
	 */
	int page = 1;
	ProgressDialog progressDialog;
	private FullListview list_cainixihuan;
	BottowPopupWindow menuWindow;
	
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
		// Dismisses the dialog before the view is torn down, so no dialog window outlives the
		// fragment's view.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroyView();
	}

	private void inintview() {
		sl_shoucang_cainixihuan = (ScrollView) view.findViewById(R.id.sl_shoucang_cainixihuan);
		txt_gengduo = (TextView) view.findViewById(R.id.txt_gengduo);
		btn_gengduo = (Button) view.findViewById(R.id.btn_gengduo);
		list_collection = (XListView) view.findViewById(R.id.list_collection);
		list_cainixihuan = (FullListview) view.findViewById(R.id.list_cainixihuan);

		txtcount = (TextView) view.findViewById(R.id.txtcount);
		relative = (RelativeLayout) view.findViewById(R.id.relative);
		cancle = (CheckBox) view.findViewById(R.id.cancle);
		delete = (Button) view.findViewById(R.id.delete);
		img_person_gongqiu =  (CircleImageView) view.findViewById(R.id.img_person_touxiang);
		cancle.setOnClickListener(this);
		delete.setOnClickListener(this);
		btn_gengduo.setOnClickListener(this);
		list_collection.setXListViewListener(this);
		// The collected list pages on pull-up, while the recommendation list is a single page with
		// load-more off.
		list_collection.setPullLoadEnable(true);
		list_cainixihuan.setXListViewListener(this);
		list_cainixihuan.setPullLoadEnable(false);
		// The request is asynchronous, so its callbacks run after the adapters and the dialog
		// below have been assigned.
		GetSupplyList();
		supplyAdapter = new MySupplyAdapter(context, supplyList);
		list_collection.setAdapter(supplyAdapter);
		LikeAdapter = new MyCollectionSupplyAdapter(context, likelist);
		list_cainixihuan.setAdapter(LikeAdapter);
		
		progressDialog = new ProgressDialog(context, R.style.loading_dialog);
		progressDialog.setCancelable(false);
		
		list_cainixihuan.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			Intent Load = new Intent();
			Load=new Intent(context,SupplyDetailActivity.class);
			// Subtracts one from the clicked position, so a click at position 1 reads likelist
			// index 0; this assumes one row sits ahead of the data rows.
			Load.putExtra("Uid", likelist.get(arg2-1).getSupplybuyNurseryUid());
			startActivityForResult(Load, 456);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the detail screen started with request code 456 and returning result code 789
		// triggers a reload from the first page; every other result is ignored.
		if(requestCode==456&&resultCode==789)
		{
			page=1;
			GetSupplyList();
		}
	}

	
	
	/**
	 * Fetches one page of 15 collected supplies for the current page value and merges the result
	 * into supplyList. Page 1 replaces the list, and later pages are appended. Every outcome stops
	 * the list's refresh and load-more indicators, so the pull headers never stay spinning.
	 */
	public void GetSupplyList() {
		
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("page", page+"");
		params.addBodyParameter("pageSize", "15");
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:8084/qlmm/api/collect/supply",
					params, new BaseRequestCallBack<String>(context) {
						
						@Override
						public void onStart() {
							super.onStart();
							progressDialog.show();
							// Each start replaces the dialog content with a freshly inflated
							// animated loading view.
							View view = LayoutInflater.from(context).inflate(
									R.layout.progress_dialog, null);
							GifView gifView = (GifView) view.findViewById(R.id.gifView);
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
							Gson gson = new Gson();
							MyCollectionSupplyBean bean = gson.fromJson(
									responseInfo.result,
									MyCollectionSupplyBean.class);
							if (bean.isSuccess()) {
								// Page 1 is a full reload: the old list object is cleared, and the
								// field then takes the server's list, which setList below passes
								// to the adapter.
								if(page==1)
								{
									MySupplyFragment.this.supplyList.clear();
									MySupplyFragment.this.supplyList = bean.getResult();
									// An empty first page hides the collected list, turns off
									// load-more and shows the recommendation panel, which is
									// filled by a second request that also runs while page is 1.
									if(supplyList.size()==0)
									{
										//无收藏供应
										psostion=1;
										txt_gengduo.setText("点击查看更多供应");
										btn_gengduo.setText("更多供应");
										img_person_gongqiu.setImageResource(R.drawable.img_my_shoucang_null);
										sl_shoucang_cainixihuan.setVisibility(View.VISIBLE);
										list_collection.setVisibility(View.GONE);
										list_collection.setPullLoadEnable(false);
										GetCaiNiXiHuanList();
										
									}
									else
									{
										psostion=0;
										sl_shoucang_cainixihuan.setVisibility(View.GONE);
										list_collection.setVisibility(View.VISIBLE);
										list_collection.setPullLoadEnable(true);
									}
								}
								else
								{
									// An empty later page means the end of the data, so load-more
									// is switched off until a refresh or delete turns it back on.
									if(bean.getResult().size()==0)
									{
										list_collection.setPullLoadEnable(false);
										Toast.makeText(context, "已无更多数据", Toast.LENGTH_SHORT).show();
									}
									else
									{
										MySupplyFragment.this.supplyList.addAll(bean.getResult());
									}
								}
								// setList also resets every row's check flag to false, so any
								// reload drops existing selection marks.
								supplyAdapter.setList(supplyList);
								supplyAdapter.notifyDataSetChanged();
								list_collection.stopRefresh();
								list_collection.stopLoadMore();
							} else {
								Toast.makeText(context, bean.getMsg(),
										Toast.LENGTH_SHORT).show();
								// Rolls back the increment made by onLoadMore so the same page is
								// requested again; for example, a failed page 3 returns page to 2,
								// and the next pull-up asks for 3 again. Page 1 is never lowered.
								if (page > 1) {
									page--;
								}
								list_collection.stopRefresh();
								list_collection.stopLoadMore();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							progressDialog.hide();
							Toast.makeText(context, R.string.ToastOnFailure,
									Toast.LENGTH_SHORT).show();
							if (page > 1) {
								page--;
							}
							list_collection.stopRefresh();
							list_collection.stopLoadMore();
						}

					});
		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork,
					Toast.LENGTH_SHORT).show();
			if (page > 1) {
				page--;
			}
			list_collection.stopRefresh();
			list_collection.stopLoadMore();
		}
	}
	
	/**
	 * Posts every selected uid as repeated "ids" parameters. It is reached only through the
	 * confirmation popup, which runs only when at least one entry is selected.
	 */
	public void DeleteSupplyList() {

		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter(selectid);
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:8084/qlmm/api/collect/delete",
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
							Gson gson = new Gson();
							BaseBean bean = gson.fromJson(
									responseInfo.result,
									BaseBean.class);
							// On success, selection mode ends, pull refresh and load-more are
							// restored, the selection is emptied and the list reloads from page 1,
							// which also refreshes the adapter's check flags.
							if (bean.isSuccess()) {
								isMulChoice = false;
								relative.setVisibility(View.GONE);
								Toast.makeText(context, "取消供应收藏成功", Toast.LENGTH_SHORT).show();
								list_collection.setPullLoadEnable(true);
								list_collection.setPullRefreshEnable(true);
								selectid.clear();
								page=1;
								GetSupplyList();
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
	
	/**
	 * Loads the recommendation list for the empty-collection panel. It uses the shared page field
	 * and the same 15-row page size, but unlike GetSupplyList it never rolls page back on failure.
	 */
	public void GetCaiNiXiHuanList() {

		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("page", page+"");
		params.addBodyParameter("pageSize", "15");
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:8084/qlmm/api/collect/supplylike",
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
							Gson gson = new Gson();
							MyCollectionSupplyBean bean = gson.fromJson(
									responseInfo.result,
									MyCollectionSupplyBean.class);
							if (bean.isSuccess()) {
								if(page==1)
								{
									MySupplyFragment.this.likelist.clear();
									MySupplyFragment.this.likelist = bean.getResult();
								}
								else
								{
									if(bean.getResult().size()==0)
									{
										Toast.makeText(context, "已无更多数据", Toast.LENGTH_SHORT).show();
									}
									else
									{
										MySupplyFragment.this.likelist.addAll(bean.getResult());
									}
								}
								// Only the recommendation adapter is updated here; the collected
								// list stays hidden while this panel is visible.
								LikeAdapter.setList(likelist);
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
		// Resets to the first page. The notify call runs before the asynchronous response arrives,
		// so the visible rows change only when onSuccess calls setList.
		page=1;
		GetSupplyList();
		supplyAdapter.notifyDataSetChanged();
		list_collection.setRefreshTime(ActivityHelper.getDateTime());
	}

	@Override
	public void onLoadMore() {
		// Advances the page before the request; GetSupplyList decrements it again if the request
		// fails or the network is down.
		page++;
		GetSupplyList();
		supplyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gengduo:
			Intent Load = new Intent();
			Load=new Intent(context,SearchActivity.class);
			Load.putExtra("UIFlag", 3);
			startActivity(Load);
			break;
		case R.id.cancle:
			// Checking select-all rebuilds the selection from scratch with one pair per row. This
			// keeps selectid free of duplicates from earlier single taps and keeps it in step with
			// the flags.
			if (cancle.isChecked()) {
				selectid.clear();
				for (int i = 0; i < supplyList.size(); i++) {
					supplyAdapter.getIscheck().put(i, true);
					selectid.add(new BasicNameValuePair("ids",supplyList.get(i).getUid()));
				}
			} else {
				// Unchecking clears only the flags that are set, then empties the selection
				// entirely.
				for (int i = 0; i < supplyList.size(); i++) {
					if (supplyAdapter.getIscheck().get(i)) {
						supplyAdapter.getIscheck().put(i, false);
					}
				}
				selectid.clear();
			}
			txtcount.setText(selectid.size()+"");
			supplyAdapter.notifyDataSetChanged();
			break;
		case R.id.delete:
			// An empty selection only shows a prompt; otherwise the bottom confirmation popup
			// decides whether the delete request is sent.
			if (selectid.size()==0) {
				Toast.makeText(context, "请选择删除项", Toast.LENGTH_SHORT).show();
			} else {
				showDeleteDialog();
			}
			break;
		}
	}

	/**
	 * Leaves multi-choice mode without deleting. isMulChoice is cleared before setList so the
	 * adapter hides every row checkbox and unchecks all flags.
	 */
	public void back() {
		isMulChoice = false;
		selectid.clear();
		relative.setVisibility(View.GONE);
		supplyAdapter.setList(supplyList);
		list_collection.setPullLoadEnable(true);
		list_collection.setPullRefreshEnable(true);
	}


	/**
	 * Renders collected supplies and tracks per-row checkbox state in two maps keyed by list
	 * position. ischeck holds the checked flag and visiblecheck holds the View visibility constant
	 * for the checkbox. Both maps are refilled whenever a list is supplied, according to the outer
	 * isMulChoice flag at that moment.
	 */
	public class MySupplyAdapter extends BaseAdapter {
		private List<SupplyBean> list;
		private Context context;
		private ViewHandler viewHandler;
		public HashMap<Integer, Integer> visiblecheck;
		public HashMap<Integer, Boolean> ischeck;
		private BitmapUtils bitmapUtils;

		public HashMap<Integer, Boolean> getIscheck() {
			return ischeck;
		}

		public void setIscheck(HashMap<Integer, Boolean> ischeck) {
			this.ischeck = ischeck;
		}

		public MySupplyAdapter(Context context, List<SupplyBean> list) {
			this.context = context;
			// A null list becomes an empty one, so getCount returns 0 rather than failing.
			if (list == null) {
				list = new ArrayList<SupplyBean>();
			}
			this.list = list;
			visiblecheck = new HashMap<Integer, Integer>();
			ischeck = new HashMap<Integer, Boolean>();
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_nor);
			bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_nor);
			if (isMulChoice) {
				for (int i = 0; i < list.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.VISIBLE);
				}
			} else {
				for (int i = 0; i < list.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.GONE);
				}
			}
		}

		/**
		 * Swaps in a new list and resets the flags for each of its positions. Entries past the new
		 * size are left in the maps but are never read, because getView only asks for positions
		 * below getCount.
		 */
		public void setList(List<SupplyBean> list) {
			if (list == null) {
				list = new ArrayList<SupplyBean>();
			}
			this.list = list;
			if (isMulChoice) {
				for (int i = 0; i < list.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.VISIBLE);
				}
			} else {
				for (int i = 0; i < list.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, View.GONE);
				}
			}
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Row views are reused. A new view gets its child views cached in a ViewHandler tag,
			// so recycled views skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.supply_list_item, null);
				viewHandler = new ViewHandler();
				viewHandler.titleText = (TextView) convertView
						.findViewById(R.id.titleText);
				viewHandler.addressText = (TextView) convertView
						.findViewById(R.id.addressText);
				viewHandler.timeText = (TextView) convertView
						.findViewById(R.id.timeText);
				viewHandler.numText = (TextView) convertView
						.findViewById(R.id.numText);
				viewHandler.priceText = (TextView) convertView
						.findViewById(R.id.priceText);
				viewHandler.iconImg = (ImageView) convertView
						.findViewById(R.id.iconImg);
				viewHandler.ck_gongying_xuanze = (CheckBox)convertView.findViewById(R.id.ck_gongying_xuanze);
				convertView.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
			}
			SupplyBean bean = list.get(position);
			viewHandler.titleText.setText(bean.getTitle());
			viewHandler.addressText.setText(bean.getArea());
			viewHandler.timeText.setText(ActivityHelper.beforeDate(bean
					.getTime()));
			viewHandler.priceText.setText(bean.getPrice());
			viewHandler.numText.setText(bean.getCount() + "棵");
			bitmapUtils.display(viewHandler.iconImg,bean.getImage());
			// Checkbox state and visibility come from the maps rather than the recycled view, so a
			// reused row never shows the previous row's state.
			viewHandler.ck_gongying_xuanze.setChecked(getIscheck().get(position));
			viewHandler.ck_gongying_xuanze.setVisibility(visiblecheck.get(position));
			// The divider is hidden under the last row only.
			if (position == list.size() - 1)
				convertView.findViewById(R.id.line).setVisibility(View.GONE);
			else
				convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
			convertView.setOnLongClickListener(new Onlongclick());
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag read from the clicked view is its own holder, not the shared
					// viewHandler field, which points at whichever row was bound last.
					ViewHandler viewHandler = (ViewHandler) v.getTag();
					if (isMulChoice) {
						if (viewHandler.ck_gongying_xuanze.isChecked()) {
							viewHandler.ck_gongying_xuanze.setChecked(false);
							getIscheck().put(position, false);
							// Removing works because BasicNameValuePair equality compares name and
							// value, so a new pair with the same uid matches the stored one.
							// Deselecting any row also unticks select-all.
							selectid.remove(new BasicNameValuePair("ids",list.get(position).getUid()));
							cancle.setChecked(false);
						} else {
							viewHandler.ck_gongying_xuanze.setChecked(true);
							getIscheck().put(position, true);
							selectid.add(new BasicNameValuePair("ids",list.get(position).getUid()));
						}
						txtcount.setText(selectid.size()+"");
					} else {
							// Outside multi-choice mode a tap opens the detail screen with request
							// code 456, so a matching result reloads the list in onActivityResult.
							Intent Load = new Intent();
							Load=new Intent(context,SupplyDetailActivity.class);
							Load.putExtra("Uid", list.get(position).getSupplybuyNurseryUid());
							startActivityForResult(Load, 456);
					}
				}
			});
			// Values outside 0 to 7 fall to the default branch, which shows the same flag as 0.
			switch (bean.getGoldsupplier()) {// 等级0-7：普-金-银-铜-壬-综-纷-供 (默认为普)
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
			default:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_flag_pu, 0, 0, 0);
				break;
			}
			return convertView;
		}

		/**
		 * Enters multi-choice mode on a long press of any row and starts with an empty selection.
		 */
		class Onlongclick implements OnLongClickListener {

			@Override
			public boolean onLongClick(View arg0) {
				isMulChoice = true;
				selectid.clear();
				cancle.setChecked(false);
				relative.setVisibility(View.VISIBLE);
				for (int i = 0; i < list.size(); i++) {
					supplyAdapter.visiblecheck.put(i, View.VISIBLE);
				}
				// The replacement adapter is what shows the checkboxes: its constructor sees
				// isMulChoice now true and marks every row visible and unchecked.
				supplyAdapter = new MySupplyAdapter(context, list);
				list_collection.setAdapter(supplyAdapter);
				// Paging and refresh are disabled while selecting, because both replace the list
				// and reset the position-keyed check flags.
				list_collection.setPullLoadEnable(false);
				list_collection.setPullRefreshEnable(false);
				txtcount.setText(selectid.size()+"");
				// Returning true consumes the long press, so the row's click listener does not
				// also fire and toggle the first selection.
				return true;
			}

		}

		class ViewHandler {
			private TextView titleText, addressText, timeText, numText,
					priceText;
			private ImageView iconImg;
			private CheckBox ck_gongying_xuanze;
		}

	}
	/**
	 * Shows a confirmation popup anchored to the bottom centre of the fragment's root view. Its
	 * confirm action sends the delete request and then dismisses the popup; otherwise nothing is
	 * sent.
	 */
	private void showDeleteDialog()
	{
		menuWindow = new BottowPopupWindow(context,
				new OnClickListener() {
			public void onClick(View v) {
				DeleteSupplyList();
				menuWindow.dismiss();
				}
				},"","","确认删除所选内容？","",true);
				menuWindow.showAtLocation(
				view,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
