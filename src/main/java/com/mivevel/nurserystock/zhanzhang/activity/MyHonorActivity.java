/*
 * Shows a workstation's honor entries in a pull-to-refresh grid and, when the screen opens with
 * type 0, lets the user add, edit and delete them. Honorlist posts the workstation uid with a
 * 1-based page number and a page size of 15; page 1 replaces the shared list and later pages
 * append to it, after which the adapter is handed the list. A long press turns on isMulChoice and
 * rebuilds the adapter so each cell shows its edit/delete bar; the back button or back key turns
 * it off again before finishing. Add and edit open AddHonorActivity with request code 1479, and a
 * result of 9637 reloads page 1; a confirmed delete also reloads page 1.
 */
package com.mivevel.nurserystock.zhanzhang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.BitmapUtils;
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
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.BottowPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的荣誉
 */
public class MyHonorActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.mainLayout)
	private View mainLayout;
	@ViewInject(R.id.pull_refresh_grid)
	private PullToRefreshGridView pull_refresh_grid;
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView pu_top_btn_left;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView pu_top_txt_title;
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightImg;
	@ViewInject(R.id.pu_top_right_text)
	private TextView rightText;
	
	/**
	 * Read by MyHonorAdapter's constructor and setList to decide whether each cell's edit/delete
	 * bar is visible, so changing it only shows on screen once one of those runs.
	 */
	boolean isMulChoice=false;
	
	private Context context;
	private MyHonorAdapter myHonorAdapter;
	private String workstationUid;
	/**
	 * Taken from the launching intent; 0 (also the default when the extra is absent) enables the
	 * add button, long press and the per-item edit and delete handlers, while any other value only
	 * allows viewing.
	 */
	private int type;
	/**
	 * 1-based page index sent as pageNumber; pulling up raises it before the request, and failures
	 * lower it again when above 1.
	 */
	private int page=1;
	BottowPopupWindow menuWindow;
	
	/**
	 * Shared with the adapter by reference; on a page-1 response it is replaced by the list Gson
	 * produced rather than refilled.
	 */
	List<MyHonorBean> list=new ArrayList<MyHonorBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zz_activity_my_honnor);
		ViewUtils.inject(this);
		context=this;
		initView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pu_top_btn_left:
			// Leaving multi-choice builds a fresh adapter, because the constructor is what sets
			// every cell's bar to View.GONE (8) while isMulChoice is false.
			if(isMulChoice){
				isMulChoice=false;
				myHonorAdapter=new MyHonorAdapter(context, list);
				pull_refresh_grid.setAdapter(myHonorAdapter);
			}else{
				finish();
			}
			break;
			
		case R.id.pu_top_right_text:
			Intent intent=new Intent();
			intent=new Intent(context, AddHonorActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("workstationUid", workstationUid);
			startActivityForResult(intent, 1479);
			break;
			
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		  // The back key mirrors the title-bar back button and returns false without passing the
		  // event to super.
		  if(keyCode == KeyEvent.KEYCODE_BACK ){
			  if(isMulChoice){
					isMulChoice=false;
					myHonorAdapter=new MyHonorAdapter(context, list);
					pull_refresh_grid.setAdapter(myHonorAdapter);
				}else{
					finish();
				}
		  }else{
			  flag=super.onKeyDown(keyCode, event);
		  }
		  return flag;
		}
	
	protected void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			
			type=intent.getIntExtra("type", 0);
			workstationUid=intent.getStringExtra("workstationUid");
		}
		// Type 0 is the owner's view with an "add" text button; other types hide it with
		// INVISIBLE, which keeps its space in the title bar.
		if(type==0){
			pu_top_txt_title.setText("我的荣誉");
			rightImg.setVisibility(View.GONE);
			rightText.setVisibility(View.VISIBLE);
			rightText.setText("添加");
		}else{
			pu_top_txt_title.setText("荣誉");
			rightImg.setVisibility(View.GONE);
			rightText.setVisibility(View.INVISIBLE);
		}
		
		
		pu_top_btn_left.setOnClickListener(this);
		rightText.setOnClickListener(this);
	
		
		initIndicator();
		// The request only queues network work here; its response handlers use myHonorAdapter,
		// which is assigned on the next line.
		Honorlist();
		myHonorAdapter=new MyHonorAdapter(context, list);
		pull_refresh_grid.setAdapter(myHonorAdapter);
		
		pull_refresh_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间："+ActivityHelper.getDateTime());
				// Pull-down restarts from page 1 so the response replaces the whole list instead
				// of appending.
				page=1;
				Honorlist();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				
				// Pull-up requests the next page; if the request fails, Honorlist lowers page
				// again, e.g. page 2 becomes 3 and a failure returns it to 2 so the next pull
				// retries page 3.
				page++;
				Honorlist();
			}

		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match: 1479 is the request code used for add and edit, and 9637 is the
		// result code checked for a saved entry.
		if(requestCode==1479&&resultCode==9637){
			page=1;
			
			Honorlist();
		}
	}
	
	/**
	 * 初始化下拉/上拉刷新提示文字
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = pull_refresh_grid.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在加载...");// 刷新时
		startLabels.setReleaseLabel("松开刷新数据");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = pull_refresh_grid.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("松开加载更多数据");// 上拉达到一定距离时，显示的提示
	}
	
	
	private void Honorlist() {
		
        BaseRequestParams params=new BaseRequestParams(context);
    	params.addBodyParameter("workstationUid", workstationUid);
    	params.addBodyParameter("pageNumber", page+"");
    	params.addBodyParameter("pageSize", "15");
    	// With no connection the request is skipped, but the page increment is still undone and
    	// the refresh spinner is stopped so the grid does not stay in its loading state.
    	if(ActivityHelper.isNetWorkConnected(context)){
    		HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/workstation/honor/list", params,
					new BaseRequestCallBack<String>(context){

				@Override
				public void onStart() {
					super.onStart();
					showLoading();
				}

				@Override
				public void onCancelled() {
					super.onCancelled();
					pull_refresh_grid.onRefreshComplete();
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					super.onSuccess(response);
					hideLoading();
					try {
						// Any parse error, or a missing result object making getResult() return
						// null, throws inside this try and ends in the generic failure toast.
						MyHonorResult bean=new Gson().fromJson(response.result, MyHonorResult.class);
						if(bean.isSuccess()){
							// Page 1 takes the server's list as the new contents; an empty or null
							// list becomes a fresh empty list so the adapter and later addAll
							// calls have a non-null list.
							if(page==1){
								list.clear();
								list=bean.getResult().getList();
								if(list==null||list.size()==0){
									list=new ArrayList<MyHonorBean>();
									showToast("暂无数据");
								}
							}else{
								// For later pages an empty response only shows a toast and leaves
								// page at the value just requested.
								if(bean.getResult().getList()==null||bean.getResult().getList().size()==0){
									showToast("已无更多数据");
								}else{
									list.addAll(bean.getResult().getList());
								}
							}
							
							// setList also resets every cell's bar visibility from isMulChoice
							// before redrawing the grid.
							myHonorAdapter.setList(list);
							myHonorAdapter.notifyDataSetChanged();
							pull_refresh_grid.onRefreshComplete();
						}else{
							showToast(bean.getMsg());
							pull_refresh_grid.onRefreshComplete();
						}
					} catch (Exception e) {
						showToast(R.string.ToastOnFailure);
						pull_refresh_grid.onRefreshComplete();
					}
				}

				@Override
				public void onFailure(HttpException error,
						String msg) {
					hideLoading();
					showToast(R.string.ToastOnFailure);
					// Only pages above 1 are rolled back so that page never drops below 1.
					if(page>1){
						page--;
					}
					pull_refresh_grid.onRefreshComplete();
				}
			});
    	}else{
    		showToast(R.string.ToastConfirmNetWork);
    		if(page>1){
    			page--;
    		}
    		pull_refresh_grid.onRefreshComplete();
    	}
	}
	
	/**
	 * Sends the entry's uid to the delete endpoint; on success it reloads from page 1 rather than
	 * removing the item locally, so the grid matches the server.
	 */
	private void Delate(String uid) {
		BaseRequestParams params=new BaseRequestParams(context);
    	params.addBodyParameter("uid", uid);
    	if(ActivityHelper.isNetWorkConnected(context)){
    		HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/workstation/honor/delete", params,
					new BaseRequestCallBack<String>(context){

				@Override
				public void onStart() {
					super.onStart();
					showLoading();
				}

				@Override
				public void onCancelled() {
					super.onCancelled();
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					super.onSuccess(response);
					hideLoading();
					try {
						BaseBean bean=new Gson().fromJson(response.result, BaseBean.class);
						if(bean.isSuccess()){
							showToast("删除成功");
							page=1;
							Honorlist();
						}else{
							Toast.makeText(MyHonorActivity.this.context, bean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						showToast(R.string.ToastOnFailure);
					}
				}

				@Override
				public void onFailure(HttpException error,
						String msg) {
					hideLoading();
					showToast(R.string.ToastOnFailure);
				}
			});
    	}else{
    		showToast(R.string.ToastConfirmNetWork);
    	}
	}
	
	
	// 删除确认弹窗
		private void showDialog(final String uid){
			
			  // The listener runs when the confirmation option is chosen: it closes the popup
			  // first, then starts the delete request for the uid captured from the tapped cell.
			  menuWindow = new BottowPopupWindow(context,  new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuWindow.dismiss();
					Delate(uid);
				}
			}, "","", "确认删除","", true);
			  // Anchored to mainLayout so the popup appears at the bottom centre of the whole
			  // screen.
			  menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		
		
	
	/**
	 * Gson fills these fields from JSON keys of the same names; compressImg is the thumbnail shown
	 * in the grid and image is the full picture passed to the detail screen.
	 */
	public class MyHonorBean implements Serializable{
		
		String name;
		String acquisitionTime;
		String compressImg;
		String image;
		String uid;
		
		public String getCompressImg() {
			return compressImg;
		}

		public void setCompressImg(String compressImg) {
			this.compressImg = compressImg;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAcquisitionTime() {
			return acquisitionTime;
		}

		public void setAcquisitionTime(String acquisitionTime) {
			this.acquisitionTime = acquisitionTime;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

	}
	
	/**
	 * Response envelope: isSuccess and getMsg come from BaseBean, and the entries sit under
	 * result.list.
	 */
	public class MyHonorResult extends BaseBean{
	
		public MyHonorResultBean result;

		public MyHonorResultBean getResult() {
			return result;
		}

		public void setResult(MyHonorResultBean result) {
			this.result = result;
		}
		
		public class MyHonorResultBean implements Serializable{
			
			/**
			 * Starts empty, but Gson can leave it null when the response has a null list, which is
			 * why callers check for null as well as for size 0.
			 */
			public List<MyHonorBean> list=new ArrayList<MyHonorBean>();

			public List<MyHonorBean> getList() {
				return list;
			}

			public void setList(List<MyHonorBean> list) {
				this.list = list;
			}
		
		}
		
	}
	
	
	
	public class MyHonorAdapter extends BaseAdapter {

		List<MyHonorBean> list=new ArrayList<MyHonorBean>();
		private Context context;
		private BitmapUtils bitmapUtils;
		/**
		 * Maps each position to the visibility constant for that cell's edit/delete bar, 0
		 * (View.VISIBLE) or 8 (View.GONE); entries are only overwritten, never removed, so
		 * positions beyond a shorter list keep their old values.
		 */
		public HashMap<Integer, Integer> visiblecheck = new HashMap<Integer, Integer>();

		
		public MyHonorAdapter(Context context,
				List<MyHonorBean> list) {

			this.context = context;
			// A null list is replaced by an empty one so getCount and the visibility loops below
			// work on zero items.
			if(list==null){
				list=new ArrayList<MyHonorBean>();
			}
			this.list=list;
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.not_img_nor);
			bitmapUtils.configDefaultLoadingImage(R.drawable.load_img_nor);
			if(MyHonorActivity.this.isMulChoice){
				for (int i = 0; i < list.size(); i++) {
					visiblecheck.put(i, 0);
				}
			}else{
				for (int i = 0; i < list.size(); i++) {
					visiblecheck.put(i, 8);
				}
			}
		}

		/**
		 * Swaps in a list, recomputes every bar's visibility from the activity's current
		 * isMulChoice, and redraws the grid; the edit and delete handlers call it to close
		 * multi-choice mode in place.
		 */
		public void setList(List<MyHonorBean> list) {
			if(list==null){
				list=new ArrayList<MyHonorBean>();
			}
			this.list = list;
			if(MyHonorActivity.this.isMulChoice){
				for (int i = 0; i < list.size(); i++) {
					visiblecheck.put(i, 0);
				}
			}else{
				for (int i = 0; i < list.size(); i++) {
					visiblecheck.put(i, 8);
				}
			}
			
			this.notifyDataSetChanged();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {

				// New cells store their holder under tag_first; reused cells read it back, so the
				// findViewById lookups happen once per cell view.
				convertView = LayoutInflater.from(context).inflate(R.layout.zz_my_hinor_list_item, null);
				viewHandler = new ViewHandler();
				viewHandler = new ViewHandler();
				viewHandler.zz_txt_honorname = (TextView) convertView.findViewById(R.id.zz_txt_honorname);
				viewHandler.zz_txt_datatime = (TextView) convertView.findViewById(R.id.zz_txt_datatime);
				viewHandler.zz_txt_rongyu_bianji = (TextView) convertView.findViewById(R.id.zz_txt_rongyu_bianji);
				viewHandler.zz_txt_rongyu_shanchu = (TextView) convertView.findViewById(R.id.zz_txt_rongyu_shanchu);
				viewHandler.zz_img_honor = (ImageView) convertView.findViewById(R.id.zz_img_honor);
				viewHandler.zz_lay_rongyu_order = (LinearLayout) convertView.findViewById(R.id.zz_lay_rongyu_order);
				convertView.setTag(R.id.tag_first, viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag(R.id.tag_first);
			}
			convertView.setTag(R.id.tag_second, position);

			final MyHonorBean bean = list.get(position);
			
			
			// Relies on visiblecheck holding an entry for this position, which the constructor and
			// setList create for each index of the current list.
			viewHandler.zz_lay_rongyu_order.setVisibility(visiblecheck.get(position));
			viewHandler.zz_txt_honorname.setText(bean.getName());
			viewHandler.zz_txt_datatime.setText(bean.getAcquisitionTime());
			// The position tag lets the delete handler look up the uid in the current list when
			// the button is tapped, not when the cell was bound.
			viewHandler.zz_txt_rongyu_shanchu.setTag(position);
			viewHandler.zz_txt_rongyu_bianji.setTag(position);
			bitmapUtils.display(viewHandler.zz_img_honor, bean.getCompressImg());
		
			// A tap opens the detail screen with the full-size image, while the grid cell itself
			// shows the compressed one.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent=new Intent(context, HonorImgDetailActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("url", bean.getImage());
					intent.putExtra("name", bean.getName());
					intent.putExtra("time", bean.getAcquisitionTime());
					startActivity(intent);
				}
			});
			
			if(type==0){
				convertView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// isMulChoice is set before the new adapter is built because its
						// constructor reads that flag to show every cell's bar.
						isMulChoice=true;
						for (int i = 0; i < list.size(); i++) {
							myHonorAdapter.visiblecheck.put(i, 0);
						}
						myHonorAdapter=new MyHonorAdapter(context, list);
						pull_refresh_grid.setAdapter(myHonorAdapter);
						return true;
					}
				});
				
				viewHandler.zz_txt_rongyu_bianji.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						int pionse=(Integer) v.getTag();
						isMulChoice=false;
						// Closes multi-choice mode by hiding all bars before AddHonorActivity
						// opens in edit mode (type 1), so the grid is back in normal mode when the
						// user returns.
						setList(list);
						Intent intent=new Intent(context, AddHonorActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("workstationUid", workstationUid);
						intent.putExtra("Uid", bean.getUid());
						intent.putExtra("url", bean.getCompressImg());
						intent.putExtra("name", bean.getName());
						intent.putExtra("time", bean.getAcquisitionTime());
						// Uses the same request code as add, so a 9637 result from editing also
						// reloads page 1.
						startActivityForResult(intent, 1479);
					}
				});
				

				viewHandler.zz_txt_rongyu_shanchu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						isMulChoice=false;
						// Multi-choice is closed before the confirmation popup opens, so
						// cancelling the popup leaves the grid in normal mode.
						setList(list);
						int pionse=(Integer) v.getTag();
						showDialog(list.get(pionse).getUid());

					}
				});
				
			}
			
			return convertView;
		}
		/**
		 * One holder reference shared by all getView calls; each call sets it before using it, so
		 * it only ever points at the cell being bound.
		 */
		private ViewHandler viewHandler;

		class ViewHandler {
			private LinearLayout zz_lay_rongyu_order;
			private TextView zz_txt_honorname;
			private TextView zz_txt_datatime;
			private TextView zz_txt_rongyu_shanchu;
			private TextView zz_txt_rongyu_bianji;
			private ImageView zz_img_honor;
			
			
		}

	}
	
}
