/*
 * Shows a two-tab detail screen: a demand panel filled once from one request, and a paged,
 * pull-to-refresh quote list loaded by getBaJia. onCreate injects the views, wires the adapter's
 * click handler, sizes the tab cursor, reads Uid from the intent and then starts both requests.
 * getBaJia reads the shared page and keyword fields; refresh, load-more, the search watcher and a
 * successful cooperation each set those fields and then call it again. A list item whose tag state
 * is 1 opens a confirmation popup that posts a cooperation for the clicked quote and reloads the
 * list, while state 2 opens JoinHandsDetailActivity. The search bar belongs to the quote tab, and
 * the back key or left image closes it before finishing the screen.
 */
package com.mivevel.nurserystock.gongcheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.gongcheng.adapter.QuotationDetailsAdapter;
import com.mivevel.nurserystock.gongcheng.bean.QuotationDetailsBean;
import com.mivevel.nurserystock.gongcheng.bean.QuotationDetailsResult;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.BottowPopupWindow;
import com.mivevel.nurserystock.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 报价详情页
 */
public class QuotationDetailsActivity extends BaseActivity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.leftText)
	private TextView leftText;
	@ViewInject(R.id.leftImg)
	private ImageView leftImg;

	// 头部
	@ViewInject(R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.searchEdit)
    private EditText searchEdit;
	
	@ViewInject(R.id.btn_search)
    private ImageView searchImg;
	@ViewInject(R.id.btn_right)
    private ImageView rightImg;

	// 需求
	@ViewInject(R.id.stateFlagImg)
	private ImageView stateFlagImg;

	@ViewInject(R.id.orderNameText)
	private TextView orderNameText;
	@ViewInject(R.id.nurseryText)
	private TextView nurseryText;
	@ViewInject(R.id.endTimeText)
	private TextView endTimeText;
	@ViewInject(R.id.explainText)
	private TextView explainText;
	@ViewInject(R.id.nurserynumberText)
    private TextView nurserynumberText;
	@ViewInject(R.id.areaText)
    private TextView areaText;
	@ViewInject(R.id.quoteRequestText)
    private TextView quoteRequestText;
	@ViewInject(R.id.qualityText)
    private TextView qualityText;
	// 报价列表
	@ViewInject(R.id.offerListView)
	private XListView offerListView;
	@ViewInject(R.id.offerTab)
	private LinearLayout offerTab;
	@ViewInject(R.id.offerText)
	private TextView offerText;

	@ViewInject(R.id.seedlingTab)
	private LinearLayout seedlingTab;
	@ViewInject(R.id.seedlingText)
	private TextView seedlingText;
	
	@ViewInject(R.id.demandLayout)
    private RelativeLayout demandLayout;
	@ViewInject(R.id.mainLayout)
    private View mainLayout;
	
	@ViewInject(R.id.searchLayout)
    private LinearLayout searchLayout;

	/**
	 * True while the search bar is open; together with listState == 1 it makes the back key and
	 * the left image close the search instead of finishing.
	 */
	private boolean ifSearchState=false;
	/**
	 * 0 means the demand tab (seedlingTab) is shown and 1 means the quote list tab (offerTab); it
	 * also multiplies the cursor offset in tabUpdateTab.
	 */
	private int listState = 0;
	private Context context;
	private ImageView imagercursor;
	/**
	 * Current x offset of the tab cursor in pixels, kept so that the next animation starts where
	 * the last one ended.
	 */
	private int imagercursorX = 0;
	private int tabN = 2; // 有几个tab
	private int bmpweight;// 动画图片宽度
	private int weightpix;// 手机屏宽度

	/**
	 * Handed to the adapter; it is replaced on page 1 and appended to on later pages, then passed
	 * back through adapter.setList.
	 */
	private List<QuotationDetailsBean> quotationDetailList = new ArrayList<QuotationDetailsBean>();
	private QuotationDetailsAdapter adapter;
	
	/**
	 * Taken from the "Uid" intent extra and sent as "uid" to both detail requests.
	 */
	String Uid;
	/**
	 * Set by the latest item click and read when the confirmation popup is accepted.
	 */
	String BaoJiaId;
	/**
	 * Trimmed search text, sent with every quote-list request; it stays null until the search box
	 * first changes.
	 */
	String keyword;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gc_quotation_details);
		context = this;
		ViewUtils.inject(this);
		titleText.setText("报价详情");
		leftText.setVisibility(View.GONE);
		leftImg.setVisibility(View.VISIBLE);
		searchEdit.setHint("请输入工作站名称");
		rightImg.setVisibility(View.GONE);
		searchEdit.addTextChangedListener(new MySearchEditListener());
		
		RelativeLayout topLayout=(RelativeLayout)findViewById(R.id.topLayout);
		topLayout.setBackgroundColor(getResources().getColor(R.color.orange));
		searchImg.setImageResource(R.drawable.icon_search_organge);
		
		offerListView.setPullLoadEnable(true);
        offerListView.setPullRefreshEnable(true);
        offerListView.setXListViewListener(this);
		adapter = new QuotationDetailsAdapter(context, quotationDetailList,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The adapter tags each clickable view with its state (Integer), quote id
						// and item uid; any state other than 1 or 2 does nothing.
						int state = (Integer) v.getTag(R.id.tag_first);
						BaoJiaId=(String)v.getTag(R.id.tag_second);
						String ItemUid=(String)v.getTag(R.id.tag_three);
						if(state==1){
							showCooperationDialog();
						}else if(state==2){
							Intent intent=new Intent(context,JoinHandsDetailActivity.class);
							intent.putExtra("itemUid", ItemUid);
							// Opens the item's detail screen with request code 1, passing the
							// tagged uid as "itemUid".
							startActivityForResult(intent,1);
						}
					}
				});
		offerListView.setAdapter(adapter);

		DisplayMetrics dMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dMetrics);
		// With a 1080 px wide screen and tabN = 2, the cursor and each tab are 540 px wide.
		weightpix = +dMetrics.widthPixels;
		bmpweight = +weightpix / tabN;
		imagercursor = (ImageView) findViewById(R.id.imagecursor);
		imagercursorX = 0;
		// listState is still 0 here, so the cursor animates from 0 to 0, which places it under the
		// first tab.
		tabUpdateTab();
		
		Intent intent = getIntent();
		if (intent != null) {
			Uid = intent.getStringExtra("Uid");
		}
		
		// Both requests run independently, and each shows and hides the loading indicator on its
		// own.
		getMiaoMu();
		getBaJia();
	}
	
	private void showCooperationDialog() {
		// The confirm listener dismisses the popup and posts a cooperation for whatever BaoJiaId
		// holds at that moment.
		menuWindow = new BottowPopupWindow(context,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    menuWindow.dismiss();
					    SetCooperation(BaoJiaId);
					}
				}, "", "", "确认已和工作站进行沟通并确定合作关系？", "", true);
		menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	BottowPopupWindow menuWindow;
	
	/**
     * 返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and returns false; every other key goes to the superclass.
        boolean back = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Closing the search also clears the text, which fires MySearchEditListener, so the
        	// list reloads from page 1 with an empty keyword.
        	if(ifSearchState&&listState==1){
        		ifSearchState = false;
            	searchLayout.setVisibility(View.GONE);
            	rightImg.setVisibility(View.VISIBLE);
            	page=1;
            	searchEdit.setText("");
        	}else{
        		finish();
        	}
        } else {
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }
	
	/*
	 *建立合作 
	 */
	private void SetCooperation(String BaoJia) {
		BaseRequestParams params = new BaseRequestParams(context);
		// The quote id is sent under the body key "uid".
		params.addBodyParameter("uid", BaoJia);
		// When offline, only a toast is shown and no request is sent.
		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/company/quote/cooperate", params,new BaseRequestCallBack<String>(context) {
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
								BaseBean bean = new Gson().fromJson(
								response.result, BaseBean.class);
								if (bean.isSuccess()) {
									showToast("已建立合作");
									// Reloads the list with the current page and keyword so the
									// new cooperation state appears.
									getBaJia();
								} else {
									showToast(bean.getMsg());
								}
							} catch (Exception e) {
								// Any exception thrown while parsing or reading the response ends
								// in the generic failure toast.
								showToast(R.string.ToastOnFailure);
								
							}
										
									}
							
								

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}
	
	/*
	 * 获取苗木信息 
	 */
	private void getMiaoMu() {
		BaseRequestParams params = new BaseRequestParams(context);
		// Requests the demand details for the Uid read in onCreate.
		params.addBodyParameter("uid", Uid);

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/company/quote/detail/item",
					params,new BaseRequestCallBack<String>(context) {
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
								QuotationDetailsResult bean = new Gson().fromJson(
								response.result, QuotationDetailsResult.class);
								if (bean.isSuccess()) {
									// The fields of result.detail are copied one by one into the
									// demand panel's text views.
									QuotationDetailsResult.QuotationDetailsMiaoMu MiaoMuBean = bean.getResult()
											.getDetail();
									orderNameText.setText(MiaoMuBean.getOrderName());
									nurseryText.setText(MiaoMuBean.getName());
									endTimeText.setText(MiaoMuBean.getEndDate());
									explainText.setText(MiaoMuBean.getDescription());
									nurserynumberText.setText(MiaoMuBean.getQuantity());
									areaText.setText(MiaoMuBean.getArea());
									quoteRequestText.setText(MiaoMuBean.getQuote());
									qualityText.setText(MiaoMuBean.getQuality());
								} else {
									showToast(bean.getMsg());
								}
							} catch (Exception e) {
								showToast(R.string.ToastOnFailure);
								
							}
										
									}
							
								

						@Override
						public void onFailure(HttpException error, String msg) {

							hideLoading();
							showToast(R.string.ToastOnFailure);
						}
					});
		} else {
			showToast(R.string.ToastConfirmNetWork);
		}
	}

	/*
	 * 获取报价
	 */
	int page = 1;
	List<String> imglList = new ArrayList<String>();

	private void getBaJia() {
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("pageNumber", page + "");
		// The page size is fixed at 15 items per request.
		params.addBodyParameter("pageSize", 15 + "");
		params.addBodyParameter("uid", Uid);
		params.addBodyParameter("keyword", keyword);

		if (ActivityHelper.isNetWorkConnected(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/company/quote/detail",
					params,new BaseRequestCallBack<String>(context) {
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
								QuotationDetailsResult bean = new Gson().fromJson(
								response.result, QuotationDetailsResult.class);
								if (bean.isSuccess()) {
									// Page 1 replaces the whole list and re-enables load-more; a
									// later page that comes back empty turns load-more off, and a
									// non-empty one is appended.
									if (page == 1) {
										quotationDetailList.clear();
										quotationDetailList = bean.getResult().getQuoteList();
										if (quotationDetailList.size() == 0) {
											showToast("暂无数据");
										}
										offerListView.setPullLoadEnable(true);

									} else {
										if (bean.getResult().getQuoteList().size() == 0) {
											offerListView.setPullLoadEnable(false);
											// For example, if page 3 returns no items, load-more
											// is disabled and page stays at 3.
											showToast("已无更多数据");
										} else {
											quotationDetailList.addAll(bean.getResult().getQuoteList());
										}
									}
									// The list is handed back to the adapter because page 1
									// replaces the list object rather than filling the old one.
									adapter.setList(quotationDetailList);
									adapter.notifyDataSetChanged();
									offerListView.stopRefresh();
									offerListView.stopLoadMore();
								} else {
									showToast(bean.getMsg());
									offerListView.stopRefresh();
									offerListView.stopLoadMore();
								}
							} catch (Exception e) {
								// Parse errors only stop the refresh and load-more spinners and
								// show no toast; the loading indicator was already hidden above.
								offerListView.stopRefresh();
								offerListView.stopLoadMore();	
							}
										
									}
							
								

						@Override
						public void onFailure(HttpException error, String msg) {
							// Undoes the increment made by onLoadMore so that a retry asks for the
							// same page; page never drops below 1.
							if (page > 1) {
								page--;
							}
							offerListView.stopRefresh();
							offerListView.stopLoadMore();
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
		page = 1;
		getBaJia();
		// The refresh time is stamped as soon as the request is sent, not when the response
		// arrives.
		offerListView.setRefreshTime(ActivityHelper.getDateTime());
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request, and onFailure rolls it back.
		page++;
		getBaJia();
	}
	
	/**
     * 动画图片偏移量
     */
    private void tabUpdateTab() {
        // Moves from the previous offset to weightpix / tabN * listState; on a 1080 px screen,
        // choosing tab 1 animates from 0 to 540.
        TranslateAnimation animation = new TranslateAnimation(imagercursorX, +weightpix / tabN * listState, 0, 0);
        imagercursorX = +weightpix / tabN * listState;
        // Fill-after keeps the cursor at its end position after the 300 ms animation, matching the
        // stored imagercursorX.
        animation.setFillAfter(true);
        animation.setDuration(300);
        // The cursor is sized to Constants.WIDTH / tabN wide and 5 px high.
        imagercursor.setLayoutParams(new LinearLayout.LayoutParams(Constants.WIDTH / tabN, 5));
        imagercursor.startAnimation(animation);
    }
    class MySearchEditListener implements TextWatcher {
    	
        @Override
        public void afterTextChanged(Editable s) {
        	
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	// Every text change, including the setText("") resets, stores the trimmed text, resets
        	// page to 1 and sends a new request, so there is one request per keystroke.
        	keyword = searchEdit.getText().toString().trim();
			page = 1;
			getBaJia();
        }
    }

    /**
     * Resets both tab labels to the normal color before the chosen tab is highlighted.
     */
    private void chageTabTextColorNormal() {
    	offerText.setTextColor(context.getResources().getColor(
    			R.color.text_normal));
    	seedlingText.setTextColor(context.getResources().getColor(
    			R.color.text_normal));
    }
    
    @OnClick({ 
    	R.id.leftImg,R.id.btn_right,R.id.seedlingTab, R.id.offerTab,R.id.btn_search })
    private void onViewClickListener(View v) {

        switch (v.getId()) {
        	case R.id.btn_right:
        		// Opens the search bar and hides the button that opened it.
        		ifSearchState=true;
        		searchLayout.setVisibility(View.VISIBLE);
            	rightImg.setVisibility(View.GONE);
            	break;
        	case R.id.btn_search:
        		// Closes the search bar; clearing the text triggers a reload with an empty
        		// keyword.
        		ifSearchState=false;
        		searchLayout.setVisibility(View.GONE);
            	rightImg.setVisibility(View.VISIBLE);
            	page=1;
            	searchEdit.setText("");
            	break;
        	// The demand tab hides the list and the search bar but leaves ifSearchState unchanged,
        	// so going back to the quote tab reopens the bar.
        	case R.id.seedlingTab:
        		listState = 0;
                tabUpdateTab();
                chageTabTextColorNormal();
        		seedlingText.setTextColor(context.getResources().getColor(R.color.text_orange));
        		offerListView.setVisibility(View.GONE);
        		demandLayout.setVisibility(View.VISIBLE);
        		if(ifSearchState){
        			searchLayout.setVisibility(View.GONE);
        		}
        		
        		rightImg.setVisibility(View.GONE);
                break;
                
            case R.id.offerTab:
            	listState = 1;
                tabUpdateTab();
                chageTabTextColorNormal();
                offerText.setTextColor(context.getResources().getColor(R.color.text_orange));
                offerListView.setVisibility(View.VISIBLE);
                demandLayout.setVisibility(View.GONE);
                // The quote tab shows either the open search bar or the button that opens it,
                // never both.
                if(ifSearchState){
                	searchLayout.setVisibility(View.VISIBLE);
                	rightImg.setVisibility(View.GONE);
                }else{
                	rightImg.setVisibility(View.VISIBLE);
                }
            	break;
            case R.id.leftImg:
                // Mirrors the back-key handling in onKeyDown.
                if(ifSearchState&&listState==1){
                	ifSearchState = false;
                	searchLayout.setVisibility(View.GONE);
                	rightImg.setVisibility(View.VISIBLE);
                	page=1;
                	searchEdit.setText("");
            	}else{
            		finish();
            	}
                break;
            default:
                break;
        }
    }
}
