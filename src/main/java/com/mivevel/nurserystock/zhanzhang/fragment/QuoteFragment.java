/*
 * Shows the user's quotes as a paged, pull-to-refresh list split over four tabs, loaded by POST
 * with a page number, a page size of 15, an optional status and a search keyword. Each tab keeps
 * its own cached list and page counter, while the static page holds the page number of the next
 * request and is copied to or from the current tab's counter around each one. Tab clicks, refresh,
 * load-more, a "QuoteFragment update" broadcast and edits to the search box all end in getData,
 * whose callback fills the requested tab's cache and then shows the tab selected now. The search
 * views and flags are static so the static onKeyDown can close the search box without an instance.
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
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseFragment;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.base.BaseToast;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.GifView;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.zhanzhang.adapter.QuoteAdapter;
import com.mivevel.nurserystock.zhanzhang.bean.QuoteBean;
import com.mivevel.nurserystock.zhanzhang.bean.QuoteResult;

import java.util.ArrayList;
import java.util.List;

public class QuoteFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	private View mainView;
	private Context context;
	private XListView quoteListView;
	private QuoteAdapter adapter;
	/**
	 * Static, so every instance of this fragment shares it; getData sends it as pageNumber, and it
	 * is set from a tab counter on tab switch and written back to one after load-more or a
	 * failure.
	 */
	private static int page = 1;
	/**
	 * Read by the static onKeyDown to decide whether Back is consumed by closing the search box.
	 */
	private static boolean ifSearchState = false;//true 为显示搜索框
	private TextView homeText;
	/**
	 * These search views are static so onKeyDown can reach them; each initView overwrites them
	 * with the newest instance's views.
	 */
	private static LinearLayout searchLayout;
	/**
	 * Sent as the keyword parameter on every request; set to the trimmed search text on each edit
	 * and reset to "" in onDestroy.
	 */
	static String keyword;
	private ImageView searchBtn;
	private static EditText searchEdit;
	private static ImageView rightBtn;
	ProgressDialog progressDialog;
	/**
	 * Also used as the status parameter for tabs 1 to 3; tab 0 sends none.
	 */
	private int listState = 0;//当前选中的标签 0-3，0 为全部
	private LinearLayout qbLayout;
	private LinearLayout ybjLayout;
	private LinearLayout yhzLayout;
	private LinearLayout ygqLayout;
	private TextView qbText;
	private TextView ybjText;
	private TextView yhzText;
	private TextView ygqText;
	private ImageView imagercursor;
	/**
	 * Pixel offset where the last cursor animation ended, used as the start of the next one.
	 */
	private int imagercursorX = 0;
	private int weightpix;
	private int bmpweight;
	private int tabN = 4;
	private TextView titleText;
	
	/**
	 * Always a reference to one of the four tab lists below, never a copy, so appending to a tab
	 * list changes what the adapter shows when it holds that list.
	 */
	private List<QuoteBean> list = new ArrayList<QuoteBean>();//当前展示内容
	private List<QuoteBean> qbList = new ArrayList<QuoteBean>();//全部
	private List<QuoteBean> ybjList = new ArrayList<QuoteBean>();
	private List<QuoteBean> yhzList = new ArrayList<QuoteBean>();
	private List<QuoteBean> ygqList = new ArrayList<QuoteBean>();
	/**
	 * Per-tab page counters, so switching tabs resumes paging where each tab left off.
	 */
	private int qbpage = 1;
	private int ybjpage = 1;
	private int yhzpage = 1;
	private int ygqpage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		mainView = mInflater.inflate(R.layout.zz_fragment_quote, null);
		context = getActivity();
		progressDialog = new ProgressDialog(context, R.style.loading_dialog);
		progressDialog.setCancelable(false);
		// Paired with the unregister in onDestroy.
		context.registerReceiver(receiver, new IntentFilter(
				"QuoteFragment update"));
		initView();
		return mainView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
		keyword = "";
		// An identity check: if a newer instance has since replaced the static views, destroying
		// this one must not clear them out from under it.
		if(searchLayout == mainView.findViewById(R.id.searchLayout)){
			ifSearchState = false;
			searchLayout = null;
			searchEdit = null;
			rightBtn = null;
		}
		progressDialog.dismiss();
	}
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context c, Intent i) {			
			// The broadcast reloads only the current tab and only when its cache is empty;
			// resetting that tab's counter and page to 1 makes getData treat the response as a
			// first page.
			if(listState == 0 && (qbList==null||qbList.size()==0)){
				qbpage = 1;
				page = qbpage;
				getData(listState);
				quoteListView.setRefreshTime(ActivityHelper.getDateTime());
			}else if(listState == 1 && (ybjList==null||ybjList.size()==0)){
				ybjpage = 1;
				page = ybjpage;
				getData(listState);
				quoteListView.setRefreshTime(ActivityHelper.getDateTime());
			}else if(listState == 2 && (yhzList==null||yhzList.size()==0)){
				yhzpage = 1;
				page = yhzpage;
				getData(listState);
				quoteListView.setRefreshTime(ActivityHelper.getDateTime());
			}else if(listState == 3 && (ygqList==null||ygqList.size()==0)){
				ygqpage = 1;
				page = ygqpage;
				getData(listState);
				quoteListView.setRefreshTime(ActivityHelper.getDateTime());
			}
		}
	};
	private void initView() {
		homeText = (TextView) mainView.findViewById(R.id.leftText);
		homeText.setOnClickListener(this);
		titleText = (TextView) mainView.findViewById(R.id.titleText);
		titleText.setText("我的报价");
		rightBtn = (ImageView) mainView.findViewById(R.id.btn_right);
		searchLayout = (LinearLayout) mainView.findViewById(R.id.searchLayout);
		searchEdit = (EditText) mainView.findViewById(R.id.searchEdit);
		searchBtn = (ImageView) mainView.findViewById(R.id.btn_search);
		searchBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		searchEdit.addTextChangedListener(new MySearchEditListener());
		
		qbLayout = (LinearLayout) mainView.findViewById(R.id.qbLayout);
		ybjLayout = (LinearLayout) mainView.findViewById(R.id.ybjLayout);
		yhzLayout = (LinearLayout) mainView.findViewById(R.id.yhzLayout);
		ygqLayout = (LinearLayout) mainView.findViewById(R.id.ygqLayout);
		qbLayout.setOnClickListener(this);
		ybjLayout.setOnClickListener(this);
		yhzLayout.setOnClickListener(this);
		ygqLayout.setOnClickListener(this);
		qbText = (TextView) mainView.findViewById(R.id.qbText);
		ybjText = (TextView) mainView.findViewById(R.id.ybjText);
		yhzText = (TextView) mainView.findViewById(R.id.yhzText);
		ygqText = (TextView) mainView.findViewById(R.id.ygqText);
		
		quoteListView = (XListView) mainView.findViewById(R.id.quoteListView);
		// The adapter starts on the empty list; later setList calls swap in a tab's list.
		adapter = new QuoteAdapter(context,list);
		quoteListView.setAdapter(adapter);
		quoteListView.setPullLoadEnable(true);
		quoteListView.setPullRefreshEnable(true);
		quoteListView.setXListViewListener(this);
		//设置下划线滑动宽度
		DisplayMetrics dMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dMetrics);
		weightpix = dMetrics.widthPixels;
		// Width of one tab, e.g. a 1080 px wide screen gives 270 px.
		bmpweight = weightpix / tabN;
		imagercursor = (ImageView) mainView.findViewById(R.id.imagecursor);
		imagercursorX = 0;
		tabUpdateTab();
	}
	private void tabUpdateTab() {
		// Slides from the last offset to the selected tab; with 1080 px and a move from tab 0 to
		// tab 2 it animates 0 to 540 and stores 540 for the next move.
		TranslateAnimation animation = new TranslateAnimation(imagercursorX, weightpix
				/ tabN * listState, 0, 0);
		imagercursorX = weightpix / tabN * listState;
		// Keeps the cursor drawn at the end point, since the animation does not move the view's
		// layout position.
		animation.setFillAfter(true);
		animation.setDuration(300);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Constants.WIDTH / tabN, 5);
		imagercursor.setLayoutParams(params);
		imagercursor.startAnimation(animation);
	}
	/**
	 * Resets all four labels so the caller can then highlight only the chosen one.
	 */
	private void chageTabTextColorNormal() {
		qbText.setTextColor(context.getResources().getColor(R.color.text_normal));
		ybjText.setTextColor(context.getResources().getColor(R.color.text_normal));
		yhzText.setTextColor(context.getResources().getColor(R.color.text_normal));
		ygqText.setTextColor(context.getResources().getColor(R.color.text_normal));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right://显示搜索框
			ifSearchState = true;
			searchLayout.setVisibility(View.VISIBLE);
			rightBtn.setVisibility(View.GONE);
			break;
		case R.id.qbLayout:
			// A tab switch restores page from that tab's counter, shows its cached list and
			// fetches only when the cache is empty; load-more is turned back on because reaching
			// the end of another tab may have turned it off.
			listState = 0;
			tabUpdateTab();
			chageTabTextColorNormal();
			qbText.setTextColor(context.getResources().getColor(R.color.text_green));
			page = qbpage;
			list = qbList;
			adapter.setList(list);
			if(qbList==null||qbList.size()==0){
				getData(listState);
			}
			quoteListView.setPullLoadEnable(true);
			break;
		case R.id.ybjLayout:
			listState = 1;
			tabUpdateTab();
			chageTabTextColorNormal();
			ybjText.setTextColor(context.getResources().getColor(R.color.text_green));
			page = ybjpage;
			list = ybjList;
			adapter.setList(list);
			if(ybjList==null||ybjList.size()==0){
				getData(listState);
			}
			quoteListView.setPullLoadEnable(true);
			break;
		case R.id.yhzLayout:
			listState = 2;
			tabUpdateTab();
			chageTabTextColorNormal();
			yhzText.setTextColor(context.getResources().getColor(R.color.text_green));
			page = yhzpage;
			list = yhzList;
			adapter.setList(list);
			if(yhzList==null||yhzList.size()==0){
				getData(listState);
			}
			quoteListView.setPullLoadEnable(true);
			break;
		case R.id.ygqLayout:
			listState = 3;
			tabUpdateTab();
			chageTabTextColorNormal();
			ygqText.setTextColor(context.getResources().getColor(R.color.text_green));
			page = ygqpage;
			list = ygqList;
			adapter.setList(list);
			if(ygqList==null||ygqList.size()==0){
				getData(listState);
			}
			quoteListView.setPullLoadEnable(true);
			break;
		case R.id.btn_search://隐藏搜索框并清空关键字
			ifSearchState = false;
			searchLayout.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
			page = 1;
			// Changing the text fires MySearchEditListener, which clears every tab and reloads
			// with the new keyword.
			searchEdit.setText("");
			break;
		case R.id.leftText://返回
			((Activity) context).finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Refresh restarts only the current tab at page 1; the other tabs keep their counters and
		// rows.
		page = 1;
		if(listState == 0){
			qbpage = 1;
		}else if(listState == 1){
			ybjpage = 1;
		}else if(listState == 2){
			yhzpage = 1;
		}else if(listState == 3){
			ygqpage = 1;
		}
		getData(listState);
		quoteListView.setRefreshTime(ActivityHelper.getDateTime());
	}
	@Override
	public void onLoadMore() {
		// Advances the shared page and mirrors it into the current tab before sending, e.g. tab 1
		// on page 2 requests page 3 and ybjpage becomes 3; an empty page or a failure steps it
		// back.
		page ++;
		if(listState == 0){
			qbpage = page;
		}else if(listState == 1){
			ybjpage = page;
		}else if(listState == 2){
			yhzpage = page;
		}else if(listState == 3){
			ygqpage = page;
		}
		getData(listState);
	}
	/**
	 * Writes into the counter of the tab shown now (listState), which may not be the tab that made
	 * the request.
	 */
	private void setCurrentTabPage(int p) {
		if(listState == 0){
			qbpage = p;
		}else if(listState == 1){
			ybjpage = p;
		}else if(listState == 2){
			yhzpage = p;
		}else if(listState == 3){
			ygqpage = p;
		}
	}
	/**
	 * flag is the tab index the request is for; the response is stored under that tab even if the
	 * user has switched since.
	 */
	private void getData(final int flag) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("pageNumber", page+"");
		// Captured at send time because the static page can change before the callback runs, e.g.
		// after another tab click.
		final int requestPage = page;
		params.addBodyParameter("pageSize", "15");
		if(flag!=0){
			params.addBodyParameter("status", flag+"");
		}
		params.addBodyParameter("keyword", keyword);
		if(ActivityHelper.isNetWorkConnected(context)){
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8084/qlmm/api/quote/my/list", params,
					new BaseRequestCallBack<String>(context) {
				        @Override
				        public void onStart() {
				            super.onStart();
				            // The dialog cannot be cancelled, so it stays until onSuccess or
				            // onFailure hides it.
				            progressDialog.show();
				            View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
				            GifView gif1 = (GifView) view.findViewById(R.id.gifView);
				            gif1.setMovieResource(R.drawable.loading);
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
							Gson gson = new Gson();
								QuoteResult bean  = gson.fromJson(responseInfo.result, QuoteResult.class);
								if (bean.isSuccess()) {
									// A first page replaces the tab's list with the list object
									// from the response; later pages append into that same object.
									if (requestPage == 1) {
										if(flag == 1){
											ybjList = bean.getResult().getQuoteList();
											list = ybjList;
										}else if(flag == 2){
											yhzList = bean.getResult().getQuoteList();
											list = yhzList;
										}else if(flag == 3){
											ygqList = bean.getResult().getQuoteList();
											list = ygqList;
										}else {
											qbList = bean.getResult().getQuoteList();
											list = qbList;
										}
										if(list.size() == 0){
											BaseToast.getInstance(context, "暂无数据").show();
										}
										quoteListView.setPullLoadEnable(true);
										quoteListView.setRefreshTime(ActivityHelper.getDateTime());
									} else {
										// An empty later page means the end: load-more is turned
										// off and that tab's counter steps back, e.g. ybjpage 4
										// with no rows becomes 3, so the next load asks for page 4
										// again.
										if(bean.getResult().getQuoteList().size() == 0){
											quoteListView.setPullLoadEnable(false);
											BaseToast.getInstance(context, "已无更多数据").show();
											if(flag == 0){
												qbpage--;
											}else if(flag == 1){
												ybjpage--;
											}else if(flag == 2){
												yhzpage--;
											}else if(flag == 3){
												ygqpage--;
											}
										}else{
											if(flag == 1){
												ybjList.addAll(bean.getResult().getQuoteList());
												list = ybjList;
											}else if(flag == 2){
												yhzList.addAll(bean.getResult().getQuoteList());
												list = yhzList;
											}else if(flag == 3){
												ygqList.addAll(bean.getResult().getQuoteList());
												list = ygqList;
											}else {
												qbList.addAll(bean.getResult().getQuoteList());
												list = qbList;
											}
										}
									}
									// The tab shown now, which may differ from the one requested.
									list = listState == 1 ? ybjList : listState == 2 ? yhzList : listState == 3 ? ygqList : qbList;
									// Because list was just reset to the shown tab, a response for
									// another tab only fills that tab's cache without replacing
									// what is on screen.
									adapter.setList(list);
									quoteListView.stopRefresh();
									quoteListView.stopLoadMore();
								} else {
									// A server-reported failure shows the server's message and
									// leaves all page counters as they were.
									BaseToast.getInstance(context, bean.getMsg()).show();
									quoteListView.stopRefresh();
									quoteListView.stopLoadMore();
								}
							} catch (Exception e) {
								// Any exception while parsing or reading the result, such as a
								// missing result object, ends both list animations and shows the
								// generic failure toast; page counters are not rolled back here.
								quoteListView.stopRefresh();
								quoteListView.stopLoadMore();
								BaseToast.getInstance(context, R.string.ToastOnFailure).show();
							}
						}
	
						@Override
						public void onFailure(HttpException error, String msg) {
							quoteListView.stopRefresh();
							quoteListView.stopLoadMore();
							// On failure the shared page steps back and is written to the shown
							// tab's counter; a first-page request stays at 1.
							if (page > 1) {
								page--;
								setCurrentTabPage(page);
							}
							progressDialog.hide();
							BaseToast.getInstance(context, R.string.ToastOnFailure).show();
						}
					});
		}else {
			// With no network nothing is sent and no dialog appears, but the same page rollback as
			// onFailure applies.
			BaseToast.getInstance(context, R.string.ToastConfirmNetWork).show();
			if (page > 1) {
				page--;
				setCurrentTabPage(page);
			}
		}
	}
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
			// Runs on every change of the text: the keyword is updated, every counter goes back to
			// 1 and every tab's cache is replaced, since rows loaded with the old keyword no
			// longer match.
			keyword = searchEdit.getText().toString().trim();
			page = 1;
			qbpage = 1;
			ybjpage = 1;
			yhzpage = 1;
			ygqpage = 1;
			// The other tabs' cached rows were loaded with the old keyword.
			qbList = new ArrayList<QuoteBean>();
			ybjList = new ArrayList<QuoteBean>();
			yhzList = new ArrayList<QuoteBean>();
			ygqList = new ArrayList<QuoteBean>();
			// Only the current tab is fetched now; the other tabs, now empty, fetch when selected.
			getData(listState);
		}
	}
	/**
	 * Returns false when it has used Back to close the search box, and true otherwise; it acts on
	 * the static views of the most recently created instance.
	 */
	public static boolean onKeyDown(int arg1, KeyEvent event) {
		boolean flag = true;
		if (arg1 == KeyEvent.KEYCODE_BACK && ifSearchState) {//如果是搜索状态那么对返回进行操作
			ifSearchState = false;
			searchLayout.setVisibility(View.GONE);
			rightBtn.setVisibility(View.VISIBLE);
			page = 1;
			searchEdit.setText("");
			flag = false;
		}
		return flag;
	}
	
}
