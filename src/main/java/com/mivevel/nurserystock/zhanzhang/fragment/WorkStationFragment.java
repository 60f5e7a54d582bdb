/*
 * Shows a paged list of workstations fetched by POST from a remote API, filtered by province, city
 * and county codes chosen from a local SQLite area table, and optionally by a search keyword. One
 * dropdown list serves all three area levels, and UIFlag records which level it is showing. Each
 * area click, refresh, load-more, search edit, broadcast or restored state ends in setdata, which
 * reads the shared page, keyword and selected area beans. Search-related views and flags are
 * static so that the static onKeyDown can close search mode; onDestroy clears them only when they
 * still belong to this instance.
 */
package com.mivevel.nurserystock.zhanzhang.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.adapter.ZzWorkListAdapter;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.gongcheng.activity.WebmasterDetailsActivity;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.GifView;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.zhanzhang.bean.ZzWorkStationListBean;
import com.mivevel.nurserystock.zhanzhang.bean.ZzWorkStationListResult;

import java.util.ArrayList;
import java.util.List;

public class WorkStationFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

	private View mainView;
	private TextView homeText, zz_txt_province, zz_txt_city, zz_txt_area, titleText;
	private ImageView zz_img_province, zz_img_city, zz_img_area, searchBtn;
	private LinearLayout zz_lay_province, zz_lay_city, zz_lay_area, lay_area;
	/**
	 * Static together with rightBtn, ifSearchState, searchEdit, page and keyword, so the static
	 * onKeyDown can reach them without an instance; intinview reassigns them each time a view is
	 * created.
	 */
	private static LinearLayout searchLayout;
	private ListView list_area;
	private Context context;
	/**
	 * Which area level the dropdown shows: 1 provinces, 2 cities of proviceBean, 3 districts of
	 * cityBean; it is set when a header tab is clicked and read when a row is picked.
	 */
	private int UIFlag = 1;
	private static ImageView rightBtn;
	/**
	 * Row indexes last picked at each level, used to re-highlight that row when the dropdown is
	 * reopened; -1 means nothing picked yet, and picking a higher level resets the lower ones.
	 */
	private int pPos = -1;
	private int cPos = -1;
	private int dPos = -1;
	private DbUtils dbutils;
	private ProviceAdapter adapter;
	private ZzWorkListAdapter zzWorkListAdapter;
	private static boolean ifSearchState = false;
	private static EditText searchEdit;
	private XListView homeWorkStationListView;
	private static int page = 1;
	private static String keyword;
	List<AreaDB> proviceList;
    List<AreaDB> cityList;
	/**
	 * Rows currently loaded from the server; onSuccess replaces it on page 1 and appends to it on
	 * later pages.
	 */
	List<ZzWorkStationListBean> list = new ArrayList<ZzWorkStationListBean>();
	/**
	 * Handed to the list adapter right after an area pick at province, city or district level,
	 * until the request started by that pick replaces the rows with list.
	 */
	List<ZzWorkStationListBean> plist = new ArrayList<ZzWorkStationListBean>();
	List<ZzWorkStationListBean> clist = new ArrayList<ZzWorkStationListBean>();
	List<ZzWorkStationListBean> dlist = new ArrayList<ZzWorkStationListBean>();
	List<AreaDB> districtList;
	AreaDB proviceBean;
	AreaDB cityBean;
	AreaDB districtBean;
	ProgressDialog progressDialog;
	/**
	 * 0 uses the green header styling and 1 the orange one; opening workstation details is only
	 * allowed when it is 1.
	 */
	private int topColorFlag = 0;

	/**
	 * onCreateView never calls setdata itself, so a first load can come from this broadcast, from
	 * restored state or from a pull-to-refresh.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			//列表为空时才自动更新数据
			if (list == null || list.size() == 0) {
				setdata();
				homeWorkStationListView.setRefreshTime(ActivityHelper.getDateTime());
			}
		}
	};

	/**
	 * Reads topColorFlag only from a saved state; when it is 1 the header is switched to orange
	 * and page 1 is loaded with no keyword. Clearing the search text also fires
	 * MySearchEditListener, which starts its own load.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			topColorFlag = savedInstanceState.getInt("topColorFlag");
			if (topColorFlag == 1) {
				zz_txt_province.setTextColor(getResources().getColor(R.color.text_orange));
				zz_img_province.setImageResource(R.drawable.zz_img_zhanzhang_top_orange);
				searchBtn.setImageResource(R.drawable.icon_search_organge);
				page = 1;
				keyword = "";
				searchEdit.setText("");
				setdata();
				homeWorkStationListView.setRefreshTime(ActivityHelper.getDateTime());

			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = LayoutInflater.from(getActivity()).inflate(R.layout.zz_fragment_workstation, null);
		context = getActivity();
		// Registered here and unregistered in onDestroy, so each created view adds one
		// registration that the matching onDestroy removes.
		context.registerReceiver(receiver, new IntentFilter("WorkStationFragment update"));
		// Area rows are read from this database by parent_code: "0" for provinces, otherwise the
		// parent's code.
		dbutils = DbUtils.create(context, "areadb0716.sqlite");
	    progressDialog = new ProgressDialog(context, R.style.loading_dialog);
	    progressDialog.setCancelable(false);
		intinview();

		return mainView;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		context.unregisterReceiver(receiver);
		keyword = "";
		progressDialog.dismiss();
		// The static fields may already point to the views of a newer instance whose intinview ran
		// later; they are cleared only if they still hold this instance's search layout.
		if (searchLayout == mainView.findViewById(R.id.searchLayout)) {
			ifSearchState = false;
			searchLayout = null;
			rightBtn = null;
			searchEdit = null;
		}
	}

	/**
	 * Binds the views, resets search state, sets up the pull list and fills the dropdown with
	 * provinces; no data request is made here.
	 */
	private void intinview() {

		homeWorkStationListView = (XListView) mainView.findViewById(R.id.homeWorkStationListView);
		list_area = (ListView) mainView.findViewById(R.id.list_area);
		zz_lay_province = (LinearLayout) mainView.findViewById(R.id.zz_lay_province);
		zz_lay_city = (LinearLayout) mainView.findViewById(R.id.zz_lay_city);
		zz_lay_area = (LinearLayout) mainView.findViewById(R.id.zz_lay_area);
		lay_area = (LinearLayout) mainView.findViewById(R.id.lay_area);
		homeText = (TextView) mainView.findViewById(R.id.leftText);
		zz_txt_province = (TextView) mainView.findViewById(R.id.zz_txt_province);
		zz_txt_city = (TextView) mainView.findViewById(R.id.zz_txt_city);
		zz_txt_area = (TextView) mainView.findViewById(R.id.zz_txt_area);
		titleText = (TextView) mainView.findViewById(R.id.titleText);
		rightBtn = (ImageView) mainView.findViewById(R.id.btn_right);
		searchLayout = (LinearLayout) mainView.findViewById(R.id.searchLayout);
		searchEdit = (EditText) mainView.findViewById(R.id.searchEdit);
		searchBtn = (ImageView) mainView.findViewById(R.id.btn_search);
		searchBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		searchEdit.setHint("请输入工作站名称、电话、联系人");
		page = 1;
		keyword = "";
		// Cleared before the watcher is attached on the next line, so this reset does not start a
		// request.
		searchEdit.setText("");
		searchEdit.addTextChangedListener(new MySearchEditListener());
		zz_img_province = (ImageView) mainView.findViewById(R.id.zz_img_province);
		zz_img_city = (ImageView) mainView.findViewById(R.id.zz_img_city);
		zz_img_area = (ImageView) mainView.findViewById(R.id.zz_img_area);
		titleText.setText("工作站");
		homeText.setOnClickListener(this);
		zz_lay_province.setOnClickListener(this);
		zz_lay_city.setOnClickListener(this);
		zz_lay_area.setOnClickListener(this);

		homeWorkStationListView.setPullLoadEnable(true);//是否启动加载更多功能
		homeWorkStationListView.setPullRefreshEnable(true);//是否启动下拉刷新
		homeWorkStationListView.setXListViewListener( this);//启动XListView以及他的所有callBack函数；
		// Rows are looked up with position - 1, so one leading row of the XListView is skipped;
		// e.g. a tap at position 3 opens list.get(2).
		homeWorkStationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long arg3) {
				if (topColorFlag == 1) {
					Intent intent = new Intent();
					intent = new Intent(context, WebmasterDetailsActivity.class);
					intent.putExtra("Uid", list.get(position - 1).getUid());
					startActivity(intent);
				}
			}
		});

		zz_txt_city.setText("所有市");
		zz_txt_area.setText("所有县(区)");
		zzWorkListAdapter = new ZzWorkListAdapter(context, list);
		homeWorkStationListView.setAdapter(zzWorkListAdapter);
		// This first province list has no "全国" entry; that entry is only inserted when the
		// province tab is clicked.
		try {
			proviceList = dbutils.findAll(Selector.from(AreaDB.class).where("parent_code",
					"=", "0"));
			adapter = new ProviceAdapter(context, proviceList);
		} catch (DbException e) {
			e.printStackTrace();
		}
		list_area.setAdapter(adapter);
		// Stores the picked row into the bean for the current level, updates the header text and
		// colors, then reloads page 1 and closes the dropdown.
		list_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectPos(position);
				if (UIFlag == 1) {
					pPos = position;
					cPos = -1;
					dPos = -1;
					// An entry whose code is the empty string is the "all" entry at index 0;
					// picking it greys out the next level, whose tab then refuses to open.
					proviceBean = proviceList.get(position);
					zz_txt_province.setText(proviceBean.getName());

					//如果是选择了全国，那么市置灰
					if (proviceBean.getCode().equals("")) {
						zzWorkListAdapter.setList(list);
						zz_txt_city.setTextColor(context.getResources().getColor(
								R.color.text_gray));
					} else {
						zzWorkListAdapter.setList(plist);
						zz_txt_city.setTextColor(context.getResources().getColor(
								R.color.text_normal));
					}

				} else if (UIFlag == 2) {
					cPos = position;
					dPos = -1;
					cityBean = cityList.get(position);
					zz_txt_city.setText(cityBean.getName());
					// Area text is greyed when the province or the picked city is an "all" entry,
					// because no district list can follow.
					if (proviceBean != null && proviceBean.getCode().equals("")) {
						zz_txt_area.setTextColor(context.getResources().getColor(R.color.text_gray));
						zzWorkListAdapter.setList(list);
					} else if (proviceBean != null && !proviceBean.getCode().equals("")
							&& cityBean.getCode().equals("")) {
						zz_txt_area.setTextColor(context.getResources().getColor(R.color.text_gray));
						zzWorkListAdapter.setList(plist);
					} else {
						zz_txt_area.setTextColor(context.getResources().getColor(R.color.text_normal));
						zzWorkListAdapter.setList(clist);
					}

				} else if (UIFlag == 3) {
					dPos = position;
					districtBean = districtList.get(position);
					zz_txt_area.setText(districtBean.getName());

					// Walks from province down to district and hands the adapter the list matching
					// the deepest level that has a real code.
					if (proviceBean != null && proviceBean.getCode().equals("")) {
						zzWorkListAdapter.setList(list);
					} else if (proviceBean != null && !proviceBean.getCode().equals("") && cityBean != null
							&& cityBean.getCode().equals("")) {
						zzWorkListAdapter.setList(plist);
					} else if (proviceBean != null && !proviceBean.getCode().equals("") && cityBean != null
							&& !cityBean.getCode().equals("") && districtBean.getCode().equals("")) {
						zzWorkListAdapter.setList(clist);
					} else {
						zzWorkListAdapter.setList(dlist);
					}
				}
				// 列表 数据
				page = 1;
				// Always page 1, because the filter changed and old pages no longer match.
				setdata();
				adapter.setSelectPos(position);
				lay_area.setVisibility(View.GONE);

			}
		});

	}

	//==========================================数据访问================================================
	private void setdata() {

		// Builds the request from the static page and keyword plus the area beans, 15 rows per
		// page; on failure or no network it undoes the page++ of onLoadMore.
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("pageNumber", page + "");
		params.addBodyParameter("pageSize", 15 + "");
		// The keyword is sent only in search mode, so text left over after search mode ends does
		// not filter.
		if (!TextUtils.isEmpty(keyword) && ifSearchState) {
			params.addBodyParameter("keyword", keyword);
		}

		// A selected "all" entry is still non-null and is sent with an empty code; a null bean
		// sends no parameter at all.
		if (proviceBean != null)
			params.addBodyParameter("province", proviceBean.getCode());
		if (cityBean != null)
			params.addBodyParameter("city", cityBean.getCode());
		if (districtBean != null)
			params.addBodyParameter("county", districtBean.getCode());

		// Without a connection no request is made; stopping refresh and load-more here keeps the
		// list from staying in its loading state.
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/company/workstationList", params, new BaseRequestCallBack<String>(context) {

				@Override
				public void onStart() {

					super.onStart();
					// The dialog's content view is replaced by a GIF layout after show(); it
					// cannot be cancelled, so only hide() in onSuccess or onFailure closes it.
					progressDialog.show();
					View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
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
					try {
						ZzWorkStationListResult bean = new Gson().fromJson(responseInfo.result,
								ZzWorkStationListResult.class);
						if (bean.isSuccess()) {
							// Page 1 replaces the rows and turns load-more back on, since an
							// earlier empty page may have turned it off.
							if (page == 1) {
								if (list != null)
									list.clear();
								list = bean.getResult().getList();
								if (list == null || list.size() == 0)
									Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
								homeWorkStationListView.setPullLoadEnable(true);//是否启动加载更多功能

							} else {
								// An empty later page turns load-more off; it is turned back on by
								// the next page-1 success.
								if (bean.getResult().getList() == null || bean.getResult().getList().size() == 0) {
									homeWorkStationListView.setPullLoadEnable(false);//是否启动加载更多功能
									Toast.makeText(context, "已无更多数据", Toast.LENGTH_SHORT).show();
								} else
									list.addAll(bean.getResult().getList());
							}

							// Rebinding the adapter to list covers both the replaced and the
							// appended case.
							zzWorkListAdapter.setList(list);
							homeWorkStationListView.stopRefresh();
							homeWorkStationListView.stopLoadMore();
						} else {
							Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
							homeWorkStationListView.stopRefresh();
							homeWorkStationListView.stopLoadMore();
						}
					} catch (Exception e) {
						// Any exception while parsing or reading the result, including a null
						// result, ends here and only stops the list animations; page is not rolled
						// back.
						homeWorkStationListView.stopRefresh();
						homeWorkStationListView.stopLoadMore();
						Toast.makeText(context, "解析失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Rolls back the increment from onLoadMore, e.g. a failed page 3 sets page to
					// 2 so the next load-more asks for 3 again; page 1 is never lowered.
					if (page > 1)
						page--;
	                homeWorkStationListView.stopRefresh();
	                homeWorkStationListView.stopLoadMore();
					progressDialog.hide();
					Toast.makeText(context, R.string.ToastOnFailure, Toast.LENGTH_SHORT)
							.show();
				}
			});
		} else {
			Toast.makeText(context, R.string.ToastConfirmNetWork, Toast.LENGTH_SHORT).show();
			// Same rollback as onFailure, so a load-more made offline does not skip a page.
			if (page > 1)
				page--;
			homeWorkStationListView.stopRefresh();
			homeWorkStationListView.stopLoadMore();
		}
	}

	//===============================刷新和更多的监听方法===========================================
	@Override
	public void onRefresh() {

		// Restarts from page 1 with the current area and keyword filters.
		page = 1;
		setdata();
		homeWorkStationListView.setRefreshTime(ActivityHelper.getDateTime());

	}

	@Override
	public void onLoadMore() {

		// Increments before the request; setdata rolls it back if the request fails or cannot be
		// sent.
		page++;
		setdata();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId())//根据哪个组件被按，触发不同的响应代码块
		{
			case R.id.btn_right:
				// Only shows the search bar; nothing is loaded until the text changes.
				ifSearchState = true;
				searchLayout.setVisibility(View.VISIBLE);
				rightBtn.setVisibility(View.GONE);
				break;
			case R.id.btn_search:
				ifSearchState = false;
				searchLayout.setVisibility(View.GONE);
				rightBtn.setVisibility(View.VISIBLE);
				page = 1;
				// Clearing the text fires MySearchEditListener, which loads page 1 again, now
				// without a keyword because ifSearchState is already false.
				searchEdit.setText("");
				break;
			case R.id.leftText:
				((Activity) context).finish();
				break;
			case R.id.zz_lay_province:
				// Choosing a new province invalidates the lower levels, so their beans and labels
				// are reset before the province list is shown.
				cityBean = null;
				districtBean = null;
				zz_txt_city.setText("所有市");
				zz_txt_area.setText("所有县(区)");
				zz_txt_city.setTextColor(context.getResources().getColor(
						R.color.text_normal));
				zz_txt_area.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				zz_img_city.setImageResource(R.drawable.zz_img_zhanzhang_up);
				zz_img_area.setImageResource(R.drawable.zz_img_zhanzhang_up);
				// 省/直辖市列表
				UIFlag = 1;
				try {
					proviceList = dbutils.findAll(Selector.from(AreaDB.class).where(
							"parent_code", "=", "0"));
					// A synthetic "all" entry with an empty code is put at index 0, which shifts
					// every database row down by one.
					AreaDB b = new AreaDB();
					b.setName("全国");
					b.setCode("");
					proviceList.add(0, b);
					adapter.setList(proviceList);
					// pPos is an index into this list with its leading entry, so it is reused
					// directly as long as a real province is selected.
					if (proviceBean != null && !proviceBean.getCode().equals("")) {
						adapter.setSelectPos(pPos);
						list_area.setSelection(pPos);
					} else {
						adapter.setSelectPos(0);
						list_area.setSelection(0);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				// Clicking the same tab again closes the dropdown; the list is still reloaded
				// before toggling.
				if (lay_area.getVisibility() == View.VISIBLE) {
					lay_area.setVisibility(View.GONE);
				} else {
					lay_area.setVisibility(View.VISIBLE);
				}

				break;

			case R.id.zz_lay_city:
				// 城市列表
				UIFlag = 2;
				districtBean = null;
				// The city list opens only for a real province; with none or "全国" picked, the
				// dropdown is just closed.
				if (proviceBean != null && !proviceBean.getCode().equals("")) {
					zz_txt_area.setText("所有县(区)");
					if (topColorFlag == 0) {
						zz_txt_city.setTextColor(context.getResources().getColor(R.color.text_green));
						zz_img_city.setImageResource(R.drawable.zz_img_zhanzhang_top);
					} else {
						zz_txt_city.setTextColor(context.getResources().getColor(R.color.text_orange));
						zz_img_city.setImageResource(R.drawable.zz_img_zhanzhang_top_orange);
					}

					zz_img_area.setImageResource(R.drawable.zz_img_zhanzhang_up);

					try {
						cityList = dbutils.findAll(Selector.from(AreaDB.class).where(
								"parent_code", "=", proviceBean.getCode()));
						AreaDB b = new AreaDB();
						b.setName("所有市");
						b.setCode("");
						cityList.add(0, b);
						adapter.setList(cityList);
						if (cityBean != null && !cityBean.getCode().equals("")) {
							adapter.setSelectPos(cPos);
							list_area.setSelection(cPos);
						} else {
							adapter.setSelectPos(0);
							list_area.setSelection(0);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					if (lay_area.getVisibility() == View.VISIBLE) {
						lay_area.setVisibility(View.GONE);
					} else {
						lay_area.setVisibility(View.VISIBLE);
					}
				} else {
					list_area.setSelection(0);
					lay_area.setVisibility(View.GONE);
				}
				break;

			case R.id.zz_lay_area:

				// 县(区)列表
				UIFlag = 3;
				// The district list opens only for a real city; otherwise the dropdown is closed,
				// as for cities.
				if (cityBean != null && !cityBean.getCode().equals("")) {
					if (topColorFlag == 0) {
						zz_txt_area.setTextColor(context.getResources().getColor(R.color.text_green));
						zz_img_area.setImageResource(R.drawable.zz_img_zhanzhang_top);
					} else {
						zz_txt_area.setTextColor(context.getResources().getColor(R.color.text_orange));
						zz_img_area.setImageResource(R.drawable.zz_img_zhanzhang_top_orange);
					}
					try {
						districtList = dbutils.findAll(Selector.from(AreaDB.class).where(
								"parent_code", "=", cityBean.getCode()));
						AreaDB b = new AreaDB();
						b.setName("所有县(区)");
						b.setCode("");
						districtList.add(0, b);
						adapter.setList(districtList);
						if (districtBean != null && !districtBean.getCode().equals("")) {
							adapter.setSelectPos(dPos);
							list_area.setSelection(dPos);
						} else {
							adapter.setSelectPos(0);
							list_area.setSelection(0);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}

					if (lay_area.getVisibility() == View.VISIBLE) {
						lay_area.setVisibility(View.GONE);
					} else {
						lay_area.setVisibility(View.VISIBLE);
					}
				} else {
					list_area.setSelection(0);
					lay_area.setVisibility(View.GONE);
				}

				break;

			default:
				break;

		}
	}

	// 实现键盘监听
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false when Back closed search mode, true in every other case; clearing the text
		// reloads page 1 through the watcher. It needs intinview to have run, because the static
		// views must not be null.
		boolean result = false;
		// 判断标记为，当标记为真即改变布局
		if (keyCode == KeyEvent.KEYCODE_BACK && ifSearchState) {
			ifSearchState = false;
			searchLayout.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
			page = 1;
			searchEdit.setText("");
		} else
			result = true;
		return result;
	}

	/**
	 * Dropdown adapter for one area level at a time; pos is the highlighted row, and -1 highlights
	 * none.
	 */
	class ProviceAdapter extends BaseAdapter {

		private Context context;
		List<AreaDB> listStr;
		private int pos = -1;
		private ViewHandler viewHandler;

		public ProviceAdapter(Context context, List<AreaDB> listStr) {
			super();
			this.context = context;
			// A null or empty list is swapped for a new list, so the adapter then stops sharing
			// the caller's list.
			this.listStr = (listStr == null || listStr.size() == 0) ? new ArrayList<AreaDB>()
					: listStr;
		}

		private void setList(List<AreaDB> listStr) {
			this.listStr = (listStr == null) ? new ArrayList<AreaDB>() : listStr;
			// A new level starts with no row highlighted; callers set the highlight right
			// afterwards.
			pos = -1;
			notifyDataSetChanged();
		}

		private void setSelectPos(int pos) {
			this.pos = pos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listStr.size();
		}

		@Override
		public Object getItem(int position) {
			return listStr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.province_select_item, null);

				viewHandler = new ViewHandler();
				viewHandler.flagImg = (ImageView) convertView
						.findViewById(R.id.selectFlag);
				viewHandler.nameText = (TextView) convertView
						.findViewById(R.id.selectTitle);

				// The holder is stored under its own tag id so tag_second can carry the row
				// position in the same view.
				convertView.setTag(R.id.tag_first, viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag(R.id.tag_first);
			}
			convertView.setTag(R.id.tag_second, position);

			viewHandler.nameText.setText(listStr.get(position).getName());

			// Only the row equal to pos shows the check mark; recycled views are reset on every
			// bind.
			if (pos == position) {
				viewHandler.flagImg.setVisibility(View.VISIBLE);
			} else {
				viewHandler.flagImg.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHandler {
			private ImageView flagImg;
			private TextView nameText;
		}

	}

	/**
	 * Each text change reloads page 1, so typing n characters sends n requests; the keyword is
	 * only sent while ifSearchState is true.
	 */
	class MySearchEditListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Trimmed, so leading or trailing spaces alone count as an empty keyword, which
			// setdata does not send.
			keyword = searchEdit.getText().toString().trim();
			page = 1;
			setdata();
		}
	}
}
