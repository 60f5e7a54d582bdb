/*
 * Lets the user pick a nursery product in two steps and returns it to the calling screen. First a
 * list of product types is fetched from the server, then a paged list of products for the chosen
 * type. UIFlag records which step is on screen, and one adapter shows either list according to its
 * own flag. getProd posts to one of two endpoints, and its callback refreshes procuctTypeList or
 * procuctList, the page counter and the adapter. Back moves from products to types, or from types
 * closes with whatever selectBean holds, which may be null.
 */
package com.mivevel.nurserystock.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.bean.ProcuctResult;
import com.mivevel.nurserystock.bean.ProcuctTypeResult;
import com.mivevel.nurserystock.bean.ProductBean;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class SelectMiaomuActivity extends BaseActivity {
	
	public static final int SELECT_MIAOMU_REQUEST = 5321;
	public static final int SELECT_MIAOMU_RESULT = 1235;
	
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView leftImg;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView titleText;
	@ViewInject(R.id.selectText)
	private TextView selectText;
	@ViewInject(R.id.listView)
	private XListView listView;
	
	private ProduceAdapter adapter;
	private Context context;
	private DbUtils dbutils;
	
	/**
	 * Indexes into the type and product lists of the marked rows; -1 means none. typePos is kept
	 * so the type row can be re-marked after going back.
	 */
	private int typePos = -1;
	private int procePos = -1;
	private int UIFlag=0;//0表示选择类型，1表示选择产品
	
	ProcuctTypeResult.ProductTypeListBean.ProductTypeBean selectType;
	ProductBean selectBean;
	
	private List<ProcuctTypeResult.ProductTypeListBean.ProductTypeBean> procuctTypeList=new ArrayList<ProcuctTypeResult.ProductTypeListBean.ProductTypeBean>();
	private List<ProductBean> procuctList=new ArrayList<ProductBean>();
	
	/**
	 * Read from the launching intent; it decides whether product requests send type "2" or "1".
	 */
	private boolean SelectDingzi=false;
	/**
	 * Page counter for product requests. It starts at 1 for each newly chosen type and grows by
	 * one per load-more.
	 */
	private int page=1;
	private int pageSize=20;
	private String TypeUid=null;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_miaomu);
		context=this;
		ViewUtils.inject(this);
		
		Intent intent=getIntent();
		if(intent!=null){
			SelectDingzi=intent.getBooleanExtra("SelectDingzi", false);
		}
		
		initUI();
		initSelect();
	}
	
	private void initUI(){
		titleText.setText("选择苗木");
	}
	
	private void initSelect(){
		
		// The callback calls adapter.setList, so adapter has to be assigned before any response is
		// handled.
		getProd(0,null);//第一次默认获取类型
		adapter = new ProduceAdapter(context, 0, procuctTypeList, procuctList);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {}
			
			@Override
			public void onLoadMore() {
				page++;
				getProd(1,TypeUid);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// The clicked position is one higher than the list index, so position 1 maps to
				// element 0. The mark set here is replaced just below in both branches.
				adapter.setSelectPos(position);
				if(UIFlag==0){
					typePos = position-1;
					procePos = -1;
					// Switched to the product step before the reply arrives. If the type has no
					// products, the callback sets it back to 0 and the type list stays shown.
					UIFlag=1;
					selectType = procuctTypeList.get(position-1);
					selectText.setText(selectType.getTypeName());
					// procePos is -1 here, so this clears the mark until the product list loads.
					adapter.setSelectPos(procePos);//清除标记
					TypeUid=selectType.getTypeUid();
					page=1;
					getProd(1,TypeUid);
					listView.setPullLoadEnable(true);
				}else if(UIFlag==1){
					procePos=position-1;
					selectBean = procuctList.get(position-1);
					selectText.setText(selectType.getTypeName()+" "+selectBean.getProductName());
					adapter.setSelectPos(procePos);
					Intent intent = new Intent();
					intent.putExtra("selectBean", selectBean);
					setResult(SELECT_MIAOMU_RESULT, intent);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		});
	}
	
	/**
	 * In the product step, back restores the type list with its earlier row marked and turns off
	 * load-more. In the type step it finishes with selectBean, which is null if nothing was
	 * picked.
	 */
	private void onBack(){
		if (UIFlag==0) {
			Intent intent = new Intent();
			intent.putExtra("selectBean", selectBean);
			setResult(SELECT_MIAOMU_RESULT, intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if(UIFlag==1){
			UIFlag = 0;
			// setList resets the mark to -1, so the next line restores it from typePos.
			adapter.setList(0,procuctTypeList,procuctList);
			adapter.setSelectPos(typePos);
			listView.setSelection(typePos);
			listView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
			listView.setPullLoadEnable(false);
		}
	}
	
	/**
	 * Only the left top button has an action; other ids fall through to default.
	 */
	@OnClick({R.id.pu_top_btn_left,R.id.sdfsdf,R.id.sdfs})
	private void oonBtnClick(View v) {
		switch (v.getId()) {
		case R.id.pu_top_btn_left:
			onBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = true;
		// Routes the back key to onBack, so in the product step it returns to the type list
		// instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Holds the row's views, stored on the row under tag_first so recycled rows skip findViewById.
	 */
	class ViewHandler {
		private ImageView flagImg;
		private TextView nameText;
	}

	class ProduceAdapter extends BaseAdapter {

		private Context context;
		/**
		 * 0 shows listPT (types); any other value shows listP (products).
		 */
		private int flag = 0;
		List<ProcuctTypeResult.ProductTypeListBean.ProductTypeBean> listPT;
		List<ProductBean> listP;
		private ViewHandler viewHandler;
		/**
		 * List index of the row that shows the flag image; -1 shows none.
		 */
		private int pos=-1;

		public ProduceAdapter(Context context,int flag,List<ProcuctTypeResult.ProductTypeListBean.ProductTypeBean> listPT, List<ProductBean> listP){
			this.context =context;
			// Null or empty lists are replaced with new empty lists, so getCount and getItem never
			// meet null.
			if (listP==null||listP.size()==0) {
				listP=new ArrayList<>();
			}
			if(listPT==null||listPT.size()==0){
				listPT=new ArrayList<>();
			}
			this.listP = listP;
			this.listPT=listPT;
			this.flag=flag;
		}
		
		/**
		 * Swaps both lists and the mode, clears the mark and redraws. Callers pass null for the
		 * list not in use.
		 */
		private void setList(int flag,List<ProcuctTypeResult.ProductTypeListBean.ProductTypeBean> listPT, List<ProductBean> listP){
			if (listP==null||listP.size()==0) {
				listP=new ArrayList<>();
			}
			if(listPT==null||listPT.size()==0){
				listPT=new ArrayList<>();
			}
			this.listP = listP;
			this.listPT=listPT;
			this.flag=flag;
			pos=-1;
			notifyDataSetChanged();
		}
		
		private void setSelectPos(int pos) {
			this.pos = pos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return flag == 0 ? listPT.size() : listP.size();
		}

		@Override
		public Object getItem(int position) {
			return flag == 0 ? listPT.get(position) : listP.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.province_select_item, null);
				viewHandler = new ViewHandler();
				viewHandler.flagImg = (ImageView) convertView.findViewById(R.id.selectFlag);
				viewHandler.nameText = (TextView) convertView.findViewById(R.id.selectTitle);
				convertView.setTag(R.id.tag_first, viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag(R.id.tag_first);
			}
			convertView.setTag(R.id.tag_second, position);
			
			if (flag==0) {
				viewHandler.nameText.setText(listPT.get(position).getTypeName());
			} else {
				viewHandler.nameText.setText(listP.get(position).getProductName());
			}
			if (pos==position) {
				viewHandler.flagImg.setVisibility(View.VISIBLE);
			} else {
				viewHandler.flagImg.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	/**
	 * flag 0 asks for the type list; flag 1 asks for one page of products of type pid, using the
	 * current page and pageSize.
	 */
	private void getProd(final int flag, String pid){
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		String url;
		
		if (flag==0) {
			url="http://203.0.113.10:8084/qlmm/apiproducttype";
		}else {
			url="http://203.0.113.10:8084/qlmm/apiproduct";
			params.addBodyParameter("typeUid", pid);
			params.addBodyParameter("page", page+"");
			params.addBodyParameter("pageSize", pageSize+"");
			if(SelectDingzi){
				params.addBodyParameter("type", "2");
			}else{
				params.addBodyParameter("type", "1");
			}
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, new BaseRequestCallBack<String>(this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				hideLoading();
				try {
					Gson gson=new Gson();
					if (flag==0) {						
						ProcuctTypeResult result=gson.fromJson(responseInfo.result, ProcuctTypeResult.class);
						if (result.isSuccess()) {
							// The field is replaced by the server's list and handed to the
							// adapter; the product list in the adapter becomes empty.
							procuctTypeList=result.getResult().getTypeList();
							adapter.setList(0, procuctTypeList, null);
						}else {
							showToast(result.getMsg());
						}
					}else {
						ProcuctResult result = gson.fromJson(responseInfo.result, ProcuctResult.class);
						listView.stopLoadMore();
						if (result.isSuccess()) {
							// Page 1 is a fresh type choice, so the product list is replaced
							// instead of appended to.
							if (page==1) {
								procuctList=result.getResult().getProductList();
								
								if (procuctList==null||procuctList.size()==0) {
									showToast("该类型暂未设置苗木");
									UIFlag=0;
									listView.setPullLoadEnable(false);
								}else {
									adapter.setList(1, null, procuctList);
									listView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
								}
							}else {
								// An empty later page ends paging. page is rolled back, so after
								// page 2 comes back empty, page returns to 1 and load-more is
								// turned off.
								if (result.getResult().getProductList()==null||result.getResult().getProductList().size()==0) {
									showToast("无更多数据");
									listView.setPullLoadEnable(false);
									page--;
								}else {
									// Later pages are appended, then the whole list is passed to
									// the adapter again, which also clears the mark.
									procuctList.addAll(result.getResult().getProductList());
									adapter.setList(1, null, procuctList);
								}
							}
						}else {
							// On a server error page goes back one step (for example, 3 to 2), so
							// the next load-more asks for the same page again.
							if (page>1) {
								page--;
							}
							showToast(result.getMsg());
						}
					}
				} catch (Exception e) {
					// Any exception while parsing or applying the reply ends here and only shows a
					// toast.
					showToast("解析失败");
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
				// The loading indicator shown here is hidden in both onSuccess and onFailure.
				showLoading();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				hideLoading();
				// Only product requests touch paging. For a failed type request the indicator is
				// hidden and nothing else changes.
				if (flag==1) {
					listView.stopLoadMore();
					if (page>1) {
						page--;
					}
				}
			}
		});
	}
}
