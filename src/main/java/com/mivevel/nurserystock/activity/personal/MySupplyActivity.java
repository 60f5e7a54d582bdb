/*
 * Shows the user's own supply listings in a paged pull-to-refresh list split across four status
 * tabs, and lets the user multi-select rows to delete them or refresh them on the server. Each tab
 * keeps its own cached list and page number, and switching tabs swaps the shared supplyList and
 * page fields to that tab's values, fetching only when the cache is empty. GetSupplyList posts the
 * page, page size, status code and, after page one, the searchTime of the last loaded row, then
 * writes the result into supplyList, the adapter and the tab cache. A long press on a row enters
 * multi-select mode, where row clicks add or remove name/value pairs in selectid; DeleteSupplyList
 * or refreshSupplyList later post those pairs and reload page one on success. A broadcast with
 * this activity's action string, or a result code of 654 for request 456, also reloads the current
 * tab.
 */
package com.mivevel.nurserystock.activity.personal;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.SupplyDetailActivity;
import com.mivevel.nurserystock.activity.release.ReleaseSupplyActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.bean.SupplyListResult;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.BottowPopupWindow;
import com.mivevel.nurserystock.view.CircleImageView;
import com.mivevel.nurserystock.view.XListView;
import com.mivevel.nurserystock.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the click handler for its own views and as the XListView listener, so the list calls
 * onRefresh on pull-down and onLoadMore on pull-up.
 */
