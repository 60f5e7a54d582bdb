/*
 * Lays out a set of check boxes in wrapping rows and tracks which ones are ticked. Each setData
 * variant turns its input into an index-keyed map, resets the row bookkeeping and calls initView.
 * initView inflates one item per entry, measures it and decides the row breaks against mSrcW, then
 * addItem places the items into horizontal rows. Click handling keeps the selection map current,
 * recolors the label and reports the whole selection to the registered listener. Settings such as
 * setIfShowClickDesign and setMSrcW only affect the next data load.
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
import com.mivevel.nurserystock.zhanzhang.bean.OrderTypeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索热词 多选
 *
 */

public class MoreSelectCheckBoxs extends LinearLayout {
    private LinearLayout mLlytRoot;
    /**
     * Keys must run from 0 to size minus one, since items are looked up by loop index.
     */
    private Map<Integer, OrderTypeBean> mData = new HashMap<Integer, OrderTypeBean>();
    private WindowManager wm;
    /**
     * Width available for a row, in pixels; starts as the default display width.
     */
    private int mSrcW;
    // 存放多选情况
    private Map<Integer, OrderTypeBean> mSelectStr = new HashMap<Integer, OrderTypeBean>();
    public OnSelectListener mOnSelectListener;
    private LayoutInflater mLayoutInflater;
    private MoreSelectCheckBoxs view;
    private Context mContext;
    // 存放所有的view
    private List<View> mItemViews = new ArrayList<View>();
    // 本控件总共多少行
    private int rowCount = 1;
    // 每个控件的间距padding
    private int padding = 5;
    // 每个控件的间距paddingOther
    private int paddingOther = 5;
    // 控件起始距离最左面的距离
    private int left = 10;
    // 存放每行应该存多少个
    private List<Integer> hangNumList = new ArrayList<Integer>();
    /**
     * When true, each item also shows a selection mark image next to its text; must be set before
     * data is loaded to take effect.
     */
    private boolean ifShowClickDesign = false;

    public void setIfShowClickDesign(boolean ifShowClickDesign) {
        this.ifShowClickDesign = ifShowClickDesign;
    }

    /**
     * 使该控件显示内容
     */
    private void initView() {
        // The root layout is inflated into this widget only once; later loads reuse it and just
        // remove its rows.
        if (mLlytRoot == null) {
            View view = mLayoutInflater.inflate(R.layout.search_hot_checkbox, this);
            mLlytRoot = (LinearLayout) view.findViewById(R.id.single_select_root);
        }
        mLlytRoot.removeAllViews();
        // Selection is rebuilt from each bean's isIfSelected flag on every load.
        mSelectStr.clear();
        if (mData == null || mData.size() == 0)
            return;

        // initView does not reset rowCount, hangNumList or mItemViews; each setData method clears
        // them first, so initView is only reached through those methods.
        int allViewWidth = left;
        int hangNum = 0;
        for (int i = 0; i < mData.size(); i++) {
            View itemView = mLayoutInflater.inflate(R.layout.search_hot_checkbox_item, null);
            CheckBox chk = (CheckBox) itemView.findViewById(R.id.single_select_chk);
            chk.setOnClickListener(new OnChkClickEvent());
            chk.setText(mData.get(i).getName());
            chk.setTag(R.id.tag_first, i);// 给控件打个标志

            chk.setTag(R.id.tag_three, mData.get(i));// 给控件打个标志

            ImageView imageView = null;
            if(ifShowClickDesign){
                imageView = (ImageView) itemView.findViewById(R.id.selectFlagImg);
                // The mark image is stored as a tag only when the flag is on; elsewhere a null tag
                // means there is no mark.
                chk.setTag(R.id.tag_second, imageView);// 给控件打个标志
            }

            if (mData.get(i).isIfSelected()) {// 默认选中
                if(ifShowClickDesign)
                    ((ImageView)chk.getTag(R.id.tag_second)).setVisibility(View.VISIBLE);
                chk.setTextColor(mContext.getResources().getColor(R.color.text_green));
                chk.setChecked(true);
                mSelectStr.put(i, mData.get(i));
            }
            else{
                if(ifShowClickDesign)
                    ((ImageView)chk.getTag(R.id.tag_second)).setVisibility(View.GONE);
                chk.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                chk.setChecked(false);
            }

            if(mData.get(i).isShowNewFlag()) {
                ImageView newFlagImg = (ImageView)itemView.findViewById(R.id.newFlagImg);
                newFlagImg.setVisibility(View.VISIBLE);
                // The orange for new items overrides the selected or unselected color set just
                // above.
                chk.setTextColor(mContext.getResources().getColor(R.color.text_orange));
            }

            mItemViews.add(itemView);
            measureView(itemView);
            int width = itemView.getMeasuredWidth();

            // Example: with mSrcW 1080, left 10, padding 5 and items 300 wide, the running width
            // goes 315, 620, 925, then 1230 on the fourth item, which overflows. hangNumList gets
            // 3, and the fourth item starts the next row with a running width of 10 + 300 + 10 + 5
            // = 325.
            allViewWidth += width + padding;
            if (allViewWidth > mSrcW) {
                rowCount++;
                if (i != mData.size() - 1) {
                    allViewWidth = left + width + padding * 2 + paddingOther;
                    hangNumList.add(hangNum);
                    hangNum = 1;
                } else {
                    // When the last item overflows, the row before it is closed and the item gets
                    // a row of its own, so hangNumList still ends with one entry per row counted
                    // in rowCount.
                    hangNumList.add(hangNum);
                    hangNumList.add(1);
                }
            } else {
                hangNum++;
                if (i == mData.size() - 1) {
                    hangNumList.add(hangNum);
                }
            }
            itemView.postInvalidate();
        }
        addItem();
        view.postInvalidate();
    }

