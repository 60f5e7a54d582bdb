/*
 * Collects a material purchase request (variety, specification, price range, amount, unit and
 * optional region) and sends it to the presenter for publishing. start() asks the presenter for
 * units, and getUnitSuccess fills a four-column grid that tv_num_unit shows or hides. The chosen
 * unit comes back through the EventBus subscriber Event. The region comes back from
 * AddressSelectActivity through onActivityResult and is kept in addressBean until confirmPublish
 * copies it into the PublishBean. On success the activity posts a refresh event, opens
 * PublishSucceedActivity and closes without the discard prompt that the overridden finish() would
 * show.
 */
package com.mivevel.nurserystock.ui.publish.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.google.gson.Gson
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.BuySpecification
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.PublishZiCaiBuyContract
import com.mivevel.nurserystock.mvp.presenter.PublishZiCaiBuyPresenter
import com.mivevel.nurserystock.ui.person.activity.AddressSelectActivity
import com.mivevel.nurserystock.ui.person.fragment.MyZiCaiBuyFragment
import com.mivevel.nurserystock.ui.publish.adapter.BuySeedlingUnitAdapter
import com.mivevel.nurserystock.utils.DialogUtils
import com.mivevel.nurserystock.utils.KeyBoardUtil
import com.mivevel.nurserystock.utils.Preference
import com.mivevel.nurserystock.utils.Utils

