/*
 * Collects a fruit purchase request on a form and hands it to the presenter to publish. Taps on
 * the category, origin and address fields open picker screens with request codes 1001, 1002 and
 * 1003. onActivityResult reads the Serializable each picker returns under "data" and fills the
 * matching text view, keeping the category and address picks in fields. confirmPublish checks the
 * form, copies it into a FruitsBean and calls publishBuy. The contract callbacks show or dismiss
 * one shared loading dialog, and on success they move to the success screen.
 */
package com.mivevel.nurserystock.ui.publish.activity

import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.FriutTypeListBean
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.PublishFruitsBuyContract
import com.mivevel.nurserystock.mvp.presenter.PublishFruitsBuyPresenter
import com.mivevel.nurserystock.ui.person.activity.AddressSelectActivity
import com.mivevel.nurserystock.utils.DialogUtils
import com.mivevel.nurserystock.utils.KeyBoardUtil
import kotlinx.android.synthetic.main.activity_publish_fruits_buy.*

class PublishFruitsBuyActivity :
    BaseMvpSwipeBackActivity<PublishFruitsBuyContract.View, PublishFruitsBuyContract.Presenter>(),
    PublishFruitsBuyContract.View, View.OnClickListener {

    // Set only by a successful 1001 result. confirmPublish refuses to publish while this is null
    // and copies its id into fruitId.
    private var friutTypeBean: FriutTypeListBean? = null

    // Set only by the 1003 address pick. Its names and ids reach the request only when tv_address
    // also shows text.
    private var addressBean: AddressSelectActivity.Bean? = null

    override fun createPresenter(): PublishFruitsBuyContract.Presenter {
        return PublishFruitsBuyPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_fruits_buy
    }

    override fun initData() {

    }

    // Routes taps on the four fields to onClick, which dispatches them by view id.
    override fun initView() {
        super.initView()
        tv_select_sort.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
        tv_origin.setOnClickListener(this)
        tv_address.setOnClickListener(this)
    }

    /**
     * 发布求购成功
     */
    override fun publishBuySuccess() {
        val intent = Intent(mContext, PublishSucceedActivity::class.java)
        intent.putExtra("type", 1)
        startActivity(intent)
        // Finishing after the success screen is started removes the submitted form from the back
        // stack, so pressing back does not return to it.
        super.finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_address -> {
                // If hiding the keyboard throws, the exception is only printed and the picker
                // still opens.
                try {
                    KeyBoardUtil.hideKeyBoard(mContext, tv_address)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                //选择常用地址
                startActivityForResult(Intent(mContext, AddressSelectActivity::class.java), 1003)
            }
            R.id.tv_origin -> {
                //产地
                try {
                    KeyBoardUtil.hideKeyBoard(mContext, tv_origin)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Origin and address use the same picker screen, so only the request code (1002 or
                // 1003) tells their results apart.
                startActivityForResult(Intent(mContext, AddressSelectActivity::class.java), 1002)
            }
            R.id.tv_select_sort -> {
                //选择分类
                startActivityForResult(Intent(mContext, SelectFruitCategoriesActivity::class.java), 1001)
            }
            R.id.tv_confirm -> {
                // 确认发布
                confirmPublish()
            }
        }
    }

    override fun start() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data is dropped before any request code is checked. The "返回信息有误" toast
        // therefore appears only when data is present but the result code is not RESULT_OK.
        if (data == null) return
        when {
            requestCode == 1001 && resultCode == RESULT_OK -> {
                // The !! throws if the data has no extras, and the cast requires a
                // FriutTypeListBean under "data".
                val extras = data.extras!!
                friutTypeBean = extras.getSerializable("data") as FriutTypeListBean
                tv_select_sort.text = friutTypeBean?.name
            }
            requestCode == 1002 -> // 产地
                if (resultCode == RESULT_OK) {
                    val extras = data.extras!!
                    // The origin pick (1002) is kept in a local, so only the address pick (1003)
                    // sets the field that confirmPublish copies.
                    val addressBean = extras.getSerializable("data") as AddressSelectActivity.Bean
                    // The label uses the most specific level whose id is set. Province, city and
                    // district ids all set give "P C D". An empty district id gives "P C". An
                    // empty city id gives just the province. An empty province id leaves the old
                    // label unchanged.
                    if (!TextUtils.isEmpty(addressBean!!.provinceId)) {
                        if (!TextUtils.isEmpty(addressBean!!.cityId)) {
                            if (!TextUtils.isEmpty(addressBean!!.districtId)) {
                                tv_origin.text = "${addressBean!!.province} ${addressBean!!.city} ${addressBean!!.district}"
                            } else {
                                tv_origin.text = "${addressBean!!.province} ${addressBean!!.city}"
                            }
                        } else {
                            tv_origin.text = addressBean!!.province
                        }
                    }
                } else {
                    showToast("返回信息有误")
                }
            requestCode == 1003 -> {
                if (resultCode == RESULT_OK) {
                    val extras = data.extras!!
                    addressBean = extras.getSerializable("data") as AddressSelectActivity.Bean

                    if (addressBean != null){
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
                    }
                } else {
                    showToast("返回信息有误")
                }

            }
        }
    }

    /**
     * 确认发布
     */
    private fun confirmPublish() {
        val title = et_title.text.toString()
        // The two price fields fill price and priceTwo as raw text, with no check for empty or
        // numeric input.
        val specifications = et_start_price.text.toString()
        val num = et_end_price.text.toString()
        // A checked rb_type_1 picks the first label. Any other state, including neither button
        // checked, picks the second.
        val type = if (rb_type_1.isChecked) {
            "少量精品"
        } else {
            "大量批发"
        }
        val describe = et_describe.text.toString()

        // Only the name and the category are required. Checking stops with a toast at the first
        // one missing.
        if (title.isEmpty()) {
            showToast("请输入水果名称")
            return
        }

        if (friutTypeBean == null) {
            showToast("请选择水果分类")
            return
        }

        val bean = FruitsBean()
        bean.productName = title
        bean.classify = type
        bean.price = specifications
        bean.priceTwo = num
        // friutTypeBean is non-null after the check above, but the !! still throws if its id is
        // null.
        bean.fruitId = friutTypeBean?.id!!
        bean.description = describe

        //收货地址
        if (!TextUtils.isEmpty(tv_address.text) && addressBean != null) {
            bean.province = addressBean!!.province
            bean.provinceId = addressBean!!.provinceId
            bean.city = addressBean!!.city
            bean.cityId = addressBean!!.cityId
            bean.district = addressBean!!.district
            bean.districtId = addressBean!!.districtId
        }

        mPresenter?.publishBuy(bean)
    }

    // Built on the first showLoading or hideLoading call and reused after that, so both calls act
    // on the same dialog.
    private val mDialog: Dialog by lazy {
        DialogUtils.showLoading(mContext, "")
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

}