    /**
     * 按每行的个数把控件添加到各行
     */
    private void addItem() {
        int sum = 0;
        // sum is the index of the first item of row i, the total of the earlier rows' counts; with
        // counts [3, 2], the second row takes items 3 and 4.
        for (int i = 0; i < rowCount; i++) {
            if (i > 0)
                sum += hangNumList.get(i - 1);
            LinearLayout llytRow = getNewRow();
            for (int j = 0; j < hangNumList.get(i); j++) {
                View itemView = mItemViews.get(sum + j);
                // Any exception from addView is swallowed, leaving that item out of the row.
                try{
                    llytRow.addView(itemView);
                }catch(Exception e){//防止出现异常
                }
            }
            mLlytRoot.addView(llytRow);
        }
        mLlytRoot.postInvalidate();
    };

    /**
     * 定义控件的宽度
     */
    private void resetItemWidth(View itemView, int itemW) {
        LinearLayout itemViewRoot = (LinearLayout) itemView.findViewById(R.id.item_single_select_root);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemW, LayoutParams.MATCH_PARENT);
        itemViewRoot.setLayoutParams(lp);
    }

    public MoreSelectCheckBoxs(Context context) {
        this(context, null);
    }

    public MoreSelectCheckBoxs(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mSrcW = wm.getDefaultDisplay().getWidth();
        view = this;
    }

    public int getViewWidth() {
        // Only valid after the first data load, because the root is created in initView.
        return mLlytRoot.getWidth();
    }

    /**
     * 初始化一行布局
     */
    private LinearLayout getNewRow() {
        LinearLayout llytRow = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llytRow.setOrientation(LinearLayout.HORIZONTAL);
        llytRow.setLayoutParams(lp);
        return llytRow;
    }

    /**
     * 设置数据集合
     */
    public void setData(Map<Integer, OrderTypeBean> data) {
        // A null map is accepted: initView then clears the rows and shows nothing.
        mData = data;
        mItemViews.clear();
        rowCount = 1;
        hangNumList.clear();
        initView();
    }

    /**
     * 设置数据集合
     *
     * @param strList 只显示名称项
     */
    public void setData(List<String> strList) {
        Map<Integer, OrderTypeBean> data = new HashMap<Integer, OrderTypeBean>();
        // A null or empty list returns before anything changes, so the previously shown items
        // stay.
        if (strList == null || strList.size() == 0)
            return;
        for (int i = 0; i < strList.size(); i++) {
            data.put(i, new OrderTypeBean(strList.get(i)));
        }
        mData = data;
        mItemViews.clear();
        rowCount = 1;
        hangNumList.clear();
        initView();
    }

    /**
     * 设置产品数据集合
     */
    public void setDataProduct(List<OrderTypeBean> proList) {
        Map<Integer, OrderTypeBean> data = new HashMap<Integer, OrderTypeBean>();
        // Same early return as the string-list variant; otherwise the beans are used as given,
        // keeping their selected and new flags.
        if (proList == null || proList.size() == 0)
            return;
        for (int i = 0; i < proList.size(); i++) {
            data.put(i, proList.get(i));
        }
        mData = data;
        mItemViews.clear();
        rowCount = 1;
        hangNumList.clear();
        initView();
    }

    /**
     * 获取数据
     *
     * @return data
     */
    public Map<Integer, OrderTypeBean> getData() {
        return mData;
    }

    /**
     * Must be called before setData, since the width is only read while rows are computed.
     */
    public void setMSrcW(int mSrcW) {
        this.mSrcW = mSrcW;
    }

    private class OnChkClickEvent implements OnClickListener {

        @Override
        public void onClick(View v) {
            CheckBox chk = (CheckBox) v;
            // Index, optional mark image and bean come from the tags set in initView.
            int sp = (Integer) chk.getTag(R.id.tag_first);
            ImageView selectFlag = (ImageView)chk.getTag(R.id.tag_second);
            OrderTypeBean tag = (OrderTypeBean) chk.getTag(R.id.tag_three);
            if (chk.isChecked()) {
                // The map handed to the listener is this widget's own selection map, keyed by item
                // index, so it keeps changing with later clicks.
                mSelectStr.put(sp, mData.get(sp));
                // 未开启选中标志时没有标志图
                if (selectFlag != null)
                    selectFlag.setVisibility(View.VISIBLE);
                chk.setTextColor(mContext.getResources().getColor(R.color.text_green));
            } else {
                mSelectStr.remove(sp);
                if (selectFlag != null)
                    selectFlag.setVisibility(View.GONE);
                chk.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            }
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(view, mSelectStr);
            }
        }

    }

    /**
     * 设置回调
     */
    public void setOnSelectListener(OnSelectListener l) {
        mOnSelectListener = l;
    }

    public interface OnSelectListener {
        void onSelect(View container, Map<Integer, OrderTypeBean> selectStr);
    }

    /**
     * UNSPECIFIED in both directions yields the item's natural size, which initView uses as its
     * width.
     */
    public void measureView(View v) {
        if (v == null)
            return;
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
    }

    /**
     * Rounds to the nearest pixel: 10 dip at density 1.5 gives 15 + 0.5 = 15.5, truncated to 15.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
