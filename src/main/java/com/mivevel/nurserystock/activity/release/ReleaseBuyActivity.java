/*
 * Runs a two-page form that publishes a new purchase request for nursery stock, or edits an
 * existing one. The user first enters a title and a stock name, then confirms the name, which
 * fetches that product's specification fields from the server. The user then fills those fields
 * and moves on to a second page for source area, validity period, quantity, price and remark.
 * UIFlag records which page is showing, and confirmMiaomuName gates moving forward until the
 * current name has been confirmed. Area codes are resolved against a local area database to build
 * the display text and the comma-joined code string that gets sent. On publish, the specification
 * values and form fields are posted together in one request.
 */
package com.mivevel.nurserystock.activity.release;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.search.AreaSelectActivityNew;
import com.mivevel.nurserystock.activity.search.SelectMiaomuActivity;
import com.mivevel.nurserystock.adapter.SelectXialaAdapter;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.AreaListBean;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.OrderSettingBean;
import com.mivevel.nurserystock.bean.OrderSettingBean.UpdateMyBuyMsg;
import com.mivevel.nurserystock.bean.ProductBean;
import com.mivevel.nurserystock.bean.PropertysBean;
import com.mivevel.nurserystock.bean.ScreeSpecificationValueListBean;
import com.mivevel.nurserystock.bean.SeedlingStandardResult;
import com.mivevel.nurserystock.bean.SeedlingStandardResult.SeedlingStandardListBean;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.MySpecificationTextWatcher;
import com.mivevel.nurserystock.view.BottowPopupWindow;
import com.mivevel.nurserystock.view.MyEditText;
import com.mivevel.nurserystock.view.SpecificationSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the confirm button, the send button, the area row and the
 * show-more-specifications toggle; the back arrow gets its own listener in onCreate.
 */
