/*
 * Builds a vertical form of specification rows from a list of SeedlingStandardListBean and reads
 * the user's entries back out. Each setData overload resets the shared state and calls initView,
 * which has addLineView inflate one row per bean. A row's type string picks a text field, a
 * check-box group, a single-select strip or a spinner. Every row registers exactly one value view
 * in mItemViews, at the same index as its bean. An option that carries a relation reveals a hidden
 * child row by moving it under its parent, and GoneRelated hides such children again. getValueList
 * walks mItemViews in order and returns one list per row, so rows and values stay aligned by
 * index.
 */
package com.mivevel.nurserystock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.BaseToast;
import com.mivevel.nurserystock.bean.ProductBean;
import com.mivevel.nurserystock.bean.PropertysBean;
import com.mivevel.nurserystock.bean.ScreeSpecificationValueListBean;
import com.mivevel.nurserystock.bean.SeedlingStandardResult.SeedlingStandardListBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.util.MySpecificationTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 规格选择
 */
@SuppressLint("NewApi")
public class SpecificationSelectView extends LinearLayout {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private LinearLayout mLlytRoot;
	public OnSelectListener mOnSelectListener;
	
	/**
	 * Display width in pixels, read once in the constructor.
	 */
	private int mSrcW;
	private int mSelectPosition = -1;
	private WindowManager wm;

	/**
	 * Holds one value view per row, where index i belongs to list index i. getValueList casts each
	 * view according to its bean's type. For every known row type, the view's tag_fourth holds its
	 * row view.
	 */
	private List<View> mItemViews = new ArrayList<View>();
	/**
	 * The beans shown as rows. setData replaces this reference, and getValue hands it back as it
	 * stands.
	 */
	private List<SeedlingStandardListBean> list = new ArrayList<SeedlingStandardListBean>();
	/**
	 * Per-row defaults that addLineView reads while it builds rows. getValueList overwrites this
	 * field with the entries it has just collected.
	 */
	private List<Object> valuesList;
	private SpecificationSelectView view;
	/**
	 * When true, a non-main 单选结合 row gets a leading placeholder option made of "请选择" plus the row
	 * name.
	 */
	private boolean IfAddAzonic = true; //属性默认添加<请选择>。
	/**
	 * When true, top-level non-main rows start hidden and are tracked in noMainViewList.
	 */
	private boolean goneNoMust = true;
	/**
	 * Rows that setShowMainProVisibility shows or hides together. GoneRelated removes child rows
	 * from this list, so toggling the group cannot bring back a child that was hidden on purpose.
	 */
	private List<View> noMainViewList = new ArrayList<View>();
	/**
	 * Maps a child row's uid to its position, which is the same in list and in mItemLineViews.
	 * Entries are made only for beans whose level is not 0.
	 */
	private HashMap<String, Integer> downLevelList = new HashMap<String, Integer>();
	/**
	 * Row views in creation order, so the index always equals the bean's position in list, even
	 * after a row is moved inside mLlytRoot.
	 */
	private List<View> mItemLineViews = new ArrayList<View>();
	/**
	 * Maps a relation uid to the parent row whose default option points to it. This lets the child
	 * row be revealed under that parent as soon as the child is built.
	 */
	private HashMap<String, View> defDownLevelList = new HashMap<String, View>();
	
	public SpecificationSelectView(Context context) {
		this(context, null);
	}

