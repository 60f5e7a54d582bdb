/*
 * Collects search filters for nursery stock and returns them to the caller in a Bundle: a seedling
 * name confirmed by the server, its specification values, a supplier tier and a region. When
 * started in address-only mode, it serves purely as a region picker instead. UIFlag decides which
 * part is shown: 0 is the filter form, and 1 to 4 reuse one ListView to drill from province to
 * city to district to street. Each picker level is loaded from the local area database by the
 * parent row's code. The chosen AreaDB beans and their list positions are shared fields, so back
 * navigation can restore the parent level with its row marked. A name must pass getSpecification
 * before screenBtn will return results.
 */
package com.mivevel.nurserystock.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseActivity;
import com.mivevel.nurserystock.base.BaseRequestCallBack;
import com.mivevel.nurserystock.bean.ProductBean;
import com.mivevel.nurserystock.bean.ScreeSpecificationValueListBean;
import com.mivevel.nurserystock.bean.SeedlingStandardResult;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.view.MyEditText;
import com.mivevel.nurserystock.view.SingleSelectCheckBoxs;
import com.mivevel.nurserystock.view.SpecificationSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenSelectActivity extends BaseActivity{

	public static final int SELECT_SCREEN_REQUEST = 7321;//跳转到筛选界面的requestCode
	public static final int SELECT_SCREEN_RESULT = 1237;//跳转到筛选界面的resultCode
	public static final int SELECT_ADDRESS_REQUEST = 6321;//跳转到选择地址的requestCode
	public static final int SELECT_ADDRESS_RESULT = 1236;//选择地址返回的resultCode
	private Context context;
	
	@ViewInject(R.id.bottomLay)
	private LinearLayout bottomLay;
	//--------------------顶部title---------------------
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView leftImg;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView titleText;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;
	@ViewInject(R.id.scrollMainLayout)
	private LinearLayout scrollMainLayout;
	
	@ViewInject(R.id.nameEdit)
	private MyEditText nameEdit;
	@ViewInject(R.id.btnConfirm)
	private ImageView btnConfirm;
	
	
	@ViewInject(R.id.gongyingLayout)
	private LinearLayout gongyingLayout;
	@ViewInject(R.id.gongyingLine)
	private TextView gongyingLine;
	@ViewInject(R.id.gongyingCheckBox)
	private SingleSelectCheckBoxs gongyingCheckBox;
	@ViewInject(R.id.specificationView)
	private SpecificationSelectView specificationView;
	
	@ViewInject(R.id.selectText)
	private TextView selectText;
	@ViewInject(R.id.kysText)
	private TextView kysText;
	@ViewInject(R.id.areaText)
	private TextView areaText;
	@ViewInject(R.id.listView)
	private ListView listView;
	
	@ViewInject(R.id.screenBtn)
	private Button btnScreen;
	@ViewInject(R.id.resetBtn)
	private Button btnReset;

	@ViewInject(R.id.selectProviceLayout)
	private LinearLayout selectProviceLayout;
	
	@ViewInject(R.id.lay_seach_more)
	private LinearLayout lay_seach_more;
	@ViewInject(R.id.img_seach_more)
	private ImageView img_seach_more;
	@ViewInject(R.id.txt_seach_more)
	private TextView txt_seach_more;
	/**
	 * True while the extra specifications are hidden, so the next tap on lay_seach_more expands
	 * them; getSpecification sets it back to true after loading a new list.
	 */
	boolean toShowOther = true;

	private ProviceAdapter adapter;
	private Bundle valueBundle;
	private DbUtils dbutils;
	List<AreaDB> proviceList;//省
	List<AreaDB> cityList;//市
	List<AreaDB> districtList;//区
	List<AreaDB> streetList;//街道

	/**
	 * Each index points into its level's list and lets onBack re-mark and scroll to the row chosen
	 * there; -1 means nothing is chosen, and every deeper index is reset when a higher level
	 * changes.
	 */
	private int pPos = -1;//省的位置
	private int cPos = -1;//市的位置
	private int dPos = -1;//区的位置
	private int sPos = -1;//街道的位置，如果有

	/**
	 * These arrive from the caller's extras and are cleared by initSelectProvice. The filter
	 * result returns them without the street; address-only mode returns the street too.
	 */
	AreaDB proviceBean;
	AreaDB cityBean;
	AreaDB districtBean;
	AreaDB streetBean;
	
	private String proviceStr = "";//选择的省份名称
	private String cityStr = "";
	private String districtStr = "";
	private String streetStr = "";
	
	private String nameStr;
	private String productUid;
	private ProductBean selectBean;
	ScreeSpecificationValueListBean spValueBean;
	
	private int UIFlag = 0;//0是初始界面，1是选择省份；2是选择市；3是选择县；4是选择街道
	
	private boolean JustSelectAddres = false;//这个activity只用来选择地址
	
	private boolean CanSelectStreet = false;//能否选到街道

	private boolean SelectCity = false;//只选到城市
	private boolean confirmMiaomuName = false;//选择的苗木是具体的，可以有规格
	
	private int gongyingFlag = 2;//供应商筛选。0是普通供应商，1是金牌供应商，2是都
	private int searchFlag = 1;//入口标记，1时显示供应商筛选
	
	private List<SeedlingStandardResult.SeedlingStandardListBean> procuctTypeList = new ArrayList<SeedlingStandardResult.SeedlingStandardListBean>();
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_screen);
		context = this;
		
		ViewUtils.inject(this);
		// initUI writes the area beans passed in to areaText. initSelectProvice, which clears them,
		// runs here only in address-only mode.
		dbutils = DbUtils.create(context, "areadb0716.sqlite");
		
		// Without extras, every mode flag stays false, searchFlag stays 1 and gongyingFlag stays
		// 2, which gives the plain filter form with the supplier row shown.
		Intent intent = getIntent();
		if(intent != null){
			JustSelectAddres = intent.getBooleanExtra("JustSelectAddres", false);
			CanSelectStreet = intent.getBooleanExtra("CanSelectStreet", false);
			SelectCity = intent.getBooleanExtra("SelectCity", false);
			searchFlag = intent.getIntExtra("searchFlag", searchFlag);
			// The same extras carry the values last written by returnValuesAndBack, so reopening
			// the screen restores the previous filters.
			valueBundle = intent.getExtras();
			if(valueBundle != null){
				selectBean = (ProductBean)valueBundle.getSerializable("selectProductBean");
				proviceBean = (AreaDB)valueBundle.getSerializable("proviceBean");
				cityBean = (AreaDB)valueBundle.getSerializable("cityBean");
				districtBean = (AreaDB)valueBundle.getSerializable("districtBean");
				gongyingFlag = valueBundle.getInt("gongyingFlag",2);
				spValueBean = (ScreeSpecificationValueListBean)valueBundle.getSerializable("spValueBean");
			}
			
		}
		specificationView.setIfGoneNoMust(false);
		// Address-only callers start at the province list; otherwise initUI fills the form from
		// the restored values before updateUI sets what is visible.
		if(JustSelectAddres){
			UIFlag = 1;
			initSelectProvice();
		}else{
			initUI(0);
		}
		
		updateUI();
	}
	
	/**
	 * 刷新UI，根据UIFlag控制View的显示
	 */
	private void updateUI(){
		if(UIFlag == 0){
			titleText.setText("筛选");
			scrollView.setVisibility(View.VISIBLE);
			bottomLay.setVisibility(View.VISIBLE);
			selectProviceLayout.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
			// A watcher is attached each time the form is shown. Any edit marks the name
			// unconfirmed and re-enables the confirm button, so a changed name must be confirmed
			// again before screenBtn accepts it.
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
					btnConfirm.setClickable(true);
				}
			});
			// The supplier row is made visible only when the entry flag is 1; otherwise its
			// visibility is left as the layout set it.
			if(searchFlag == 1){
				gongyingLayout.setVisibility(View.VISIBLE);
				gongyingLine.setVisibility(View.VISIBLE);
			}
		}else{
			titleText.setText("选择地区");
			scrollView.setVisibility(View.GONE);
			bottomLay.setVisibility(View.GONE);
			selectProviceLayout.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			// Entering the picker always restarts at the province level and discards any earlier
			// area choice.
			initSelectProvice();
		}
	}
	
	/**
	 * 初始化UI
	 * @param flag 1表示重置
	 */
	private void initUI(int flag) {
		
		// Keys are checkbox positions: 0 is the gold supplier entry and 1 the ordinary one. The
		// third constructor argument is true only for the entry matching gongyingFlag, so with the
		// default 2 neither entry gets it.
		Map<Integer, ProductBean> gongyingMap = new HashMap<Integer, ProductBean>();
		if(gongyingFlag == 1){
			gongyingMap.put(0, new ProductBean("金牌供应商", false, true));
		}else{
			gongyingMap.put(0, new ProductBean("金牌供应商", false, false));
		}
		if(gongyingFlag == 0){
			gongyingMap.put(1, new ProductBean("普通供应商", false, true));
		}else{
			gongyingMap.put(1, new ProductBean("普通供应商", false, false));
		}
		
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
        kysText.measure(width, height);  
		
        gongyingCheckBox.setIfShowClickDesign(true);
        // Integer arithmetic, so the width is four fifths of Constants.WEIGHTPIC, rounded down.
        gongyingCheckBox.setMSrcW(Constants.WEIGHTPIC*4/5);
		gongyingCheckBox.setData(gongyingMap);
		gongyingCheckBox.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
			
			@Override
			public void onSelect(View view, int position) {
				// Positions map inversely to the flag: position 0 (gold) sets 1, position 1
				// (ordinary) sets 0, and anything else means both.
				if(position == 0){
					gongyingFlag = 1;
				}else if(position == 1){
					gongyingFlag = 0;
				}else{
					gongyingFlag = 2;
				}
			}
		});
		if(selectBean != null){//之前已经输入了苗木名称，带入
			// The text is set before the confirmed state on purpose. On reset the updateUI watcher
			// is already attached, so setText clears confirmMiaomuName and the lines after it must
			// restore it.
			nameEdit.setText(selectBean.getProductName());
			if(!TextUtils.isEmpty(selectBean.getProductUid())){//之前带入的是准确的苗木名称
				btnConfirm.setImageResource(R.drawable.btn_submit_s);
				btnConfirm.setClickable(false);
				confirmMiaomuName = true;
				// Cached specification values are reused unless this is a reset (flag 1). On reset
				// they are fetched again through getSpecification, which rebuilds spValueBean.
				if(spValueBean != null && spValueBean.getProcuctTypeList() != null){//之前筛选过了，而且是准确的苗木
					if(flag == 1){//是重置的，那就重新请求数据
						getSpecification(selectBean.getProductName());
					}else{//没有重置，不需重新请求数据
						specificationView.setData(spValueBean, 0);
					}
				}else{//是准确的苗木名称，第一次去筛选
					getSpecification(selectBean.getProductName());
				}
			}
		}else{
			// With no product, the specification view gets an empty list, so nothing from an
			// earlier name remains.
			nameEdit.setText("");
			specificationView.setData(new ArrayList<SeedlingStandardResult.SeedlingStandardListBean>());
		}
		if(proviceBean != null){
			// A missing city or district becomes an empty part and trim drops the spare spaces;
			// for example, province "A" with no city or district gives "A  ", shown as "A".
			String adStr =  proviceBean.getName()+" "+(cityBean==null?"":cityBean.getName())+" "+(districtBean==null?"":districtBean.getName());
			if(!TextUtils.isEmpty(adStr.trim())){
				selectText.setText(adStr.trim());
				areaText.setText(adStr.trim());
			}
		}else{
			selectText.setText("请选择地区");
			areaText.setText("");
			areaText.setHint("请选择地区");
		}
		
	}
	/**
	 * 初始化省的适配器
	 */
	private void initSelectProvice() {
		// Every area choice is reset before the top level loads, so leaving the picker without a
		// tap returns null beans.
		selectText.setText("请选择地区");
		proviceBean = null;
		cityBean = null;
		districtBean = null;
		streetBean = null;
		proviceStr = "";
		cityStr = "";
		districtStr = "";
		streetStr = "";
		try {
			// Top-level rows are those whose parent_code is "0"; each deeper level matches
			// parent_code against the chosen row's code.
			proviceList = dbutils.findAll(Selector.from(AreaDB.class).where("parent_code", "=", "0"));
			adapter = new ProviceAdapter(context,proviceList);
		} catch (DbException e) {
			e.printStackTrace();
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
				// The tapped row is marked first; setList then clears that mark whenever the view
				// moves down a level.
				adapter.setSelectPos(position);
				if(UIFlag == 1){//省
					
					// Choosing a province discards the city, district and street below it, so an
					// older lower choice is never returned with a new province.
					pPos = position;
					cPos = -1;
					dPos = -1;
					sPos = -1;
					cityStr = "";
					districtStr = "";
					cityBean = null;
					districtBean = null;
					streetBean = null;
					proviceBean = proviceList.get(position);
					proviceStr = proviceBean.getName();
					selectText.setText(proviceStr);
					try {
						cityList = dbutils.findAll(Selector.from(AreaDB.class).where("parent_code", "=",proviceBean.getCode()));
						adapter.setList(cityList);
						listView.setSelection(0);
						listView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
						// UIFlag only advances after the child list loads; on a database error the
						// list stays at the current level.
						UIFlag = 2;
					} catch (DbException e) {
						e.printStackTrace();
					}
				}else if(UIFlag == 2){//市
					
					cPos = position;
					dPos = -1;
					sPos = -1;
					districtStr = "";
					districtBean = null;
					streetBean = null;
					cityBean = cityList.get(position);
					cityStr = cityBean.getName();
					selectText.setText(proviceStr+" "+cityStr);
					// With SelectCity set, the picker stops here: UIFlag stays 2, so a further tap
					// just replaces the city.
					if(!SelectCity){
						
						try {
							districtList = dbutils.findAll(Selector.from(AreaDB.class).where("parent_code", "=",cityBean.getCode()));
							adapter.setList(districtList);
							listView.setSelection(0);
							listView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
							UIFlag = 3;
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				
				}else if(UIFlag == 3){//县区
					
					dPos = position;
					sPos = -1;
					districtBean = districtList.get(position);
					districtStr = districtBean.getName();
					selectText.setText(proviceStr+" "+cityStr+" "+districtStr);
					adapter.notifyDataSetChanged();
					// Without CanSelectStreet, UIFlag stays 3 and further taps only replace the
					// district.
					if(CanSelectStreet){
						try {
							streetList = dbutils.findAll(Selector.from(AreaDB.class).where("parent_code", "=",districtBean.getCode()));
							// A district with no street rows becomes the only entry itself, so the
							// street level is never empty and picking it returns the district as
							// streetBean.
							if(streetList == null||streetList.size()==0){
								streetList = new ArrayList<AreaDB>();
								streetList.add(districtBean);
							}
							adapter.setList(streetList);
							listView.setSelection(0);
							listView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
							UIFlag = 4;
						} catch (DbException e) {
							e.printStackTrace();
						}	
					}
				
				}else if(UIFlag == 4){//街道
					
					// Last level: taps only replace the street and never change UIFlag.
					sPos = position;
					streetBean = streetList.get(position);
					streetStr = streetBean.getName();
					selectText.setText(proviceStr+" "+cityStr+" "+districtStr+" "+streetStr);
					adapter.notifyDataSetChanged();
					
				}
			}
		});
	}
	
	/**
	 * 后退
	 */
	private void onBack(){
		// Back goes up one level: the form returns its filters, the province level leaves the
		// picker, and deeper levels reload their parent list.
		if(UIFlag == 0){
			
			//将填写的筛选信息存储
			returnValuesAndBack();
			
		}else if(UIFlag == 1){
			
			// Leaving the province level ends address-only mode with whatever beans are currently
			// set; stepping back to this level does not clear a city or district chosen below it.
			if(JustSelectAddres){
				
				Intent intent = new Intent();
				intent.putExtra("proviceBean", proviceBean);
				intent.putExtra("cityBean", cityBean);
				intent.putExtra("districtBean", districtBean);
				intent.putExtra("streetBean", streetBean);
				intent.putExtra("addStr", selectText.getText());
				setResult(SELECT_ADDRESS_RESULT, intent);
				finish();
				this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				
			}else{
				UIFlag = 0;
				updateUI();
				// This runs after updateUI, so the form's area field shows the picker's composed
				// text, such as "province city".
				areaText.setText(selectText.getText());
			}
			
		}else if(UIFlag == 2){
			
			
			UIFlag = 1;
			// setList resets the mark to -1, so setSelectPos must follow it to re-mark the row
			// chosen earlier.
			adapter.setList(proviceList);
			adapter.setSelectPos(pPos);
			listView.setSelection(pPos);
			listView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
			
		}else if(UIFlag == 3){
			
			UIFlag = 2;
			adapter.setList(cityList);
			adapter.setSelectPos(cPos);
			listView.setSelection(cPos);
			listView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
			
		}else if(UIFlag == 4){
			
			UIFlag = 3;
			adapter.setList(districtList);
			adapter.setSelectPos(dPos);
			listView.setSelection(dPos);
			listView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
			
		}
	}
	
	/**
	 * 点击事件，初始化View的Click事件
	 * @param view
	 */
	@OnClick({R.id.pu_top_btn_left,R.id.screenBtn,R.id.resetBtn,R.id.areaText,R.id.lay_seach_more,
		2131099945,R.id.btn_right,R.id.btnConfirm})
	private void oonBtnClick(View view){
		
		switch (view.getId()) {
		case R.id.pu_top_btn_left:
			onBack();
			break;
		
		case R.id.btn_right:
			// This is the same result as backing out of the province level, but it works from any
			// picker level. Address-only mode returns the area; otherwise the form reappears
			// showing the selection.
			if(JustSelectAddres){
				
				Intent intent = new Intent();
				intent.putExtra("proviceBean", proviceBean);
				intent.putExtra("cityBean", cityBean);
				intent.putExtra("districtBean", districtBean);
				intent.putExtra("streetBean", streetBean);
				intent.putExtra("addStr", selectText.getText());
				setResult(SELECT_ADDRESS_RESULT, intent);
				finish();
				this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				
			}else{
				UIFlag = 0;
				updateUI();
				areaText.setText(selectText.getText());
			}
			break;
			
		case R.id.btnConfirm:
			// The typed name is only sent here; confirmMiaomuName becomes true solely in
			// getSpecification's success path.
			nameStr = nameEdit.getText().toString();
			if(TextUtils.isEmpty(nameStr)){
				showToast("请输入苗木名称");
				return;
			}
			getSpecification(nameStr);
			break;
		case R.id.resetBtn:
			
			// Region and supplier tier are cleared, but selectBean is kept, so a confirmed product
			// stays and initUI(1) requests its specifications again.
			proviceBean = null;
			cityBean = null;
			districtBean = null;
			gongyingFlag = 2;
			productUid = "";
			initUI(1);
			
			break;
			
		case R.id.screenBtn:
			
			nameStr = nameEdit.getText().toString();
			if(TextUtils.isEmpty(nameStr)){
				showToast("请输入苗木名称");
				return;
			}
			// Results are only returned for a server-confirmed name, so specificationView holds
			// values for that exact product.
			if(!confirmMiaomuName){
				showToast("请先确定苗木名称");
				return;
			}
			returnValuesAndBack();
			
			break;
			
		case R.id.areaText:
			UIFlag = 1;
			updateUI();
			break;
		
		case R.id.lay_seach_more:
			
			if(toShowOther){
				specificationView.setShowMainProVisibility(View.VISIBLE);
				img_seach_more.setImageResource(R.drawable.img_spec_top);
				txt_seach_more.setText("隐藏规格");
				toShowOther =false;
			}else{
				specificationView.setShowMainProVisibility(View.GONE);
				img_seach_more.setImageResource(R.drawable.img_spec_but);
				txt_seach_more.setText("更多规格");
				toShowOther = true;
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 将填写的筛选信息存储并返回
	 */
	private void returnValuesAndBack() {
		Intent intent = new Intent();
		// A fresh bundle replaces the one received, so only these keys reach the caller; the
		// street bean is not part of the filter result.
		valueBundle = new Bundle();
		valueBundle.putSerializable("proviceBean", proviceBean);
		valueBundle.putSerializable("cityBean", cityBean);
		valueBundle.putSerializable("districtBean", districtBean);
		valueBundle.putSerializable("selectProductBean", selectBean);
		valueBundle.putInt("gongyingFlag", gongyingFlag);
		// Values are read from the view at exit, so choices made after the last confirmation are
		// included.
		spValueBean = specificationView.getValue();
		valueBundle.putSerializable("spValueBean",spValueBean);
		intent.putExtras(valueBundle);
		setResult(SELECT_SCREEN_RESULT, intent);
		finish();
		this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This is the result of the product chooser started by getSpecification. Setting the name
		// fires the form's watcher, so the name stays unconfirmed until confirmed again.
		if(requestCode == 5321 && resultCode == 1235){//选择苗木返回
        	selectBean = (ProductBean) data.getSerializableExtra("selectBean");
        	if(selectBean != null){
        		nameEdit.setText(selectBean.getProductName());
        		productUid = selectBean.getProductUid();
        	}
        }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to onBack and false is returned without calling super. The default
		// handling, which would finish the activity, is skipped, and each press steps back one
		// level instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	/**
	 * 地区列表适配器
	 */
	class ProviceAdapter extends BaseAdapter{
		
		private Context context;
		List<AreaDB> listStr;
		private int pos = -1;
		private ViewHandler viewHandler;
		
		public ProviceAdapter(Context context,List<AreaDB> listStr){
			this.context = context;
			// Null or empty input becomes a new empty list, so getCount never sees null.
			this.listStr = listStr==null||listStr.size()==0?new ArrayList<AreaDB>():listStr;
		}
		
		private void setList(List<AreaDB> listStr){
			this.listStr = listStr==null?new ArrayList<AreaDB>():listStr;
			pos = -1;
			notifyDataSetChanged();
		}
		
		private void setSelectPos(int pos){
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
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled rows keep their holder under tag_first. The flag visibility is set in both
			// branches because a reused row may have been the marked one.
			if(view == null){
				view = LayoutInflater.from(context).inflate(R.layout.province_select_item, null);
				viewHandler = new ViewHandler();
				viewHandler.flagImg = (ImageView) view.findViewById(R.id.selectFlag);
				viewHandler.nameText = (TextView) view.findViewById(R.id.selectTitle);
				view.setTag(R.id.tag_first,viewHandler);
			}else{
				viewHandler = (ViewHandler) view.getTag(R.id.tag_first);
			}
			view.setTag(R.id.tag_second, position);
			viewHandler.nameText.setText(listStr.get(position).getName());
			if(pos == position){
				viewHandler.flagImg.setVisibility(View.VISIBLE);
			}else{
				viewHandler.flagImg.setVisibility(View.GONE);
			}
			return view;
		}
		class ViewHandler{
			private ImageView flagImg;
			private TextView nameText;
		}
	}
	
	/**
	 * 根据苗木名称来获取苗木的规格属性
	 * @param miaomuName
	 */
	private void getSpecification(final String miaomuName){
		// The name and a fixed type are posted as form fields. Loading is shown in onStart and
		// hidden in both onSuccess and onFailure.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("name",miaomuName);
		params.addBodyParameter("type","1");
		http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10:8084/qlmm/apisupplybuy/getProductSpec", params, new BaseRequestCallBack<String>(this) {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				hideLoading();
				Gson gson = new Gson();
				try {
					SeedlingStandardResult typeResult = gson.fromJson(responseInfo.result, SeedlingStandardResult.class);
					// On success, the confirmed product is rebuilt from the typed name plus the
					// server's uid, and spValueBean is replaced so returned values match the new
					// list.
					if(typeResult.isSuccess()){
						procuctTypeList = typeResult.getResult().getList();
						productUid = typeResult.getResult().getProductUid();
						selectBean = new ProductBean(miaomuName);
						selectBean.setProductUid(productUid);
						specificationView.setData(procuctTypeList);
						btnConfirm.setImageResource(R.drawable.btn_submit_s);
						btnConfirm.setClickable(false);
						confirmMiaomuName = true;
						spValueBean = new ScreeSpecificationValueListBean();
						spValueBean.setProcuctTypeList(procuctTypeList);
						scrollMainLayout.postInvalidate();
						
						// A newly loaded specification list opens collapsed, matching toShowOther
						// being true.
						specificationView.setShowMainProVisibility(View.GONE);
						img_seach_more.setImageResource(R.drawable.img_spec_but);
						txt_seach_more.setText("更多规格");
						toShowOther = true;
						
					}else{
						// Any unsuccessful reply leaves the name unconfirmed. One specific error
						// code also opens SelectMiaomuActivity so a known product can be picked;
						// its answer arrives in onActivityResult.
						btnConfirm.setImageResource(R.drawable.btn_submit);
						btnConfirm.setClickable(true);
						confirmMiaomuName = false;
						if("40411".equals(typeResult.getError_code())){
							showToast(typeResult.getMsg());
							Intent intent = new Intent(context,SelectMiaomuActivity.class);
							startActivityForResult(intent, 5321);
						}else{
							showToast(typeResult.getMsg());
						}
					}
				} catch (Exception e) {
					// Parse errors or missing fields in the reply end here with the generic toast;
					// loading was already hidden before parsing.
					showToast("服务器错误");
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				hideLoading();
				showToast("服务器错误");
			}
		});
	}
	
}
