/*
 * Builds a filter form with one row per SpecificationBean and reads the entered values back. Each
 * setData clears the view and stores the bean list, and the overload taking
 * ScreeSpecificationValueListBean also stores earlier values. initView then inflates one row per
 * bean and, by type and option type, shows a range or text edit, a single-select checkbox group, a
 * multi-select checkbox layout or a spinner, recording that control in mItemViews. getValueList
 * walks mItemViews and list in step and reads each control, partly through tags set during
 * initView, into valuesList. getValue pairs those values with the beans so a later setData can
 * restore the form; until setData runs, getValueList returns an empty list.
 */
package com.mivevel.nurserystock.view;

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
import com.mivevel.nurserystock.bean.ProductBean;
import com.mivevel.nurserystock.bean.ScreeSpecificationValueListBean;
import com.mivevel.nurserystock.bean.SpecificationBean;
import com.mivevel.nurserystock.util.ActivityHelper;
import com.mivevel.nurserystock.util.Constants;
import com.mivevel.nurserystock.util.MySpecificationTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class ScreenSpecificationSelectView extends LinearLayout
{

    private int mSelectPosition = -1;

    private LinearLayout mLlytRoot;

    private LayoutInflater mLayoutInflater;

    public OnSelectListener mOnSelectListener;

    private Context mContext;

    /**
     * The control read back for each bean, in bean order: a range layout, an edit, a checkbox
     * group, a checkbox layout or a spinner; getValueList casts entry i according to the type of
     * list entry i.
     */
    private List<View> mItemViews = new ArrayList<View>();

    private WindowManager wm;

    private int mSrcW;

    /**
     * Beans currently shown; index i also selects entry i of valuesList and of mItemViews.
     */
    private List<SpecificationBean> list = new ArrayList<SpecificationBean>();

    /**
     * One stored value per bean: a two-string list for a range, a String for text, single-select
     * or spinner, and a string list for multi-select; initView prefills controls from it and
     * getValueList rebuilds it.
     */
    private List<Object> valuesList;

    /**
     * Always this, set in the constructor.
     */
    private ScreenSpecificationSelectView view;

    /**
     * Rebuilds the form with no prefilled values, so each control starts from its bean's default;
     * a null or empty list yields an empty form.
     */
    public void setData(List<SpecificationBean> list) {
        // Only the parameter is replaced here; the empty list reaches the field in the assignment
        // further down.
        if (null == list || list.size() == 0) {
            list = new ArrayList<>();
        }
        // The list object taken in by the previous setData call is dropped, not emptied.
        this.list = new ArrayList<>();
        mItemViews.clear();
        view.removeAllViews();
        if(valuesList != null){
            // valuesList may be the list last returned by getValueList, so it is dropped rather
            // than emptied.
            valuesList = null;
        }
        this.list = list;
        initView();
    }

    /**
     * Rebuilds the form from a bean saved by getValue, prefilling each control from the matching
     * entry of its value list.
     */
    public void setData(ScreeSpecificationValueListBean spValueBean) {
        this.list = new ArrayList<>();
        mItemViews.clear();
        view.removeAllViews();
        this.list = spValueBean.getProcuctTypeList();
        // Here list names the field, so a null type list from the bean becomes an empty list and
        // the form ends up empty.
        if (null == list || list.size() == 0) {
            list = new ArrayList<>();
        }
        // Must be set before initView, which reads it index by index.
        valuesList = spValueBean.getValueList();
        initView();
    }

    public void clearAllView()
    {

    }

    /**
     * This constructor sets up mContext, mLayoutInflater and view in the same way as the
     * two-argument constructor.
     */
    public ScreenSpecificationSelectView(Context context)
    {
        this(context, null);
    }

    public ScreenSpecificationSelectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mSrcW = wm.getDefaultDisplay().getWidth();
        view = this;

    }

    private void initView()
    {
        // Inflating with this as root attaches the layout to this view and returns this, so the
        // lookup below searches this view's subtree; both setData methods remove all children
        // first, so the root is not added twice.
        View view = mLayoutInflater
                .inflate(R.layout.search_hot_checkbox, this);
        mLlytRoot = (LinearLayout) view.findViewById(R.id.single_select_root);
        // Cleared again so that index 0 of mItemViews matches index 0 of list.
        mItemViews.clear();
        for (int i = 0; i < list.size(); i++)
        {
            // Each row is inflated without a parent and added to mLlytRoot at the end of the loop;
            // every row holds every kind of control, and the branch below makes the needed one
            // visible.
            View viewItem = mLayoutInflater
                    .inflate(R.layout.screen_specification_item, null);
            final SpecificationBean bean = list.get(i);

            LinearLayout editLayout = (LinearLayout) viewItem
                    .findViewById(R.id.editLayout);
            TextView nameText = (TextView) viewItem.findViewById(R.id.spName);
            MyEditText priceLowEdit = (MyEditText)viewItem
                            .findViewById(R.id.priceLowEdit);
            MyEditText priceHighEdit = (MyEditText)viewItem
                            .findViewById(R.id.priceHighEdit);
            TextView unitText = (TextView) viewItem
                    .findViewById(R.id.unitText);

            MyEditText valueEdit = (MyEditText) viewItem
                    .findViewById(R.id.valueEdit);
            Spinner valueSpinner = (Spinner) viewItem
                    .findViewById(R.id.valueSpinner);
            SingleSelectCheckBoxs singleSelectCheckBoxs = (SingleSelectCheckBoxs) viewItem
                    .findViewById(R.id.singleSelectCheckBoxs);
            LinearLayout checkBoxLayout = (LinearLayout) viewItem
                    .findViewById(R.id.checkBoxLayout);

            ImageView pullImg = (ImageView) viewItem
                    .findViewById(R.id.pullFlag);
            // Type 1 is typed entry: data type 1 or 2 gets a low/high pair of edits, any other
            // data type a single edit.
            if (bean.getType() == 1)
            {
                // 描述：对于每个控件分别作处理操作
                if (bean.getDataType() == 1 || bean.getDataType() == 2)
                {
                    editLayout.setVisibility(View.VISIBLE);
                    priceLowEdit.addTextChangedListener(new MySpecificationTextWatcher(mContext, bean, priceLowEdit));
                    priceHighEdit.addTextChangedListener(new MySpecificationTextWatcher(mContext, bean, priceHighEdit));
                    // The two edits are kept as tags on the layout because getValueList receives
                    // only the layout from mItemViews.
                    editLayout.setTag(R.id.tag_first, priceLowEdit);
                    editLayout.setTag(R.id.tag_second,priceHighEdit);
                    // A saved range is a two-element list whose toString is never empty (two empty
                    // strings print as "[, ]"), so whenever a range was saved both edits get the
                    // saved strings.
                    if (valuesList != null && valuesList.size() > i
                            && valuesList.get(i) != null
                            && !TextUtils.isEmpty(valuesList.get(i).toString()))
                    {
                        List<String> vList = (List<String>) valuesList.get(i);
                        if(vList != null &&  vList.size()==2){
                            priceLowEdit.setText(vList.get(0));
                            priceHighEdit.setText(vList.get(1));
                        }
                    }
                    mItemViews.add(editLayout);
                }
                else
                {
                    valueEdit.setVisibility(View.VISIBLE);
                    if (valuesList != null && valuesList.size() > i
                            && valuesList.get(i) != null
                            && !TextUtils.isEmpty(valuesList.get(i).toString()))
                    {
                        // A String here comes from the single-edit case of getValueList; a stored
                        // value wins over the bean default.
                        valueEdit.setText((String)valuesList.get(i));
                    }
                    else if (!TextUtils.isEmpty(bean.getDefaultValue()))
                    {
                        valueEdit.setText(bean.getDefaultValue());
                    }
                    mItemViews.add(valueEdit);
                }
                valueEdit.setHint("请输入" + bean.getName());
                valueEdit.addTextChangedListener(new MySpecificationTextWatcher(mContext, bean, valueEdit));
            }
            else if (bean.getType() == 2
                    && bean.getOptionType() == 1)
            {
                // 单选CheckBox
                valueSpinner.setVisibility(View.GONE);
                singleSelectCheckBoxs.setVisibility(View.VISIBLE);
                // When the bean has an option list, 不限 is appended to that same list and so stays
                // in the bean; the contains check keeps repeated builds from adding it twice.
                List<String> sl = bean.getOptionList() != null ? bean.getOptionList() : new ArrayList<String>();
                if(sl != null && !sl.contains("不限")){
                    sl.add("不限");
                }
                singleSelectCheckBoxs.setIfShowClickDesign(true);
                int widthName = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int heightName = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int widthunit = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int heightunit = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                nameText.measure(widthName, heightName);
                unitText.measure(widthunit, heightunit);
                // The group gets four fifths of Constants.WEIGHTPIC minus dip2px of the summed
                // label widths, which were measured with unspecified specs; multiplying before the
                // integer divide means 1080 gives 864, whereas 4 / 5 alone would be 0.
                singleSelectCheckBoxs.setMSrcW((Constants.WEIGHTPIC * 4 / 5)
                        - ActivityHelper.dip2px(nameText.getMeasuredWidth()
                        + unitText.getMeasuredWidth()));
                List<ProductBean> pList = new ArrayList<>();
                String defaltValueStr = "";
                // The selection source is a non-empty stored String first, otherwise the bean
                // default value.
                if (valuesList != null && valuesList.size() > i
                        && valuesList.get(i) != null
                        && !TextUtils.isEmpty(valuesList.get(i).toString()))
                {
                    defaltValueStr = (String)valuesList.get(i);
                    if(TextUtils.isEmpty(defaltValueStr)){
                        defaltValueStr = bean.getDefaultValue();
                    }
                }else{
                    defaltValueStr = bean.getDefaultValue();
                }
                // Each option equal to the chosen string is built with true as its last
                // ProductBean argument and becomes the group's tag.
                if(!TextUtils.isEmpty(defaltValueStr)){
                    for(int k = 0;k < sl.size();k++){
                        if(defaltValueStr.equals(sl.get(k))){
                            pList.add(new ProductBean(sl.get(k),false,true));
                            singleSelectCheckBoxs.setTag(sl.get(k));
                        }else{
                            pList.add(new ProductBean(sl.get(k),false,false));
                        }
                    }

                }else{
                    // With no stored or default value, the 不限 entry, present after the append
                    // above, is the one marked.
                    for(int k = 0;k < sl.size();k++){
                        if("不限".equals(sl.get(k))){
                            pList.add(new ProductBean(sl.get(k),false,true));
                            singleSelectCheckBoxs.setTag(sl.get(k));
                        }else{
                            pList.add(new ProductBean(sl.get(k),false,false));
                        }
                    }
                }
                singleSelectCheckBoxs.setDataProduct(pList);
                // The group's tag is its record of the selection: getValueList reads it back, and
                // a negative position clears it to an empty string.
                singleSelectCheckBoxs.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
                    @Override
                    public void onSelect(View view, int position) {
                        if(position >= 0){
                            singleSelectCheckBoxs.setTag(sl.get(position));
                        }else{
                            singleSelectCheckBoxs.setTag("");
                        }
                    }
                });
                mItemViews.add(singleSelectCheckBoxs);
            }
            else if (bean.getType() == 2
                    && bean.getOptionType() == 2)
            {
                // checkBox，选多个
                valueSpinner.setVisibility(View.GONE);
                checkBoxLayout.setVisibility(View.VISIBLE);
                singleSelectCheckBoxs.setVisibility(View.GONE);
                // 准备数据
                List<String> sl = bean.getOptionList();
                // A stored multi-select value is the list of checked texts; an empty list prints
                // as "[]", so it still counts as stored and leaves every box unchecked instead of
                // falling back to the default.
                if (valuesList != null && valuesList.size() > i
                        && valuesList.get(i) != null
                        && !TextUtils.isEmpty(valuesList.get(i).toString()))
                {
                    setMiaomuJidiCheckBox(checkBoxLayout, sl,
                            (List<String>) valuesList.get(i));
                }
                else
                {
                    // The default is wrapped as a one-item list so the same check-by-contains
                    // logic applies.
                    List<String> strList = new ArrayList<String>();
                    strList.add(bean.getDefaultValue());
                    setMiaomuJidiCheckBox(checkBoxLayout, sl,
                            strList);
                }
                mItemViews.add(checkBoxLayout);
            }
            else if (bean.getType() == 2
                    && bean.getOptionType() == 3)
            {
                valueSpinner.setVisibility(View.VISIBLE);
                pullImg.setVisibility(View.VISIBLE);
                // 下拉菜单，选1个
                List<String> sl = bean.getOptionList();
                if (sl == null)
                {
                    sl = new ArrayList<String>();
                }
                // Same 不限 append as in the single-select case; a missing option list is replaced
                // by a fresh list that is not stored back in the bean.
                if(sl != null && !sl.contains("不限")){
                    sl.add("不限");
                }
                valueSpinner.setAdapter(new SelectAdapter(mContext, sl));
                if (valuesList != null && valuesList.size() > i
                        && valuesList.get(i) != null
                        && !TextUtils.isEmpty(valuesList.get(i).toString()))
                {
                    String vStr = (String) valuesList.get(i);
                    // There is no break, so if an option appears twice the last match is selected;
                    // with no match, setSelection is not called.
                    for (int j = 0; j < sl.size(); j++)
                    {
                        if (sl.get(j).equals(vStr))
                        {
                            valueSpinner.setSelection(j);
                        }
                    }
                }
                else
                {
                    String defaultStr = bean.getDefaultValue();
                    for (int j = 0; j < sl.size(); j++)
                    {
                        if (sl.get(j).equals(defaultStr))
                        {
                            valueSpinner.setSelection(j);
                        }
                    }
                }
                mItemViews.add(valueSpinner);
            }

            nameText.setText(spNameL(bean.getName()));
            unitText.setText(bean.getUnit());
            mLlytRoot.addView(viewItem);
        }
        view.postInvalidate();
        mLlytRoot.postInvalidate();

    }

    /**
     * Replaces the layout's children with one CheckBox per name, checked when its text is in
     * valueList, and stores the CheckBox list as the layout tag that getValueList reads; a null
     * nameList leaves the layout empty with an empty tag list.
     */
    private void setMiaomuJidiCheckBox(LinearLayout parentLayout, List<String> nameList, List<String> valueList){
        List<CheckBox> checkBoxList = new ArrayList<>();
        parentLayout.removeAllViews();
        for (int i = 0; nameList != null && i < nameList.size(); i++) {
            String str = nameList.get(i);
            CheckBox tempButton = new CheckBox(mContext);
            tempButton.setButtonDrawable(R.drawable.checkbox_miaomujidi_stey);
            tempButton.setPadding(40, 5, 5, 5);
            tempButton.setText(str);
            tempButton.setTag(str);
            tempButton.setTextColor(getResources().getColor(R.color.text_gray));
            tempButton.setTextSize(14);
            checkBoxList.add(tempButton);
            parentLayout.addView(tempButton, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            if (valueList.contains(str)){
                tempButton.setChecked(true);
            }
        }
        parentLayout.setTag(checkBoxList);
    }

    // Pads short names with ideographic spaces so labels line up
    private String spNameL(String spName){
        // Names shorter than four characters are padded to four: empty input becomes four
        // ideographic spaces and a two-character name gains two; names of four or more characters
        // return unchanged.
        if(TextUtils.isEmpty(spName)){
            spName = "\u3000\u3000\u3000\u3000";
        }else{
            int length = spName.length();
            if(length == 1){
                spName = spName + "\u3000\u3000\u3000";
            }else if(length == 2){
                spName = spName + "\u3000\u3000";
            }else if(length == 3){
                spName = spName + "\u3000";
            }
        }
        return spName;
    }
    /**
     * Pairs a freshly read value list with the same bean list, the shape that
     * setData(ScreeSpecificationValueListBean) accepts to rebuild the form with these values.
     */
    public ScreeSpecificationValueListBean getValue(){
        ScreeSpecificationValueListBean valueBena = new ScreeSpecificationValueListBean();
        valueBena.setValueList(getValueList());
        valueBena.setProcuctTypeList(list);
        return valueBena;
    }
    /**
     * Replaces the valuesList field with values read from the current controls, so a later
     * initView prefills from them; entry i pairs mItemViews entry i with list entry i, and indexes
     * beyond the end of list are skipped.
     */
    public List<Object> getValueList()
    {
        valuesList = new ArrayList<Object>();
        if (null != mItemViews && mItemViews.size() > 0)
        {
            for (int i = 0; i < mItemViews.size(); i++)
            {
                if (list.size() > i)
                {
                    SpecificationBean bean = list.get(i);
                    if (bean.getType() == 1)
                    {
                        // 描述：对于每个控件分别作处理操作
                        if (bean.getDataType() == 1
                                || bean.getDataType() == 2)
                        {
                            LinearLayout layout = (LinearLayout) mItemViews.get(i);
                            MyEditText lowEt = (MyEditText) layout.getTag(R.id.tag_first);
                            MyEditText hightEt = (MyEditText) layout.getTag(R.id.tag_second);
                            List<String> valueStrList = new ArrayList<String>();
                            valueStrList.add(lowEt.getText().toString());
                            valueStrList.add(hightEt.getText().toString());
                            valuesList.add(valueStrList);
                        }
                        else
                        {
                            MyEditText tv = (MyEditText) mItemViews.get(i);
                            // Empty text is stored as an empty string, which initView treats as no
                            // stored value, falling back to the default.
                            valuesList.add(TextUtils.isEmpty(tv.getText())?"":tv.getText().toString());
                        }
                    }
                    else if (bean.getType() == 2
                            && bean.getOptionType() == 1)
                    {
                        SingleSelectCheckBoxs singleSelectCheckBoxs = (SingleSelectCheckBoxs) mItemViews
                                .get(i);
                        // The group's tag holds the marked option text, or an empty string after
                        // the selection was cleared.
                        String selectStr = (String) singleSelectCheckBoxs
                                .getTag();
                        valuesList.add(selectStr);
                    }
                    else if (bean.getType() == 2
                            && bean.getOptionType() == 2)
                    {
                        // checkBox，选多个
                        LinearLayout checkBoxLayout = (LinearLayout) mItemViews
                                .get(i);
                        List<CheckBox> checkBoxList = (List<CheckBox>) checkBoxLayout
                                .getTag();
                        List<String> checkedStrList = new ArrayList<String>();
                        for (CheckBox checkBox : checkBoxList)
                        {
                            if (checkBox.isChecked())
                            {
                                checkedStrList.add(checkBox.getText()
                                        .toString());
                            }
                        }
                        valuesList.add(checkedStrList);
                    }
                    else if (bean.getType() == 2
                            && bean.getOptionType() == 3)
                    {
                        // 下拉菜单，选1个
                        Spinner spinner = (Spinner) mItemViews.get(i);
                        // The selected row view carries its item text as tag_second, set in
                        // SelectAdapter.getView.
                        String selectStr = (String) spinner.getSelectedView()
                                .getTag(R.id.tag_second);
                        valuesList.add(selectStr);
                    }
                }
            }
        }
        return valuesList;
    }

    public interface OnSelectListener
    {
        public void onSelect(View view, int position);
    }

    /**
     * Spinner adapter over plain strings; each row shows its string and also keeps it as
     * tag_second so callers can read the text from the row view.
     */
    class SelectAdapter extends BaseAdapter
    {

        ViewHandler   viewHandler;
        List<String>       list;
        Context       context;

        public SelectAdapter(Context context, List<String> list)
        {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled rows reuse the holder stored under tag_first instead of looking the
            // TextView up again.
            if (null == convertView)
            {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.specification_select_pop_item, null);
                viewHandler = new ViewHandler();
                viewHandler.titleText = (TextView) convertView
                        .findViewById(R.id.selectTitle);
                convertView.setTag(R.id.tag_first, viewHandler);
            }
            else
            {
                viewHandler = (ViewHandler) convertView
                        .getTag(R.id.tag_first);
            }

            viewHandler.titleText.setText(list.get(position));
            convertView.setTag(R.id.tag_second, (String)list.get(position));
            return convertView;

        }

        class ViewHandler
        {
            private TextView titleText;
        }
    }

    /**
     * Click handler that opens a popup list of selectList below the clicked view; picking an item
     * writes its text into the clicked view, which the cast requires to be a TextView, and closes
     * the popup.
     */
    class ShowSelectDialog implements View.OnClickListener
    {
        private List<String>        selectList;
        Context                     context;

        public ShowSelectDialog(Context context,List<String> selectList)
        {
            this.selectList = selectList;
            this.context = context;
        }

        @Override
        public void onClick(final View view)
        {
            View popView = LayoutInflater.from(context).inflate(
                    R.layout.specification_select_pop, null);
            final PopupWindow selectPop = new PopupWindow(popView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ListView listView = (ListView) popView
                    .findViewById(R.id.selectListView);
            listView.setAdapter(new SelectAdapter(context, selectList));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView,
                                        int position, long id)
                {
                    TextView textv = (TextView) view;
                    textv.setText(selectList.get(position));
                    selectPop.dismiss();
                }
            });
            selectPop.showAsDropDown(view);
        }
    }
}
