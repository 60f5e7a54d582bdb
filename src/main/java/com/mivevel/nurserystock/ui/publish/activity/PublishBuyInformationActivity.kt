/*
 * Collects a seedling purchase request (variety, quantity, unit, price type, address, description
 * and a list of specification ranges), checks it and hands a PublishBean to the presenter.
 * Specifications are picked in SpecificationSelectActivity under request 1001, and the address in
 * AddressSelectActivity under request 1002. Both come back through onActivityResult, which
 * inflates one row view per specification. specificationData and viewList are kept index-aligned,
 * so row i holds the typed values for specification i, and confirmPublish and onClick read them in
 * that pairing. Leaving with input goes through a confirmation dialog, while a successful publish
 * and the dialog's discard button call the base finish directly.
 */
package com.mivevel.nurserystock.ui.publish.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.google.gson.Gson
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.BuySpecification
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.SpecificationBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.PublishBuyContract
import com.mivevel.nurserystock.mvp.presenter.PublishBuyPresenter
import com.mivevel.nurserystock.ui.person.activity.AddressSelectActivity
import com.mivevel.nurserystock.ui.person.fragment.MyBuyFragment
import com.mivevel.nurserystock.ui.publish.adapter.BuySeedlingUnitAdapter
import com.mivevel.nurserystock.utils.DialogUtils
import com.mivevel.nurserystock.utils.KeyBoardUtil
import com.mivevel.nurserystock.utils.Preference
import com.mivevel.nurserystock.utils.Utils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click and checked-change listener, so every view wired in initView routes to
 * onClick or onCheckedChanged.
 */
