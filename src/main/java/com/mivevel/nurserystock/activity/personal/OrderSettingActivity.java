/*
 * Lets the user look up a seedling product by name, fill in its specification values and a supply
 * area, and save the result to the server as a custom setting. It creates a new setting, or edits
 * an existing one when the launching intent carries Md of 1. A name lookup (getSpecification) or
 * the edit preload (getSpec) fills procuctTypeList, productUid and the price row, and sets
 * confirmMiaomuName; editing the name clears that flag again. On save, saveOrderInfo checks the
 * form, has specificationSendValue turn the view's values into request parameters in sendParams,
 * adds the area codes and posts. The product and area pickers report back through
 * onActivityResult.
 */
package com.mivevel.nurserystock.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.search.ScreenSelectActivity;
import com.mivevel.nurserystock.activity.search.SelectMiaomuActivity;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.base.BaseRequestParams;
import com.mivevel.nurserystock.bean.BaseBean;
import com.mivevel.nurserystock.bean.OrderSettingBean;
import com.mivevel.nurserystock.bean.ProductBean;
import com.mivevel.nurserystock.bean.PropertysBean;
import com.mivevel.nurserystock.bean.ScreeSpecificationValueListBean;
import com.mivevel.nurserystock.bean.SeedlingStandardResult;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.view.MyEditText;
import com.mivevel.nurserystock.view.SpecificationSelectView;

import java.util.ArrayList;
import java.util.List;

