/*
 * Lists the user's nurseries in a paged, pull-to-refresh list fetched by POST. A long press on a
 * row switches the list into a multi-select mode for batch deletion, and a tap opens a detail
 * screen for adding or editing an entry. GetMiaoPuList fills the shared nurseryBean list, which
 * the inner NurseryAdapter renders. The adapter's ischeck and visiblecheck maps, keyed by row
 * position, hold each checkbox's state and visibility, while selectid collects the "ids" pairs
 * that DeleteMiaoPuList posts before it reloads page 1. The adapter reads isMulChoice when it
 * rebuilds its maps, so the flag must be set before a new adapter is built or setList is called.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.NurseryBean;
import com.mivevel.nurserystock.bean.NurseryBean.NurseryResult;
import com.mivevel.nurserystock.util.ActivityHelper;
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
 * The activity is the click listener for the toolbar, the select-all checkbox and the delete
 * button, and the XListView listener for refresh and load more.
 */
public class MyNurseryActivity extends BaseActivity implements
		OnClickListener,IXListViewListener {
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView pu_top_btn_left;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView pu_top_txt_title;
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightImg;
	@ViewInject(R.id.pu_top_right_text)
	private TextView rightText;
	@ViewInject(R.id.list_collection)
	private XListView list_collection;
	@ViewInject(R.id.lay_order_cainixihuan)
	private RelativeLayout lay_order_cainixihuan;
	@ViewInject(R.id.img_person_gongqiu)
	private CircleImageView img_person_gongqiu;
	@ViewInject(R.id.txt_gengduo_one)
	private TextView txt_gengduo_one;
	@ViewInject(R.id.txt_gengduo)
	private TextView txt_gengduo;
	@ViewInject(R.id.delete)
	private Button delete;
	@ViewInject(R.id.cancle)
	private CheckBox cancle;
	@ViewInject(R.id.txtcount)
	private TextView txtcount;
	@ViewInject(R.id.relative)
	private RelativeLayout relative;
	@ViewInject(R.id.mainLayout)
	private View mainLayout;
	private NurseryAdapter nurseryAdapter;
	/**
	 * Shared row data: it is replaced wholesale when page 1 loads, appended to for later pages,
	 * and handed to the adapter through setList.
	 */
	private List<NurseryResult> nurseryBean= new ArrayList<NurseryBean.NurseryResult>();
	 /**
	  * True while the list is in multi-select mode; a long press on a row sets it, and back, the
	  * left toolbar button or a successful delete clear it.
	  */
	 boolean isMulChoice=false; 
	 /**
	  * Ids of the selected nurseries, each held as an "ids" name/value pair so the whole list can
	  * be posted as repeated body parameters.
	  */
	 List<NameValuePair> selectid = new ArrayList<NameValuePair>();
	/**
	 * One-based page number of the most recent list request.
	 */
	private int page=1;
	private Context context;
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// ViewUtils.inject must run after setContentView so the annotated view fields can be found
		// in the inflated layout.
		setContentView(R.layout.activity_my_order);
		ViewUtils.inject(this);
		context=this;
		inintview();
	}
	/**
	 * Sets up the toolbar and listeners, starts the first page request and installs a fresh
	 * adapter. The request is asynchronous, so the adapter first shows whatever nurseryBean holds
	 * and is filled when the response arrives.
	 */
	private void inintview() {
		pu_top_btn_left.setVisibility(View.VISIBLE);
		rightImg.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.GONE);
		pu_top_txt_title.setText("我的苗圃");
		rightImg.setImageResource(R.drawable.img_miaopu_plus);
		cancle.setOnClickListener(this);
		delete.setOnClickListener(this);
		pu_top_btn_left.setOnClickListener(this);
		rightImg.setOnClickListener(this);
		list_collection.setXListViewListener(this); 
		list_collection.setPullLoadEnable(true);
		GetMiaoPuList() ;
		nurseryAdapter = new NurseryAdapter(context, nurseryBean);
		list_collection.setAdapter(nurseryAdapter); 
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is used for both adding and editing. A result code of -2 from that screen
		// triggers a full reload from page 1 with a new adapter.
		if(requestCode==1&&resultCode==-2){
			page=1;
			inintview();
		}
	}
	/**
	 * Posts the current page with a page size of 15. On success, page 1 replaces the list and
	 * toggles the empty-state panel, while a later page is either appended or, if empty, ends load
	 * more.
	 */
	public void GetMiaoPuList() {
		BaseRequestParams params = new BaseRequestParams(context); 
		params.addBodyParameter("page",((page) + ""));
		params.addBodyParameter("pageSize","15");
		// When offline or when the request fails, page is decremented after a load more so the
		// same page is asked for again. For example, a failed request for page 3 leaves page at 2,
		// and the next pull-up asks for page 3 again.
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/nursery/list", params,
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
							NurseryBean bean = new Gson().fromJson(response.result, NurseryBean.class);
							if (bean.isSuccess()) {
								// Page 1 means a first load or a refresh. An empty result shows
								// the empty-state panel and image, hides the list, and turns off
								// load more because there is nothing to page.
								if(page==1){
									nurseryBean.clear();
									nurseryBean = bean.getResult();
									if(nurseryBean.size()==0){
										lay_order_cainixihuan.setVisibility(View.VISIBLE);
										txt_gengduo_one.setText("您还没有任何苗圃信息");
										txt_gengduo.setText("点击右上角添加苗圃信息吧");
										list_collection.setVisibility(View.INVISIBLE);
										img_person_gongqiu.setImageResource(R.drawable.img_my_miaopu_kong);
										list_collection.setPullLoadEnable(false);
									}else{
										lay_order_cainixihuan.setVisibility(View.GONE);
										list_collection.setVisibility(View.VISIBLE);
										list_collection.setPullLoadEnable(true);
									}
								}else{
									// An empty later page marks the end of the data, and load more
									// stays off until a page 1 load turns it back on.
									if(bean.getResult().size()==0){
										list_collection.setPullLoadEnable(false);
										showToast("已无更多数据");
									}else{
										nurseryBean.addAll(bean.getResult());	
									}
								}
								// setList also resets every row's check to false and reapplies
								// checkbox visibility from isMulChoice.
								nurseryAdapter.setList(nurseryBean);
								nurseryAdapter.notifyDataSetChanged();
								// Both stop calls are made because the same request serves
								// pull-to-refresh and load more, and only one of them is active at
								// a time.
								list_collection.stopRefresh();
								list_collection.stopLoadMore();
							} else {
								showToast(bean.getMsg());
								list_collection.stopRefresh();
								list_collection.stopLoadMore();
							}
						}
						@Override
						public void onFailure(HttpException exception,
								String message) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
							if(page>1){
								page--;
							}
							list_collection.stopRefresh();
							list_collection.stopLoadMore();
						}
					});
		} else {
			if(page>1){
				page--;
			}
			showToast(R.string.ToastConfirmNetWork);
		}
	}
	
	/**
	 * Posts every pair in selectid as repeated "ids" body parameters. On success it leaves
	 * multi-select mode, hides the bottom bar, re-enables both pull gestures, clears the selection
	 * and reloads page 1.
	 */
	public void DeleteMiaoPuList() {
		BaseRequestParams params = new BaseRequestParams(context); 
		params.addBodyParameter(selectid);
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/nursery/delete", params,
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
							BaseBean bean = new Gson().fromJson(response.result, BaseBean.class);
							if (bean.isSuccess()) {
								isMulChoice = false;
								relative.setVisibility(View.GONE);
								list_collection.setPullRefreshEnable(true);
								list_collection.setPullLoadEnable(true);
								showToast("删除苗圃成功");
								selectid.clear();
								page=1;
								GetMiaoPuList();
							} else {
								showToast(bean.getMsg());
							}
						}
						@Override
						public void onFailure(HttpException exception,
								String message) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}
	@Override
	public void onRefresh() {
		page=1;
		GetMiaoPuList();
		nurseryAdapter.notifyDataSetChanged(); 
		list_collection.setRefreshTime(ActivityHelper.getDateTime()); 
	}
	@Override
	public void onLoadMore() {
		page++;
		GetMiaoPuList();
		nurseryAdapter.notifyDataSetChanged();  
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pu_top_btn_left:
			// The left button first leaves multi-select mode, clearing the selection and hiding
			// the checkboxes through setList. It closes the screen only when that mode is off.
			if(isMulChoice){
				isMulChoice=false;
				selectid.clear();
				relative.setVisibility(View.GONE);
				list_collection.setPullRefreshEnable(true);
				list_collection.setPullLoadEnable(true);
				nurseryAdapter.setList(nurseryBean);
				nurseryAdapter.notifyDataSetChanged();
			}else{
				finish();
			}
			break;
		case R.id.pu_top_btn_right:
			Intent intent2=new Intent();
			intent2=new Intent(context,NurseryInformationActivity.class);
			// Type 0 opens the detail screen for a new nursery; rows open it with type 1 and the
			// nursery id.
			intent2.putExtra("type", 0);
			startActivityForResult(intent2, 1);
			
			break;
		case R.id.cancle:
			// Select-all rebuilds selectid from scratch, so no id is added twice, while unchecking
			// clears every row check and the whole selection. The counter then shows selectid's
			// size, for example 15 after selecting all of one loaded page.
			if(cancle.isChecked()){
				selectid.clear();
				for(int i = 0; i < nurseryBean.size(); i++) {
					nurseryAdapter.getIscheck().put(i, true);
					selectid.add(new BasicNameValuePair("ids", nurseryBean.get(i).getNrseryId()));
				}
			}else{
				for (int i = 0; i < nurseryBean.size(); i++) {
					if (nurseryAdapter.getIscheck().get(i)) {
						nurseryAdapter.getIscheck().put(i, false);
					}
				}
				selectid.clear();
			}
			txtcount.setText(selectid.size()+"");
			nurseryAdapter.notifyDataSetChanged();
			break;
		case R.id.delete:
			// The confirm dialog opens only when at least one row is selected.
			if(selectid.size()==0){
				showToast("请选择删除项");
			}else{
				showDeleteDialog();
			} 
			break;
		default:
			break;
		}
	}
	/**
	 * Renders one row per nursery, with a checkbox whose checked state and visibility come from
	 * the position-keyed maps. The maps need an entry for every position, because getView unboxes
	 * their values directly.
	 */
	public class NurseryAdapter extends BaseAdapter {
		private Context context;
		private List<NurseryResult> plist;
		/**
		 * View visibility constant per row position: VISIBLE in multi-select mode and GONE
		 * otherwise.
		 */
		public HashMap<Integer, Integer> visiblecheck =new HashMap<Integer, Integer>();
		public HashMap<Integer, Boolean> ischeck = new HashMap<Integer, Boolean>();
		public HashMap<Integer, Boolean> getIscheck() {
			return ischeck;
		}
		public void setIscheck(HashMap<Integer, Boolean> ischeck) {
			this.ischeck = ischeck;
		}
		public NurseryAdapter(Context context,
				List<NurseryResult> list) {
			this.context = context;
			if (list == null) {
				this.plist = new ArrayList<NurseryResult>();
			} else {
				this.plist = list;
			}
			// Every position starts unchecked, and checkbox visibility follows isMulChoice at the
			// moment the adapter is built.
			if(isMulChoice){ 
				for(int i = 0; i < plist.size(); i++) {
					getIscheck().put(i, false); 
					visiblecheck.put(i, View.VISIBLE);
				}  
			}else{
				for(int i = 0; i < plist.size(); i++) {
					getIscheck().put(i, false); 
					visiblecheck.put(i, View.GONE);
				}   
			}
		}

		public void setList(List<NurseryResult> list) {
			if (list == null) {
				this.plist = new ArrayList<NurseryResult>();
			} else {
				this.plist = list;
			}
			if(isMulChoice){ 
				for(int i = 0; i < plist.size(); i++) {
					getIscheck().put(i, false); 
					visiblecheck.put(i, View.VISIBLE);
				}  
			}else{
				for(int i = 0; i < plist.size(); i++) {
					getIscheck().put(i, false); 
					visiblecheck.put(i, View.GONE);
				}   
			}
			notifyDataSetChanged();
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
		public View getView(final int position, View layout, ViewGroup parent) {
			// Reuses the row's ViewHandler through the view tag, so lookups by id happen only when
			// a row is inflated.
			if (layout == null) {
				layout = LayoutInflater.from(context).inflate(
						R.layout.my_nursery_list_item, null);
				viewHandler = new ViewHandler();
				viewHandler.txt_title = (TextView) layout.findViewById(R.id.txt_title);
				viewHandler.txt_adress = (TextView) layout.findViewById(R.id.txt_adress);
				viewHandler.txt_fuzeren = (TextView) layout.findViewById(R.id.txt_fuzeren);
				viewHandler.img_bianji = (ImageView) layout.findViewById(R.id.img_bianji);
				viewHandler.ck_miaopu = (CheckBox) layout.findViewById(R.id.ck_miaopu);
				layout.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) layout.getTag();
			}
			NurseryResult bean = plist.get(position);
			viewHandler.txt_title.setText(bean.getNurseryName()); 
			viewHandler.txt_adress.setText(bean.getNurseryAddress());
			viewHandler.txt_fuzeren.setText(bean.getChargelPerson());
			viewHandler.ck_miaopu.setChecked(getIscheck().get(position));
			viewHandler.ck_miaopu.setVisibility(visiblecheck.get(position));
            // New listeners are set on every bind because the click handler captures this call's
            // position.
            layout.setOnLongClickListener(new Onlongclick());
            layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHandler viewHandler = (ViewHandler) v.getTag();
					// In multi-select mode a tap toggles the row. Unchecking removes its pair from
					// selectid and clears select-all; a new pair matches the stored one because
					// BasicNameValuePair compares by name and value. Checking adds the pair, and
					// outside this mode the tap opens the edit screen.
					if(isMulChoice){
						if (viewHandler.ck_miaopu.isChecked()) { 
							viewHandler.ck_miaopu.setChecked(false); 
							getIscheck().put(position, false);
							selectid.remove(new BasicNameValuePair("ids", plist.get(position).getNrseryId())); 
							cancle.setChecked(false);
						} else {  
							viewHandler.ck_miaopu.setChecked(true);
							getIscheck().put(position, true); 
							selectid.add(new BasicNameValuePair("ids", plist.get(position).getNrseryId()));  
						} 
						txtcount.setText(selectid.size()+"");
					}else{
						Intent intent = new Intent();
						intent = new Intent(context,NurseryInformationActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("uid", plist.get(position).getNrseryId());//苗圃id
						startActivityForResult(intent, 1); 
					}
				}
			});
			return layout;
		}
		private ViewHandler viewHandler;
		class ViewHandler {
			private TextView txt_title;
			private TextView txt_adress;
			private TextView txt_fuzeren; 
			private ImageView img_bianji;
			private CheckBox ck_miaopu; 
		}
		
		/**
		 * Enters multi-select mode: sets the flag, empties the selection and shows the bottom bar.
		 * It then replaces the adapter with a new one over the same rows, whose constructor makes
		 * every checkbox visible and unchecked, and turns off both pull gestures while selecting.
		 */
		class Onlongclick implements View.OnLongClickListener{ 
			@Override
			public boolean onLongClick(View v) {
				isMulChoice=true;
				selectid.clear();
				cancle.setChecked(false);
				relative.setVisibility(View.VISIBLE); 
				for(int i = 0; i < plist.size(); i++) {
					nurseryAdapter.visiblecheck.put(i, View.VISIBLE); 
				}
				nurseryAdapter=new NurseryAdapter(context, plist);
				list_collection.setAdapter(nurseryAdapter);
				txtcount.setText(selectid.size()+"");
				list_collection.setPullLoadEnable(false);
				list_collection.setPullRefreshEnable(false);
				return true;
			}
		}
	}
	/**
	 * The popup's confirm click runs the delete request and then closes the popup. menuWindow is
	 * assigned before the popup is shown, so the listener can reach it.
	 */
	private void showDeleteDialog(){
		menuWindow = new BottowPopupWindow(context, new OnClickListener(){
			@Override
			public void onClick(View v) {
				DeleteMiaoPuList();
				menuWindow.dismiss(); 
			} 
		},"","","确认删除所选内容？","", true); 
		menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  
}
	BottowPopupWindow menuWindow; 
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean bool=false;
	// Back mirrors the left toolbar button: it leaves multi-select mode if that mode is on, and
	// otherwise closes the screen. Other keys go to the default handling.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		if(isMulChoice){
			isMulChoice=false;
			selectid.clear();
			relative.setVisibility(View.GONE);
			list_collection.setPullRefreshEnable(true);
			list_collection.setPullLoadEnable(true);
			nurseryAdapter.setList(nurseryBean);
			nurseryAdapter.notifyDataSetChanged();
		}else{
			finish();
		}
	} else {
		bool= super.onKeyDown(keyCode, event);
	}
	return bool;
}
}