import kotlinx.android.synthetic.main.activity_publish_zicai_buy.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublishZiCaiBuyActivity : BaseMvpSwipeBackActivity<PublishZiCaiBuyContract.View, PublishZiCaiBuyContract.Presenter>(), PublishZiCaiBuyContract.View, View.OnClickListener {

    /**
     * Stays null until AddressSelectActivity returns RESULT_OK with a "data" extra. confirmPublish
     * reads its region names and ids.
     */
    private var addressBean: AddressSelectActivity.Bean? = null

    override fun createPresenter(): PublishZiCaiBuyContract.Presenter = PublishZiCaiBuyPresenter()

    /**
     * Created lazily on the first showLoading or hideLoading call, then reused for every later
     * publish attempt.
     */
    private val mDialog: Dialog by lazy { DialogUtils.showLoading(mContext, "正在发布...") }

    override fun attachLayoutRes(): Int = R.layout.activity_publish_zicai_buy

    override fun initView() {
        super.initView()
        tv_address.setOnClickListener(this)
        tv_num_unit.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
        Utils.setEditLikePrice(et_start_price, 2)
        Utils.setEditLikePrice(et_end_price, 2)
        et_amount.inputType = InputType.TYPE_CLASS_NUMBER

        // Amounts may not start with a zero; such input is cleared
        et_amount.addTextChangedListener(object : TextWatcher {
            // Clearing the text re-enters this watcher with an empty string, which does not start
            // with "0", so the loop stops. For example, typing "05" leaves the field empty, while
            // "50" is kept.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().startsWith("0")) {
                    et_amount.text = Editable.Factory.getInstance().newEditable("")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun initData() {

    }

    override fun start() {
        mPresenter?.getUnit()
    }

    /**
     * Each load replaces the layout manager and builds a new adapter from the recycler view, the
     * units and the current unit label. The adapter is not kept in a field.
     */
    override fun getUnitSuccess(dataList: List<UnitBean>) {
        recycle_view.layoutManager = GridLayoutManager(mContext, 4)
        BuySeedlingUnitAdapter(recycle_view, dataList
                , R.layout.adapter_buy_seedling_unit, tv_num_unit.text.toString())
    }

    /**
     * Calls super.finish() directly so the overridden finish() cannot show its discard prompt over
     * fields that were just published.
     */
    override fun publishBuySuccess() {
        EventBus.getDefault().post(MyZiCaiBuyFragment.MessageEvent())
        val intent = Intent(mContext, PublishSucceedActivity::class.java)
        intent.putExtra("type", 1)
        startActivity(intent)
        super.finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_num_unit -> {
                // Toggles the unit grid; it is visible only between two taps on the unit label.
                if (recycle_view.visibility == View.VISIBLE) {
                    recycle_view.visibility = View.GONE
                } else {
                    recycle_view.visibility = View.VISIBLE
                }
            }
            R.id.tv_confirm -> confirmPublish()
            R.id.tv_address -> {
                KeyBoardUtil.hideKeyBoard(mContext, tv_address)
                startActivityForResult(Intent(mContext, AddressSelectActivity::class.java), 1002)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1002) {
            // -1 is Activity.RESULT_OK. Any other result, including a cancelled picker, only shows
            // a toast and leaves addressBean unchanged.
            if (resultCode == -1) {
                addressBean = data!!.extras!!.getSerializable("data") as AddressSelectActivity.Bean
                // The label shows the deepest level that has an id. For example, an empty
                // districtId gives "province city". If provinceId is empty, addressBean is still
                // stored but the label is not changed.
                if (!TextUtils.isEmpty(addressBean!!.provinceId)) {
                    if (!TextUtils.isEmpty(addressBean!!.cityId)) {
                        if (!TextUtils.isEmpty(addressBean!!.districtId)) {
                            tv_address.text = "${addressBean!!.province} ${addressBean!!.city} ${addressBean!!.district}"
                        } else {
                            tv_address.text = "${addressBean!!.province} ${addressBean!!.city}"
                        }
                    } else {
                        tv_address.text = addressBean!!.province
                    }
                }
            } else {
                showToast("返回信息有误")
            }
        }
    }

    private fun confirmPublish() {
        if (TextUtils.isEmpty(et_variety!!.text)) {
            showToast("请输入品种名称")
            return
        }
        if (TextUtils.isEmpty(et_specification.text)) {
            showToast("请输入资材规格")
            return
        }
        // Both prices are optional, but a filled price must be above zero. For example, "0.00" is
        // rejected.
        if (!TextUtils.isEmpty(et_start_price!!.text.toString())) {
            if (et_start_price!!.text.toString().toDouble() <= 0) {
                showToast("价格不能为0")
                return
            }
        }
        if (!TextUtils.isEmpty(et_end_price!!.text.toString())) {
            if (et_end_price!!.text.toString().toDouble() <= 0) {
                showToast("价格不能为0")
                return
            }
        }
        // Only checked when both prices are given, and the maximum must be strictly greater. For
        // example, 5 to 5 is rejected, while 5 to 8 passes.
        if (!TextUtils.isEmpty(et_start_price!!.text) && !TextUtils.isEmpty(et_end_price!!.text)) {
            if (et_end_price!!.text.toString().toDouble() <= et_start_price!!.text.toString().toDouble()) {
                showToast("价格最小值需小于最大值")
                return
            }
        }
        if (TextUtils.isEmpty(et_amount.text)) {
            showToast("请输入求购数量")
            return
        }
        // The unit label still holds its placeholder text until a unit event replaces it, so that
        // text means no unit was chosen.
        if (tv_num_unit.text.contains("单位")) {
            showToast("请选择单位")
            return
        }
        val publishBean = PublishBean()
        publishBean.productName = et_variety.text.toString()
        publishBean.num = et_amount.text.toString()
        publishBean.unit = tv_num_unit.text.toString()
        publishBean.description = et_describe.text.toString()
        publishBean.price = et_start_price.text.toString()
        publishBean.priceTwo = et_end_price.text.toString()
        // Region fields are sent only when both the label has text and a picker result was stored.
        // Otherwise the bean keeps its default region values.
        if (!TextUtils.isEmpty(tv_address.text) && addressBean != null) {
            publishBean.province = addressBean!!.province
            publishBean.provinceId = addressBean!!.provinceId
            publishBean.city = addressBean!!.city
            publishBean.cityId = addressBean!!.cityId
            publishBean.district = addressBean!!.district
            publishBean.districtId = addressBean!!.districtId
        }
        // The single free-text specification is sent as a one-element JSON array of
        // BuySpecification, for example a list holding one paramName.
        val specificationList = ArrayList<BuySpecification>()
        val specification = BuySpecification()
        specification.paramName = et_specification.text.toString()
        specificationList.add(specification)
        publishBean.buySpecificationJson = Gson().toJson(specificationList)
        // The delegated local reads the stored "login" flag at this moment and defaults to false.
        // The request is sent only if the flag is true.
        var isLogin: Boolean by Preference("login", false)
        if (isLogin) {
            mPresenter?.publishBuy(publishBean)
        } else {
            showToast("请先登录APP")
        }

    }

    /**
     * Any text in the address, variety, amount, description or specification fields triggers the
     * discard prompt. Its "放弃" button calls mFinish, which closes the activity through
     * super.finish().
     */
    override fun finish() {
        if ("" != tv_address.text.toString() || "" != et_variety.text.toString() ||
                "" != et_amount.text.toString() || "" != et_describe.text.toString() ||
                "" != et_specification.text.toString()) {
            HintPopupDialog.create(mContext, "提示", "您已经编辑了一些内容，确定要放弃本次发布么?",
                    "继续编辑", null, "放弃", View.OnClickListener { mFinish() }, true, false, false).show()
        } else {
            super.finish()
        }
    }

    /**
     * Lets the dialog's click listener reach the base finish() and skip this class's prompt.
     */
    private fun mFinish() {
        super.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        tv_unit.text = messageEvent.message
        tv_num_unit.text = messageEvent.message
    }

    /**
     * Carries the selected unit name. A null message sets both unit labels to empty text.
     */
    class MessageEvent(var message: String?)

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }
}