public class OrderSettingActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.edt_name)
	private MyEditText nameEdit;//品种名字
    /**
     * Set to true only after a lookup or preload succeeds; any change to the name text resets it,
     * and saveOrderInfo refuses to save while it is false.
     */
    private boolean confirmMiaomuName = false;//是否已经确认苗木
	@ViewInject(R.id.btnConfirm)
	private ImageView btnConfirm;
	@ViewInject(R.id.btn_order)
	private Button btn_order;//保存定制
	@ViewInject(R.id.valueSpinner)
	private Spinner valueSpinner;
	private Context context;
	
	@ViewInject(R.id.specificationView)
	private SpecificationSelectView specificationView;
	private java.lang.String nameStr;
	
	private List<View> mItemViews = new ArrayList<View>();
	/**
	 * Assigned only by getSpec in edit mode; when the user has not picked a new city,
	 * saveOrderInfo and onActivityResult fall back to its area codes and area name.
	 */
	private OrderSettingBean.OrderSettingSpec orderSettingResult;//规格参数
	/**
	 * In edit mode this wraps the spec list together with one list of saved values per spec, in
	 * the same order, before it is handed to specificationView.
	 */
	private ScreeSpecificationValueListBean spValueBean = new ScreeSpecificationValueListBean();//使用筛选格式bean来封装规格参数
	/**
	 * Rebuilt from scratch by every call to specificationSendValue; saveOrderInfo then appends
	 * uid, productUid and the area codes to it.
	 */
	BaseRequestParams sendParams;
	/**
	 * Read from the launching intent's "Md" extra, which defaults to 0 when absent.
	 */
	int Md = 0;//0 是新增  1是修改
	java.lang.String customsetUid = "";
    /**
     * Spec definitions from the server; entry i corresponds to entry i of
     * specificationView.getValueList(), and specificationSendValue relies on that alignment.
     */
    private List<SeedlingStandardResult.SeedlingStandardListBean> procuctTypeList = new ArrayList<SeedlingStandardResult.SeedlingStandardListBean>();
    private java.lang.String productUid;
    @ViewInject(R.id.img_area)
    private ImageView img_area;
    @ViewInject(R.id.txt_area)
    private TextView txt_area;//选择供货地
    
    /**
     * proviceBean and cityBean come from the area picker's result; while cityBean is null, saving
     * uses the codes stored in orderSettingResult instead.
     */
    AreaDB proviceBean;
    AreaDB cityBean;
    AreaDB districtBean;
    AreaDB streetBean;
    @ViewInject(R.id.lay_miaomu_pice)
    private RelativeLayout lay_miaomu_pice;//苗木价格layout
    @ViewInject(R.id.txt_miaomu_pice)
    private TextView txt_miaomu_pice;//苗木价格
    boolean toShowOther = true;
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_order_setting);
		ViewUtils.inject(this);
		context = this;
		inintview();
	}

	/**
	 * Wires the click listeners, hides the price row until a product is confirmed, picks the title
	 * from the mode and, in edit mode, starts loading the existing setting.
	 */
	private void inintview() {
		btnConfirm.setOnClickListener(this);
		btn_order.setOnClickListener(this);
		txt_area.setOnClickListener(this);
		img_area.setOnClickListener(this);
		lay_miaomu_pice.setVisibility(View.GONE);
		Intent intent = getIntent();
		if(intent!=null){
			Md = intent.getIntExtra("Md", 0);
		}
		if(Md==1){
			customsetUid = intent.getStringExtra("customsetUid");
			setTitle("定制设置修改");
			getSpec();
		}else{
			setTitle("定制设置");
		}
		nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Any change to the name, including setText calls made by code, marks the product
				// as unconfirmed and makes the confirm button usable again.
				confirmMiaomuName = false;
				btnConfirm.setImageResource(R.drawable.btn_submit);
				btnConfirm.setClickable(true);
			}
		});
		specificationView.setIfAddAzonic(false);
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void getSpecification(java.lang.String miaomuName) {
		HttpUtils http = new HttpUtils();
		RequestParams params  = new RequestParams();
		params.addBodyParameter("name", miaomuName);
		params.addBodyParameter("type", "2");
        params.addBodyParameter("main","1");
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/apisupplybuy/getProductSpec", params,
				new BaseRequestCallBack<java.lang.String>(OrderSettingActivity.this) {
					@Override
					public void onSuccess(ResponseInfo<java.lang.String> response) {
						super.onSuccess(response);
						hideLoading();
						Gson gson = new Gson();
						try {
                            SeedlingStandardResult  typeResult = gson.fromJson(response.result, SeedlingStandardResult.class);
                            if(typeResult.isSuccess()) {

                                procuctTypeList = typeResult.getResult().getList();
                                btnConfirm.setImageResource(R.drawable.btn_submit_s);
                                btnConfirm.setClickable(false);
                                confirmMiaomuName = true;
                                lay_miaomu_pice.setVisibility(View.VISIBLE);
                                // Unlike getSpec, which passes a ScreeSpecificationValueListBean,
                                // this path passes only the spec list, so no values are preset.
                                specificationView.setData(procuctTypeList);
                                txt_miaomu_pice.setText("￥" + typeResult.getResult().getPrice()+"/条");
                                productUid = typeResult.getResult().getProductUid();
                            }else{
                                // For this one error code the product picker is opened with
                                // SelectDingzi set; the chosen product comes back under request
                                // code 5321.
                                if("40411".equals(typeResult.getError_code())){
                                    showToast(typeResult.getMsg());
                                    Intent intent = new Intent(context,SelectMiaomuActivity.class);
                                    intent.putExtra("SelectDingzi",true);
                                    startActivityForResult(intent,5321);
                                }else{
                                    showToast(typeResult.getMsg());
                                }

                            }

						} catch (Exception e) {
							showToast("解析失败");
						}
					}
					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					};
					@Override
					public void onFailure(HttpException error, java.lang.String msg) {
						super.onFailure(error, msg);
						hideLoading();
						showToast("服务器错误");
					}
		});
	}
	/**
	 * Fetches the saved setting for customsetUid and fills the whole form from it: spec values,
	 * area text, product name, price and product uid.
	 */
	private void getSpec(){
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("customsetUid",customsetUid);
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/member/push/customset/update", params, new BaseRequestCallBack<java.lang.String>(OrderSettingActivity.this){
			@Override
			public void onSuccess(ResponseInfo<java.lang.String> response) {
				super.onSuccess(response);
				hideLoading();
				Gson gson = new Gson();
				try{
					OrderSettingBean bean = gson.fromJson(response.result, OrderSettingBean.class);
					if(bean.isSuccess()){
						procuctTypeList = bean.getResult().getProductSpec().getBean();
						orderSettingResult = bean.getResult().getProductSpec();
                        productUid = bean.getResult().getProductSpec().getProductUid();
                        txt_area.setText(orderSettingResult.getAreaName().toString());
						spValueBean.setProcuctTypeList(procuctTypeList);
						List<Object> object = new ArrayList<Object>();
						// Builds one value list per spec in list order, so that index i of the
						// value list lines up with procuctTypeList entry i.
						for(int i = 0;i<procuctTypeList.size();i++){
							List<java.lang.String> values = procuctTypeList.get(i).getValues();
							object.add(values);
						}
						spValueBean.setValueList(object);
						specificationView.setData(spValueBean);
						// setText fires the TextWatcher, which resets confirmMiaomuName and
						// re-enables the button; the three lines below must stay after this call
						// so the form ends up confirmed.
						nameEdit.setText(bean.getResult().getProductSpec().getProductName());
                        btnConfirm.setImageResource(R.drawable.btn_submit_s);
                        btnConfirm.setClickable(false);
						confirmMiaomuName = true;
                        lay_miaomu_pice.setVisibility(View.VISIBLE);
                        txt_miaomu_pice.setText("￥"+bean.getResult().getProductSpec().getPrice()+"/条");
					}else{
						if("40411".equals(bean.getError_code())){
							showToast(bean.getMsg());
							Intent intent = new Intent(context,SelectMiaomuActivity.class);
							startActivityForResult(intent,5321);
						}else{
							showToast(bean.getMsg());
						}
					}
				}catch(Exception e){
					showToast("服务器错误");
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}
			@Override
			public void onFailure(HttpException error, java.lang.String msg) {
				super.onFailure(error, msg);
				hideLoading();
				showToast("服务器错误");
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private boolean specificationSendValue(){
		boolean hasSomeNoSet = false;
		sendParams = new BaseRequestParams(context);
		List<Object> vlList = specificationView.getValueList();
		for (int i = 0; i < procuctTypeList.size(); i++) {
			SeedlingStandardResult.SeedlingStandardListBean spBean = procuctTypeList.get(i);
			// Only specs at level 0 or flagged by isThinkThisValue are read; all others are
			// skipped without any check.
			if(spBean.getLevel() == 0||spBean.isThinkThisValue()){
				// Multi-choice: every checked value is added under the same key, so that key
				// repeats once per value. An empty selection blocks the save only for a main spec.
				if(spBean.getType().equals("复选")){
					List<java.lang.String> checkedList = (List<java.lang.String>)vlList.get(i);
					if(checkedList==null||checkedList.size()==0){
						if(spBean.isMain()){
							showToast(spBean.getName()+"是必选项");
							hasSomeNoSet = true;
							break;
						}else{
							continue;
						}
					}else{
						for (java.lang.String value : checkedList) {
							sendParams.addBodyParameter("spec_like_"+spBean.getUid(), value);
						}
					}
				}else if(spBean.getType().equals("单选结合")){
					// Combined single choice: element 0 is the chosen PropertysBean, and elements
					// 1 and 2 hold any typed inputs for that option.
					List<Object> valueStrList = (List<Object>)vlList.get(i);
					if(valueStrList!=null&&valueStrList.size()>0){
						PropertysBean optionBean =(PropertysBean) valueStrList.get(0);
						// An empty value, or the placeholder text built from the spec name, means
						// nothing was chosen, so the spec is skipped even when it is main.
						if(TextUtils.isEmpty(optionBean.getValue())||optionBean.getValue().equals("请选择"+spBean.getName())){
							continue;//未选择属性  继续下一个规格参数
						}
						sendParams.addBodyParameter("spec_select_"+spBean.getUid(), optionBean.getValue());
						// An option without an input field, or one carrying a relation,
						// contributes only the spec_select_ value added just above.
						if(!optionBean.isOperation()){//如果是一级属性   ----没有输入框 直接跳过
						}else if(!TextUtils.isEmpty(optionBean.getRelation())){
							//有二级关系的选项不在这里取值
						}else{
							if(optionBean.isNumber()){//是否是数字
								if(optionBean.isRange()){//是否是范围
									java.lang.String lValue = (java.lang.String) valueStrList.get(1);
									java.lang.String hValue = (java.lang.String) valueStrList.get(2);
									if(TextUtils.isEmpty(lValue)&&TextUtils.isEmpty(hValue)&&spBean.isMain()){//数字 范围
										showToast(spBean.getName()+"的"+ optionBean.getValue()+"选项是必填项");
										hasSomeNoSet  = true;
										break;
									}
									//只填了一端时两端取同一个值
									if(TextUtils.isEmpty(lValue)){
										lValue = hValue;
									}else if(TextUtils.isEmpty(hValue)){
										hValue = lValue;
									}else if(optionBean.isNumber()&&(!ActivityHelper.isNumeric(lValue)||!ActivityHelper.isNumeric(hValue))){
										showToast(spBean.getName()+"请输入正确的数字");
										hasSomeNoSet = true;
										break;
									}else if(optionBean.isNumber()&&Double.valueOf(lValue)>Double.valueOf(hValue)){
										showToast(spBean.getName()+"的最大值不能小于最小值");
										hasSomeNoSet = true;
										break;
									}
									// For this type the range keys also carry the option's value,
									// so two options of the same spec produce distinct keys.
									sendParams.addBodyParameter("spec_min_"+optionBean.getValue()+"_"+spBean.getUid(), lValue);
									sendParams.addBodyParameter("spec_max_"+optionBean.getValue()+"_"+spBean.getUid(), hValue);
								}else{
									java.lang.String lValue = (java.lang.String) valueStrList.get(1);
									if(TextUtils.isEmpty(lValue)&&spBean.isMain()){//数字非范围
										showToast(spBean.getName()+"的"+ optionBean.getValue()+"选项是必填项");
										hasSomeNoSet = true;
										break;
									}
									sendParams.addBodyParameter("spec_number_"+optionBean.getValue()+"_"+spBean.getUid(), lValue);
								}
							}else{
								java.lang.String lValue = (java.lang.String) valueStrList.get(1);
								if(TextUtils.isEmpty(lValue)&&spBean.isMain()){//非数字
									showToast(spBean.getName()+"的"+ optionBean.getValue()+"选项是必填项");
									hasSomeNoSet = true;
									break;
								}
								sendParams.addBodyParameter("spec_like_"+optionBean.getValue()+"_"+spBean.getUid(),lValue);
							}
						}
						
					}else{
						if(spBean.isMain()){
							showToast(spBean.getName()+"是必选项");
							hasSomeNoSet = true;
							break;
						}else{
							continue;
						}
					}
				}else if(spBean.getType().equals("文本")){
					// Text type: the value list holds the typed inputs directly, at index 0 (low
					// or single value) and index 1 (high). The spec's only property decides
					// whether the value is a range and whether it is numeric.
					List<java.lang.String> valueStrList = (List<java.lang.String>)vlList.get(i);
					PropertysBean optionBean = spBean.getPropertyLists().get(0);//文本只有一个属性
					if(valueStrList!=null&&valueStrList.size()>0){
						if(optionBean.isRange()){
							java.lang.String lValue = valueStrList.get(0);
							java.lang.String hValue = valueStrList.get(1);
							if(TextUtils.isEmpty(lValue)&&TextUtils.isEmpty(hValue)&&spBean.isMain()){//范围
								showToast(spBean.getName()+"是必填项");
								hasSomeNoSet  = true;
								break;
							}
							//只填了一端时两端取同一个值
							if(TextUtils.isEmpty(lValue)){
								lValue = hValue;
							}else if(TextUtils.isEmpty(hValue)){
								hValue = lValue;
							}else if(optionBean.isNumber()&&(!ActivityHelper.isNumeric(lValue)||!ActivityHelper.isNumeric(hValue))){
								showToast(spBean.getName()+"请输入正确的数字");
								hasSomeNoSet = true;
								break;
							}else if(optionBean.isNumber()&&Double.valueOf(lValue)>Double.valueOf(hValue)){
								showToast(spBean.getName()+"的最大值不能小于最小值");
								hasSomeNoSet = true;
								break;
							}
							sendParams.addBodyParameter("spec_min_"+spBean.getUid(), lValue);
							sendParams.addBodyParameter("spec_max_"+spBean.getUid(), hValue);
						}else{
							java.lang.String lValue = valueStrList.get(0);
							if(TextUtils.isEmpty(lValue)&&spBean.isMain()){
								showToast(spBean.getName()+"是必填项");
								hasSomeNoSet  = true;
								break;
							}
							// A single numeric value is sent without a numeric-format check; only
							// the key prefix differs from the non-numeric case.
							if(optionBean.isNumber()){
								sendParams.addBodyParameter("spec_number_"+spBean.getUid(), lValue);
							}else{
								sendParams.addBodyParameter("spec_like_"+spBean.getUid(), lValue);
							}
						}
					}else{
						if(spBean.isMain()){
							showToast(spBean.getName()+"是必填项");
							hasSomeNoSet  = true;
							break;
						}else{
							continue;
						}
					}
				}else{
				    // An unknown type is only logged; it neither blocks the save nor adds any
				    // parameter.
				    System.out.println(spBean.getName() + " 这个属性的格式不正确");
				}
			}
		}
		return hasSomeNoSet;
	}
	
	
	/**
	 * The checks run in this order: name present, name confirmed, specs loaded, spec values, then
	 * area. specificationSendValue must come before the lines that add uid, productUid and the
	 * area codes, because it replaces sendParams.
	 */
	private void saveOrderInfo(){
		if(TextUtils.isEmpty(nameEdit.getText().toString())){
			showToast("请输入苗木名称");
			return ;
		}
		if(!confirmMiaomuName){
			showToast("请确定苗木名称");
			return;
		}
		if(procuctTypeList==null||procuctTypeList.size()==0){
			showToast("苗木属性为空");
			return;
		}
		if(specificationSendValue()){//在这里把上参数封装好到sendParams中
			return;
		}
		if(TextUtils.isEmpty(txt_area.getText().toString())){
			showToast("请选择供货地");
			return ;
		}
		HttpUtils http = new HttpUtils();
		// Creating and editing post to the same endpoint; only the presence of uid distinguishes
		// an edit.
		if(Md==1){
			sendParams.addBodyParameter("uid", customsetUid);
		}
		sendParams.addBodyParameter("productUid", productUid);
            // A city picked in this session takes precedence; otherwise the saved setting's
            // province and city are sent. In create mode with no city, neither code is added.
            if(cityBean == null){
				if(orderSettingResult!=null){
                    sendParams.addBodyParameter("usedProvince", orderSettingResult.getUsedProvince());
                    sendParams.addBodyParameter("usedCity", orderSettingResult.getUsedCity());
				}

            }else{
                if(proviceBean!=null){
                    sendParams.addBodyParameter("usedProvince", proviceBean.getCode());
                }
                sendParams.addBodyParameter("usedCity", cityBean.getCode());
            }
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8084/qlmm/api/member/push/customset/create", sendParams, new BaseRequestCallBack<java.lang.String>(context){
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}
			@Override
			public void onSuccess(ResponseInfo<java.lang.String> response) {
				super.onSuccess(response);
				hideLoading();
				Gson gson = new Gson();
				try{
					BaseBean bean = gson.fromJson(response.result, BaseBean.class);
					if(bean.isSuccess()){
						showToast("保存成功");
						// On success the caller receives result code 654 and this screen closes;
						// on a rejected save the server message is shown and the form stays open.
						setResult(654);
						finish();
					}else{
						showToast(bean.getMsg());
					}
				}catch(Exception e){
					showToast("服务器错误");
				}
			}
			@Override
			public void onFailure(HttpException error, java.lang.String msg) {
				super.onFailure(error, msg);
				hideLoading();
				showToast("服务器错误");
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==5321&&resultCode==1235){
			ProductBean selectBean = (ProductBean)data.getSerializableExtra("selectBean");
			if(selectBean!=null){
				nameEdit.setText(selectBean.getProductName());
				productUid = selectBean.getProductUid();
			}
		}
        if(requestCode==6321&&resultCode==1236){
            cityBean = (AreaDB)data.getSerializableExtra("cityBean");
            // A pick without a city is rejected. In edit mode the saved area name is shown again;
            // otherwise the area text and both area beans are cleared.
            if(cityBean==null){
                showToast("请选择精确地址");
				if(orderSettingResult!=null){
                    txt_area.setText(orderSettingResult.getAreaName().toString());
                }else{
                    txt_area.setText("");
                    txt_area.setHint("请选择供货地");
                    proviceBean = null;
                    cityBean = null;
                }
            }else{
                // The province is read only when a city came back; addStr supplies the display
                // text.
                proviceBean = (AreaDB)data.getSerializableExtra("proviceBean");
                java.lang.String addstr = data.getStringExtra("addStr");
                txt_area.setText(addstr);
            }
        }
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnConfirm:
			// The confirm button triggers a lookup of the typed name; an empty name only shows a
			// toast.
			nameStr = nameEdit.getText().toString();
			if(TextUtils.isEmpty(nameStr)){
				showToast("请输入苗木名称");
				break;
			}
			getSpecification(nameStr);
			break;
            case R.id.txt_area:
                intent = new Intent(context,ScreenSelectActivity.class);
                intent.putExtra("JustSelectAddres",true);
                intent.putExtra("SelectCity",true);
                // The area picker is launched only when it is not already the top running
                // activity, so repeated taps do not start a second one.
                if(!ActivityHelper.isActivityTopRunning(context, "com.mivevel.nurserystock.activity.search.ScreenSelectActivity")){
                    startActivityForResult(intent,6321);
                }
                break;
            case R.id.img_area:
                // Tapping the icon runs the same handler as tapping the area text.
                txt_area.performClick();
                break;
		case R.id.btn_order:
				saveOrderInfo();
			break;
		default :
			break;
		}
	}
}
