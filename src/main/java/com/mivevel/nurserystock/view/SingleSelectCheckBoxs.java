/*
 * Lays out a set of ProductBean entries as checkboxes that wrap onto rows by measured width and
 * act as a single-choice group. A setData overload stores the entries keyed 0..n-1 and resets the
 * row bookkeeping, then initView inflates and measures each item and records how many fit on each
 * row in hangNumList. addItem then builds one horizontal LinearLayout per row from those counts. A
 * click updates mSelectPosition, unchecks every other item through notifyAllItemView, and reports
 * the index to the OnSelectListener.
 */
package com.mivevel.nurserystock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.bean.ProductBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单选复选框
 */
public class SingleSelectCheckBoxs extends LinearLayout {
	/** 数据源 **/
	private Map<Integer, ProductBean> mData;
	/** 选中的索引 **/
	private int mSelectPosition = -1;
	/** 选择改变事件监听 **/
	public OnSelectListener mOnSelectListener;
	/** item 容器 **/
	private List<View> mItemViews;

	/** 行数 **/
	private int rowCount;
	/**'item边框 **/
	private int pad;
	private int padOther;
	// 开始距离左侧的距离
	private int left;

	private LayoutInflater mLayoutInflater;
	/** 根布局 ，个数为 rowCount 根据 rowCount 个数 动态添加 **/
	private LinearLayout mLlytRoot;
	private Context mContext;
	private SingleSelectCheckBoxs view;
	// 窗口管理器
	private WindowManager wm;
	/**
	 * When true, each item keeps its selectFlagImg in tag_second, which notifyAllItemView needs;
	 * the tag is set while items are built, so this must be set before setData.
	 */
	private boolean ifShowClickDesign = false;// 是否显示选择标记的标志，有的一级页面不用显示。默认false
	// 当前屏幕宽度
	private int mSrcW;
	// 每行个数列表
	private List<Integer> hangNumList;

	/**
	 * Both constructors set the same defaults: one row, pad and padOther of 5, a left start of 10,
	 * and a wrap width mSrcW taken from the default display width.
	 */
	public SingleSelectCheckBoxs(Context context) {
		super(context);
		this.mContext = context;
		this.mData = new HashMap<Integer, ProductBean>();
		this.mItemViews = new ArrayList<View>();
		this.rowCount = 1;
		this.pad = 5;
		this.padOther = 5;
		this.left = 10;// 开始距离左侧都的距离
		this.hangNumList = new ArrayList<Integer>();

		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获取窗口管理器
		wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mSrcW = wm.getDefaultDisplay().getWidth();// 屏幕宽度
		view = this;
	}

	public SingleSelectCheckBoxs(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mData = new HashMap<Integer, ProductBean>();
		this.mSelectPosition = -1;
		this.mItemViews = new ArrayList<>();
		this.rowCount = 1;
		this.pad = 5;
		this.padOther = 5;
		this.rowCount = 1;
		this.left = 10;
		this.hangNumList = new ArrayList<Integer>();

		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获取窗口管理器
		wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mSrcW = wm.getDefaultDisplay().getWidth();// 屏幕宽度
		view = this;
	}

	/**
	 * 选择后是否显示选中与未选中效果(根据需要选中与未选中之间的效果的实际需求进行现实状态的区分)
	 * 
	 * @param ifShowClickDesign
	 */
	public void setIfShowClickDesign(boolean ifShowClickDesign) {
		this.ifShowClickDesign = ifShowClickDesign;
	}

