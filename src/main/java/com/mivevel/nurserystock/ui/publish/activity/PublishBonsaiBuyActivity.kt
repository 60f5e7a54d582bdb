/*
 * Collects a bonsai purchase request and hands it to the presenter. start asks for categories, and
 * getTypeSuccess lays them out in a three-column grid. The chosen category arrives separately
 * through the EventBus handler into bmBean. The first type shows the category list and requires a
 * category, while the second hides it and sends an empty classify. Confirm validates the form,
 * builds a BonsaiBean and calls publishBuy, and success opens the result screen and closes this
 * one.
 */
package com.mivevel.nurserystock.ui.publish.activity

import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.BonsaiMenuBean
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.PublishBonsaiBuyContract
import com.mivevel.nurserystock.mvp.presenter.PublishBonsaiBuyPresenter
import com.mivevel.nurserystock.ui.publish.adapter.BonsaiTypeAdapter
import com.mivevel.nurserystock.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_publish_bonsai_buy.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublishBonsaiBuyActivity : BaseMvpSwipeBackActivity<PublishBonsaiBuyContract.View, PublishBonsaiBuyContract.Presenter>(), PublishBonsaiBuyContract.View, View.OnClickListener {
    private var bmBean: BonsaiMenuBean? = null
    /**
     * Built on the first showLoading or hideLoading call, then reused for every later request.
     */
    private val mDialog: Dialog by lazy {
        DialogUtils.showLoading(mContext, "")
    }

    override fun createPresenter(): PublishBonsaiBuyContract.Presenter = PublishBonsaiBuyPresenter()

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun attachLayoutRes(): Int = R.layout.activity_publish_bonsai_buy

    override fun initData() {

    }

    override fun initView() {
        super.initView()
        tv_confirm.setOnClickListener(this)
        // Only a change to checked acts, so visibility follows whichever type was selected last.
        rb_type_1.setOnCheckedChangeListener { _, b ->
            if (b) {
                tv_type.visibility = View.VISIBLE
                irecycleview.visibility = View.VISIBLE
            }
        }
        rb_type_2.setOnCheckedChangeListener { _, b ->
            if (b) {
                tv_type.visibility = View.GONE
                irecycleview.visibility = View.GONE
            }
        }
    }

    override fun start() {
        mPresenter?.getType()
    }

    override fun publishBuySuccess() {
        startActivity(Intent(mContext, PublishSucceedActivity::class.java).putExtra("type", 1))
        super.finish()
    }

    override fun getTypeSuccess(dataList: List<BonsaiMenuBean>) {
        irecycleview.layoutManager = GridLayoutManager(mContext, 3)
        BonsaiTypeAdapter(irecycleview, dataList, R.layout.adapter_bonsai_type)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm -> confirmPublish()
        }
    }

    private fun confirmPublish() {
        val title = et_title.text.toString()
        val length = et_length.text.toString()
        val width = et_width.text.toString()
        val height = et_height.text.toString()
        // Any state other than rb_type_1 checked, including neither button checked, counts as type
        // 2.
        val allType = if (rb_type_1.isChecked) "1" else "2"
        if (title.isEmpty()) {
            this.showToast("请输入盆景名称")
            return
        }
        // A category is only required for type "1"
        val classify = if (allType == "1") {
            if (bmBean == null) {
                this.showToast("请选择盆景分类")
                return
            }
            // bmBean is non-null here, so a value of 3 becomes "3"; the empty fallback applies
            // only when value is null.
            bmBean?.value?.toString() ?: ""
        } else ""
        // Length, width, height and description are sent as entered, even when empty; only the
        // title and, for type 1, the category are checked.
        val description = et_describe.text.toString()

        val buyBean = BonsaiBean()
        buyBean.productName = title
        buyBean.length = length
        buyBean.wide = width
        buyBean.height = height
        buyBean.allType = allType
        buyBean.classify = classify
        buyBean.description = description
        mPresenter?.publishBuy(buyBean)
    }

    class MessageEvent(val bean: BonsaiMenuBean)

    /**
     * Runs on the main thread and only stores the choice, which confirmPublish reads later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        this.bmBean = messageEvent.bean
    }

}
