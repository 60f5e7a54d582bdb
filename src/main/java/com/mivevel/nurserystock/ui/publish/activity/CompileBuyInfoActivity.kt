/*
 * Edits an existing buy request. The presenter supplies the unit options and the stored request,
 * and `getBuyDetailsDataSuccess` fills the form through `setParameter`. Specification rows are
 * built by `setSpecificationView`, which keeps `viewList` aligned index for index with
 * `specificationData`. Specifications and address are changed through two result-returning
 * screens, which are handled in `onActivityResult`. `confirmPublish` reads each row's inputs by
 * that shared index, validates them and calls `compileBuy`, while `finish` is overridden to ask
 * before unsaved input is dropped.
 */
package com.mivevel.nurserystock.ui.publish.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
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
import android.widget.Toast

import com.aspsine.irecyclerview.IRecyclerView
import com.google.gson.Gson
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.BuyEntity
import com.mivevel.nurserystock.bean.BuySpecification
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.SpecificationBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.customview.TitlebarView
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.CompileBuyInfoContract
import com.mivevel.nurserystock.mvp.presenter.CompileBuyInfoPresenter
import com.mivevel.nurserystock.ui.person.activity.AddressSelectActivity
import com.mivevel.nurserystock.ui.publish.adapter.BuySeedlingUnitAdapter
import com.mivevel.nurserystock.utils.DialogUtils
import com.mivevel.nurserystock.utils.KeyBoardUtil
import com.mivevel.nurserystock.utils.Utils

import java.io.Serializable