	/**
	 * Keeps the inflater and reads the display width. The view stays empty until a setData call
	 * builds its rows.
	 */
	public SpecificationSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mSrcW = wm.getDefaultDisplay().getWidth();
		// Self reference that the setData methods use to drop every child before a rebuild.
		this.view = this;
	}

	/**
	 * Rebuilds the form from a plain bean list. A null or empty list gives a form with no rows.
	 */
	public void setData(List<SeedlingStandardListBean> list) {
		if (list == null || list.size() == 0) {
			list = new ArrayList<SeedlingStandardListBean>();
		}

		this.list.clear();
		this.mItemViews.clear();
		this.view.removeAllViews();
		// Emptying the old defaults stops any row from picking up entries left over from a
		// previous form. Select rows can still fall back to their bean's own values.
		if(valuesList != null){
			valuesList.clear();
		}
		this.list = list;
		// The position-keyed maps and lists must be empty before initView, because addLineView
		// appends to them and looks rows up by position.
		defDownLevelList.clear();
		mItemLineViews.clear();
		noMainViewList.clear();
		downLevelList.clear();
		initView();
	}
	
	/**
	 * Rebuilds the form from a value bean. Its type list becomes the rows and its value list is
	 * used unchanged as the per-row defaults.
	 */
	public void setData(ScreeSpecificationValueListBean spValueBean){
		this.list.clear();
		this.mItemViews.clear();
		this.view.removeAllViews();
		this.list = spValueBean.getProcuctTypeList();

		// A missing or empty type list gives a form with no rows instead of failing in initView.
		if(this.list == null || this.list.size() == 0){
			this.list = new ArrayList<SeedlingStandardListBean>();
		}
		this.valuesList = spValueBean.getValueList();
		defDownLevelList.clear();
		mItemLineViews.clear();
		noMainViewList.clear();
		downLevelList.clear();
		initView();
	}
	
	/**
	 * Use this variant for defaults in the shape getValueList returns, where select rows start
	 * with a PropertysBean.
	 */
	@SuppressWarnings("unchecked")
	public void setData(ScreeSpecificationValueListBean spValueBean,int flag){
		this.list.clear();
		this.mItemViews.clear();
		this.view.removeAllViews();
		this.list = spValueBean.getProcuctTypeList();

		if(this.list == null || this.list.size() == 0){
			this.list = new ArrayList<SeedlingStandardListBean>();
		}
		this.valuesList = spValueBean.getValueList();
		
		List<Object> danxuanListv;
		defDownLevelList.clear();
		// For "单选结合" and "单选结合s" rows, the first element of the stored default is a PropertysBean here; it is
		// replaced by its value string because addLineView reads defaults as strings and compares
		// element 0 with option values. Example: [bean with value "A", "3"] becomes ["A", "3"].
		// The inner list is changed in place, so it must be mutable. Empty defaults are left as
		// they are.
		for(int i = 0; i < this.list.size(); i++){
			if((this.list.get(i).getType().equals("单选结合") || this.list.get(i).getType().equals("单选结合s")) && valuesList != null && valuesList.size() > i){
				danxuanListv = (List<Object>) valuesList.get(i);
				if(danxuanListv != null && danxuanListv.size() > 0){
					// Removing the entry and re-adding it at i keeps this row's index in
					// valuesList unchanged, so the defaults stay aligned with list.
					valuesList.remove(i);
					String danxuanValue = ((PropertysBean)danxuanListv.get(0)).getValue();  //删除对象。
					danxuanListv.remove(0);
					danxuanListv.add(0, danxuanValue);    //添加默认的值。
					valuesList.add(i, danxuanListv);
				}
			}
		}
		
		mItemLineViews.clear();
		noMainViewList.clear();
		downLevelList.clear();
		initView();
	}
	
	public void clearAllView(){
		
	}
	
	/**
	 * 是否添加<请选择>
	 * @param ischeck
	 */
	public void setIfAddAzonic(boolean ischeck){
		IfAddAzonic = ischeck;
	}
	
	/**
	 * 是否隐藏非必选项
	 * @param isGone
	 */
	public void setIfGoneNoMust(boolean isGone){
		goneNoMust = isGone;
	}

	/**
	 * Inflating with this view as root attaches the layout to it and returns this view, so
	 * single_select_root is found inside it. setData removes all children first, so only one copy
	 * of the layout exists. Rows are added in list order, and addLineView's position lookups
	 * depend on that order.
	 */
	private void initView() {

		View view = mLayoutInflater.inflate(R.layout.search_hot_checkbox,
				this);

		mLlytRoot = (LinearLayout) view.findViewById(R.id.single_select_root);
		this.mItemViews.clear();

		for (int i = 0; i < this.list.size(); i++) {
			addLineView(i, null);
		}

		view.postInvalidate();
		mLlytRoot.postInvalidate();
	}
	
	/**
	 * 添加一行规格项，insertParentView不为空时将已有的行插入到其后面
	 */
	private void addLineView(int pos,View insertParentView){
		// Example: if the parent is child 2 of mLlytRoot, the revealed row is removed and re-added
		// at index 3, directly under it. Setting ThinkThisValue to true makes getValueList read
		// this row again.
		if(insertParentView != null){
			View viewItemp = mItemLineViews.get(pos);
			SeedlingStandardListBean beanP = (SeedlingStandardListBean) viewItemp.getTag();
			viewItemp.setVisibility(View.VISIBLE);
			beanP.setThinkThisValue(true);
			// The loop bound is mItemLineViews.size(), which equals mLlytRoot's child count
			// because every row is added to both.
			for(int j = 0 ; j < mItemLineViews.size(); j++)
			{
				if(mLlytRoot.getChildAt(j).equals(insertParentView))
				{
					mLlytRoot.removeView(viewItemp);
					mLlytRoot.addView(viewItemp,j+1);
					// A child revealed under a non-main parent joins noMainViewList, so it hides
					// and shows together with that group.
					if(!((SeedlingStandardListBean)insertParentView.getTag()).isMain()){
						noMainViewList.add(viewItemp);
						break;
					}
					break;
				}
				
			}
		}else{
			final View viewItem = mLayoutInflater.inflate(
					R.layout.specification_item, null);
			final SeedlingStandardListBean bean = list.get(pos);
			TextView nameText = (TextView) viewItem.findViewById(R.id.spName);
			final TextView unitText = (TextView) viewItem.findViewById(R.id.unitText);
			final MyEditText valueEdit = (MyEditText)viewItem.findViewById(R.id.valueEdit);
			@SuppressWarnings("unused")
			TextView valueText = (TextView) viewItem.findViewById(R.id.valueText);
			final Spinner valueSpinner = (Spinner)viewItem.findViewById(R.id.valueSpinner);
			final SingleSelectCheckBoxs singleSelectCheckBoxs = (SingleSelectCheckBoxs)viewItem.findViewById(R.id.singleSelectCheckBoxs);
			final LinearLayout checkBoxLayout = (LinearLayout)viewItem.findViewById(R.id.checkBoxLayout);
			final ImageView pullImg = (ImageView)viewItem.findViewById(R.id.pullFlag);
			viewItem.setTag(bean);
			final LinearLayout layout =  (LinearLayout)viewItem.findViewById(R.id.czLayout);
			final LinearLayout editLayout =  (LinearLayout)viewItem.findViewById(R.id.editLayout);
			final MyEditText priceLowEdit = (MyEditText)viewItem.findViewById(R.id.priceLowEdit);
			final MyEditText priceHighEdit = (MyEditText)viewItem.findViewById(R.id.priceHighEdit);
			final MyEditText otherValueEdit = (MyEditText)viewItem.findViewById(R.id.otherValueEdit);
			final TextView divLine = (TextView)viewItem.findViewById(R.id.divLine);
			final TextView czunitText = (TextView)viewItem.findViewById(R.id.czunitText);
			
			// Row defaults: element 0 is the entered text or the chosen option value, and later
			// elements are typed values. With no defaults the list stays empty.
			List<String> defaltValueStr = new ArrayList<String>();
			if(valuesList != null && valuesList.size() > pos)
				defaltValueStr = (List<String>) valuesList.get(pos);
			
			// Mirrors a bound when focus leaves. Example: with low "5" and high empty, leaving the
			// low field sets high to "5". The listener below does the reverse. Nothing happens
			// while a field keeps focus or when both fields are filled.
			priceLowEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if(!TextUtils.isEmpty(priceLowEdit.getText()) && TextUtils.isEmpty(priceHighEdit.getText()) && !hasFocus)
					{
						priceHighEdit.setText(priceLowEdit.getText());
					}
					
				}
			});
			
			priceHighEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if(!TextUtils.isEmpty(priceHighEdit.getText()) && TextUtils.isEmpty(priceLowEdit.getText()) && !hasFocus)
					{
						priceLowEdit.setText(priceHighEdit.getText());
					}
					
				}
			});
			
			// A 文本 row uses only its first PropertysBean. All three edits get a watcher bound to
			// that bean, whichever layout ends up visible.
			if(bean.getType().equals("文本")){     
				PropertysBean proBean = bean.getPropertyLists().get(0);
				priceLowEdit.addTextChangedListener(new MySpecificationTextWatcher(mContext,proBean,priceLowEdit));
				priceHighEdit.addTextChangedListener(new MySpecificationTextWatcher(mContext,proBean,priceHighEdit));
				valueEdit.addTextChangedListener(new MySpecificationTextWatcher(mContext,proBean,valueEdit));
				if(proBean.isNumber()){					
					if(proBean.isRange()){
						valueEdit.setVisibility(View.GONE);
						unitText.setVisibility(View.GONE);
						editLayout.setVisibility(View.VISIBLE);
						// Range defaults need two entries, low then high. A single entry leaves
						// both fields empty.
						if(defaltValueStr != null && defaltValueStr.size() > 1){
							priceLowEdit.setText(defaltValueStr.get(0));
							priceHighEdit.setText(defaltValueStr.get(1));
						}
						// A range row registers priceLowEdit as its value view and keeps
						// priceHighEdit on its tag_first, which getValueList follows to read the
						// upper bound.
						priceLowEdit.setTag(R.id.tag_first, priceHighEdit);
						priceLowEdit.setTag(R.id.tag_fourth, viewItem);
						mItemViews.add(priceLowEdit);
					}else{
						valueEdit.setVisibility(View.VISIBLE);
						editLayout.setVisibility(View.GONE);
						czunitText.setVisibility(View.GONE);
						// When the bean has no alert text, the hint falls back to "请输入" plus the
						// row name.
						valueEdit.setHint(TextUtils.isEmpty(bean.getAlert()) ? "请输入"
									+ bean.getName() : bean.getAlert());
						if(defaltValueStr != null && defaltValueStr.size() > 0)
							valueEdit.setText(defaltValueStr.get(0));
						valueEdit.setTag(R.id.tag_fourth, viewItem);
						mItemViews.add(valueEdit);
					}
				}else{
					valueEdit.setVisibility(View.VISIBLE);
					editLayout.setVisibility(View.GONE);
					czunitText.setVisibility(View.GONE);
					valueEdit.setHint(TextUtils.isEmpty(bean.getAlert()) ? "请输入"
								+ bean.getName() : bean.getAlert());
					if(defaltValueStr != null && defaltValueStr.size() > 0)
							valueEdit.setText(defaltValueStr.get(0));
					valueEdit.setTag(R.id.tag_fourth, viewItem);
					mItemViews.add(valueEdit);
				}
				unitText.setText(bean.getPropertyLists().get(0).getUnit());
				czunitText.setText(bean.getPropertyLists().get(0).getUnit());
			}else if(bean.getType().equals("单选结合s")){
				valueEdit.setVisibility(View.GONE);
				valueSpinner.setVisibility(View.GONE);
				singleSelectCheckBoxs.setVisibility(View.VISIBLE);
				final List<PropertysBean> sl = bean.getPropertyLists();
				singleSelectCheckBoxs.setIfShowClickDesign(true);
				List<ProductBean> pList = new ArrayList<ProductBean>();
				// Starting with the first option means tag_first always holds a PropertysBean,
				// which the setup below and getValueList read without a null check.
				singleSelectCheckBoxs.setTag(R.id.tag_first,sl.get(0));   //默认获取第一个元素的值。
				// Measuring with UNSPECIFIED gives each label its natural width, and the strip
				// gets what is left of Constants.WEIGHTPIC. Example: labels measuring 90 and 30
				// leave WEIGHTPIC minus 120.
				int widthName = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int heightName = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int widthunit = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int heightunit = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				nameText.measure(widthName, heightName);
				unitText.measure(widthunit, heightunit);
				singleSelectCheckBoxs.setMSrcW(Constants.WEIGHTPIC - (nameText.getMeasuredWidth() + unitText.getMeasuredWidth()));
				
				// If the supplied defaults are empty, the bean's own stored values are used.
				if(defaltValueStr == null || defaltValueStr.size() <= 0)   //值为空时，重新获取bean中的值。
					defaltValueStr = bean.getValues();	
				if(defaltValueStr != null && defaltValueStr.size() > 0){  //默认值不为空
					if(sl != null && sl.size() > 0){
						// Each option becomes a ProductBean, and the one whose value equals
						// default element 0 is marked and stored as selected. For an operation
						// option without a relation, the later entries fill the edits. Example:
						// [opt, "2", "5"] gives low 2 and high 5 for a range, and [opt, "x"] puts
						// x in otherValueEdit otherwise.
						for(int k = 0 ; k < sl.size(); k++){
							PropertysBean optionBean = sl.get(k);
							if(defaltValueStr.get(0).equals(optionBean.getValue())){
								pList.add(new ProductBean(optionBean.getValue(), false, true));  //进行默认选择，将默认值添加到list中。
								singleSelectCheckBoxs.setTag(R.id.tag_first,optionBean);
								if(optionBean.isOperation()){
									if(TextUtils.isEmpty(optionBean.getRelation())){
										if(optionBean.isNumber()){
											if(optionBean.isRange()){
												if(defaltValueStr.size() > 2){
													priceLowEdit.setText(defaltValueStr.get(1));
													priceHighEdit.setText(defaltValueStr.get(2));
												}
											}
											else if(defaltValueStr.size() > 1){
												otherValueEdit.setText(defaltValueStr.get(1));
											}
										}else if(defaltValueStr.size() > 1){
											otherValueEdit.setText(defaltValueStr.get(1));
										}
									}
								}
							}else{
								pList.add(new ProductBean(sl.get(k).getValue(),false, false));
							}
						}
					}
				}else{
					// With no defaults, the option valued "不限" is preselected. If no option has
					// that value, nothing is marked and tag_first keeps the first option.
					if(sl != null && sl.size() > 0){
						//没有默认值时选中<不限>。
						
						for (int k=0; k < sl.size(); k++) {
							if("不限".equals(sl.get(k).getValue())){
								pList.add(new ProductBean(sl.get(k).getValue(),false, true));
								singleSelectCheckBoxs.setTag(R.id.tag_first,sl.get(k));
							}
							else{
								pList.add(new ProductBean(sl.get(k).getValue(),false, false));
							}
							
						}
					}
				}
				singleSelectCheckBoxs.setDataProduct(pList);				
				singleSelectCheckBoxs.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
					
					@Override
					public void onSelect(View view, int position) {
						// The new option is stored before anything else, so getValueList sees it.
						// GoneRelated runs before any input is shown, so children of the
						// previously chosen option never stay visible.
						if(position >= 0){
							PropertysBean optionBean = sl.get(position);   //获取存储的对象值。
							singleSelectCheckBoxs.setTag(R.id.tag_first,optionBean);
							
							//不管点击那个级别 先把下面的所有关联子项隐藏，重新进行添加条件。
							GoneRelated(sl);
							//判断属性是要进行计算
							if(optionBean.isOperation()){  //需要根据关联关系进行判断，只弹出相应的子集
								if(!TextUtils.isEmpty(optionBean.getRelation())){   //判断是否加载下一级关联 
									otherValueEdit.setVisibility(View.GONE);
									editLayout.setVisibility(View.GONE);
									divLine.setVisibility(View.GONE);
									// Reveals the related child row under this row. downLevelList
									// gives that child's position from the relation uid.
									addLineView(downLevelList.get(optionBean.getRelation()),viewItem);
								}else{
									divLine.setVisibility(View.VISIBLE);
									if(optionBean.isNumber()){  //判断是否是可输入的数字。
										if(optionBean.isRange()){  //判断是否是范围的数字
											otherValueEdit.setVisibility(View.GONE);
											editLayout.setVisibility(View.VISIBLE);
											// The watcher kept in each edit's plain tag is removed
											// before a watcher for this option is attached, so
											// each edit carries only one watcher from this
											// listener. tag_second and tag_three are updated so
											// getValueList reads the right edits.
											if(priceLowEdit.getTag() != null)
												priceLowEdit.removeTextChangedListener((MySpecificationTextWatcher)priceLowEdit.getTag());
											if(priceHighEdit.getTag() != null)
												priceHighEdit.removeTextChangedListener((MySpecificationTextWatcher)priceHighEdit.getTag());
											
											MySpecificationTextWatcher lowListener = new MySpecificationTextWatcher(mContext,optionBean,priceLowEdit);
											MySpecificationTextWatcher hightListener = new MySpecificationTextWatcher(mContext,optionBean,priceHighEdit);
											priceLowEdit.addTextChangedListener(lowListener);
											priceHighEdit.addTextChangedListener(hightListener);
											priceLowEdit.setTag(lowListener);
											priceHighEdit.setTag(hightListener);
											singleSelectCheckBoxs.setTag(R.id.tag_second,priceLowEdit);   //存储元素
											singleSelectCheckBoxs.setTag(R.id.tag_three,priceHighEdit);   //存储元素
										}else{  //展示单个文本
											otherValueEdit.setVisibility(View.VISIBLE);
											editLayout.setVisibility(View.GONE);
											if(otherValueEdit.getTag() != null)
												otherValueEdit.removeTextChangedListener((MySpecificationTextWatcher)otherValueEdit.getTag());
											MySpecificationTextWatcher otherListener = new MySpecificationTextWatcher(mContext,optionBean,otherValueEdit);
											otherValueEdit.addTextChangedListener(otherListener);
											otherValueEdit.setTag(otherListener);
											singleSelectCheckBoxs.setTag(R.id.tag_second,otherValueEdit);   //存储元素
										}
									}else{   //展示普通文本
										otherValueEdit.setVisibility(View.VISIBLE);
										editLayout.setVisibility(View.GONE);
										if(otherValueEdit.getTag() != null)
											otherValueEdit.removeTextChangedListener((MySpecificationTextWatcher)otherValueEdit.getTag());
										MySpecificationTextWatcher otherListener = new MySpecificationTextWatcher(mContext,optionBean,otherValueEdit);
										otherValueEdit.addTextChangedListener(otherListener);
										otherValueEdit.setTag(otherListener);
										singleSelectCheckBoxs.setTag(R.id.tag_second,otherValueEdit);   //存储元素
									}
								}
							}else{  //Operation为false 不添加输入框。
								otherValueEdit.setVisibility(View.GONE);
								editLayout.setVisibility(View.GONE);
								divLine.setVisibility(View.GONE);
							}
							//选择好后，将对应的信息显示
							unitText.setText(optionBean.getUnit());
						}else{
							// Only the plain tag is cleared here. The keyed tag_first still holds
							// the last chosen option.
							singleSelectCheckBoxs.setTag("");
						}
						
					}
				});
				unitText.setText(bean.getPropertyLists().get(0).getUnit());
				// tag_second points to priceLowEdit for a number-range option and to
				// otherValueEdit otherwise, and tag_three is always priceHighEdit. getValueList
				// therefore has its edits even if no selection event ever fires.
				PropertysBean selOptionBean = (PropertysBean) singleSelectCheckBoxs.getTag(R.id.tag_first);
				singleSelectCheckBoxs.setTag(R.id.tag_second, selOptionBean.isNumber() && selOptionBean.isRange() ? priceLowEdit : otherValueEdit);
				singleSelectCheckBoxs.setTag(R.id.tag_three, priceHighEdit);
				singleSelectCheckBoxs.setTag(R.id.tag_fourth,viewItem);
				mItemViews.add(singleSelectCheckBoxs);
			}
			else if(bean.getType().equals("复选")){   //苗木基地
				valueEdit.setVisibility(View.GONE);
				valueSpinner.setVisibility(View.GONE);
				checkBoxLayout.setVisibility(View.VISIBLE);
				singleSelectCheckBoxs.setVisibility(View.GONE);
				PropertysBean proBean = bean.getPropertyLists().get(0);
				// Without defaults, an empty list is passed so the helper's contains calls find
				// nothing.
				if(defaltValueStr != null && defaltValueStr.size() > 0)
					setMiaomuJidiCheckBox(checkBoxLayout, proBean.getValue(),defaltValueStr);
				else{
					List<String> strList = new ArrayList<String>();
					setMiaomuJidiCheckBox(checkBoxLayout, proBean.getValue(),strList);
				}
				checkBoxLayout.setTag(R.id.tag_fourth,viewItem);
				mItemViews.add(checkBoxLayout);
			}
			else if(bean.getType().equals("单选结合")){  //其他
				valueEdit.setVisibility(View.GONE);
				valueSpinner.setVisibility(View.VISIBLE);
				pullImg.setVisibility(View.VISIBLE);
				final List<PropertysBean> sl = bean.getPropertyLists();
				
				//属性默认添加<请选择>。
				if(IfAddAzonic && !bean.isMain() && sl != null && !sl.get(0).getValue().equals("请选择" + bean.getName()))
					sl.add(0, new PropertysBean("", false, "请选择" + bean.getName(), 8));
				
				// Tapping the arrow image opens the spinner as if the spinner itself had been
				// tapped.
				pullImg.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						valueSpinner.performClick();   //模拟点击spinner操作。
					}
				});
				
				valueSpinner.setAdapter(new SelectAdapter(mContext, sl));
				// tag_first starts at option 0, which is the placeholder when one was added, so
				// the spinner always reports an option even without a default match.
				valueSpinner.setTag(R.id.tag_first, sl.get(0));
				PropertysBean defOptionBean = null;
				
				if(defaltValueStr == null || defaltValueStr.size() <= 0)   //值为空时，重新获取bean中的值。
					defaltValueStr = bean.getValues();	
				
				// Each option whose value equals default element 0 is selected, and with
				// duplicates the last one wins. If nothing matches, defOptionBean stays null and
				// the unit and edit setup below is skipped.
				if(defaltValueStr != null && defaltValueStr.size() > 0){  //默认值不为空
					if(sl != null && sl.size() > 0){
						for(int k = 0 ; k < sl.size(); k++){
							if(defaltValueStr.get(0).equals(sl.get(k).getValue()))
							{
								defOptionBean = sl.get(k);
								valueSpinner.setTag(R.id.tag_first, defOptionBean); //存储对象
								valueSpinner.setSelection(k,true);    //默认选择
							}
						}
					}
				}else{
					// With no defaults, the first option becomes the selection.
					if(sl != null && sl.size() > 0){
						defOptionBean = sl.get(0);
						valueSpinner.setTag(R.id.tag_first, defOptionBean); //存储对象
						valueSpinner.setSelection(0,true);    //默认选择
					}
				}
				
				// Sets up the layout for the default option the same way the selection listener
				// does. unitText shows for plain and related choices, and czunitText shows next to
				// the edits when input is needed.
				if(defOptionBean != null){
					unitText.setText(defOptionBean.getUnit());   //单位显示
					czunitText.setText(defOptionBean.getUnit());   //单位显示
					//判断属性是要进行计算
					if(defOptionBean.isOperation()){  //需要根据关联关系进行判断，只弹出相应的子集
						if(!TextUtils.isEmpty(defOptionBean.getRelation())){   //判断是否加载下一级关联 
							otherValueEdit.setVisibility(View.GONE);
							editLayout.setVisibility(View.GONE);
							divLine.setVisibility(View.GONE);
							unitText.setVisibility(View.VISIBLE);
							czunitText.setVisibility(View.GONE);
							// Records this row as the parent of the related child. When that child
							// is built later in the loop, the check near the end of addLineView
							// inserts it here if this row is visible. The child must come after
							// this row in list.
							defDownLevelList.put(defOptionBean.getRelation(), viewItem);
						}else{
							divLine.setVisibility(View.VISIBLE);
							unitText.setVisibility(View.GONE);
							czunitText.setVisibility(View.VISIBLE);
							
							if(defOptionBean.isNumber()){  //判断是否是可输入的数字。
								if(defOptionBean.isRange()){  //判断是否是范围的数字
									otherValueEdit.setVisibility(View.GONE);
									editLayout.setVisibility(View.VISIBLE);
									MySpecificationTextWatcher lowListener = new MySpecificationTextWatcher(mContext,defOptionBean,priceLowEdit);
									MySpecificationTextWatcher hightListener = new MySpecificationTextWatcher(mContext,defOptionBean,priceHighEdit);
									priceLowEdit.addTextChangedListener(lowListener);
									priceHighEdit.addTextChangedListener(hightListener);
									priceLowEdit.setTag(lowListener);
									priceHighEdit.setTag(hightListener);
									// Range defaults have the form [option, low, high], so both
									// bounds need at least three entries.
									if(defaltValueStr != null && defaltValueStr.size() > 2){
										priceLowEdit.setText(defaltValueStr.get(1));
										priceHighEdit.setText(defaltValueStr.get(2));
									}
									valueSpinner.setTag(R.id.tag_second,priceLowEdit);   //存储元素
									valueSpinner.setTag(R.id.tag_three,priceHighEdit);   //存储元素
								}else{  //展示单个文本
									// Single-value defaults have the form [option, text].
									if(defaltValueStr != null && defaltValueStr.size() > 1)
										otherValueEdit.setText(defaltValueStr.get(1));
									otherValueEdit.setVisibility(View.VISIBLE);
									editLayout.setVisibility(View.GONE);
									MySpecificationTextWatcher otherListener = new MySpecificationTextWatcher(mContext,defOptionBean,otherValueEdit);
									otherValueEdit.addTextChangedListener(otherListener);
									otherValueEdit.setTag(otherListener);
									valueSpinner.setTag(R.id.tag_second,otherValueEdit);   //存储元素
								}
							}else{   //展示普通文本
								if(defaltValueStr != null && defaltValueStr.size() > 1)
									otherValueEdit.setText(defaltValueStr.get(1));
								editLayout.setVisibility(View.GONE);
								otherValueEdit.setVisibility(View.VISIBLE);
								MySpecificationTextWatcher otherListener = new MySpecificationTextWatcher(mContext,defOptionBean,otherValueEdit);
								otherValueEdit.addTextChangedListener(otherListener);
								otherValueEdit.setTag(otherListener);
								valueSpinner.setTag(R.id.tag_second,otherValueEdit);   //存储元素
							}
						}
					}else{
						otherValueEdit.setVisibility(View.GONE);
						editLayout.setVisibility(View.GONE);
						divLine.setVisibility(View.GONE);
						unitText.setVisibility(View.VISIBLE);
						czunitText.setVisibility(View.GONE);
					}
				}

				
				// Runs when the user picks an option. It rebuilds this row's inputs for the new
				// option and reveals or hides related child rows.
				valueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
                            View itemView, int position, long id) {
						if(position >= 0){
							PropertysBean optionBean = sl.get(position);   //获取存储的对象值。
							valueSpinner.setTag(R.id.tag_first,optionBean);
							
							//不管点击那个级别 先把下面的所有关联子项隐藏，重新进行添加条件。
							GoneRelated(sl);
							
							//判断属性是要进行计算
							if(optionBean.isOperation()){  //需要根据关联关系进行判断，只弹出相应的子集
								if(!TextUtils.isEmpty(optionBean.getRelation())){   //判断是否加载下一级关联 
									otherValueEdit.setVisibility(View.GONE);
									editLayout.setVisibility(View.GONE);
									divLine.setVisibility(View.GONE);
									unitText.setVisibility(View.VISIBLE);
									czunitText.setVisibility(View.GONE);
									addLineView(downLevelList.get(optionBean.getRelation()),viewItem);
								}else{
									divLine.setVisibility(View.VISIBLE);
									unitText.setVisibility(View.GONE);
									czunitText.setVisibility(View.VISIBLE);
									if(optionBean.isNumber()){  //判断是否是可输入的数字。
										if(optionBean.isRange()){  //判断是否是范围的数字
											otherValueEdit.setVisibility(View.GONE);
											editLayout.setVisibility(View.VISIBLE);
											// On a new selection, the old watcher is removed and
											// the text is cleared, so values typed for the
											// previous option do not carry over. An edit is
											// cleared only if it had a watcher stored.
											if(priceLowEdit.getTag() != null){
												priceLowEdit.removeTextChangedListener((MySpecificationTextWatcher)priceLowEdit.getTag());
												priceLowEdit.setText("");
											}
											if(priceHighEdit.getTag() != null)
											{
												priceHighEdit.removeTextChangedListener((MySpecificationTextWatcher)priceHighEdit.getTag());
												priceHighEdit.setText("");
											}
											MySpecificationTextWatcher lowListener = new MySpecificationTextWatcher(mContext,optionBean,priceLowEdit);
											MySpecificationTextWatcher hightListener = new MySpecificationTextWatcher(mContext,optionBean,priceHighEdit);
											priceLowEdit.addTextChangedListener(lowListener);
											priceHighEdit.addTextChangedListener(hightListener);
											priceLowEdit.setTag(lowListener);
											priceHighEdit.setTag(hightListener);
											valueSpinner.setTag(R.id.tag_second,priceLowEdit);   //存储元素
											valueSpinner.setTag(R.id.tag_three,priceHighEdit);   //存储元素
										}else{  //展示单个文本
											otherValueEdit.setVisibility(View.VISIBLE);
											editLayout.setVisibility(View.GONE);
											if(otherValueEdit.getTag() != null){
												otherValueEdit.setText("");
												otherValueEdit.removeTextChangedListener((MySpecificationTextWatcher)otherValueEdit.getTag());
											}
											MySpecificationTextWatcher otherListener = new MySpecificationTextWatcher(mContext,optionBean,otherValueEdit);
											otherValueEdit.addTextChangedListener(otherListener);
											otherValueEdit.setTag(otherListener);
											valueSpinner.setTag(R.id.tag_second,otherValueEdit);   //存储元素
										}
									}else{   //展示普通文本
										editLayout.setVisibility(View.GONE);
										otherValueEdit.setVisibility(View.VISIBLE);
										if(otherValueEdit.getTag() != null)
										{
											otherValueEdit.setText("");
											otherValueEdit.removeTextChangedListener((MySpecificationTextWatcher)otherValueEdit.getTag());
										}
										MySpecificationTextWatcher otherListener = new MySpecificationTextWatcher(mContext,optionBean,otherValueEdit);
										otherValueEdit.addTextChangedListener(otherListener);
										otherValueEdit.setTag(otherListener);
										valueSpinner.setTag(R.id.tag_second,otherValueEdit);   //存储元素
									}
								}
							}else{  //Operation为false 不添加输入框。
								otherValueEdit.setVisibility(View.GONE);
								editLayout.setVisibility(View.GONE);
								divLine.setVisibility(View.GONE);
								unitText.setVisibility(View.VISIBLE);
								czunitText.setVisibility(View.GONE);
							}
							//选择好后，将对应的信息显示
							unitText.setText(optionBean.getUnit());
							czunitText.setText(optionBean.getUnit());
						}else{
							// Only the plain tag is cleared. tag_first still holds the last
							// option.
							valueSpinner.setTag("");
						}
                    }

                    @Override
                    public void onNothingSelected(
                            AdapterView<?> parent) {
                    }

				});

				valueSpinner.setTag(R.id.tag_fourth,viewItem);
				mItemViews.add(valueSpinner);
			}
			else{
				BaseToast.getInstance(mContext, "改苗木的 "+bean.getName() + " 属性已淘汰不在使用").show();
				mItemViews.add(valueEdit);
			}
			nameText.setText(spNameL(bean.getName()));
			// Any level other than 0 marks a child row. It stays hidden until a parent option
			// reveals it, and it can be found by uid.
			if(bean.getLevel() != 0){  //应该是通过父级层级的结构进行查找。
				viewItem.setVisibility(View.GONE);
				downLevelList.put(bean.getUid(), pos);
			}
			
			//非必选参数隐藏处理
			if(bean.getLevel() == 0 && !bean.isMain() && goneNoMust){
				viewItem.setVisibility(View.GONE);
				noMainViewList.add(viewItem);
			}
			
			// The row is added to both containers at the same time, which keeps their positions
			// equal until a row is moved.
			mLlytRoot.addView(viewItem);
			mItemLineViews.add(viewItem);
			
			// A child built after a visible parent whose default option points to it is inserted
			// under that parent at once. downLevelList already holds this row's uid from the level
			// check above.
			if(defDownLevelList != null && defDownLevelList.size() > 0 && defDownLevelList.get(bean.getUid()) != null && defDownLevelList.get(bean.getUid()).getVisibility() == View.VISIBLE)
			{   //当本级有默认的选择变量时，对其相应的叶子节点进行添加的分支数
				addLineView(downLevelList.get(bean.getUid()), defDownLevelList.get(bean.getUid()));
			}
			
		}
		
	}
	
	
	/**
	 * 设置基本属性的隐藏与显示
	 * @param visibilityInfo  VISIBLE
	 * @return
	 */
	public boolean setShowMainProVisibility(int visibilityInfo){
		if(noMainViewList.size() > 0){
			for(int i = 0; i< noMainViewList.size(); i++){
				noMainViewList.get(i).setVisibility(visibilityInfo);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Replaces the layout's children with one check box per label. Example: "A，B" gives boxes A
	 * and B, a string without the full-width comma gives one box, and an empty string gives none.
	 * Labels found in valueList are pre-checked. The list of boxes becomes the layout's plain tag,
	 * which getValueList reads.
	 */
	private void setMiaomuJidiCheckBox(LinearLayout parentLayout,String values,List<String> valueList){
		List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
		parentLayout.removeAllViews();
		if(!TextUtils.isEmpty(values) && values.contains("，")){
			String[] nameList = values.split("，");
			if(nameList != null && nameList.length > 0){
				for(int i = 0; i < nameList.length ; i++){
					String str = nameList[i].trim();
					final CheckBox tempButton = new CheckBox(mContext);
					tempButton.setButtonDrawable(R.drawable.checkbox_miaomujidi_stey);
					tempButton.setPadding(40, 5, 5, 5);    //留点缝隙大小
					tempButton.setText(str);
					tempButton.setTag(str);
					tempButton.setTextColor(getResources().getColorStateList(R.color.check_gray_block));
					tempButton.setTextSize(14);
					checkBoxList.add(tempButton);
					parentLayout.addView(tempButton,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					if(valueList.contains(str))
						tempButton.setChecked(true);
				}
			}
		}else if(!TextUtils.isEmpty(values)){
			final CheckBox tempButton = new CheckBox(mContext);
			tempButton.setButtonDrawable(R.drawable.checkbox_miaomujidi_stey);
			tempButton.setPadding(40, 5, 5, 5);    //留点缝隙大小
			tempButton.setText(values);
			tempButton.setTag(values);
			tempButton.setTextColor(getResources().getColorStateList(R.color.check_gray_block));
			tempButton.setTextSize(14);
			checkBoxList.add(tempButton);
			parentLayout.addView(tempButton,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			if(valueList.contains(values))
				tempButton.setChecked(true);
		}
		parentLayout.setTag(checkBoxList);
	}
	
	/**
	 * 苗木属性name的设置，不足4个字时用全角空格补齐
	 * @param spName
	 * @return
	 */
	private String spNameL(String spName){
		if(TextUtils.isEmpty(spName)){
			spName = "　　　　";
		}else{
			int length = spName.length();
			if(length == 1){
				spName += "　　　";
			}else if(length == 2){
				spName += "　　";
			}else if(length == 3){
				spName += "　";
			}
		}
		return spName;
	}
	
	/**
	 * Pairs freshly collected values with the current row list. As a side effect of getValueList,
	 * the valuesList field is replaced.
	 */
	public ScreeSpecificationValueListBean getValue(){
		ScreeSpecificationValueListBean valueBena = new ScreeSpecificationValueListBean();
		valueBena.setValueList(getValueList());
		valueBena.setProcuctTypeList(this.list);
		return valueBena;
	}
	

	/**
	 * Returns one list per row, in row order. Select rows start with their PropertysBean, which is
	 * the form that setData with a flag converts back into strings.
	 */
	public List<Object> getValueList() {
		valuesList = new ArrayList<Object>();
		if(mItemViews == null || mItemViews.size() <= 0)
			return valuesList;
		
		for (int i = 0; i < mItemViews.size(); i++) {
		    View tag = (View) mItemViews.get(i).getTag(R.id.tag_fourth);
		    if(list.size() > i){
		    	SeedlingStandardListBean bean = list.get(i);
		    	// A child row that is not currently revealed adds an empty list, which keeps later
		    	// rows at their own index.
		    	if(bean.getLevel() != 0 && !bean.isThinkThisValue()){   //如果下一级的数据不在满足条件。
		    		System.out.println("1234---------------");
		    		List<Object> valueStrList = new ArrayList<Object>();
		    		valuesList.add(valueStrList);
		    		continue;
		    	}
		    	
				if (bean.getType().equals("文本")){
					List<Object> valueStrList = new ArrayList<Object>();
					final MyEditText tv = (MyEditText)mItemViews.get(i);
					PropertysBean optionBean = bean.getPropertyLists().get(0);   //文本只存在一个元素中。
					// A range 文本 row gives [low, high] and any other 文本 row gives [text]. Number
					// values pass through HandleDecimalPoint.
					if(optionBean.isNumber() && optionBean.isRange()){
						valueStrList.add(optionBean.isNumber() ? HandleDecimalPoint(tv.getText().toString()) : tv.getText().toString());
						MyEditText tvMax = (MyEditText)tv.getTag(R.id.tag_first);
						valueStrList.add(optionBean.isNumber() ? HandleDecimalPoint(tvMax.getText().toString()) : tvMax.getText().toString());
					}else{
						valueStrList.add(optionBean.isNumber() ? HandleDecimalPoint(tv.getText().toString()) : tv.getText().toString());
					}
					valuesList.add(valueStrList);
				}
				else if(bean.getType().equals("单选结合s")){
					// A 单选结合s row gives [option] for a related or non-operation option, and
					// otherwise [option] plus the raw entered text or texts, with no decimal
					// cleanup.
					SingleSelectCheckBoxs singleSelectCheckBoxs = (SingleSelectCheckBoxs)mItemViews.get(i);
					PropertysBean optionBean= (PropertysBean) singleSelectCheckBoxs.getTag(R.id.tag_first);
					List<Object> valueStrList = new ArrayList<Object>();
					valueStrList.add(optionBean);
					if(optionBean.isOperation()){  //需要根据关联关系进行判断，只弹出相应的子集
						if(!TextUtils.isEmpty(optionBean.getRelation())){   //判断是否加载下一级关联 
							valuesList.add(valueStrList);
						}else{
							if(optionBean.isNumber()){  //判断是否是可输入的数字。
								if(optionBean.isRange()){  //判断是否是范围的数字
									MyEditText priceLowEdit = (MyEditText)singleSelectCheckBoxs.getTag(R.id.tag_second);
									MyEditText priceHighEdit = (MyEditText)singleSelectCheckBoxs.getTag(R.id.tag_three);
									valueStrList.add(priceLowEdit.getText().toString());
									valueStrList.add(priceHighEdit.getText().toString());
								}else{  //展示单个文本
									MyEditText otherValueEdit = (MyEditText)singleSelectCheckBoxs.getTag(R.id.tag_second);
									valueStrList.add(otherValueEdit.getText().toString());
								}
							}else{   //展示普通文本
								MyEditText otherValueEdit = (MyEditText)singleSelectCheckBoxs.getTag(R.id.tag_second);
								valueStrList.add(otherValueEdit.getText().toString());
							}
							valuesList.add(valueStrList);
						}
					}else{
					    valuesList.add(valueStrList);
					}
				}
				else if(bean.getType().equals("复选")){
					//复选框只取选择的状态。
					LinearLayout checkBoxLayout = (LinearLayout) mItemViews.get(i);
					// A 复选 row gives the labels of the checked boxes in display order. If none are
					// checked, the list is empty.
					List<CheckBox> checkBoxList = (List<CheckBox>) checkBoxLayout.getTag();
					List<String> checkedStrList = new ArrayList<String>();
					for(CheckBox checkBox : checkBoxList){
						if(checkBox.isChecked()){
							checkedStrList.add(checkBox.getText().toString());
						}
					}
					valuesList.add(checkedStrList);
				}else if(bean.getType().equals("单选结合")){
					Spinner spinner = (Spinner)mItemViews.get(i);
					PropertysBean optionBean= (PropertysBean) spinner.getTag(R.id.tag_first);
					List<Object> valueStrList = new ArrayList<Object>();
					// A placeholder selection gives an empty list, so "please select" is never
					// reported as a value.
					if(optionBean.getValue().equals("请选择" + bean.getName())){
						valuesList.add(valueStrList);
						continue;
					}else{
						valueStrList.add(optionBean);
					}
					// Otherwise the row gives [option] followed by the entered values, cleaned by
					// HandleDecimalPoint for number options.
					if(optionBean.isOperation()){  //需要根据关联关系进行判断，只弹出相应的子集
						if(!TextUtils.isEmpty(optionBean.getRelation())){   //判断是否加载下一级关联 
							valuesList.add(valueStrList);
						}else{
							if(optionBean.isNumber()){  //判断是否是可输入的数字。
								if(optionBean.isRange()){  //判断是否是范围的数字
									MyEditText priceLowEdit = (MyEditText)spinner.getTag(R.id.tag_second);
									MyEditText priceHighEdit = (MyEditText)spinner.getTag(R.id.tag_three);
									valueStrList.add(optionBean.isNumber() ? HandleDecimalPoint(priceLowEdit.getText().toString()) : priceLowEdit.getText().toString());
									valueStrList.add(optionBean.isNumber() ? HandleDecimalPoint(priceHighEdit.getText().toString()) : priceHighEdit.getText().toString());
								}else{  //展示单个文本
									MyEditText otherValueEdit = (MyEditText)spinner.getTag(R.id.tag_second);
									valueStrList.add(optionBean.isNumber() ? HandleDecimalPoint(otherValueEdit.getText().toString()) : otherValueEdit.getText().toString());
								}
							}else{   //展示普通文本
								MyEditText otherValueEdit = (MyEditText)spinner.getTag(R.id.tag_second);
								valueStrList.add(optionBean.isNumber() ? HandleDecimalPoint(otherValueEdit.getText().toString()) : otherValueEdit.getText().toString());
							}
							valuesList.add(valueStrList);
						}
					}else{
						valuesList.add(valueStrList);
					}
				}
				else{
					List<Object> valueStrList = new ArrayList<Object>();
					valuesList.add(valueStrList);
				}
		    }
		}
		
		return valuesList;
	}
	
	public interface OnSelectListener {
		void onSelect(View view, int position);
	}

	/**
	 * spinner数据的内容源
	 */
	class SelectAdapter extends BaseAdapter{

		List<PropertysBean> list;
		Context context;
		ViewHandler viewHandler;
		public SelectAdapter(Context context,List<PropertysBean> list) {
			this.list = list;
			this.context = context;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.specification_select_pop_item, null);
				viewHandler = new ViewHandler();
				viewHandler.titleText = (TextView) convertView.findViewById(R.id.selectTitle);
				convertView.setTag(R.id.tag_first,viewHandler);
			}else{
				viewHandler = (ViewHandler) convertView.getTag(R.id.tag_first);
			}

			viewHandler.titleText.setText(list.get(position).getValue().trim());
			// Only position 0 with a trimmed value containing "请选择" uses the hint colour. The
			// colour is set on every call because views are recycled.
			if(position == 0 && !TextUtils.isEmpty(list.get(position).getValue().trim()) && list.get(position).getValue().trim().contains("请选择"))
				viewHandler.titleText.setTextColor(context.getResources().getColor(R.color.edit_hint_color));
			else
				viewHandler.titleText.setTextColor(context.getResources().getColor(R.color.edit_text_color));
			// The trimmed option value is kept under tag_second on the row view.
			convertView.setTag(R.id.tag_second, list.get(position).getValue().trim());
			return convertView;
		}
		
		class ViewHandler{
			private TextView titleText;
		}
		
	}
	
	
	/**
	 * 打开列表选择弹出框
	 */
	class ShowSelectDialog implements View.OnClickListener{

		Context context;
		private List<PropertysBean> selectList;
		public ShowSelectDialog(Context context,List<PropertysBean> selectList) {
			this.selectList = selectList;
			this.context = context;
		}
		@Override
		public void onClick(final View view) {
			View popView = LayoutInflater.from(context).inflate(R.layout.specification_select_pop, null);
			
			final  PopupWindow selectPop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ListView listView = (ListView) popView.findViewById(R.id.selectListView);   //找到listview
			listView.setAdapter(new SelectAdapter(context, selectList));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView,
                        int position, long id) {
					TextView textv = (TextView)view;
					textv.setText(selectList.get(position).getValue());
					selectPop.dismiss();   //消失
                }
            });
			selectPop.showAsDropDown(view);
		}
	}
	
	/**
	 * 隐藏与选项关联的所有下级项。
	 * @param sl  选择控件的内容
	 */
	private void GoneRelated(List<PropertysBean> sl){
		if(sl != null && sl.size() > 0){
			for(int i = 0; i < sl.size(); i++){    //遍历所有属性
				PropertysBean pBean = sl.get(i);
				if(!TextUtils.isEmpty(pBean.getRelation())){
					View viewItemp = mItemLineViews.get(downLevelList.get(pBean.getRelation()));
					viewItemp.setVisibility(View.GONE);
					SeedlingStandardListBean bean = (SeedlingStandardListBean) viewItemp.getTag();
					bean.setThinkThisValue(false);  //标记为不取值
					GoneRelated(bean.getPropertyLists());
					noMainViewList.remove(viewItemp);
				}
			}
		}
	}
	
	/**
	 * Example: ".5" becomes "0.5", "12." becomes "12", and "." becomes an empty string. Null,
	 * empty and other strings come back unchanged. A value with a dot at both ends gets only the
	 * leading fix, because the two checks are exclusive.
	 */
	private String HandleDecimalPoint(String value){
		if(!TextUtils.isEmpty(value)){
			int strL = value.length();
			if(value.startsWith(".")){   //以"."开头的记住以0开头。
				if(strL == 1){
					value = "";
				}else{
					value = "0" + value;
				}
			}
			else if(value.endsWith(".")){   //以"."结尾的，记住舍弃结尾。
				if(strL == 1){
					value = "";
				}else{
					value = value.substring(0, strL - 1);
				}
			}
		}
		System.out.println("-----====="+value);
		return value;
	}

}