public class ReleaseBuyActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.pu_top_txt_title)
	private TextView pu_top_txt_title;
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightImg;
	@ViewInject(R.id.pu_top_right_text)
	private TextView rightText;
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView pu_top_btn_left;
	@ViewInject(R.id.mainLayout)
	private View mainLayout;
	@ViewInject(R.id.scrollMainLayout)
	private LinearLayout scrollMainLayout;

	@ViewInject(R.id.taostText)
	private TextView taostText;// 分类提示文字
	@ViewInject(R.id.nameEdit)
	private MyEditText nameEdit;// 求购的名字
	@ViewInject(R.id.specificationView)
	private SpecificationSelectView specificationView;
	@ViewInject(R.id.remarkEdit)
	private MyEditText remarkEdit;// 备注

	@ViewInject(R.id.titleEdit)
	private MyEditText titleEdit;//标题
	@ViewInject(R.id.numEdit)
	private MyEditText numEdit;// 数量
	@ViewInject(R.id.priceEdit)
	private MyEditText priceEdit;// 价格

	@ViewInject(R.id.valueSpinner)
	private Spinner valueSpinner;

	@ViewInject(R.id.btnConfirm)
	private ImageView btnConfirm;// 点击确定按钮
	@ViewInject(R.id.btn_send)
	private Button btn_send;// 下一步/发布按钮

	@ViewInject(R.id.layout1)
	private LinearLayout layout1;
	@ViewInject(R.id.layout2)
	private LinearLayout layout2;

	@ViewInject(R.id.addresText)//苗源地
	private TextView addresText;
	@ViewInject(R.id.addresLayout)//苗源地
	private LinearLayout addresLayout;

	private Context context;
	/**
	 * Form values are copied from the edit fields when the user presses the send button on each
	 * page. productUid comes from the specification lookup, the edit load, or the product picker.
	 * Uid is the id of the record being edited and is only set when update is 1.
	 */
	private String  titleStr,nameStr, numStr, priceStr, remarkStr, productUid, Uid;
	// 有效时间
	private int dateInt = 0;
	/**
	 * Set to 1 from the "flag" intent extra when an existing record is being edited; that path
	 * loads the record and adds its uid to the publish request.
	 */
	private int update = 0;
	/**
	 * 0 while the first page (layout1) is shown and 1 while the second page (layout2) is shown;
	 * the back key and back arrow use it to step back one page before offering to exit.
	 */
	private int UIFlag = 0;
	/**
	 * True only after the typed name has been confirmed by a successful specification lookup or an
	 * edit load; any change to the name text resets it to false.
	 */
	private boolean confirmMiaomuName = false;
	/**
	 * Rebuilt from scratch by every call to specificationSendValue, then extended by sendBuyInfo
	 * with the remaining fields before posting.
	 */
	BaseRequestParams sendParams;
	private UpdateMyBuyMsg buyMsg;

	// 分类用的数据
	private ScreeSpecificationValueListBean spValueBean = new ScreeSpecificationValueListBean();
	/**
	 * Specification definitions for the confirmed product. Its index order must match
	 * specificationView.getValueList(), because specificationSendValue reads both lists with the
	 * same index.
	 */
	private List<SeedlingStandardListBean> procuctTypeList = new ArrayList<SeedlingStandardListBean>();
	BottowPopupWindow menuWindow;

	private DbUtils dbutils;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_buy);

		context = this;
		ViewUtils.inject(this);

		// Local SQLite database of area rows, queried by code to find parent areas and build
		// display names.
		dbutils = DbUtils.create(context, "areadb0716.sqlite");

		pu_top_txt_title.setText("求购发布");
		rightImg.setVisibility(View.INVISIBLE);
		rightText.setVisibility(View.GONE);

		pu_top_btn_left.setVisibility(View.VISIBLE);
		pu_top_btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// On the second page the arrow returns to the first page and restores the "next
				// step" label; on the first page it asks whether to leave.
				if (UIFlag == 0)
					TuiChuiDialog();
				else {
					UIFlag = 0;
					layout1.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.GONE);
					btn_send.setText("下一步");
				}

			}
		});

		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back arrow: from page 2 it goes back to page 1, otherwise it shows the exit
		// confirmation. The key is consumed in both cases, so the system default back action does
		// not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (UIFlag == 1) {
				UIFlag = 0;
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				btn_send.setText("下一步");
			} else {
				TuiChuiDialog();
			}
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a bottom popup asking to confirm leaving the publish screen; only its confirm button
	 * closes the popup and finishes the activity.
	 */
	private void TuiChuiDialog() {
		menuWindow = new BottowPopupWindow(context, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menuWindow.dismiss();
				finish();

			}
		}, "确定", "", "确认退出求购发布？", "", true);
		// 显示窗口
		menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	protected void initView() {
		btnConfirm.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		addresLayout.setOnClickListener(this);
		lay_buy_change.setOnClickListener(this);

		// Spinner labels run from a "please choose" placeholder at position 0 up to "permanent" at
		// position 10. getDateInt and getIntDate translate between these positions and the server
		// codes.
		List<String> valueStr = new ArrayList<String>();
		valueStr.add("请选择有效期");
		valueStr.add("一天");
		valueStr.add("三天");
		valueStr.add("五天");
		valueStr.add("一周");
		valueStr.add("半个月");
		valueStr.add("一个月");
		valueStr.add("三个月");
		valueStr.add("半年");
		valueStr.add("一年");
		valueStr.add("永久");
		valueSpinner.setAdapter(new SelectXialaAdapter(context, valueStr));

		Intent intent = getIntent();
		if (intent != null)
			update = intent.getIntExtra("flag", 0);
		// In edit mode the existing record is fetched before the name watcher is attached, but the
		// reply arrives asynchronously, so its nameEdit.setText still passes through that watcher.
		if (update == 1) {
			Uid = intent.getStringExtra("Uid");
			getupdate();
		}

		// Editing the name after confirmation greys the send button and makes the confirm button
		// clickable again, so specifications always belong to the name currently shown.
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				btnConfirm.setImageResource(R.drawable.btn_submit);
				confirmMiaomuName = false;
				btn_send.setBackgroundColor(getResources().getColor(R.color.line_gray));
				btnConfirm.setClickable(true);
			}
		});

		// Quantity and price each get a MySpecificationTextWatcher built from a PropertysBean,
		// typed "int" for quantity and "float" for price.
		numEdit.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("int", true, "", 8), numEdit));
		priceEdit.addTextChangedListener(new MySpecificationTextWatcher(context, new PropertysBean("float", true, "", 8), priceEdit));
	}

	/**
	 * Posts the typed name to the specification endpoint with type "1" and main "0". On success it
	 * replaces procuctTypeList and productUid and fills specificationView.
	 */
	private void getSpecification(String miaomuName) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", miaomuName);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("main", "0");
		http.send(HttpMethod.POST, "http://203.0.113.10:8084/qlmm/apisupplybuy/getProductSpec", params, new BaseRequestCallBack<String>(this) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();
						Gson gson = new Gson();
						try {
							SeedlingStandardResult result = gson.fromJson(responseInfo.result, SeedlingStandardResult.class);
							// On success the non-main specifications start hidden, with the toggle
							// set to "more specifications". The toggle row is shown only when
							// setShowMainProVisibility reports true.
							if (result.isSuccess() == true) {

								procuctTypeList = result.getResult().getList();
								productUid = result.getResult().getProductUid();
								specificationView.setData(procuctTypeList);
								lay_taostText.setVisibility(View.VISIBLE);
								
								
								btnConfirm.setImageResource(R.drawable.btn_submit_s);
								btnConfirm.setClickable(false);
								confirmMiaomuName = true;
								btn_send.setBackgroundColor(getResources().getColor(R.color.green));
								scrollMainLayout.postInvalidate();
								specificationView.setShowMainProVisibility(View.GONE);
								img_buy_change.setImageResource(R.drawable.img_spec_but);
								txt_buy_change.setText("更多规格");
								toShowOther = true;
								if (specificationView.setShowMainProVisibility(View.GONE)) {
									lay_buy_change.setVisibility(View.VISIBLE);
								}

							} else if ("40411".equals(result.getError_code())) {
								showToast(result.getMsg());
								Intent intent = new Intent(context, SelectMiaomuActivity.class);
								startActivityForResult(intent, 5321);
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
					public void onFailure(HttpException error, String message) {
						super.onFailure(error, message);
						hideLoading();
						showToast("服务器错误");
					}
				});
	}

	/**
	 * Loads an existing purchase record by Uid and rebuilds the form from it: specifications,
	 * name, title, count, price, remark, validity period and areas.
	 */
	private void getupdate() {
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", Uid);
		http.send(HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/apibuy/update", params, new BaseRequestCallBack<String>(this) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				hideLoading();
				Gson gson = new Gson();
				try {
					OrderSettingBean orderBean = gson.fromJson(responseInfo.result, OrderSettingBean.class);
					if (orderBean.isSuccess() == true) {

						// spValueBean pairs each specification with its own values list, keeping
						// the same index order, so specificationView can show the saved
						// selections.
						procuctTypeList = orderBean.getResult().getProductSpec().getBean();
						productUid = orderBean.getResult().getProductSpec().getProductUid();
						spValueBean.setProcuctTypeList(procuctTypeList);
						List<Object> object = new ArrayList<Object>();
						if (procuctTypeList != null && procuctTypeList.size() > 0)
							for (int i = 0; i < procuctTypeList.size(); i++) {
								List<String> values = procuctTypeList.get(i).getValues();
								object.add(values);
							}
						spValueBean.setValueList(object);

						specificationView.setData(spValueBean);
						if (specificationView.setShowMainProVisibility(View.GONE)) {
							lay_buy_change.setVisibility(View.VISIBLE);
						}
						
						lay_taostText.setVisibility(View.VISIBLE);
						// The name is set before confirmMiaomuName becomes true. The name watcher
						// fires on setText and clears the flag, so reversing these steps would
						// leave the form unconfirmed.
						nameEdit.setText(orderBean.getResult().getProductSpec().getProductName());

						btnConfirm.setImageResource(R.drawable.btn_submit_s);
						btnConfirm.setClickable(false);
						confirmMiaomuName = true;
						btn_send.setBackgroundColor(getResources().getColor(R.color.green));

						buyMsg = orderBean.getResult().getBaseMsg();
						titleEdit.setText(buyMsg.getTitle());
						numEdit.setText(buyMsg.getCount() + "");
						// An empty saved price leaves the field blank rather than showing text for
						// a missing value.
						priceEdit.setText(TextUtils.isEmpty(buyMsg.getPrice()) ? "" : (buyMsg.getPrice() + ""));
						remarkEdit.setText(buyMsg.getRemark());
						// getIntDate turns the saved server code back into a spinner position; for
						// example, code 9 selects position 4, the "one week" entry.
						valueSpinner.setSelection(getIntDate(buyMsg.getEffective()), true);
						// Rebuilds areaList from the saved comma-separated codes. jointAreaStr
						// then fills the label and, as a side effect, sets areaCodeStr, which the
						// publish check requires.
						tranIntoAreaList(buyMsg.getUsedArea());
						if(areaList!=null&&areaList.size()>0){
							addresText.setText(jointAreaStr(areaList));
						}
						
						scrollMainLayout.postInvalidate();

					} else if ("40411".equals(orderBean.getError_code())) {
						showToast(orderBean.getMsg());
						Intent intent = new Intent(context, SelectMiaomuActivity.class);
						startActivityForResult(intent, 5321);
					} else {
						showToast(orderBean.getMsg());
					}
				} catch (Exception e) {
					showToast("解析错误");
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFailure(HttpException error, String message) {
				super.onFailure(error, message);
				hideLoading();
				showToast("服务器错误");
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.lay_buy_change: {

			// 显示其他规格
			if (toShowOther) {
				specificationView.setShowMainProVisibility(View.VISIBLE);
				img_buy_change.setImageResource(R.drawable.img_spec_top);
				txt_buy_change.setText("隐藏规格");
				toShowOther = false;
			} else {
				specificationView.setShowMainProVisibility(View.GONE);
				img_buy_change.setImageResource(R.drawable.img_spec_but);
				txt_buy_change.setText("更多规格");
				toShowOther = true;
			}

			break;
		}
		// Confirming an empty name only shows a toast; otherwise the specification lookup runs and
		// sets confirmMiaomuName on success.
		case R.id.btnConfirm://点击确定按钮
			nameStr = nameEdit.getText().toString();
			if (TextUtils.isEmpty(nameStr)) {
				showToast("请输入苗木名称");
				break;
			}

			getSpecification(nameStr);

			break;
		case R.id.btn_send:

			// Send is refused until the name is confirmed, on either page.
			if (!confirmMiaomuName) {
				showToast("请先确定苗木名称");
				break;
			}

			if (UIFlag == 0) {
				titleStr = titleEdit.getText().toString().trim();
				nameStr = nameEdit.getText().toString().trim();
				
				if (TextUtils.isEmpty(titleStr)) {
					showToast("请输入标题");
					break;
				}
				if (titleStr.length()>20) {
					showToast("标题不能超过20字");
					break;
				}
				if (TextUtils.isEmpty(nameStr)) {
					showToast("请输入苗木名称");
					break;
				}
				if (!confirmMiaomuName) {
					showToast("请先确定苗木名称");
					break;
				}
				// A true result means a required specification is missing or invalid and a toast
				// has already been shown, so the form stays on page 1. The parameters built here
				// are discarded, because sendBuyInfo rebuilds them.
				if (specificationSendValue() == false) {
				} else {
					break;
				}
				UIFlag = 1;
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
				btn_send.setText("确认发布");

			} else {
				priceStr = priceEdit.getText().toString().trim();
				numStr = numEdit.getText().toString().trim();
				// Position 0 is the placeholder and maps to 0, which the check below rejects.
				dateInt = getDateInt(valueSpinner.getSelectedItemPosition());
				remarkStr = remarkEdit.getText().toString();
				
				// areaCodeStr is only filled by jointAreaStr, so an area must have been picked or
				// loaded from the record being edited.
				if (TextUtils.isEmpty(areaCodeStr)) {
					showToast("请选择苗源地");
					break;
				}
				if (dateInt == 0) {
					showToast("请选择有效期");
					break;
				}
				if (TextUtils.isEmpty(numStr)) {
					showToast("请输入数量");
					break;
				}
				// The length check counts characters, so "123456789" is rejected while "12345678"
				// passes.
				if (numStr.length()>8) {
					showToast("数量不能大于8位数");
					break;
				}
				sendBuyInfo();
			}
			break;
		case R.id.addresLayout://选择苗源地
			// Passes the current selections to the area picker so it opens with them pre-selected;
			// its result returns under request 565.
			Intent intent = new Intent(context, AreaSelectActivityNew.class);
			AreaListBean areaListBean = new AreaListBean();
			areaListBean.setList(areaList);
			areaListBean.setCodeList(selectCodeList);
			areaListBean.setpList(pList);
			intent.putExtra("areaListBean", areaListBean);
			// Skips launching the picker when it is already the top activity, which avoids
			// stacking a second copy on a double tap.
			if (!ActivityHelper.isActivityTopRunning(context, "com.mivevel.nurserystock.activity.search.AreaSelectActivityNew"))
				startActivityForResult(intent, 565);
			break;

		default:
			break;
		}

	}

	/**
	 * 保存规格信息属性
	 * @return 有必填规格未填写时返回true
	 */
	@SuppressWarnings("unchecked")
	private boolean specificationSendValue() {
		// Walks the specifications in list order, adding a parameter for each filled value. The
		// first required value found missing or invalid shows one toast, breaks out of the loop,
		// and makes the method return true.
		boolean hasSomeNoSet = false;
		sendParams = new BaseRequestParams(context);
		// 获取设置的值
		List<Object> vlList = specificationView.getValueList();
		if (procuctTypeList != null && procuctTypeList.size() > 0) {
			for (int i = 0; i < procuctTypeList.size(); i++) {
				SeedlingStandardListBean spBean = procuctTypeList.get(i);
				// Only specifications with level 0, or those flagged by isThinkThisValue, are
				// read; all others are skipped.
				if (spBean.getLevel() == 0 || spBean.isThinkThisValue()) {
					// 复选框
					if (spBean.getType().equals("复选")) {

						// For a multi-choice specification each checked value adds its own
						// spec_like_<uid> entry, so the same key can repeat.
						List<String> checkedList = (List<String>) vlList.get(i);
						if (checkedList == null || checkedList.size() == 0) {
							if (spBean.isMain()) {
								hasSomeNoSet = true;
								showToast(spBean.getName() + "是必选项");
								break;
							}
							continue;
						}
						for (String str : checkedList) {
							sendParams.addBodyParameter("spec_like_" + spBean.getUid(), str);
						}
					} 
					// 下拉框
					else if (spBean.getType().equals("单选结合")) {

						// For a dropdown specification, element 0 is the chosen PropertysBean.
						// When extra input applies, element 1 is the single or low value and
						// element 2 is the high value.
						List<Object> valueStrList = (List<Object>) vlList.get(i);
						if (valueStrList == null || valueStrList.size() <= 0) {
							if (spBean.isMain()) {
								hasSomeNoSet = true;
								showToast(spBean.getName() + "是必选项");
								break;
							}
							continue;
						}
						PropertysBean optionBean = (PropertysBean) valueStrList.get(0);
						// A blank choice, or the "please choose" prompt text, sends nothing for
						// this specification and is not treated as missing.
						if (!TextUtils.isEmpty(optionBean.getValue()) && !optionBean.getValue().equals("请选择" + spBean.getName())) {
							
							sendParams.addBodyParameter("spec_select_" + spBean.getUid(), optionBean.getValue());
							// 当勾选了 其他选项
							if (optionBean.isOperation() && TextUtils.isEmpty(optionBean.getRelation())) {

								if (optionBean.isNumber()) {
									if (optionBean.isRange()) {
										String lValue = (String) valueStrList.get(1);
										String hValue = (String) valueStrList.get(2);
										if (TextUtils.isEmpty(lValue) && TextUtils.isEmpty(hValue) && spBean.isMain()) {
											showToast(spBean.getName() + "的" + optionBean.getValue() + "选项是必填项");
											hasSomeNoSet = true;
											break;
										}
										// A range with one side empty copies the other side, so ""
										// and "30" are sent as min 30 and max 30. When both sides
										// are filled they must be numeric with low not above high,
										// so "50" and "30" is rejected.
										if(TextUtils.isEmpty(lValue))
											lValue = hValue;
										else if(TextUtils.isEmpty(hValue))
											hValue = lValue;
										else if(optionBean.isNumber()){
											if(!ActivityHelper.isNumeric(lValue)||!ActivityHelper.isNumeric(hValue)){
												showToast(spBean.getName() + "请输入正确的数字");
												hasSomeNoSet = true;
												break;
											}
											if(Double.valueOf(lValue)>Double.valueOf(hValue)){
												showToast(spBean.getName() + "的最大值不能小于最小值");
												hasSomeNoSet = true;
												break;
											}
										}
										
										// Range keys include the option value as well as the
										// specification uid, which keeps the ranges of different
										// options apart.
										sendParams.addBodyParameter("spec_min_" + optionBean.getValue() + "_" + spBean.getUid(), lValue);
										sendParams.addBodyParameter("spec_max_" + optionBean.getValue() + "_" + spBean.getUid(), hValue);

									} else {
										String lValue = (String) valueStrList.get(1);
										if (TextUtils.isEmpty(lValue) && spBean.isMain()) {
											showToast(spBean.getName() + "的" + optionBean.getValue() + "选项是必填项");
											hasSomeNoSet = true;
											break;
										}
										sendParams.addBodyParameter("spec_number_" + optionBean.getValue() + "_" + spBean.getUid(), lValue);
									}

								} else {
									String lValue = (String) valueStrList.get(1);
									if (TextUtils.isEmpty(lValue) && spBean.isMain()) {
										showToast(spBean.getName() + "的" + optionBean.getValue() + "选项是必填项");
										hasSomeNoSet = true;
										break;
									}
									sendParams.addBodyParameter("spec_like_" + optionBean.getValue() + "_" + spBean.getUid(), lValue);

								}
							}
						}
					} 
					// 文本
					else if (spBean.getType().equals("文本")) {

						List<String> valueStrList = (List<String>) vlList.get(i);

						// A text specification takes its number and range settings from its first
						// property. Its values list holds either one entry, or a low and a high
						// entry when it is a range.
						PropertysBean optionBean = spBean.getPropertyLists().get(0);
						if (valueStrList == null || valueStrList.size() <= 0) {
							if (spBean.isMain()) {
								hasSomeNoSet = true;
								showToast(spBean.getName() + "是必填项");
								break;
							}
							continue;
						}
						if(optionBean.isRange()){
							String lValue = valueStrList.get(0);
							String hValue = valueStrList.get(1);
							if ((TextUtils.isEmpty(lValue) && TextUtils.isEmpty(hValue)) && spBean.isMain()) {
								showToast(spBean.getName() + "是必填项");
								hasSomeNoSet = true;
								break;
							}
							// Same one-sided filling as the dropdown range: when only the low
							// value is typed it is also sent as the max.
							if(TextUtils.isEmpty(lValue))
								lValue = hValue;
							else if(TextUtils.isEmpty(hValue))
								hValue = lValue;
							else if(optionBean.isNumber()){
								if(!ActivityHelper.isNumeric(lValue)||!ActivityHelper.isNumeric(hValue)){
									showToast(spBean.getName() + "请输入正确的数字");
									hasSomeNoSet = true;
									break;
								}
								if(Double.valueOf(lValue)>Double.valueOf(hValue)){
									showToast(spBean.getName() + "的最大值不能小于最小值");
									hasSomeNoSet = true;
									break;
								}
							}
							sendParams.addBodyParameter("spec_min_" + spBean.getUid(), lValue);
							sendParams.addBodyParameter("spec_max_" + spBean.getUid(), hValue);
						}else{
							String lValue = valueStrList.get(0);
							if(TextUtils.isEmpty(lValue) && spBean.isMain()){
								showToast(spBean.getName() + "是必填项");
								hasSomeNoSet = true;
								break;
							}
							// A single text value is sent as spec_number_<uid> for numeric
							// properties and as spec_like_<uid> otherwise.
							if(optionBean.isNumber())
								sendParams.addBodyParameter("spec_number_" + spBean.getUid(), lValue);
							else
								sendParams.addBodyParameter("spec_like_" + spBean.getUid(), lValue);
						
						}
					}
					else
						System.out.println(spBean.getName() + " 这个属性的格式不正确");
				}
			}
		}
		return hasSomeNoSet;
	}

	/**
	 * Maps a spinner position to the server's validity code. Positions 1 to 5 become 6 to 10,
	 * positions 6 to 9 become 2 to 5, and position 10 becomes 1. Position 0 and any unknown
	 * position give 0.
	 */
	private int getDateInt(int sletePos) {
		int date = 0;
		switch (sletePos) {
		case 0:
			date = 0;
			break;
		case 1:
			date = 6;
			break;
		case 2:
			date = 7;
			break;
		case 3:
			date = 8;
			break;
		case 4:
			date = 9;
			break;
		case 5:
			date = 10;
			break;
		case 6:
			date = 2;
			break;
		case 7:
			date = 3;
			break;
		case 8:
			date = 4;
			break;
		case 9:
			date = 5;
			break;
		case 10:
			date = 1;
			break;
		default:
			break;
		}
		return date;
	}

	/**
	 * Inverse of getDateInt; for example, code 1 gives position 10 and code 6 gives position 1.
	 * Unknown codes fall back to the placeholder position 0.
	 */
	private int getIntDate(int date) {
		int sletePos = 0;
		switch (date) {
		case 0:
			sletePos = 0;
			break;
		case 1:
			sletePos = 10;
			break;
		case 2:
			sletePos = 6;
			break;
		case 3:
			sletePos = 7;
			break;
		case 4:
			sletePos = 8;
			break;
		case 5:
			sletePos = 9;
			break;
		case 6:
			sletePos = 1;
			break;
		case 7:
			sletePos = 2;
			break;
		case 8:
			sletePos = 3;
			break;
		case 9:
			sletePos = 4;
			break;
		case 10:
			sletePos = 5;
			break;
		default:
			break;
		}
		return sletePos;
	}

	

	private void sendBuyInfo() {
		HttpUtils http = new HttpUtils();
		// Re-running the specification check rebuilds sendParams, so the fields below are added to
		// a fresh set of parameters.
		if (specificationSendValue()) {
			return;
		}
		if (update == 1) {
			// The uid is added only when editing an existing record, and both new and edited
			// records are posted to the same create endpoint.
			sendParams.addBodyParameter("uid", Uid);
		}
		sendParams.addBodyParameter("title", titleStr);
		sendParams.addBodyParameter("name", nameStr);
		sendParams.addBodyParameter("productUid", productUid);
		sendParams.addBodyParameter("count", numStr);
		// A price is optional. When present it is parsed and re-stringified, so "12" is sent as
		// "12.0", and text that cannot be parsed stops the send with a toast.
		if(!TextUtils.isEmpty(priceStr)){
			try {
				sendParams.addBodyParameter("price", (Double.parseDouble(priceStr))+"");
			} catch (Exception e) {
				showToast("请输入正确的价格");
				return;
			}
		}
		sendParams.addBodyParameter("effectiveTime", dateInt + "");
		sendParams.addBodyParameter("remark", remarkStr);
		sendParams.addBodyParameter("usedArea", areaCodeStr);
		
		http.send(HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/apibuy/create", sendParams,
				new BaseRequestCallBack<String>(context) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						hideLoading();

						Gson gson = new Gson();
						try {
							BaseBean bb = gson.fromJson(responseInfo.result, BaseBean.class);
							if (bb.isSuccess()) {
								showToast("发布成功");
								// Result code 654 tells the calling screen that a purchase request
								// was published.
								setResult(654);
								finish();
							}else{
								showToast(bb.getMsg());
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
					public void onFailure(HttpException error, String message) {
						super.onFailure(error, message);
						hideLoading();
						showToast("服务器错误");
					}
				});

	}

	@Override
	protected void onActivityResult(int request, int result, Intent intent) {
		super.onActivityResult(request, result, intent);
		// The area picker answers request 565 with result 656, returning the updated area list,
		// selected codes and parent list.
		if (request == 565 && result == 656) {
			AreaListBean areaListBean = (AreaListBean) intent
					.getSerializableExtra("areaListBean");
			areaList = areaListBean.getList();
			selectCodeList = areaListBean.getCodeList();
			pList = areaListBean.getpList();
			// An empty selection clears both the label and areaCodeStr, which blocks publishing
			// until an area is chosen again.
			if(areaList.size()>0){
				addresText.setText(jointAreaStr(areaList));
				
			}else{
				addresText.setText("");
				areaCodeStr="";
			}
		}
		// The product picker answers request 5321 with result 1235. The chosen product's name and
		// uid replace the typed ones, and that name change clears the confirmation through the
		// name watcher.
		if (request == 5321 && result == 1235) {
			ProductBean selectBean = (ProductBean) intent.getSerializableExtra("selectBean");

			if (selectBean != null) {
				nameEdit.setText(selectBean.getProductName());
				productUid = selectBean.getProductUid();

			}
			
			
		}
	}
	
	
	
	/**
	 * 拼接area字符串
	 * @param areaList
	 * @return
	 */
	private String jointAreaStr(List<AreaDB> areaList) {
		// Builds the display text, one entry per area, and stores the comma-joined codes in
		// areaCodeStr as a side effect. Both callers pass a non-empty list.
		StringBuffer areaStr=new StringBuffer();
		StringBuffer areaCodeStrBuf=new StringBuffer();
		for(int i=0;i<areaList.size();i++){
			AreaDB areaBean=areaList.get(i);
			areaCodeStrBuf.append(areaBean.getCode());
			areaCodeStrBuf.append(",");
			// A top-level area (parent code "0") shows its own name. Any other area is shown as
			// its parent's name followed by its own, for example parent P and child B give "PB".
			if(areaBean.getParent_code().equals("0")){
				areaStr.append(areaBean.getName());
				areaStr.append(",");
			}else{
				try {
					// If the parent lookup throws, the area's name is left out of the label, but
					// its code was already added above.
					AreaDB pareaBean = dbutils.findFirst(Selector.from(AreaDB.class).where("code", "=", areaBean.getParent_code()));
					areaStr.append(pareaBean.getName());
					areaStr.append(areaBean.getName());
					areaStr.append(",");
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		// Drops the trailing comma from each buffer, so codes A and B become "A,B".
		areaCodeStr=areaCodeStrBuf.toString().substring(0, areaCodeStrBuf.toString().length()-1);
		return areaStr.toString().substring(0, areaStr.toString().length()-1);
	}
	
	/**
	 * Area picker state shared with AreaSelectActivityNew. areaList and selectCodeList hold the
	 * chosen areas and their codes, and pList holds their parent areas with per-parent selection
	 * counts.
	 */
	List<AreaDB> areaList=new ArrayList<AreaDB>();
	List<String> selectCodeList=new ArrayList<String>();
	private List<AreaDB> pList=new ArrayList<AreaDB>();
	private ArrayList<String> pCodeList=new ArrayList<String>();
	private String areaCodeStr="";
	/**
	 * 将areacodes转化成areaList
	 * @param areaCodes
	 */
	private List<AreaDB> tranIntoAreaList(String areaCodes) {
		// Clears the chosen areas, then looks up each non-empty code in the comma-separated string
		// and records the area and its code.
		areaList.clear();
		selectCodeList.clear();
		if(!TextUtils.isEmpty(areaCodes)){
			String[] codeList = areaCodes.split(",");
			for(int i=0;i<codeList.length;i++){
				
				if(!TextUtils.isEmpty(codeList[i])){
					try {
						AreaDB areaBean = dbutils.findFirst(Selector.from(AreaDB.class).where("code", "=", codeList[i]));
						// For a non-top-level area, its parent's selection count goes up by one: a
						// parent already listed in pCodeList is incremented in place, and a new
						// parent is added with a count of 1.
						if(!areaBean.getParent_code().equals("0")){
							AreaDB pareaBean = dbutils.findFirst(Selector.from(AreaDB.class).where("code", "=", areaBean.getParent_code()));
							if(pCodeList.contains(pareaBean.getCode())){
				   			 	for(int j=0;j<pList.size();j++){
				   			 		AreaDB pb=pList.get(j);
				   			 		if(pb.getCode().equals(pareaBean.getCode())){
				   			 			// Removing the parent and reinserting it at the same index
				   			 			// keeps pList in order while the count is updated.
				   			 			pList.remove(pb);
				   			 			pb.setPselectNum(pb.getPselectNum()+1);
				   			 			pList.add(j, pb);
				   			 		}
				   			 	}
				   		 	}else{
				   		 		pCodeList.add(pareaBean.getCode());
				   		 		pareaBean.setPselectNum(1);
				   		 		pList.add(pareaBean);
				   		 	}
						}
				   		 areaList.add(areaBean);
				   		 selectCodeList.add(codeList[i]);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		return areaList;
	}


	@ViewInject(R.id.lay_buy_change)
	private LinearLayout lay_buy_change;// 更多规格

	@ViewInject(R.id.img_buy_change)
	private ImageView img_buy_change;// 更多图片
	@ViewInject(R.id.txt_buy_change)
	private TextView txt_buy_change;// 更多文字
	@ViewInject(R.id.lay_taostText)
	private LinearLayout lay_taostText;// 提示

	/**
	 * Starts true, matching the collapsed state set after a specification lookup, so the first tap
	 * on the toggle expands.
	 */
	boolean toShowOther = true;
}