class CompileBuyInfoActivity : BaseMvpSwipeBackActivity<CompileBuyInfoContract.View, CompileBuyInfoContract.Presenter>(), CompileBuyInfoContract.View, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Identifier of the request being edited; it is sent both to `getBuyDetails` and to
     * `compileBuy`.
     */
    private var buyId = ""
    private var categoryId = CodeType.DICT_TYPE_MM.getCode()

    override fun createPresenter(): CompileBuyInfoContract.Presenter {
        return CompileBuyInfoPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_buy_information
    }

    override fun initData() {
        buyId = intent.getStringExtra("buyId")
        // Falls back to the `DICT_TYPE_MM` code when the launching intent carries no category.
        categoryId = intent.getStringExtra("categoryId") ?: CodeType.DICT_TYPE_MM.getCode()
    }

    override fun initView() {
        super.initView()
        findViewById<TitlebarView>(R.id.titlebar).setTitle("编辑求购信息")
        findViewById<RadioButton>(R.id.rb_price_type_1).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rb_price_type_2).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rb_price_type_3).setOnCheckedChangeListener(this)
        // Whole digits only; the watcher below additionally rejects a leading zero.
        findViewById<EditText>(R.id.et_amount).inputType = InputType.TYPE_CLASS_NUMBER
        findViewById<EditText>(R.id.et_amount).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Any text starting with "0" is wiped, so typing "0" or "05" leaves the field
                // empty and the smallest count that can stay is 1. Setting "" re-enters this
                // callback, but "" does not start with "0", so it stops there.
                if (charSequence.toString().startsWith("0")) {
                    findViewById<EditText>(R.id.et_amount).setText("")
                }
            }
        })

        findViewById<LinearLayout>(R.id.layout_add_specification).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_unit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_address).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)

    }

    /**
     * Replaced wholesale by each `getUnitSuccess` call.
     */
    private var unitList: List<UnitBean> = ArrayList()

    /**
     * Both requests are fired back to back, and nothing here orders their replies.
     */
    override fun start() {
        mPresenter?.getUnit()
        mPresenter?.getBuyDetails(buyId)
    }

    override fun getUnitSuccess(dataList: List<UnitBean>) {
        unitList = dataList
        val gridLayoutManager = GridLayoutManager(mContext, 4)
        findViewById<IRecyclerView>(R.id.recycle_view).layoutManager = gridLayoutManager
        // The adapter instance is not kept by this class. It is handed the current `tv_unit` text,
        // so it receives the stored unit only if `getBuyDetailsDataSuccess` already ran; otherwise
        // it gets the layout's initial text.
        BuySeedlingUnitAdapter(
                findViewById(R.id.recycle_view),
                unitList,
                R.layout.adapter_buy_seedling_unit,
                findViewById<TextView>(R.id.tv_unit).text.toString())
    }

    override fun getBuyDetailsDataSuccess(data: BuyEntity) {
        setParameter(data)
    }

    /**
     * Leaves through `mFinish`, which skips the discard prompt in `finish`.
     */
    override fun compileBuySuccess() {
        val intent = Intent(mContext, PublishSucceedActivity::class.java)
        intent.putExtra("type", 1)
        startActivity(intent)
        mFinish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_confirm -> {
                confirmPublish()
            }
            R.id.layout_add_specification -> {

                // Copies the typed start/end values into the beans and into
                // `specificationListTmp`, so `setSpecificationView` can restore them by id when
                // rows are rebuilt after the selection screen returns.
                specificationListTmp.clear()
                for (i in specificationData.indices) {
                    val bean = specificationData[i]
                    val etStart = viewList[i].findViewById<EditText>(R.id.et_start)
                    val etEnd = viewList[i].findViewById<EditText>(R.id.et_end)
                    bean.paramStartValue = etStart.text.toString()
                    bean.paramEndValue = etEnd.text.toString()
                    specificationListTmp.add(bean)
                }

                val intent = Intent(mContext, SpecificationSelectActivity::class.java)
                intent.putExtra("SpecificationList", specificationData as Serializable)
                // `startActivityForResult` returns at once, so the lists and row views are still
                // cleared before the result arrives; `onActivityResult` then redraws every row
                // from scratch.
                startActivityForResult(intent, 1001)
                specificationData.clear()
                viewList.clear()
                findViewById<LinearLayout>(R.id.layout_specification).removeAllViews()

            }
            R.id.tv_address -> {
                // A failure to hide the keyboard is swallowed so the address picker still opens.
                try {
                    KeyBoardUtil.hideKeyBoard(mContext, findViewById(R.id.tv_address))
                } catch (e: Exception) {
                }
                startActivityForResult(Intent(mContext, AddressSelectActivity::class.java), 1002)
            }
            R.id.tv_unit -> {
                // The unit grid is toggled between shown and gone on each tap.
                if (findViewById<IRecyclerView>(R.id.recycle_view).visibility == View.VISIBLE) {
                    findViewById<IRecyclerView>(R.id.recycle_view).visibility = View.GONE
                } else {
                    findViewById<IRecyclerView>(R.id.recycle_view).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Set either by `setParameter` or by the address result, and read by `confirmPublish` when the
     * address text is not empty.
     */
    private lateinit var addressBean: AddressSelectActivity.Bean
    private fun setParameter(data: BuyEntity?) {
        data?.let {

            // Parts are joined without separators here, whereas `onActivityResult` joins them with
            // spaces.
            findViewById<TextView>(R.id.tv_address).text = data.province + data.city + data.district
            findViewById<EditText>(R.id.et_variety).setText(Editable.Factory.getInstance().newEditable(data.productName))
            findViewById<EditText>(R.id.et_amount).setText(Editable.Factory.getInstance().newEditable(data.num.toString()))
            findViewById<EditText>(R.id.et_describe).setText(Editable.Factory.getInstance().newEditable(data.remark))
            findViewById<TextView>(R.id.tv_unit).text = data.unit

            // Values other than "1", "2" or "3" leave every option unchecked, and `confirmPublish`
            // then sends "1".
            when (data.quoteType) {
                "1" -> findViewById<RadioButton>(R.id.rb_price_type_1).isChecked = true
                "2" -> findViewById<RadioButton>(R.id.rb_price_type_2).isChecked = true
                "3" -> findViewById<RadioButton>(R.id.rb_price_type_3).isChecked = true
            }

            // Each stored specification goes into both lists. `specificationData` drives the rows,
            // and `specificationListTmp` lets `setSpecificationView` find the saved start/end
            // values by id.
            data.buySpecificationList?.let {
                for (i in it) {
                    val bean = SpecificationBean()
                    bean.category_id = "1"
                    bean.category_name = i.paramName
                    bean.id = "${i.specificationId}"
                    bean.paramStartValue = i.paramStartValue
                    bean.paramEndValue = i.paramEndValue
                    specificationListTmp.add(bean)
                    specificationData.add(bean)
                }
            }

            for (i in specificationData.indices) {
                setSpecificationView(specificationData[i])
            }

            addressBean = AddressSelectActivity.Bean()
            addressBean.province = data.province!!
            addressBean.provinceId = data.provinceId!!
            addressBean.city = data.city!!
            addressBean.cityId = data.cityId!!
            addressBean.district = data.district!!
            addressBean.districtId = data.districtId!!

        }

    }

    /**
     * Saved values per specification id, consulted only to pre-fill inputs when a row is drawn.
     */
    private val specificationListTmp = ArrayList<SpecificationBean>()
    /**
     * The specifications currently shown; entry i belongs to the row view at `viewList[i]`.
     */
    private val specificationData = ArrayList<SpecificationBean>()
    private val viewList = ArrayList<View>()
    /**
     * Inflates one row, splits the name into label and unit, pre-fills saved values, wires the
     * delete icon and appends the row to the layout.
     */
    private fun setSpecificationView(bean: SpecificationBean) {
        var specView = LayoutInflater.from(mContext).inflate(R.layout.specification_ns_buy, null)
        viewList.add(specView)
        // the category name has the form "name(unit)"
        val categoryName = bean.category_name ?: ""
        // For "height(cm)" the bracket is at 6, so the label is "height". With no "(", `indexOf`
        // gives -1 and the whole name is shown.
        val bracket = categoryName.indexOf("(")
        specView.findViewById<TextView>(R.id.tv_specification_name).text = if (bracket < 0) categoryName else categoryName.substring(0, bracket)
        var tvUnit = specView.findViewById<TextView>(R.id.tv_unit)
        val etStart = specView.findViewById<EditText>(R.id.et_start)


        // Only the first entry with a matching id is used, and a null value leaves its field
        // empty.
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


        // This looks up the activity's own `tv_unit`, not the row's, so such a name changes the
        // request's unit for the whole form.
        if (categoryName.contains("草坪")) {
            findViewById<TextView>(R.id.tv_unit).text = "平方米"
        }
        // With bracket -1 this is `substring(0)`, the whole name, but the check below still gives
        // an empty unit. "height(cm)" yields "cm)" here and then "cm".
        val unitPart = categoryName.substring(bracket + 1)
        tvUnit.text = if (bracket < 0 || unitPart.indexOf(")") < 0) "" else unitPart.substring(0, unitPart.indexOf(")"))
        // Removing from both lists together keeps `specificationData` and `viewList` aligned by
        // index, which `confirmPublish` relies on.
        specView.findViewById<ImageView>(R.id.iv_x).setOnClickListener {
            specificationData.remove(bean)
            viewList.remove(specView)
            findViewById<LinearLayout>(R.id.layout_specification).removeView(specView)

        }
        Utils.setEditLikePrice(specView.findViewById(R.id.et_start), 2)
        Utils.setEditLikePrice(specView.findViewById(R.id.et_end), 2)
        findViewById<LinearLayout>(R.id.layout_specification).addView(specView)
    }


    /**
     * All three options are reset to the normal color first, and only the button reporting
     * `isChecked` is then highlighted.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {//更改选项颜色
        if (buttonView != null) {
            when (buttonView.id) {
                R.id.rb_price_type_1, R.id.rb_price_type_2, R.id.rb_price_type_3 -> {
                    findViewById<RadioButton>(R.id.rb_price_type_1).setTextColor(resources.getColor(R.color.black_33));
                    findViewById<RadioButton>(R.id.rb_price_type_2).setTextColor(resources.getColor(R.color.black_33));
                    findViewById<RadioButton>(R.id.rb_price_type_3).setTextColor(resources.getColor(R.color.black_33));
                    if (isChecked) {
                        buttonView.setTextColor(resources.getColor(R.color.button_color))
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // specificationData was emptied when the selection screen opened, so rebuilding every
        // entry here draws only the returned list. On a non-OK result the earlier rows are
        // rebuilt from specificationListTmp.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // The selection screen returns its list under the "list" extra.
                val list = data!!.extras!!.getSerializable("list") as List<SpecificationBean>
                specificationData.addAll(list)
                for (i in specificationData.indices) {
                    setSpecificationView(specificationData[i])
                }
            } else {
                specificationData.addAll(specificationListTmp)
                for (i in specificationData.indices) {
                    setSpecificationView(specificationData[i])
                }
                Toast.makeText(this, "返回信息有误", Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                // The saved bean is replaced even when nothing is displayed. For example, with
                // provinceId and cityId set but districtId blank, only "province city" is shown,
                // and a blank provinceId leaves the old text in place.
                this.addressBean = data!!.extras!!.getSerializable("data") as AddressSelectActivity.Bean
                if (addressBean.provinceId.isNotBlank()) {
                    if (addressBean.cityId.isNotBlank()) {
                        if (addressBean.districtId.isNotBlank()) {
                            findViewById<TextView>(R.id.tv_address).text = "${addressBean.province} ${addressBean.city} ${addressBean.district}"
                        } else {
                            findViewById<TextView>(R.id.tv_address).text = "${addressBean.province} ${addressBean.city}"
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_address).text = addressBean.province
                    }

                }

            } else {
                Toast.makeText(this, "返回信息有误", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: name, at least one
     * specification, amount, then each row's values, and finally login.
     */
    private fun confirmPublish() {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_variety).text)) {
            showToast("请输入品种名称")
            return
        }
        if (specificationData.size == 0) {
            showToast("请添加规格")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_amount).text)) {
            showToast("请输入求购数量")
            return
        }
        // Defaults to "1" when no option is checked.
        var quoteType = "1"
        if (findViewById<RadioButton>(R.id.rb_price_type_1).isChecked) {
            quoteType = "1"
        } else if (findViewById<RadioButton>(R.id.rb_price_type_2).isChecked) {
            quoteType = "2"
        } else if (findViewById<RadioButton>(R.id.rb_price_type_3).isChecked) {
            quoteType = "3"
        }
        val publishBean = PublishBean()
        publishBean.categoryId = categoryId
        publishBean.productName = findViewById<EditText>(R.id.et_variety).text.toString()
        publishBean.num = findViewById<EditText>(R.id.et_amount).text.toString()
        publishBean.unit = findViewById<TextView>(R.id.tv_unit).text.toString()
        publishBean.description = findViewById<EditText>(R.id.et_describe).text.toString()
        publishBean.quoteType = quoteType

        // Location fields are copied only when the address line shows text; otherwise they keep
        // the `PublishBean` defaults.
        if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_address).text)) {
            publishBean.province = addressBean.province
            publishBean.provinceId = addressBean.provinceId
            publishBean.city = addressBean.city
            publishBean.cityId = addressBean.cityId
            publishBean.district = addressBean.district
            publishBean.districtId = addressBean.districtId
        }


        var buySpecificationJson: MutableList<BuySpecification> = ArrayList()
        // Row inputs are read through `viewList[i]`, which assumes the same index as
        // `specificationData`.
        for (i in specificationData.indices) {
            var tmpBean: SpecificationBean = specificationData[i]
            val bean = BuySpecification()
            bean.specificationId = tmpBean.id
            bean.paramName = tmpBean.category_name
            var paramStartValue = viewList[i].findViewById<EditText>(R.id.et_start).text.toString()
            var paramEndValue = viewList[i].findViewById<EditText>(R.id.et_end).text.toString()
            // A row needs at least one value, and every value given must be above 0 with the end
            // not below the start. A single value fills both ends, so an empty start with end "5"
            // is sent as 5 to 5.
            if (TextUtils.isEmpty(paramStartValue) && TextUtils.isEmpty(paramEndValue)) {
                showToast("请完善规格值")
                return
            }
            if (!TextUtils.isEmpty(paramStartValue) && paramStartValue.toDouble() <= 0) {
                showToast("规格值不能为0")
                return
            }
            if (!TextUtils.isEmpty(paramEndValue) && paramEndValue.toDouble() <= 0) {
                showToast("规格值不能为0")
                return
            }
            if (!TextUtils.isEmpty(paramStartValue) && !TextUtils.isEmpty(paramEndValue)) {
                if (paramEndValue.toDouble() < paramStartValue.toDouble()) {
                    showToast("规格最小值需小于最大值")
                    return
                }
            }
            if (TextUtils.isEmpty(paramStartValue) && !TextUtils.isEmpty(paramEndValue)) {
                bean.paramStartValue = paramEndValue
                bean.paramEndValue = paramEndValue
            } else if (!TextUtils.isEmpty(paramStartValue) && TextUtils.isEmpty(paramEndValue)) {
                bean.paramStartValue = paramStartValue
                bean.paramEndValue = paramStartValue
            } else {
                bean.paramStartValue = paramStartValue
                bean.paramEndValue = paramEndValue
            }
            buySpecificationJson.add(bean)
        }
        if (buySpecificationJson.size != specificationData.size) {
            showToast("请输入规格值")
            return
        }
        // The specifications travel as one JSON string field on `PublishBean`.
        publishBean.buySpecificationJson = Gson().toJson(buySpecificationJson)
        // Login is checked only after the form passes validation.
        if (!isLogin()) {
            showToast("请先登录APP")
            return
        }
        mPresenter?.compileBuy(buyId, publishBean)
    }

    /**
     * Catches every close, including back presses. The page closes at once only when all four
     * texts are empty and no specification rows remain; otherwise a dialog asks first, and its
     * "放弃" button closes through `mFinish`.
     */
    override fun finish() {
        val address = findViewById<TextView>(R.id.tv_address).text.toString()
        val name = findViewById<EditText>(R.id.et_variety).text.toString()
        val amount = findViewById<EditText>(R.id.et_amount).text.toString()
        val describe = findViewById<EditText>(R.id.et_describe).text.toString()
        if ("" == address
                && "" == name
                && "" == amount
                && "" == describe
                && specificationData.size == 0) {
            mFinish()
        } else {
            HintPopupDialog.create(
                    mContext,
                    "提示",
                    "您已经编辑了一些内容，确定要放弃本次发布么?",
                    "继续编辑",
                    null,
                    "放弃",
                    View.OnClickListener {
                        mFinish()
                    },
                    true,
                    false,
                    false
            ).show()
        }
    }

    /**
     * Closes the page directly, skipping the check in the overridden `finish`.
     */
    private fun mFinish() {
        super.finish()
    }

    //-------------------------------------------加载弹窗 loading开始 ------------------------------------//

    private val mDialog: Dialog by lazy { DialogUtils.showLoading(mContext, "正在发布...") }

    /**
     * The loading dialog is created lazily on first use and reused afterwards.
     */
    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    //-------------------------------------------加载弹窗 loading结束 ------------------------------------//

}
