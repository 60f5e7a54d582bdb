/*
 * Shows a paged, pull-to-refresh list of the team for the uid passed in the "zUid" extra,
 * optionally narrowed by a search keyword. onCreate reads the extra, and initView wires the views
 * and adapter and makes the first request. getDate posts the uid, page number, page size and
 * keyword, then the callback either replaces the shared list (page 1) or appends to it (later
 * pages) and hands it to the adapter. The XListView callbacks and the search text watcher only set
 * page and call getDate. Failure paths roll the page counter back, so the next load-more asks for
 * the same page again.
 */
package com.mivevel.nurserystock.zhanzhang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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
import com.mivevel.nurserystock.adapter.ZzWorkListAdapter;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.zhanzhang.bean.ZzWorkStationListBean;
import com.mivevel.nurserystock.zhanzhang.bean.ZzWorkStationListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 所属工作站 --> 我的团队 的数据
 */
public class MyTeamActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener{

	private Context context;
	/**
	 * Static, so the search mode is shared by every instance of this activity. It decides whether
	 * getDate sends the keyword and what the back key and left image do.
	 */
	private static boolean ifSearchState = false;
	private String zUid;
	private ZzWorkListAdapter zzWorkListAdapter;
	private String keyword;

	@ViewInject(R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.leftText)
	private TextView leftText;
	@ViewInject(R.id.leftImg)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_search)
	private ImageView searchBtn;
	@ViewInject(R.id.searchEdit)
	private EditText searchEdit;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.searchLayout)
	private LinearLayout searchLayout;
	@ViewInject(R.id.zz_zhanzhang_list)
	private XListView zz_zhanzhang_list;
	
	/**
	 * Backing list shared with the adapter; getDate's callback clears and refills it for page 1
	 * and appends to it for later pages.
	 */
	List<ZzWorkStationListBean> list = new ArrayList<ZzWorkStationListBean>();
	
	/**
	 * 1-based page sent as pageNumber. onLoadMore increments it before requesting, and each
	 * failure path decrements it: if loading page 3 fails, page returns to 2 and the next
	 * load-more retries 3.
	 */
	private int page = 1;
	private int pageSize = 15;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zz_activity_team);
		ViewUtils.inject(this);
		context = MyTeamActivity.this;
		Intent intent = getIntent();
		if (intent != null) {
			zUid = intent.getStringExtra("zUid");
			// Without a uid the request cannot be scoped, so an error toast is shown and the
			// screen closes.
			if (TextUtils.isEmpty(zUid)) {
				showToast("数据有误");
				finish();
			}
		}
		initView();
	}

	protected void initView() {
		
		leftText.setVisibility(View.GONE);
		leftBtn.setVisibility(View.VISIBLE);
		searchEdit.setHint("请输入工作站关键词");
		titleText.setText("我的团队");
		
		searchBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		
		zz_zhanzhang_list.setPullLoadEnable(true);
		zz_zhanzhang_list.setPullRefreshEnable(true);
		zz_zhanzhang_list.setXListViewListener(this);
		searchEdit.addTextChangedListener(new MySearchEditListener());
		zzWorkListAdapter = new ZzWorkListAdapter(context, list);
		zz_zhanzhang_list.setAdapter(zzWorkListAdapter);
		zz_zhanzhang_list.setRefreshTime(ActivityHelper.getDateTime());

		// The first load runs here, after the adapter is attached, so the callback can push
		// results into it.
		getDate();
	}
	
	private void getDate() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", zUid);
		params.addBodyParameter("pageNumber", "" + page);
		params.addBodyParameter("pageSize", "15");
		// The keyword is sent only while the search bar is open; once it is closed, the stored
		// text is ignored and the full list comes back.
		if (!TextUtils.isEmpty(keyword) && ifSearchState) {
			params.addBodyParameter("keyword", keyword);
		}
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/workstation/team", params,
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
								ZzWorkStationListResult bean = new Gson()
										.fromJson(response.result, ZzWorkStationListResult.class);
								if (bean.isSuccess()) {
									// Page 1 means a fresh load (initial, refresh or new keyword),
									// so earlier rows are discarded before the new ones are added.
									if (page == 1) {
										list.clear();
										if (bean.getResult().getList() != null) {
											list.addAll(bean.getResult().getList());
										}
										if (list == null || list.size() == 0) {
											showToast("暂无数据");
										}
										// Re-enables load-more, which an earlier empty page may
										// have turned off.
										zz_zhanzhang_list.setPullLoadEnable(true);
									} else {
										// An empty later page marks the end of the data, and
										// load-more stays disabled until the next page-1 load.
										if (bean.getResult().getList() == null
												|| bean.getResult().getList()
														.size() == 0) {
											zz_zhanzhang_list
													.setPullLoadEnable(false);
											showToast("已无更多数据");
										} else {
											list.addAll(bean.getResult()
													.getList());
										}
									}
									// Both indicators are stopped because the callback does not
									// know whether a refresh or a load-more started the request.
									zzWorkListAdapter.setList(list);
									zz_zhanzhang_list.stopRefresh();
									zz_zhanzhang_list.stopLoadMore();
								} else {
									showToast(bean.getMsg());
									zz_zhanzhang_list.stopRefresh();
									zz_zhanzhang_list.stopLoadMore();
								}
							} catch (Exception e) {
								// Reached when the body does not parse or lacks a result object;
								// the page that failed to load is undone.
								showToast(R.string.ToastFailure);
								if (page > 1) {
									page--;
								}
								zz_zhanzhang_list.stopRefresh();
								zz_zhanzhang_list.stopLoadMore();
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							zz_zhanzhang_list.stopRefresh();
							zz_zhanzhang_list.stopLoadMore();
							hideLoading();
							showToast(R.string.ToastOnFailure);
							if (page > 1) {
								page--;
							}
						}
					});
		} else {
			// Offline, no request is sent, so the increment from onLoadMore is undone and the
			// indicators stop at once.
			showToast(R.string.ToastConfirmNetWork);
			if (page > 1) {
				page--;
			}
			zz_zhanzhang_list.stopRefresh();
			zz_zhanzhang_list.stopLoadMore();
		}
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		getDate();
		// The time label is set when the refresh is requested, since getDate returns before the
		// response arrives.
		zz_zhanzhang_list.setRefreshTime(ActivityHelper.getDateTime());
	}

	@Override
	public void onLoadMore() {
		page++;
		getDate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing the text fires the watcher with an empty string while ifSearchState is already
		// false, so one page-1 request without a keyword reloads the full list.
		case R.id.btn_search:
			ifSearchState = false;
			searchLayout.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
			page = 1;
			searchEdit.setText("");
			break;
		case R.id.btn_right:
			ifSearchState = true;
			searchLayout.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.GONE);
			break;
		// With search open, the left image only closes search, like btn_search; otherwise it
		// leaves the screen.
		case R.id.leftImg:
			if (ifSearchState) {
				ifSearchState = false;
				searchLayout.setVisibility(View.GONE);
				rightBtn.setVisibility(View.VISIBLE);
				page = 1;
				searchEdit.setText("");
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back mirrors the left image without calling super: it closes an open search, otherwise
		// it finishes. Other keys get default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (ifSearchState) {
				ifSearchState = false;
				searchLayout.setVisibility(View.GONE);
				rightBtn.setVisibility(View.VISIBLE);
				page = 1;
				searchEdit.setText("");
			}else{
				finish();
			}
		}else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
	
	class MySearchEditListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every text change, not a submit, stores the keyword and restarts from page 1, so
			// each keystroke sends a request.
			keyword = s.toString();
			page = 1;
			getDate();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
}