public class MySupplyActivity extends BaseActivity implements OnClickListener,
		IXListViewListener {

	@ViewInject(R.id.pu_top_btn_left)
	private ImageView pu_top_btn_left;
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightImg;
	@ViewInject(R.id.pu_top_right_text)
	private TextView rightText;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView pu_top_txt_title;
	@ViewInject(R.id.delete)
	private Button deleteBtn;
	@ViewInject(R.id.cancle)
	private CheckBox cancle;
	@ViewInject(R.id.list_collection)
	private XListView listView;
	private MySupplyAdapter supplyAdapter;
	private Context context;

	@ViewInject(R.id.img_person_gongqiu)
	private CircleImageView img_person_gongqiu;
	@ViewInject(R.id.lay_gongqiu_cainixihuan)
	private RelativeLayout lay_gongqiu_cainixihuan;
	@ViewInject(R.id.btn_gengduo)
	private Button btn_gengduo;
	@ViewInject(R.id.txtcount)
	private TextView txtcount;
	@ViewInject(R.id.relative) private RelativeLayout relative;
	@ViewInject(R.id.txt_gengduo) private TextView txt_gengduo;
	@ViewInject(R.id.txt_gengduo_one) private TextView txt_gengduo_one;
	@ViewInject(R.id.view_yinying) private View line;
	@ViewInject(R.id.topTab) private RelativeLayout topTab;
	@ViewInject(R.id.mainLayout) private View mainLayout;
	/**
	 * menWindow holds the delete/refresh confirmation popup and menuWindow the returned-reason
	 * popup; both are fields so their own click handlers can dismiss them.
	 */
	BottowPopupWindow menWindow,menuWindow;

	private int bmpweight;
	private int weightpix;
	/**
	 * The list currently on screen; a tab switch reassigns it to that tab's cache, and a page-one
	 * load replaces it with the list object from the server.
	 */
	private List<SupplyBean> supplyList = new ArrayList<>();
	/**
	 * True while row checkboxes are shown; the adapter reads it in its constructor and in setList
	 * to pick each row's checkbox visibility.
	 */
	boolean isMulChoice = false;
	/**
	 * Selected rows as name/value pairs, keyed "ids" on the passed tab and "uids" elsewhere,
	 * posted unchanged as the body of the delete or refresh request.
	 */
	List<NameValuePair> selectid = new ArrayList<>();
	int posion = 1;
	/**
	 * Page of the current tab; onLoadMore raises it before the request and undoLoadMore lowers it
	 * again if that request fails.
	 */
	int page = 1;
	/**
	 * Paging cursor taken from the last loaded row; it is only sent for pages after the first.
	 */
	private String searchTime="";
	// state(0,全部,1,已通过,2,已退回,3,已过期)
	private int listState=0;
	//item长按,delete事件标记 0不触发 1删除  2刷新
	private int itemLongClickFlag=0;
	
	
	/**
	 * Current x offset of the tab cursor, used as the start point of the next slide animation.
	 */
	private int imagercursorX = 0;
	private ImageView imagercursor;
	private int tabN = 4;
	@ViewInject(R.id.quanbuLayout) private LinearLayout quanbuLayout;
	@ViewInject(R.id.tongguoLayout) private LinearLayout tongguoLayout;
	@ViewInject(R.id.tuihuiLayout) private LinearLayout tuihuiLayout;
	@ViewInject(R.id.guoqiLayout) private LinearLayout guoqiLayout;
	@ViewInject(R.id.quanbuText) private TextView quanbuText;
	@ViewInject(R.id.tongguoText) private TextView tongguoText;
	@ViewInject(R.id.tuihuiText) private TextView tuihuiText;
	@ViewInject(R.id.guoqiText) private TextView guoqiText;
	
	/**
	 * Per-tab caches indexed like listState: all, passed, returned, expired.
	 */
	private List<SupplyBean> qbSupplyList = new ArrayList<>();
	private List<SupplyBean> tgSupplyList = new ArrayList<>();
	private List<SupplyBean> thSupplyList = new ArrayList<>();
	private List<SupplyBean> gqSupplyList = new ArrayList<>();
	
	/**
	 * Per-tab page numbers, copied back into page when the user returns to that tab.
	 */
	int qbPage=1;
	int tgPage=1;
	int thPage=1;
	int gqPage=1;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_gongqiu);
		ViewUtils.inject(this);
		// Set before inintview because the adapter and the request parameters built there take
		// this context.
		context = this;
		inintview();
		// Any broadcast with this action reloads page one through onRefresh; the receiver is
		// removed again in onDestroy.
		registerReceiver(receiver, new IntentFilter("com.mivevel.nurserystock.activity.personal.MySupplyActivity.receiver"));
	}
	
	BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}


	/**
	 * Wires the top bar, tab and action-bar buttons, starts the first fetch for tab 0, attaches
	 * the adapter and places the tab cursor under the first tab.
	 */
	private void inintview() {
		// 左按钮
		pu_top_btn_left.setVisibility(View.VISIBLE);
		// 右边
		rightImg.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		// 标题
		pu_top_txt_title.setText("我的供应");
		rightText.setText("发布");
		cancle.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		pu_top_btn_left.setOnClickListener(this);
		rightText.setOnClickListener(this);
		btn_gengduo.setOnClickListener(this);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);//初始化时始终显示
		quanbuLayout.setOnClickListener(this);
		tongguoLayout.setOnClickListener(this);
		tuihuiLayout.setOnClickListener(this);
		guoqiLayout.setOnClickListener(this);
		// The fetch runs asynchronously, so the adapter created on the next lines exists before
		// the success callback uses it.
		GetSupplyList(listState);
		supplyAdapter = new MySupplyAdapter(context, supplyList);
		listView.setAdapter(supplyAdapter);
		
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		weightpix = dMetrics.widthPixels;
		bmpweight = weightpix/ tabN;
		imagercursor = (ImageView) findViewById(R.id.imagecursor);
		imagercursorX = 0;
		// listState is still 0 here, so the cursor animates from x 0 to x 0 and only gets its
		// size.
		tabUpdate();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Request code 456 is used for every screen launched from here (release, edit, detail); a
		// 654 result reloads page one of the tab in view.
		if (arg0 == 456 && arg1 == 654) {
			page = 1;
			GetSupplyList(listState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// imagercursorX already equals the target for the current tab, so this keeps the cursor
		// under that tab without visible movement.
		tabUpdate();
	}

	/**
	 * Slides the cursor from its last x to screen width / tabN * listState; for a 1080 px wide
	 * screen and listState 2 that is 1080 / 4 * 2 = 540. The cursor is sized to Constants.WIDTH /
	 * tabN wide and 5 px high.
	 */
	private void tabUpdate() {
		TranslateAnimation animation = new TranslateAnimation(imagercursorX,
				weightpix / tabN * listState, 0, 0);
		imagercursorX = weightpix / tabN * listState;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		LayoutParams lp = new LayoutParams(Constants.WIDTH / tabN, 5);
		imagercursor.setLayoutParams(lp);
		imagercursor.startAnimation(animation);
	}

	/**
	 * state is the tab index 0..3; the callback captures it to choose the empty-screen text and
	 * the cache that receives the result.
	 */
	public void GetSupplyList(final int state) {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("page", page + "");
		// Fixed page size of 15 rows per request.
		params.addBodyParameter("pageSize", 15 + "");
		if(page!=1){
			params.addBodyParameter("searchTime", searchTime);
		}
		
		// Maps tab index to server status code: 0 to 0, 1 to 2, 2 to 3, 3 to 5. getView checks the
		// same codes 2, 3 and 5 to pick each row's flag; an index outside 0..3 sends no state
		// parameter.
		if(state==0){
			//全部
			params.addBodyParameter("state", 0+"");
		}else if(state==1){
			//已通过
			params.addBodyParameter("state", 2+"");
		}else if(state==2){
			//已退回
			params.addBodyParameter("state",  3+"");
		}else if(state==3){
			//已过期
			params.addBodyParameter("state", 5+"");
		}
		
		
		HttpUtils http;
		http = new HttpUtils();
		// When offline no request is sent and undoLoadMore rolls back a page that onLoadMore
		// already advanced.
		if (ActivityHelper.isNetWorkConnected(context)) {
			String url = "http://203.0.113.10:8084/qlmm/api/supply/my";
			http.send(HttpMethod.POST, url, params,new BaseRequestCallBack<String>(context) {	
				
				@Override
				public void onStart() {
					super.onStart();
					showLoading();
				}

				@Override
				public void onCancelled() {
					hideLoading();
					super.onCancelled();
				}
				


				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					super.onSuccess(arg0);
					hideLoading();
					Gson gson = new Gson();
					SupplyListResult bean = gson.fromJson(arg0.result,SupplyListResult.class);
					if (bean.isSuccess()) {
						// Page one replaces the whole list with the server's list object; later
						// pages append to it.
						if(page==1){
							supplyList.clear();
							supplyList = bean.getResult().getList();
							// An empty first page on the all tab hides the list, tabs and divider
							// and shows the empty prompt with a release button; an empty first
							// page on the other tabs leaves the views as they were.
							if(supplyList.size()==0){
								if(state==0){
									txt_gengduo_one.setText("您还没有任何发布的供应信息");
									txt_gengduo.setText("点击按钮发布");
									btn_gengduo.setText("发布供应");
									lay_gongqiu_cainixihuan.setVisibility(View.VISIBLE);
									listView.setVisibility(View.INVISIBLE);
									topTab.setVisibility(View.GONE);
									line.setVisibility(View.GONE);
									img_person_gongqiu.setImageResource(R.drawable.img_my_gongying_null);
								}
								
							}else{
								lay_gongqiu_cainixihuan.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								topTab.setVisibility(View.VISIBLE);
								line.setVisibility(View.VISIBLE);
								listView.setPullLoadEnable(true);
							}
						}else{
							// An empty later page stops further pull-up loading and keeps page at
							// its advanced value.
							if(bean.getResult().getList().size()==0){
								listView.setPullLoadEnable(false);
								showToast("已无更多数据");
							}else{
								supplyList.addAll(bean.getResult().getList());
							}
						}
						// setList also resets every row to unchecked and rebuilds checkbox
						// visibility from isMulChoice.
						supplyAdapter.setList(supplyList);
						supplyAdapter.notifyDataSetChanged();
						
						if(state==0){
							qbSupplyList=supplyList;
						}else if(state==1){
							tgSupplyList=supplyList;
						}else if(state==2){
							thSupplyList=supplyList;
						}else if(state==3){
							gqSupplyList=supplyList;
						}
						
						// Ends whichever of the header and footer spinners is running.
						listView.stopRefresh();
						listView.stopLoadMore();
					} else {
						showToast(bean.getMsg());
						// On a server-side failure only a page-one request clears the shown rows;
						// later pages keep what was loaded.
						if(page==1){
							supplyList.clear();
						}
						supplyAdapter.setList(supplyList);
						listView.stopRefresh();
						listView.stopLoadMore();
					}
					
					// Runs after both branches, so the tab cache points at supplyList even after a
					// failed result.
					if(state==0){
						qbSupplyList=supplyList;
					}else if(state==1){
						tgSupplyList=supplyList;
					}else if(state==2){
						thSupplyList=supplyList;
					}else if(state==3){
						gqSupplyList=supplyList;
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					hideLoading();
					showToast(R.string.ToastOnFailure);
					// A network failure on a later page rolls the page counter back so the next
					// pull-up asks for the same page.
					undoLoadMore(state);
					listView.stopRefresh();
					listView.stopLoadMore();
				}

			});
		} else {
			showToast(R.string.ToastConfirmNetWork);
			undoLoadMore(state);
		}
	}

	/**
	 * Lowers page by one only when it is above 1 and the failed request belongs to the tab still
	 * shown, then saves it into that tab's counter; for example tab 1 on page 3 goes to page 2 and
	 * tgPage becomes 2.
	 */
	private void undoLoadMore(int state) {
		if (page > 1 && state == listState) {
			page--;
			if(state==0){
				qbPage=page;
			}else if(state==1){
				tgPage=page;
			}else if(state==2){
				thPage=page;
			}else if(state==3){
				gqPage=page;
			}
		}
	}

	/**
	 * Posts every pair in selectid as the request body, so each selected row sends its own "uids"
	 * or "ids" field.
	 */
	public void DeleteSupplyList() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter(selectid);
		HttpUtils http;
		http = new HttpUtils();
		if (ActivityHelper.isNetWorkConnected(context)) {
			String url = "http://203.0.113.10:8084/qlmm/api/apisupply/delete";
			http.send(HttpMethod.POST, url, params,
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
						public void onSuccess(ResponseInfo<String> arg0) {
							super.onSuccess(arg0);
							hideLoading();
							Gson gson = new Gson();
							BaseBean bean = gson.fromJson(arg0.result,
									BaseBean.class);
							// On success leaves multi-select, hides the action bar, clears the
							// selection and reloads page one; pull-up loading comes back through
							// GetSupplyList when that page is not empty.
							if (bean.isSuccess()) {
								isMulChoice = false;
								relative.setVisibility(View.GONE);
								listView.setPullRefreshEnable(true);
								showToast("我的供应删除成功");
								selectid.clear();
								page = 1;
								GetSupplyList(listState);
							} else {
								showToast(bean.getMsg());
							}
						}

						@Override
						public void onFailure(HttpException arg0,String arg1) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}

					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}
	
	/**
	 * Same flow as DeleteSupplyList against the refresh endpoint; rows selected on the passed tab
	 * carry the "ids" key.
	 */
	public void refreshSupplyList() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter(selectid);
		HttpUtils http;
		http = new HttpUtils();
		if (ActivityHelper.isNetWorkConnected(context)) {
			String url = "http://203.0.113.10:8084/qlmm/api/sdsupplybuy/refresh";
			http.send(HttpMethod.POST, url, params,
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
						public void onSuccess(ResponseInfo<String> arg0) {
							super.onSuccess(arg0);
							hideLoading();
							Gson gson = new Gson();
							BaseBean bean = gson.fromJson(arg0.result,
									BaseBean.class);
							if (bean.isSuccess()) {
								isMulChoice = false;
								relative.setVisibility(View.GONE);
								listView.setPullRefreshEnable(true);
								showToast("刷新成功");
								selectid.clear();
								page = 1;
								GetSupplyList(listState);
							} else {
								showToast(bean.getMsg());
							}
						}
						
						@Override
						public void onFailure(HttpException arg0,String arg1) { 
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
						
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}

	/**
	 * Called by the list on pull-down and by the broadcast receiver; it restarts the current tab
	 * from page one.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		if(listState==0){
			qbPage=1;
		}else if(listState==1){
			tgPage=1;
		}else if(listState==2){
			thPage=1;
		}else if(listState==3){
			gqPage=1;
		}
		GetSupplyList(listState);
		// Runs before the response arrives; the visible update comes from the success callback.
		supplyAdapter.notifyDataSetChanged();
		listView.setRefreshTime(ActivityHelper.getDateTime());
	}

	/**
	 * Advances page first and takes the cursor from the last loaded row; with 15 rows loaded that
	 * is index 14. With an empty list the earlier searchTime is kept.
	 */
	@Override
	public void onLoadMore() {
		page++;
		
		if(supplyList!=null&&supplyList.size()!=0){
			searchTime = supplyList.get(supplyList.size()-1).getSearchTime();
		}
		
		if(listState==0){
			qbPage=page;
		}else if(listState==1){
			tgPage=page;
		}else if(listState==2){
			thPage=page;
		}else if(listState==3){
			gqPage=page;
		}
		
		GetSupplyList(listState);
		supplyAdapter.notifyDataSetChanged();
	}


	/**
	 * Binds SupplyBean rows and keeps two maps keyed by position: ischeck for the checked state
	 * and visiblecheck for the checkbox visibility constant. The constructor and setList fill both
	 * maps for every index, and getView unboxes them, so each shown position needs an entry.
	 */
	public class MySupplyAdapter extends BaseAdapter {

		private Context context;
		private List<SupplyBean> list;
		public HashMap<Integer, Integer> visiblecheck;
		public HashMap<Integer, Boolean> ischeck;
		private BitmapUtils bitmapUtils;
		/**
		 * Shared holder slot, overwritten on every getView call; the row click handler reads its
		 * holder from the view tag instead.
		 */
		private ViewHandler viewHandler;

		public HashMap<Integer, Boolean> getIscheck() {
			return ischeck;
		}

		public void setIscheck(HashMap<Integer, Boolean> ischeck) {
			this.ischeck = ischeck;
		}

		public MySupplyAdapter(Context context, List<SupplyBean> list) {
			super();
			this.context = context;
			// A null list becomes an empty one, so getCount returns 0.
			if (list == null) {
				list = new ArrayList<SupplyBean>();
			}
			this.list = list;
			visiblecheck = new HashMap<Integer, Integer>();
			ischeck = new HashMap<Integer, Boolean>();
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_nor);
			bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_nor);
			// Reads the activity's isMulChoice, so an adapter built during a long press shows
			// every checkbox, unchecked.
			if (isMulChoice) {
				for (int i = 0; i < list.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, CheckBox.VISIBLE);
				}
			} else {
				for (int i = 0; i < list.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, CheckBox.GONE);
				}
			}
		}

		/**
		 * Overwrites map entries 0..size-1; entries left over from a longer earlier list are never
		 * read because getCount bounds the positions.
		 */
		public void setList(List<SupplyBean> list) {
			if (list == null) {
				list = new ArrayList<SupplyBean>();
			}
			this.list = list;
			if (isMulChoice) {
				for (int i = 0; i < list.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, CheckBox.VISIBLE);
				}
			} else {
				for (int i = 0; i < list.size(); i++) {
					getIscheck().put(i, false);
					visiblecheck.put(i, CheckBox.GONE);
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
			// The position serves as the row id.
			return position;
		}
		
		/**
		 * Reuses convertView through a holder stored under tag_first; tag_second is reset to the
		 * current bean on every bind so a recycled row points at its new data.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.supplu_my_list_item, null);
				viewHandler = new ViewHandler();
				viewHandler.lay_supply_item_detail = (LinearLayout) convertView.findViewById(R.id.lay_supply_item_detail);
				viewHandler.titleText = (TextView) convertView.findViewById(R.id.titleText);
				viewHandler.timeText = (TextView) convertView.findViewById(R.id.timeText);
				viewHandler.numText = (TextView) convertView.findViewById(R.id.numText);
				viewHandler.priceText = (TextView) convertView.findViewById(R.id.priceText);
				viewHandler.iconImg = (ImageView) convertView.findViewById(R.id.iconImg);
				viewHandler.ck_gongying_xuanze = (CheckBox) convertView.findViewById(R.id.ck_gongying_xuanze);
				viewHandler.lay_tuihui = (LinearLayout) convertView.findViewById(R.id.lay_tuihui);
				viewHandler.img_flag_back = (ImageView) convertView.findViewById(R.id.img_flag_back);
				convertView.setTag(R.id.tag_first, viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag(R.id.tag_first);
			}
			SupplyBean bean = list.get(position);
			// The returned-reason area carries its bean so its click handler can read the reason
			// and uid.
			viewHandler.lay_tuihui.setTag(bean);//退回专用TAG
			convertView.setTag(R.id.tag_second, bean);//item专用TAG
			viewHandler.titleText.setText(bean.getTitle());
			viewHandler.timeText.setText(ActivityHelper.beforeDate(bean.getCreateTime()));
			viewHandler.priceText.setText(bean.getPrice());
			viewHandler.numText.setText(bean.getCount() + "棵");
			bitmapUtils.display(viewHandler.iconImg,bean.getImage());
			// Restores the stored checked state because recycled views keep whatever the previous
			// row had.
			viewHandler.ck_gongying_xuanze.setChecked(ischeck.get(position));
			viewHandler.ck_gongying_xuanze.setVisibility(visiblecheck.get(position));
			if(bean.isShuaxin()&&listState==1){//已通过界面禁用刷新成功的item的CheckBox
				viewHandler.ck_gongying_xuanze.setVisibility(CheckBox.GONE);
			}
			if(bean.isShuaxin()){//刷新标志
				convertView.findViewById(R.id.refreshFlag).setVisibility(View.VISIBLE);
			}else{
				convertView.findViewById(R.id.refreshFlag).setVisibility(View.GONE);
			}
			// Codes 2, 3 and 5 are the passed, returned and expired statuses requested by
			// GetSupplyList; only returned rows show the reason area.
			if (bean.getState() == 2) {
				viewHandler.img_flag_back.setVisibility(View.VISIBLE);
				viewHandler.img_flag_back.setImageResource(R.drawable.icon_falg_ytg);
				viewHandler.lay_tuihui.setVisibility(View.GONE);
			} else if (bean.getState() == 3) {
				viewHandler.img_flag_back.setVisibility(View.VISIBLE);
				viewHandler.img_flag_back.setImageResource(R.drawable.icon_falg_back);
				viewHandler.lay_tuihui.setVisibility(View.VISIBLE);
			} else if (bean.getState() == 5) {
				viewHandler.img_flag_back.setVisibility(View.VISIBLE);
				viewHandler.img_flag_back.setImageResource(R.drawable.icon_falg_ygq);
				viewHandler.lay_tuihui.setVisibility(View.GONE);
			} else {
				viewHandler.lay_tuihui.setVisibility(View.GONE);
				viewHandler.img_flag_back.setVisibility(View.GONE);
			}
			viewHandler.lay_tuihui.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final SupplyBean supbean = (SupplyBean) v.getTag();
					// The popup shows the return reason with an edit button, which opens the
					// release screen with flag 1 and the row's Uid under request 456, so a 654
					// result reloads the list.
					menuWindow= new BottowPopupWindow(
									context,
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											menuWindow.dismiss();
											Intent intent = new Intent();
											intent = new Intent(context,
													ReleaseSupplyActivity.class);
											intent.putExtra("flag", 1);
											intent.putExtra("Uid",supbean.getUid());
											startActivityForResult(intent, 456);
										}
									}, "立即编辑", "退回原因",supbean.getReason(), "", true);
							menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			// A new listener is attached on each bind.
			convertView.setOnLongClickListener(new Onlongclick());
			// In multi-select a click toggles the row's selection; otherwise it opens the detail
			// screen with Ismy set to 1.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the holder and bean from the clicked view's tags, because the
					// viewHandler field points at the last bound row.
					ViewHandler viewHandler = (ViewHandler) v.getTag(R.id.tag_first);
					SupplyBean cbean = (SupplyBean)v.getTag(R.id.tag_second);
					if (isMulChoice) {
						// On the passed tab, rows already refreshed cannot be selected.
						if(cbean.isShuaxin()&&listState==1){
							showToast("该条信息本次不能刷新");
						}else{
							if (viewHandler.ck_gongying_xuanze.isChecked()) {
								viewHandler.ck_gongying_xuanze.setChecked(false);
								getIscheck().put(position, false);
								if(listState==1){
									
									// BasicNameValuePair compares name and value, so a new pair
									// with the same key and uid removes the earlier one.
									selectid.remove(new BasicNameValuePair("ids", list.get(position).getUid()));

								}else{
									
									selectid.remove(new BasicNameValuePair("uids", list.get(position).getUid()));

								}
								
								// Unchecking any row also clears the select-all box.
								cancle.setChecked(false);
							} else {
								// On the passed tab selection stops at five: with five selected,
								// tapping a sixth only shows a toast.
								if ((listState==1)&&(selectid.size()==5)) {
									
									showToast("一次最多刷新5条");
								}else{
									viewHandler.ck_gongying_xuanze.setChecked(true);
									getIscheck().put(position,true);
									if(listState==1){
										selectid.add(new BasicNameValuePair("ids",list.get(position).getUid()));
									}else{
										selectid.add(new BasicNameValuePair("uids",list.get(position).getUid()));
									}
								}
							}
							// Shows how many rows are selected.
							txtcount.setText(selectid.size()+"");
						}
					} else {
						Intent intent = new Intent();
						intent = new Intent(context, SupplyDetailActivity.class);
						intent.putExtra("Uid", list.get(position).getUid());
						intent.putExtra("Ismy", 1);
						startActivityForResult(intent, 456);
					}
				}
			});
			// Levels 0 to 7 pick the title icon; any other value gets the same icon as 0.
			switch (bean.getGoldsupplier()) {
			case 0:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_pu, 0, 0, 0);
				break;
			case 1:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_jin, 0, 0, 0);
				break;
			case 2:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_yin, 0, 0, 0);
				break;
			case 3:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_tong, 0, 0, 0);
				break;
			case 4:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_ren, 0, 0, 0);
				break;
			case 5:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_zong, 0, 0, 0);
				break;
			case 6:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_fen, 0, 0, 0);
				break;
			case 7:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_gong, 0, 0, 0);
				break;
			default:
				viewHandler.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flag_pu, 0, 0, 0);
				break;
			}
			return convertView;
		}
		
		/**
		 * Tab switches set itemLongClickFlag to 0 on the all and returned tabs, 1 on expired and 2
		 * on passed, and it starts at 0; so a long press does nothing on tabs 0 and 2, enters
		 * delete mode on expired and refresh mode on passed.
		 */
		class Onlongclick implements OnLongClickListener {
			@Override
			public boolean onLongClick(View v) {
				if (itemLongClickFlag != 0) {//itemLongClickFlag==0时不触发长按事件
					isMulChoice = true;
					selectid.clear();
					cancle.setChecked(false);
					relative.setVisibility(View.VISIBLE);
					listView.setPullRefreshEnable(false);
					listView.setPullLoadEnable(false);
					boolean ifhaveRefreshItem=false;//刷新按钮下的数据中是否包含可以刷新的
					// ifhaveRefreshItem becomes true if at least one row has not been refreshed
					// yet.
					for (int i = 0; i <list.size(); i++) {
						supplyAdapter.visiblecheck.put(i, CheckBox.VISIBLE);
						if(!list.get(i).isShuaxin()){
							ifhaveRefreshItem=true;
						}
					}
					// A new adapter is built because its constructor fills both maps from
					// isMulChoice, now true, showing all checkboxes unchecked.
					supplyAdapter = new MySupplyAdapter(context, list);
					listView.setAdapter(supplyAdapter);
					txtcount.setText(selectid.size()+"");
					if (itemLongClickFlag==2) {//刷新按钮触发了长按事件
						// Refresh mode relabels the action button and hides the select-all
						// checkbox, since select-all always adds "uids" pairs.
						if (ifhaveRefreshItem) {
							deleteBtn.setText("刷新");
							findViewById(R.id.cancle).setVisibility(View.GONE);
							findViewById(R.id.textView2).setVisibility(View.GONE);
							findViewById(R.id.textView3).setVisibility(View.VISIBLE);
							findViewById(R.id.shareToastText).setVisibility(View.VISIBLE);
						}else {//没有可刷新的数据时退出多选并提示
							isMulChoice = false;
							selectid.clear();
							relative.setVisibility(View.GONE);
							supplyAdapter.setList(supplyList);
							listView.setPullRefreshEnable(true);
							listView.setPullLoadEnable(true);
							showToast("暂时没有可以刷新的供应");
						}
					}else {//除刷新按钮外触发了长按事件
						// Delete mode relabels the action button and shows the select-all
						// checkbox.
						deleteBtn.setText("删除");
						findViewById(R.id.cancle).setVisibility(View.VISIBLE);
						findViewById(R.id.textView2).setVisibility(View.VISIBLE);
						findViewById(R.id.textView3).setVisibility(View.GONE);
						findViewById(R.id.shareToastText).setVisibility(View.GONE);
					}
				}
				// Returning true consumes the long press, so the row's click handler does not also
				// run.
				return true;
			}		
		}
		
		/**
		 * Cached child views of one row, stored under tag_first.
		 */
		class ViewHandler {
			private LinearLayout lay_supply_item_detail;
			private TextView titleText;
			private TextView timeText;
			private TextView numText;
			private TextView priceText;
			private ImageView iconImg;
			private CheckBox ck_gongying_xuanze;
			private LinearLayout lay_tuihui;
			private ImageView img_flag_back;

		}
	}

	/**
	 * Handles the top bar, the four tabs, the select-all box and the action button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pu_top_btn_left:
			// The back arrow leaves multi-select first and only closes the screen on a second
			// press.
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				supplyAdapter.setList(supplyList);
				listView.setPullRefreshEnable(true);
				listView.setPullLoadEnable(true);
			} else {
				finish();
			}
			break;
		// The release text and the empty-screen button both check the nursery record before
		// opening the release screen.
		case R.id.pu_top_right_text:
				checkIfCanSend(2);
			break;
		case R.id.btn_gengduo:
			checkIfCanSend(2);
			break;
		case R.id.quanbuLayout:
			// Each tab case sets listState, moves the cursor, recolors the labels, restores that
			// tab's page and list, sets the long-press mode, leaves multi-select, then fetches if
			// the cache is empty or shows the cache otherwise.
			listState=0;
			tabUpdate();
			chageTabTextColorNormal();
			quanbuText.setTextColor(context.getResources().getColor(R.color.text_green));
			page=qbPage;
			supplyList=qbSupplyList;
			itemLongClickFlag=0;
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				supplyAdapter.setList(supplyList);
			}
			// An empty cache is fetched using the tab's restored page number.
			if(qbSupplyList==null||qbSupplyList.size()<=0){
				GetSupplyList(listState);
			}else {
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				supplyAdapter.setList(supplyList);
			}
			break;
		case R.id.tongguoLayout:
			listState=1;
			tabUpdate();
			chageTabTextColorNormal();
			tongguoText.setTextColor(context.getResources().getColor(R.color.text_green));
			page=tgPage;
			supplyList=tgSupplyList;
			itemLongClickFlag=2;
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				supplyAdapter.setList(supplyList);
			}
			if(tgSupplyList==null||tgSupplyList.size()<=0){
				GetSupplyList(listState);
			}else {
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				supplyAdapter.setList(supplyList);
			}
			break;
		case R.id.tuihuiLayout:
			listState=2;
			tabUpdate();
			chageTabTextColorNormal();
			tuihuiText.setTextColor(context.getResources().getColor(R.color.text_green));
			page=thPage;
			supplyList=thSupplyList;
			itemLongClickFlag=0;
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				supplyAdapter.setList(supplyList);
			}
			if(thSupplyList==null||thSupplyList.size()<=0){
				GetSupplyList(listState);
			}else {
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				supplyAdapter.setList(supplyList);
			}
			break;
		case R.id.guoqiLayout:
			listState=3;
			tabUpdate();
			chageTabTextColorNormal();
			guoqiText.setTextColor(context.getResources().getColor(R.color.text_green));
			page=gqPage;
			supplyList=gqSupplyList;
			itemLongClickFlag=1;
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				supplyAdapter.setList(supplyList);
			}
			if(gqSupplyList==null||gqSupplyList.size()<=0){
				GetSupplyList(listState);
			}else {
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				supplyAdapter.setList(supplyList);
			}
			break;
		// Checking selects every row in supplyList under the "uids" key; unchecking unmarks rows
		// and clears the selection.
		case R.id.cancle:
			if (cancle.isChecked()) {
				selectid.clear();
				for (int i = 0; i < supplyList.size(); i++) {
					supplyAdapter.getIscheck().put(i, true);
					selectid.add(new BasicNameValuePair("uids",supplyList.get(i).getUid()));
				}
			} else {
				for (int i = 0; i < supplyList.size(); i++) {
					// 取消全选时把选中的条目都设为false
					if (supplyAdapter.getIscheck().get(i)) {
						supplyAdapter.getIscheck().put(i, false);
					}
				}
				selectid.clear();
			}
			txtcount.setText(selectid.size()+"");
			supplyAdapter.notifyDataSetChanged();
			break;
		// One button serves both modes; itemLongClickFlag 2 means refresh, so it opens the refresh
		// confirmation, otherwise delete. An empty selection only shows a toast.
		case R.id.delete:
			if(itemLongClickFlag==2){
				if(selectid.size()==0){
					showToast("请选择刷新项");
					return;
				}
				showDeleteDialog(1);
			}else {
				if(selectid.size()==0){
					showToast("请选择删除项");
					return;
				}
				showDeleteDialog(0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resets all four tab labels so the caller can highlight just the chosen one.
	 */
	private void chageTabTextColorNormal(){
		quanbuText.setTextColor(context.getResources().getColor(R.color.text_normal));
		tongguoText.setTextColor(context.getResources().getColor(R.color.text_normal));
		tuihuiText.setTextColor(context.getResources().getColor(R.color.text_normal));
		guoqiText.setTextColor(context.getResources().getColor(R.color.text_normal));
	}
	
	/**
	 * Asks the server for the user's nursery record count for the given type; a count above 0
	 * opens the release screen under request 456, otherwise the nursery information screen. A
	 * parse error or null result field is caught and shown as a server-error toast.
	 */
	private void checkIfCanSend(final int type) {
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("type", type+"");
		
		http.send(HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/supplybuy/checknursery", params,
				new BaseRequestCallBack<String>(this) {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);
						hideLoading();
						Gson gson = new Gson();
						try {
							ChecknurseryResult result = gson.fromJson(
									arg0.result, ChecknurseryResult.class);
							if (result.isSuccess()) {
								Intent it = new Intent();
								if (result.getResult().getCount() > 0) {
									it.setClass(context,
											ReleaseSupplyActivity.class);
									
									startActivityForResult(it, 456);
								} else {
									showToast("请先完善您的苗圃信息");
									it.setClass(context,
											NurseryInformationActivity.class);
									startActivity(it);
								}
							} else {
								showToast(result.getMsg());
							}
						} catch (Exception e) {
							showToast("服务器错误");
						}

					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure only hides the loading indicator.
						super.onFailure(arg0, arg1);
						hideLoading();
					}
				});
	}
	
	/**
	 * flag 0 confirms and runs a delete; any other value confirms and runs a refresh. The popup is
	 * dismissed after the request starts.
	 */
	private void showDeleteDialog(final int flag) {
		menWindow = new BottowPopupWindow(
				context,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(flag==0){
							DeleteSupplyList();
						}else {
							System.out.println("调用刷新接口");
							refreshSupplyList();
						}
						menWindow.dismiss();
					}
				}, "", "", flag==0?"确认删除所选内容？":"确认刷新所选内容？", "", true);
		menWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}
	
	/**
	 * Back leaves multi-select if active, otherwise closes the screen; returning false for a
	 * handled back key skips the default handling in super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMulChoice) {
				isMulChoice = false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				supplyAdapter.setList(supplyList);
				listView.setPullRefreshEnable(true);
				listView.setPullLoadEnable(true);
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	/**
	 * Gson target for the nursery check response, whose result carries a single count.
	 */
	class ChecknurseryResult extends BaseBean {

		private ChecknurseryBean result;

		public ChecknurseryBean getResult() {
			return result;
		}

		public void setResult(ChecknurseryBean result) {
			this.result = result;
		}

		class ChecknurseryBean {

			private int count;

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}
		}
	}
	
}