	/**
	 * Callers must first clear mItemViews and hangNumList and set rowCount to 1, as every setData
	 * method does, because this method only appends to them. Items are fetched with mData.get(i)
	 * for i from 0 to size-1, so the map keys must be exactly those indices.
	 */
	private void initView() {
		if (this.mLlytRoot == null) {
			View view = this.mLayoutInflater.inflate(
					R.layout.search_hot_checkbox, this);
			this.mLlytRoot = (LinearLayout) view.findViewById(R.id.single_select_root);
		}
		this.mLlytRoot.removeAllViews();
		if (this.mData == null || this.mData.size() == 0) {
			return;
		}
		int allViewWidth = left;// 自身以及间隔的总宽度
		int hangNum = 0;// 计算一行放多少个
		for (int i = 0; i < this.mData.size(); i++) {
			View itemView = this.mLayoutInflater.inflate(
					R.layout.search_hot_checkbox_item, null);
			CheckBox chk = (CheckBox) itemView.findViewById(R.id.single_select_chk);
			chk.setOnClickListener(new OnChkClickEvent());
			chk.setText(this.mData.get(i).getProductName());
			// tag_first holds the index that a click turns into mSelectPosition.
			chk.setTag(R.id.tag_first, i);
			if (this.ifShowClickDesign) {
				ImageView imageView = (ImageView) itemView
						.findViewById(R.id.selectFlagImg);
				chk.setTag(R.id.tag_second, imageView);
			}
			if (this.mData.get(i).isIfSelected()) {
				if ( this.ifShowClickDesign) {
					((ImageView) chk.getTag(R.id.tag_second)).setVisibility(View.VISIBLE);
				}
				chk.setTextColor(this.mContext.getResources().getColor(R.color.text_green));
				chk.setChecked(true);
			} else {
				if ( this.ifShowClickDesign) {
					((ImageView) chk.getTag(R.id.tag_second)).setVisibility(View.GONE);
				}
				chk.setTextColor(this.mContext.getResources().getColor(R.color.text_gray));
				chk.setChecked(false);
			}
			// 显示是否是新产品
			if (this.mData.get(i).isShowNewFlag()) {
				ImageView newFlagImg = (ImageView) itemView.findViewById(R.id.newFlagImg);
				newFlagImg.setVisibility(View.VISIBLE);
				chk.setTextColor(this.mContext.getResources().getColor(R.color.text_orange));
			}
			this.mItemViews.add(itemView);
			measureView(itemView);//动态测量一个控件的高宽，无论该空间是否已经渲染过
			int width = itemView.getMeasuredWidth();
			allViewWidth += (width + pad);// 每次累加自身的宽度和边框值
			if (allViewWidth > mSrcW) {
				rowCount++;
				if (i != (this.mData.size() - 1)) {
					// With mSrcW 300, left 10 and four items 100 wide: two items reach 220, and
					// the third makes 325. So 2 is stored for the first row, and the total
					// restarts at 10 + 100 + 15 = 125 with the third item counted. The fourth
					// reaches 230 and, being last, stores 2, giving hangNumList [2, 2] and
					// rowCount 2.
					allViewWidth = left + width + (pad * 2 + padOther);// 累加边框值，空一个边框值出来，以便一个一个元素占屏幕较多区域
					this.hangNumList.add(hangNum);
					hangNum = 1;
				} else {
					// When the overflowing item is the last one, the current row's count is stored
					// and that item gets a row of its own.
					this.hangNumList.add(hangNum);
					this.hangNumList.add(1);
				}
			} else {
				hangNum++;
				if (i == (this.mData.size() - 1)) {
					this.hangNumList.add(hangNum);//最后一个的id记录
				}
			}
			itemView.postInvalidate();
		}
		this.addItem();
		view.postInvalidate();
	}

	/**
	 * Uses the running sum of earlier row counts as the offset into mItemViews, so rowCount has to
	 * equal the number of entries in hangNumList.
	 */
	private void addItem() {
		int sum = 0;
		for (int i = 0; i < this.rowCount; i++) {
			if (i > 0) {
				sum += this.hangNumList.get(i - 1);
			}
			LinearLayout llytRow = this.getNewRow();
			for (int j = 0; j < this.hangNumList.get(i); j++) {
				View itemView = this.mItemViews.get(sum + j);
				// An item that already has a parent makes addView throw; that item is skipped and
				// the row is still added.
				try {
					llytRow.addView(itemView);
				} catch (Exception e) {// 捕获因为元素重复使用而出现的异常
					continue;
				}
			}
			this.mLlytRoot.addView(llytRow);
		}
		this.mLlytRoot.postInvalidate();
	}

