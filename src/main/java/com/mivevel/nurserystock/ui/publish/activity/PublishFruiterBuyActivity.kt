/*
 * Lets the user fill in a buy request (variety, specification ranges, quantity, unit, quote type,
 * address, description), checks it and hands a PublishBean to the presenter. start asks the
 * presenter for units, and getUnitSuccess shows them in a four-column grid. Specifications come
 * back from SpecificationSelectActivity under request 1001 and the address from
 * AddressSelectActivity under 1002. Each returned specification becomes an inflated row, and
 * specificationData and viewList stay index-aligned so that row i holds the inputs of bean i.
 * confirmPublish reads those rows, validates them, turns them into JSON with Gson and publishes
 * only when the stored login flag is true. finish asks before throwing away entered content.
 */
package com.mivevel.nurserystock.ui.publish.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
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

import kotlinx.android.synthetic.main.activity_publish_buy_information.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 求购发布页面
 */
class PublishFruiterBuyActivity: BaseMvpSwipeBackActivity<PublishBuyContract.View,
        PublishBuyContract.Presenter>(),
        PublishBuyContract.View,
        CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    /**
     * Set only by a successful 1002 result; confirmPublish copies its names and ids into the
     * request when the address label is not empty.
     */
    private var addressBean: AddressSelectActivity.Bean? = null
    /** 规格数据 */
    private val specificationListTmp = ArrayList<SpecificationBean>()
    /**
     * Specifications currently on screen; entry i belongs to the row view at viewList[i], and
     * confirmPublish reads values by that shared index.
     */
    private val specificationData = ArrayList<SpecificationBean>()
    /**
     * Inflated specification rows in the same order as specificationData; both lists must be added
     * to and removed from together.
     */
    private val viewList = ArrayList<View>()
    private var unitList: List<UnitBean> = ArrayList()

    /** 弹窗 */
    private val mDialog: Dialog by lazy {  DialogUtils.showLoading(mContext, "正在发布...") }

    override fun createPresenter(): PublishBuyContract.Presenter {
        return PublishBuyPresenter()
    }

    /**
     * Wires the clicks and the three quote-type radio buttons, and limits the quantity field to
     * digits.
     */
    override fun initView() {
        super.initView()
        tv_address.setOnClickListener(this)
        layout_add_specification.setOnClickListener(this)
        tv_unit.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
        rb_price_type_1.setOnCheckedChangeListener(this)
        rb_price_type_2.setOnCheckedChangeListener(this)
        rb_price_type_3.setOnCheckedChangeListener(this)
        et_amount.inputType = InputType.TYPE_CLASS_NUMBER
        et_amount.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // A leading zero is not kept: typing "0" first empties the field, so the amount cannot
            // start with 0. The nested change sees an empty string and stops there.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().startsWith("0")){
                    et_amount.text = Editable.Factory.getInstance().newEditable("")
                }
            }
        })
    }

    /**
     * Only asks for units; the list arrives later in getUnitSuccess.
     */
    override fun start() {
        mPresenter?.getUnit()
    }

    /** 获取单位 */
    override fun getUnitSuccess(dataList: List<UnitBean>) {
        // Four units per row; the adapter gets the grid, the list and the current text of tv_unit.
        val manager = GridLayoutManager(mContext, 4)
        recycle_view.layoutManager = manager
        BuySeedlingUnitAdapter(recycle_view, dataList, R.layout.adapter_buy_seedling_unit, tv_unit.text.toString())
    }

    /** 求购发布上传成功 */
    override fun publishBuySuccess() {
        // The event goes out on the default EventBus before the success screen opens with type 1.
        EventBus.getDefault().post(MyBuyFragment.MessageEvent())
        val intent = Intent(mContext, PublishSucceedActivity::class.java)
        intent.putExtra("type", 1)
        startActivity(intent)
        // super.finish is used so the discard prompt in the overridden finish is not shown after a
        // successful publish.
        super.finish()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_address -> {
                KeyBoardUtil.hideKeyBoard(mContext, tv_address)
                // The result arrives in onActivityResult under 1002.
                startActivityForResult(Intent(mContext, AddressSelectActivity::class.java), 1002)
            }
            R.id.layout_add_specification -> {
                // Copies the values typed in each row into its bean before leaving, so
                // setSpecificationView can restore them by id when the rows are rebuilt from the
                // returned list. The beans are shared with specificationData, so those fields are
                // updated as well.
                specificationListTmp.clear()
                for (i in 0 until specificationData.size) {
                    val bean = specificationData[i]
                    val etStart: EditText = viewList[i].findViewById(R.id.et_start)
                    val etEnd: EditText = viewList[i].findViewById(R.id.et_end)
                    bean.paramStartValue = etStart.text.toString() //开始值
                    bean.paramEndValue = etEnd.text.toString() //结束值
                    specificationListTmp.add(bean)
                }
                val intent = Intent(mContext, SpecificationSelectActivity::class.java)
                // The current selection is sent so the picker starts from it.
                intent.putExtra("SpecificationList", specificationData)
                startActivityForResult(intent, 1001)
                // The 1001 result empties the lists and views, then adds the whole returned
                // selection again and rebuilds every row, so a row is never shown twice.
            }
            R.id.tv_unit -> {
                // tv_unit only shows or hides the unit grid; the chosen unit is set by the Event
                // subscriber.
                if (recycle_view.visibility == View.VISIBLE) {
                    recycle_view.visibility = View.GONE
                } else {
                    recycle_view.visibility = View.VISIBLE
                }
            }
            R.id.tv_confirm -> {
                confirmPublish ()
            }
            else -> {
            }
        }
    }

    private fun setSpecificationView(bean: SpecificationBean) {
            // Builds one row for a specification, adds it to viewList and then to
            // layout_specification. The name shown is the part before "(", and the unit is the
            // part inside the parentheses. For example, "abc(cm)" shows "abc" with unit "cm", and
            // "abc" shows "abc" with an empty unit.
            val specView = LayoutInflater.from(mContext).inflate(R.layout.specification_ns_buy, null)
        viewList.add(specView)
        val tvSpecificationName: TextView = specView.findViewById(R.id.tv_specification_name)
        val s = bean.category_name
        // category_name must not be null here, because the !! throws otherwise.
        val indexOf = s!!.indexOf("(")
        val substring = if (indexOf < 0) s else s.substring(0, indexOf)
        tvSpecificationName.text = substring
        val tvUnit: TextView = specView.findViewById(R.id.tv_unit)
            val etStart: EditText = specView.findViewById(R.id.et_start)
            // Refills the start and end fields from the snapshot taken before the picker opened,
            // matched by id; a specification that is new to the list keeps empty fields.
            for (i in specificationListTmp.indices) {
                if (bean.id == specificationListTmp[i].id) {
                    if (specificationListTmp[i].paramStartValue != null) {
                        etStart.setText(specificationListTmp[i].paramStartValue)
                    }
                    if (specificationListTmp[i].paramEndValue != null) {
                        val etEnd = specView.findViewById<EditText>(R.id.et_end)
                        etEnd.setText(specificationListTmp[i].paramEndValue)
                    }
                    break
                }
            }
        // A lawn specification switches the quantity unit to square metres, as the edit screen does.
        if (s.contains("草坪")) {
                tv_unit.text = "平方米"
            }
            val startIndex = s.indexOf("(")
            // When there is no "(", startIndex is -1, so this takes the whole string. That is why
            // both indexes are checked below before the unit is cut out.
            val substring1 = s.substring(startIndex + 1)    //截取单位
            val endIndex = substring1.indexOf(")")
            val substring2 = if (startIndex < 0 || endIndex < 0) "" else substring1.substring(0, endIndex)
            tvUnit.text = substring2

            val ivX = specView.findViewById<ImageView>(R.id.iv_x)
            ivX.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    // Removing the bean and its view together keeps both lists aligned by index
                    // for confirmPublish.
                    specificationData.remove(bean)
                    viewList.remove(specView)
                    val layout: LinearLayout = findViewById(R.id.layout_specification)
                    layout.removeView(specView)
                }
            })

            //设置edittext打开只能输入2位小数，包含整数
            Utils.setEditLikePrice(specView.findViewById(R.id.et_start), 2)
            Utils.setEditLikePrice(specView.findViewById(R.id.et_end), 2)
        val layout: LinearLayout = findViewById(R.id.layout_specification)
        layout.addView(specView)
    }

    /**
     * 1001 replaces every specification row with the returned list; 1002 stores the chosen address
     * and shows it down to the deepest level that has an id. Any result other than OK shows an
     * error toast.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode) {
            1001-> {
                if (resultCode == Activity.RESULT_OK) {
                    val bundle = data!!.extras
                    // The returned list is read from the "list" extra with an unchecked cast.
                    val list = bundle!!.getSerializable("list") as List<SpecificationBean>
                    specificationData.clear()
                    viewList.clear()
                    layout_specification.removeAllViews()
                    specificationData.addAll(list)

                    for (i in 0 until specificationData.size) {
                        setSpecificationView(specificationData[i])
                    }
                } else {
                    showToast(this, "返回信息有误")
                }
            }
            1002-> {
                if (resultCode == Activity.RESULT_OK) {
                    val bundle = data!!.extras
                    addressBean = bundle!!.getSerializable("data") as AddressSelectActivity.Bean
                    addressBean?.let {
                        // If provinceId is empty the label is left as it was, even though
                        // addressBean has already been replaced.
                        if (!TextUtils.isEmpty(it.provinceId)) {
                            if (!TextUtils.isEmpty(it.cityId)) {
                                if (!TextUtils.isEmpty(it.districtId)) {
                                    tv_address.text = "${it.province} ${it.city} ${it.district}"
                                } else {
                                    tv_address.text = "${it.province} ${it.city}"
                                }
                            } else {
                                tv_address.text = it.province
                            }
                        }
                    }
                } else {
                    showToast(this, "返回信息有误")
                }
            }
        }
    }

    /** 确认发布 */
    private fun confirmPublish () {
        // Checks run in order and stop at the first failure: variety, at least one specification,
        // quantity, then each row, then the diameter spread. After that the bean is filled and
        // sent.
        if (TextUtils.isEmpty(et_variety.text)) {
            showToast(this, "请输入品种名称")
            return
        }
        if (specificationData.size == 0) {
            showToast(this, "请添加规格")
            return
        }
        if (TextUtils.isEmpty(et_amount.text)) {
            showToast(this, "请输入求购数量")
            return
        }
        // Defaults to "1" when no quote-type button is checked.
        var type = "1"
        if (rb_price_type_1.isChecked) {
            type = "1"
        } else if (rb_price_type_2.isChecked) {
            type = "2"
        } else if (rb_price_type_3.isChecked) {
            type = "3"
        }

        val bean = PublishBean()
        bean.categoryId = CodeType.DICT_TYPE_GS.code
        bean.productName = et_variety.text.toString()
        bean.num = et_amount.text.toString()
        bean.unit = tv_unit.text.toString()
        bean.description = et_describe.text.toString()
        bean.quoteType = type
        // The address fields are copied only when a label is shown; an empty label sends no
        // address even if addressBean is set.
        if (!TextUtils.isEmpty(tv_address.text)) {
            addressBean?.let {
                bean.province = it.province
                bean.provinceId = it.provinceId
                bean.city = it.city
                bean.cityId = it.cityId
                bean.district = it.district
                bean.districtId = it.districtId
            }
        }

        val buySpecificationList = ArrayList<BuySpecification>()
        for (i in 0 until specificationData.size) {
            val buySpecification = BuySpecification()
            val bean = specificationData[i]
            buySpecification.specificationId = bean.id
            buySpecification.paramName = bean.category_name

            val etStart: EditText = viewList[i].findViewById(R.id.et_start)
            val etEnd: EditText = viewList[i].findViewById(R.id.et_end)
            val start = etStart.text.toString()
            val end = etEnd.text.toString()
            // Each row needs at least one value, and every value given must be above 0, with end
            // not below start. For example, 5 to 3 is rejected and 3 to 5 passes.
            if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
                showToast(this, "请完善规格值")
                return
            } else if (!TextUtils.isEmpty(start) && start.toDouble() <= 0) {
                showToast(this, "规格值不能为0")
                return
            } else if (!TextUtils.isEmpty(end) && end.toDouble() <= 0) {
                showToast(this, "规格值不能为0")
                return
            } else if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                if (end.toDouble() < start.toDouble()) {
                    showToast(this, "规格最小值需小于最大值")
                    return
                }
            }

            // A single value is used for both ends. For example, an empty start with an end of "8"
            // is sent as 8 to 8.
            if (TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                buySpecification.paramStartValue = end
                buySpecification.paramEndValue = end
            } else if (!TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
                buySpecification.paramStartValue = start
                buySpecification.paramEndValue = start
            } else {
                buySpecification.paramStartValue = start
                buySpecification.paramEndValue = end
            }
            buySpecificationList.add(buySpecification)
        }

        if (buySpecificationList.size != specificationData.size) {
            showToast(this, "请输入规格值")
            return
        }

        // At this point each entry has both values set. For names containing one of the three
        // diameter keywords, the spread may be at most 3. For example, 2 to 5 passes and 2 to 6
        // (spread 4) is rejected.
        for (buySpecification in buySpecificationList) {
            if (buySpecification.paramStartValue != "" && buySpecification.paramEndValue != "") {
                val start = buySpecification.paramStartValue?.toDouble()
                val end = buySpecification.paramEndValue?.toDouble()
                val name = buySpecification.paramName!!
                if (name.contains("胸径") || name.contains("地径") || name.contains("米径")) {
                    if (end!! - start!! > 3) {
                        showToast(this, "${name}规格值相差过大")
                        return
                    }
                }
            }
        }

        bean.buySpecificationJson = Gson().toJson(buySpecificationList)
        // A local variable delegated to Preference, so reading it gets the stored "login" flag,
        // which defaults to false.
        var isLogin by Preference("login", false)
        if (isLogin) {
            mPresenter?.publishBuy(bean)    //执行请求
        } else {
            showToast(this, "请先登录APP")
        }
    }

    /**
     * The checked quote-type button gets white text and the other two get black_4d; unchecking
     * changes nothing.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.rb_price_type_1 -> {
                if (isChecked) {
                    rb_price_type_1.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    rb_price_type_2.setTextColor(ContextCompat.getColor(mContext, R.color.black_4d))
                    rb_price_type_3.setTextColor(ContextCompat.getColor(mContext, R.color.black_4d))
                }
            }
            R.id.rb_price_type_2 -> {
                if (isChecked) {
                    rb_price_type_1.setTextColor(ContextCompat.getColor(mContext, R.color.black_4d))
                    rb_price_type_2.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    rb_price_type_3.setTextColor(ContextCompat.getColor(mContext, R.color.black_4d))
                }
            }
            R.id.rb_price_type_3 -> {
                if (isChecked) {
                    rb_price_type_1.setTextColor(ContextCompat.getColor(mContext, R.color.black_4d))
                    rb_price_type_2.setTextColor(ContextCompat.getColor(mContext, R.color.black_4d))
                    rb_price_type_3.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                }
            }
        }
    }

    /**
     * Leaving with any of address, variety, amount or description filled in, or with at least one
     * specification, opens a confirm dialog; otherwise the screen closes at once. tv_unit is not
     * part of the check.
     */
    override fun finish() {
        val strAddress = tv_address.text.toString()
        val strVariety = et_variety.text.toString()
        val strAmount = et_amount.text.toString()
        val strDescribe = et_describe.text.toString()
        if (strAddress != "" || strVariety != "" || strAmount != "" || strDescribe != "" || specificationData.size != 0) {
            HintPopupDialog.create(
                mContext, "提示", "您已经编辑了一些内容，确定要放弃本次发布么?", "继续编辑", null,
                "放弃", object: View.OnClickListener {
                    override fun onClick(view: View) {
                        // mFinish is called because the overridden finish would show the same
                        // prompt again.
                        mFinish()
                    }
                }, true, false, false
            ).show()
        } else {
            super.finish()
        }
    }

    /**
     * Closes the screen through super.finish, skipping the unsaved-content check.
     */
    private fun mFinish() {
        super.finish()
    }

    /** 接收选中的单位 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        // Sets the unit label; confirmPublish sends this text as the unit, and a lawn
        // specification can also overwrite it.
        tv_unit.text = messageEvent.message
    }

    /** MessageEvent事件，用于接收事件 */
    class MessageEvent(var message: String?)

    /**
     * Nothing to load here; the data request is made in start.
     */
    override fun initData() { }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_buy_information
    }

    /**
     * The dialog is created on first use and reused for every later show and dismiss.
     */
    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

}