class PublishBuyInformationActivity : BaseMvpSwipeBackActivity<PublishBuyContract.View, PublishBuyContract.Presenter>(), PublishBuyContract.View, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Holds the last address returned by the picker. It stays null until a RESULT_OK reply
     * arrives, and confirmPublish copies it only when it is non-null.
     */
    private var addressBean: AddressSelectActivity.Bean? = null
    /**
     * Holds a snapshot of the shown specification beans, with the values typed into their rows,
     * taken just before the picker opens. setSpecificationView uses it to refill rows by id, and a
     * cancelled pick puts it back.
     */
    private val specificationListTmp: ArrayList<SpecificationBean> = arrayListOf()  //存储规格
    /**
     * Lists the specifications on screen. Entry i belongs to the row view at viewList[i], so both
     * lists must always be changed together.
     */
    private val specificationData:ArrayList<SpecificationBean> = arrayListOf()
    private val viewList: ArrayList<View> = arrayListOf()
    private var unitList:List<UnitBean> = mutableListOf()

    /**
     * The dialog is built on the first showLoading call and reused by hideLoading afterwards.
     */
    private val mDialog: Dialog by lazy { DialogUtils.showLoading(mContext,"正在发布...") }

    override fun createPresenter(): PublishBuyContract.Presenter = PublishBuyPresenter()

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_address)
                .setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_add_specification)
                .setOnClickListener(this)
        findViewById<TextView>(R.id.tv_unit)
                .setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm)
                .setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_price_type_1)
                .setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rb_price_type_2)
                .setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rb_price_type_3)
                .setOnCheckedChangeListener(this)

        findViewById<EditText>(R.id.et_amount).inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<EditText>(R.id.et_amount).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Any text starting with 0 is wiped, so "0" or "05" can never stay in the field.
            // Resetting to empty fires this callback again with text that no longer starts with 0,
            // which stops the recursion.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if(s.toString().startsWith("0")){
                    findViewById<EditText>(R.id.et_amount)
                            .text = Editable.Factory.getInstance().newEditable("")
                }
            }
        })
    }

    override fun attachLayoutRes(): Int{
        return R.layout.activity_publish_buy_information
    }

    /**
     * Requests the unit choices as soon as the screen starts.
     */
    override fun start() {
        mPresenter?.getUnit()
    }

    override fun initData() {
    }

    /**
     * Lays the received units out in a four-column grid. The adapter is also given the unit text
     * currently shown in tv_unit.
     */
    override fun getUnitSuccess(dataList: List<UnitBean>){
        val  mIRecyclerView: IRecyclerView = findViewById(R.id.recycle_view)
        val gridLayoutManager = GridLayoutManager(mContext,4)
        mIRecyclerView.layoutManager = gridLayoutManager
        BuySeedlingUnitAdapter(findViewById(R.id.recycle_view),dataList, R.layout.adapter_buy_seedling_unit,
                findViewById<TextView>(R.id.tv_unit).text.toString())
    }

    /**
     * Notifies MyBuyFragment subscribers through EventBus and opens the success screen with type
     * 1. It then calls super.finish so the discard prompt in the overridden finish is skipped.
     */
    override fun publishBuySuccess() {
        val intent = Intent(mContext, PublishSucceedActivity::class.java)
        intent.putExtra("type",1)
        EventBus.getDefault().post(MyBuyFragment.MessageEvent())
        this.startActivity(intent)
        super.finish()
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            // Before leaving, each row's typed start and end values are copied into its bean, and
            // the beans are kept in specificationListTmp. The rows and both lists are then
            // emptied, and onActivityResult rebuilds them from what comes back.
            R.id.layout_add_specification -> {
                specificationListTmp.clear()
                for (i in specificationData.indices) {
                    val bean = specificationData[i]
                    val mView = viewList[i]
                    val etStart = mView.findViewById<EditText>(R.id.et_start)
                    val etEnd = mView.findViewById<EditText>(R.id.et_end)
                    bean.paramStartValue = etStart.text.toString()
                    bean.paramEndValue = etEnd.text.toString()
                    specificationListTmp.add(bean)
                }
                val intent = Intent(mContext, SpecificationSelectActivity::class.java)
                intent.putExtra("SpecificationList", specificationData)
                this.startActivityForResult(intent, 1001)

                specificationData.clear()
                viewList.clear()
                findViewById<LinearLayout>(R.id.layout_specification).removeAllViews()
            }
            R.id.tv_confirm -> confirmPublish()
            // Tapping the unit label toggles the unit grid between shown and gone.
            R.id.tv_unit -> {
                if(findViewById<IRecyclerView>(R.id.recycle_view).visibility == View.VISIBLE){
                    findViewById<IRecyclerView>(R.id.recycle_view).visibility = View.GONE
                }else{
                    findViewById<IRecyclerView>(R.id.recycle_view).visibility = View.VISIBLE
                }
            }
            R.id.tv_address -> {
                // Hides the keyboard before the address picker opens.
                KeyBoardUtil.hideKeyBoard(mContext,findViewById(R.id.tv_address) as TextView?)
                startActivityForResult(Intent(mContext, AddressSelectActivity::class.java),1002)
            }
        }
    }

    /**
     * Inflates one row for a specification and appends it to both layout_specification and
     * viewList. Callers add the bean to specificationData first, so the new view lands at the same
     * index as its bean.
     */
    private fun setSpecificationView(bean: SpecificationBean) {
        val specView = LayoutInflater.from(mContext).inflate(R.layout.specification_ns_buy, null)
        viewList.add(specView)
        val tvSpecificationName = specView.findViewById<TextView>(R.id.tv_specification_name)
        val category_name = bean.category_name!!
        // For a name like "X(Y)", "X" is shown as the row name; a name without "(" is shown whole.
        val indexOf = category_name.indexOf("(")
        tvSpecificationName.text = if (indexOf < 0) category_name else category_name.substring(0, indexOf)
        val tvForm = specView.findViewById<TextView>(R.id.tv_unit)
        val etStart = specView.findViewById<EditText>(R.id.et_start)
        // Refills start and end from the snapshot entry with the same id. Only the first match is
        // used, and a null value leaves its field blank.
        for (i in specificationListTmp.indices){
            if(bean.id == specificationListTmp[i].id){
                if (specificationListTmp[i].paramStartValue != null) {
                    etStart.setText(specificationListTmp[i].paramStartValue)
                }
                if (specificationListTmp[i].paramEndValue != null) {
                    specView.findViewById<EditText>(R.id.et_end)
                            .setText(specificationListTmp[i].paramEndValue)
                }
                break
            }
        }

        // A lawn specification switches the quantity unit to square metres, as the edit screen does.
        if(category_name.contains("草坪")){
            findViewById<TextView>(R.id.tv_unit).text = "平方米"
        }
        // The text between the first "(" and the next ")" becomes the unit label: "X(Y)" gives
        // "Y"; a name without "(" or ")" has no unit label.
        val er = category_name.substring(category_name.indexOf("(") + 1)
        val i1 = er.indexOf(")")
        tvForm.text = if (category_name.indexOf("(") < 0 || i1 < 0) "" else er.substring(0,i1)
        // Deleting a row removes the bean, its view and the layout child together, so
        // specificationData and viewList stay index-aligned.
        specView.findViewById<ImageView>(R.id.iv_x)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        specificationData.remove(bean)
                        viewList.remove(specView)
                        findViewById<LinearLayout>(R.id.layout_specification).removeView(specView)
                    }
                })
        Utils.setEditLikePrice(specView.findViewById(R.id.et_start), 2)
        Utils.setEditLikePrice(specView.findViewById(R.id.et_end), 2)
        val addView = findViewById<LinearLayout>(R.id.layout_specification)
        addView.addView(specView)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1001 returns chosen specifications and request 1002 returns an address.
        when(requestCode){
            1001->{
                if (resultCode == Activity.RESULT_OK) {
                    val b: Bundle? = data?.extras
                    // The returned list is appended to the emptied specificationData, and one row
                    // is built per entry. New rows pick up previously typed values from
                    // specificationListTmp by matching id.
                    val list = b!!.getSerializable("list") as List<SpecificationBean>
                    this.specificationData.addAll(list)
                    for (i in this.specificationData.indices) {
                        setSpecificationView(this.specificationData[i])
                    }

                } else {
                    // Without a result, the snapshot taken in onClick is restored so the rows
                    // reappear with their typed values, and an error toast is shown.
                    this.specificationData.addAll(specificationListTmp)
                    for (i in this.specificationData.indices) {
                        setSpecificationView(this.specificationData[i])
                    }
                    showToast(this,"返回信息有误")
                }
            }
            1002->{
                if (resultCode == Activity.RESULT_OK) {
                    val b: Bundle? = data?.extras
                    // Three non-empty ids give "province city district", an empty districtId gives
                    // "province city", and an empty cityId gives only the province. With an empty
                    // provinceId the label keeps its old text, even though addressBean is
                    // replaced.
                    addressBean = b!!.getSerializable("data") as AddressSelectActivity.Bean
                    if(!TextUtils.isEmpty(addressBean!!.provinceId)){
                        if(!TextUtils.isEmpty(addressBean!!.cityId)){
                            if(!TextUtils.isEmpty(addressBean!!.districtId)){
                                findViewById<TextView>(R.id.tv_address).text = "${addressBean!!.province} ${addressBean!!.city} ${addressBean!!.district}"
                            }else{
                                findViewById<TextView>(R.id.tv_address).text = "${addressBean!!.province} ${addressBean!!.city}"
                            }
                        }else{
                            findViewById<TextView>(R.id.tv_address).text = addressBean!!.province
                        }
                    }
                } else {
                    showToast(this,"返回信息有误")
                }

            }
        }
    }

    /**
     * Carries a unit name; Event writes its message into tv_unit.
     */
    class MessageEvent(var message: String?)

    /**
     * Checks the form in order and stops at the first failure with a toast: variety, then at least
     * one specification, then amount, then each specification's values. Only after that are the
     * diameter spans and the login checked, and publishBuy is called last.
     */
    private fun confirmPublish() {
        //-- 品种名称
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_variety).text)) {
            showToast(this,"请输入品种名称")
            return
        }
        //-- 苗木规格
        if (specificationData.size == 0) {
            showToast(this,"请添加规格")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_amount).text)) {
            showToast(this,"请输入求购数量")
            return
        }
        /**
         * Falls back to "1" when none of the three price buttons is checked.
         */
        var quoteType = "1"
        when {
            findViewById<RadioButton>(R.id.rb_price_type_1).isChecked -> {
                quoteType = "1"
            }
            findViewById<RadioButton>(R.id.rb_price_type_2).isChecked -> {
                quoteType = "2"
            }
            findViewById<RadioButton>(R.id.rb_price_type_3).isChecked -> {
                quoteType = "3"
            }
        }
        val bean = PublishBean()
        bean.categoryId = CodeType.DICT_TYPE_MM.code
        bean.productName = findViewById<EditText>(R.id.et_variety).text.toString()
        bean.num = findViewById<EditText>(R.id.et_amount).text.toString()
        bean.unit = findViewById<TextView>(R.id.tv_unit).text.toString()
        bean.description = findViewById<EditText>(R.id.et_describe).text.toString()
        bean.quoteType = quoteType
        /**
         * Address fields are sent only when the label shows text and a picked address exists.
         */
        if(!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_address).text) && addressBean!=null){
            bean.province = addressBean!!.province
            bean.provinceId = addressBean!!.provinceId
            bean.city = addressBean!!.city
            bean.cityId = addressBean!!.cityId
            bean.district = addressBean!!.district
            bean.districtId = addressBean!!.districtId
        }

        val specificationList = arrayListOf<BuySpecification>()
        for (i in specificationData.indices) {
            val mBean = specificationData[i]
            val buySpecification = BuySpecification()
            buySpecification.specificationId = mBean.id
            buySpecification.paramName = mBean.category_name
            // Reads the row at viewList[i], which belongs to specificationData[i].
            val specificationView = viewList[i]
            val etStart = specificationView.findViewById<EditText>(R.id.et_start)
            val etEnd = specificationView.findViewById<EditText>(R.id.et_end)

            val beginValue = etStart.text.toString()
            val endValue = etEnd.text.toString()
            // A specification with both bounds empty blocks publishing; one filled bound is
            // enough.
            if(TextUtils.isEmpty(beginValue) && TextUtils.isEmpty(endValue)){
                showToast(this,"请完善规格值")
                return
            }
            if(!TextUtils.isEmpty(beginValue) && beginValue.toDouble() <=0){
                showToast(this,"规格值不能为0")
                return
            }
            if(!TextUtils.isEmpty(endValue) && endValue.toDouble() <=0){
                showToast(this,"规格值不能为0")
                return
            }

            // For example, a start of 5 with an end of 3 is rejected, while 3 to 5 passes.
            if(!TextUtils.isEmpty(beginValue) && !TextUtils.isEmpty(endValue) && endValue.toDouble()<beginValue.toDouble()){
                showToast(this,"规格最小值需小于最大值")
                return
            }

            when {
                // A single filled bound becomes both ends. An empty start with an end of 5 is sent
                // as 5 to 5, and a start of 4 with an empty end is sent as 4 to 4.
                TextUtils.isEmpty(beginValue) && !TextUtils.isEmpty(endValue) -> {
                    buySpecification.paramStartValue = endValue
                    buySpecification.paramEndValue = endValue
                }
                //-- 传值
                !TextUtils.isEmpty(beginValue) && TextUtils.isEmpty(endValue) -> {
                    buySpecification.paramStartValue = beginValue
                    buySpecification.paramEndValue = beginValue
                }
                else -> {
                    buySpecification.paramStartValue = beginValue
                    buySpecification.paramEndValue = endValue
                }
            }
            specificationList.add(buySpecification)
        }

        if(specificationList.size != specificationData.size){
            showToast(this,"请输入规格值")
        }else {
            for (buySpecification in specificationList) {
                if (buySpecification.paramStartValue != "" && buySpecification.paramEndValue != "") {
                    val startValue = buySpecification.paramStartValue?.toDouble()
                    val endValue = buySpecification.paramEndValue?.toDouble()
                    val paramName = buySpecification.paramName

                    // For names containing 胸径, 地径 or 米径 the range may span at most 3. For example,
                    // 8 to 11 passes, while 8 to 12 differs by 4 and is rejected.
                    if (paramName!!.contains("胸径") || paramName.contains("地径") || paramName.contains("米径")) {
                        if (endValue!! - startValue!! > 3) {
                            showToast(this,"${paramName}规格值相差过大")
                            return
                        }
                    }
                }

            }
            // The specification list travels as a JSON string inside the PublishBean.
            bean.buySpecificationJson = Gson().toJson(specificationList)
            // Reads the login flag through the Preference delegate under key "login", which is
            // false if it was never set.
            var isLogin by Preference("login",false)
            if(!isLogin){
                showToast(this,"请先登录APP")
            }else{
                mPresenter?.publishBuy(bean)
            }
        }
    }

    /**
     * Only the newly checked button's callback acts: it turns itself white and the other two
     * black_4d. The unchecking callback of the previously selected button changes nothing.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.rb_price_type_1 -> {
                if (isChecked) {
                    findViewById<RadioButton>(R.id.rb_price_type_1).setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    findViewById<RadioButton>(R.id.rb_price_type_2).setTextColor(ContextCompat.getColor(mContext, R.color.black_4d))
                    findViewById<RadioButton>(R.id.rb_price_type_3).setTextColor(ContextCompat.getColor(mContext, R.color.black_4d))
                }
            }
            R.id.rb_price_type_2 -> {
                if (isChecked) {
                    findViewById<RadioButton>(R.id.rb_price_type_1).setTextColor(ContextCompat.getColor(mContext, R.color.black_4d))
                    findViewById<RadioButton>(R.id.rb_price_type_2).setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    findViewById<RadioButton>(R.id.rb_price_type_3).setTextColor(ContextCompat.getColor(mContext, R.color.black_4d))
                }
            }
            R.id.rb_price_type_3 -> {
                if (isChecked) {
                    findViewById<RadioButton>(R.id.rb_price_type_1).setTextColor(ContextCompat.getColor(mContext, R.color.black_4d))
                    findViewById<RadioButton>(R.id.rb_price_type_2).setTextColor(ContextCompat.getColor(mContext, R.color.black_4d))
                    findViewById<RadioButton>(R.id.rb_price_type_3).setTextColor(ContextCompat.getColor(mContext, R.color.white))
                }
            }
        }
    }

    /**
     * Closes at once when address, variety, amount and description are all empty and no
     * specifications exist. Otherwise it shows a prompt whose 继续编辑 button has no listener and
     * whose 放弃 button calls mFinish.
     */
    override fun finish() {
        val address = findViewById<TextView>(R.id.tv_address).text.toString()
        val variety = findViewById<EditText>(R.id.et_variety).text.toString()
        val quoteNum = findViewById<EditText>(R.id.et_amount).text.toString()
        val describe = findViewById<EditText>(R.id.et_describe).text.toString()

        if("" == address && "" == variety && ""== quoteNum && "" == describe && 0 == specificationData.size) {
            super.finish()
            return
        }

        HintPopupDialog.create(mContext,"提示","您已经编辑了一些内容，确定要放弃本次发布么?","继续编辑", null
                ,"放弃",
                View.OnClickListener {
                    mFinish()
                },true,false,false).show()
    }

    /**
     * Calls the base finish directly. Calling finish here would run the override and show the
     * prompt again.
     */
    private fun mFinish(){
        super.finish()
    }

    /**
     * Runs on the main thread, so the unit label can be updated whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        findViewById<TextView>(R.id.tv_unit).text = messageEvent.message
    }

    /**
     * The presenter's loading callbacks show and dismiss the shared "正在发布..." dialog.
     */
    override fun showLoading() = mDialog.show()
    override fun hideLoading() = mDialog.dismiss()
}