	/*
	 * 重新设置每个item的宽度 使其按照比例进行对自身宽度进行更改。 在当前布局不能适应全部展示的情况下
	 */
	private void resetItemWidth(View itemView, int itemW) {
		// itemView自身包含textView与checkbox布局
		LinearLayout itemViewRoot = (LinearLayout) itemView.findViewById(R.id.item_single_select_root);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemW, LinearLayout.LayoutParams.MATCH_PARENT);
		itemViewRoot.setLayoutParams(lp);
	}

	/**
	 * 获得搜索推荐布局的宽度
	 */
	public int getViewWidth() {
		return this.mLlytRoot.getWidth();
	}

	private LinearLayout getNewRow() {
		LinearLayout llytRow = new LinearLayout(this.mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llytRow.setOrientation(LinearLayout.HORIZONTAL);
		llytRow.setLayoutParams(lp);
		return llytRow;
	}

	public void setData(Map<Integer, ProductBean> data) {
		this.mData = data;
		this.mItemViews.clear();
		this.rowCount = 1;
		this.hangNumList.clear();
		this.initView();
	}
	
	/**
	 * 设置单选列表的数据源 --如果设置了设选中其中的那一项，一般是第一项 设置此项，另一重载需要数据结构sring参数
	 * 
	 * @param strList
	 */
	public void setData(List<String> strList) {
		Map<Integer, ProductBean> data = new HashMap<Integer, ProductBean>();
		// A null or empty list returns before any state changes, leaving the previous items on
		// screen.
		if (strList == null || strList.size() == 0) {
			return;
		}
		for (int i = 0; i < strList.size(); i++) {
			data.put(i, new ProductBean(strList.get(i)));
		}
		this.mData = data;
		this.mItemViews.clear();
		this.rowCount = 1;
		this.hangNumList.clear();
		this.initView();
	}

	/**
	 * 设置单选列表的数据源 --如果设置了设选中其中的那一项，一般是第一项 设置此项，另一重载需要数据结构ProductBean参数
	 * 
	 * @param proList
	 */
	public void setDataProduct(List<ProductBean> proList) {

		Map<Integer, ProductBean> data = new HashMap<Integer, ProductBean>();
		if (proList == null || proList.size() == 0) {
			return;
		}
		for (int i = 0; i < proList.size(); i++) {
			data.put(i, proList.get(i));
		}
		this.mData = data;
		this.mItemViews.clear();
		this.rowCount = 1;
		this.hangNumList.clear();
		this.initView();
	}

	public Map<Integer, ProductBean> getData() {
		return this.mData;
	}

	public void setMSrcW(int mSrcW) {
		this.mSrcW = mSrcW;
	}

	/**
	 * @param selectPosition
	 * @category 使选中项checkbox发生变化
	 */
	private void notifyAllItemView(int selectPosition) {
		// Compares each item's tag_first with the field mSelectPosition. Every other item is
		// unchecked, and only if it carries a flag image is that image hidden and its text turned
		// gray. The selected item's look follows its own checked state, and only when click design
		// is on.
		for (View view : this.mItemViews) {
			CheckBox chk = (CheckBox) view.findViewById(R.id.single_select_chk);
			ImageView selectFlag = (ImageView) chk.getTag(R.id.tag_second);
			if ((int) chk.getTag(R.id.tag_first) != this.mSelectPosition) {
				chk.setChecked(false);
				if (null != selectFlag) {
					selectFlag.setVisibility(View.GONE);
					chk.setTextColor(this.mContext.getResources().getColor(R.color.text_gray));
				}
				continue;
			}
			if (null == selectFlag) {
				continue;
			}
			if (!this.ifShowClickDesign) {
				continue;
			}
			if (chk.isChecked()) {
				selectFlag.setVisibility(View.VISIBLE);
				chk.setTextColor(this.mContext.getResources().getColor(R.color.text_green));

			} else {
				selectFlag.setVisibility(View.GONE);
				chk.setTextColor(this.mContext.getResources().getColor(R.color.text_gray));
			}
		}
	}

	public void setOnSelectListener(OnSelectListener l) {
		this.mOnSelectListener = l;
	}

	private class OnChkClickEvent implements OnClickListener {
		@Override
		public void onClick(View v) {
			CheckBox chk = (CheckBox) v;
			// The CheckBox toggles itself before onClick runs, so checked means it was just
			// chosen, and unchecked means the only selection was cleared, giving -1.
			if (chk.isChecked()) {
				mSelectPosition = (int) chk.getTag(R.id.tag_first);
			} else {
				// 没有选中复选框时
				mSelectPosition = -1;
			}
			notifyAllItemView(mSelectPosition);
			if (null != mOnSelectListener) {
				mOnSelectListener.onSelect(view, mSelectPosition);
			}
		}
	}

	public interface OnSelectListener {
		public void onSelect(View parent, int position);
	}

	/**
	 * 一个View的实际大小是由（父View的MeasureSpec&子View的LayoutParam）共同决定的
	 * 
	 **/
	public void measureView(View v) {
		if (v == null) {
			return;
		}
		// UNSPECIFIED with size 0 lets an unattached item report its natural width, which initView
		// needs to decide row breaks.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
	}

	public int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dip at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}
}
