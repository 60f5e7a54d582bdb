/*
 * Collects a supply listing (name, specification, price range, stock, unit, address and up to nine
 * pictures) and publishes it through the presenter. On start the unit list is loaded, and the unit
 * choice, picture-picker request and picture deletions arrive as MessageEvent posts handled in
 * Event. The address comes back from AddressSelectActivity and the pictures from the Matisse
 * picker. confirmPublish validates the form, builds publishBean, uploads the pictures, then
 * uploadImgSuccess publishes with the returned URLs. picList is shared with the picture adapter
 * and keeps a trailing "-1" slot while fewer than nine pictures are held.
 */
package com.mivevel.nurserystock.ui.publish.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.google.gson.Gson
import com.leo.matisse.GlideEngine
import com.matisse.Matisse
import com.matisse.MimeTypeManager
import com.matisse.compress.FileUtil
import com.matisse.entity.CaptureStrategy
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.SellSpecification
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.PublishZiCaiSupplyContract
import com.mivevel.nurserystock.mvp.presenter.PublishZiCaiSupplyPresenter
import com.mivevel.nurserystock.ui.person.activity.AddressSelectActivity
import com.mivevel.nurserystock.ui.person.fragment.MyZiCaiSupplyFragment
import com.mivevel.nurserystock.ui.publish.adapter.BuySeedlingUnitAdapter
import com.mivevel.nurserystock.ui.publish.adapter.PublishSupplyMessagePictureAdapter
import com.mivevel.nurserystock.utils.DialogUtils
import com.mivevel.nurserystock.utils.KeyBoardUtil
import com.mivevel.nurserystock.utils.Utils

import id.zelory.compressor.Compressor

import java.io.IOException

import kotlinx.android.synthetic.main.activity_publish_zicai_supply.*

import net.arvin.permissionhelper.PermissionUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublishZiCaiSupplyActivity : BaseMvpSwipeBackActivity<PublishZiCaiSupplyContract.View, PublishZiCaiSupplyContract.Presenter>(), PublishZiCaiSupplyContract.View, View.OnClickListener {


    /**
     * The same list instance is handed to the picture adapter, so every change here must be
     * followed by notifyDataSetChanged. It holds local image paths plus at most one trailing "-1",
     * never more than nine entries, so a size of 1 means no picture was added.
     */
    private val picList = mutableListOf<String>()
    private var picAdapter: PublishSupplyMessagePictureAdapter? = null
    private var permissionUtil: PermissionUtil? = null
    private var unitList: List<UnitBean> = mutableListOf()
    /**
     * Only set by a RESULT_OK return from the address screen (request 1002).
     */
    private var addressBean: AddressSelectActivity.Bean? = null

    /**
     * Built by confirmPublish and kept until the upload answers; uploadImgSuccess does nothing
     * while it is null.
     */
    private var publishBean: PublishBean? = null

    /**
     * Created on first use and then reused; shown when the upload starts and dismissed on upload
     * failure or publish success.
     */
    private val mDialog by lazy { DialogUtils.showLoading(mContext, "正在发布...") }

    override fun createPresenter() = PublishZiCaiSupplyPresenter()

    override fun initData() {
        // "-1" marks the "add picture" slot at the end of the list
        picList.add("-1")
    }

    override fun initView() {
        super.initView()
        mContext.let {
            val gridLayoutManager = GridLayoutManager(it, 3)
            recycle_view_pic.layoutManager = gridLayoutManager
            // The adapter gets picList itself, not a copy, which is why pictureSort and Event can
            // edit the list directly.
            picAdapter = PublishSupplyMessagePictureAdapter(recycle_view_pic, picList, R.layout.picture_item, 201)
        }
        Utils.setEditLikePrice(et_start_price!!, 2)
        Utils.setEditLikePrice(et_end_price!!, 2)

        et_inventory!!.inputType = InputType.TYPE_CLASS_NUMBER
        et_inventory!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Any text starting with "0" is cleared at once, so typing "0" or pasting "05" leaves
            // the field empty and stock never has a leading zero.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().startsWith("0")) {
                    et_inventory!!.setText("")
                }
            }
        })

        tv_unit.setOnClickListener(this)

        tv_address.setOnClickListener(this)

        tv_confirm.setOnClickListener(this)
    }


    override fun start() {
        mPresenter?.getUnit()
    }

    /**
     * Lays the units out in four columns and passes the current unit label text to the adapter; a
     * tap on a unit comes back through Event as a plain message.
     */
    override fun getUnitSuccess(dataList: List<UnitBean>) {
        unitList = dataList
        mContext.let {
            val gridLayoutManager = GridLayoutManager(it, 4)
            recycle_view.layoutManager = gridLayoutManager
            BuySeedlingUnitAdapter(recycle_view, unitList, R.layout.adapter_buy_seedling_unit, tv_unit.text.toString())
        }
    }

    /**
     * The URLs are stored as a JSON array string in sellImg before the publish call, so publishing
     * only happens after a successful upload.
     */
    override fun uploadImgSuccess(urlList: List<String>) {
        if (this.publishBean != null) {
            val toJson = Gson().toJson(urlList)
            publishBean?.sellImg = toJson
            mPresenter?.let {
                mPresenter?.publishZiCaiSupply(publishBean!!)
            }
        }
    }

    /**
     * Calls super.finish() so the overridden finish does not ask about discarding the already
     * published content.
     */
    override fun publishSupplySuccess() {
        mDialog.dismiss()
        EventBus.getDefault().post(MyZiCaiSupplyFragment.MessageEvent())
        startActivity(Intent(mContext, PublishSucceedActivity::class.java).putExtra("type", 2))
        super.finish()
    }

    /**
     * confirmPublish removed the trailing "-1" before uploading; this restores it, e.g. [a, b, c]
     * becomes [a, b, c, "-1"], while nine real pictures stay without it.
     */
    override fun uploadImgFail() {
        showToast(this, "图片上传失败")
        if (picList.size < 9) {
            picList.add("-1")
        }
        mDialog.dismiss()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_unit -> {
                // Toggles the unit grid between shown and hidden.
                if (recycle_view.visibility == View.VISIBLE) {
                    recycle_view.visibility = View.GONE
                } else {
                    recycle_view.visibility = View.VISIBLE
                }
            }

            R.id.tv_address -> {
                // A failure to hide the keyboard is ignored so the address screen still opens.
                try {
                    KeyBoardUtil.hideKeyBoard(mContext, tv_address)
                } catch (e: Exception) {

                }

                startActivityForResult(Intent(mContext, AddressSelectActivity::class.java), 1002)
            }

            R.id.tv_confirm -> confirmPublish()
        }
    }


    /**
     * The checks run in order and the first failing one shows its toast and stops; nothing is
     * built or uploaded until all pass.
     */
    private fun confirmPublish() {

        if (TextUtils.isEmpty(et_name.text)) {
            showToast(this, "请输入资材名称")
            return
        }

        if (TextUtils.isEmpty(et_specification.text)) {
            showToast(this, "请输入资材规格")
            return
        }

        // At least one of the two price fields must be filled; either may be left empty.
        if (TextUtils.isEmpty(et_start_price.text) && TextUtils.isEmpty(et_end_price.text)) {
            showToast(this, "请输入价格")
            return
        }

        val startStr = et_start_price.text.toString()
        // A filled price must be above zero, so "0" or "0.00" is rejected.
        if (!TextUtils.isEmpty(startStr) && startStr.toDouble() <= 0) {
            showToast(this, "价格不能为0")
            return
        }

        val endStr = et_end_price.text.toString()
        if (!TextUtils.isEmpty(endStr) && endStr.toDouble() <= 0) {
            showToast(this, "价格不能为0")
            return
        }

        // With both prices filled, the second must be strictly larger: 5 and 8 passes, 5 and 5 or
        // 8 and 5 fails.
        if (!TextUtils.isEmpty(et_start_price.text) && !TextUtils.isEmpty(et_end_price.text) && et_end_price.text.toString().toDouble() <= et_start_price.text.toString().toDouble()) {
            showToast(this, "价格最小值需小于最大值")
            return
        }

        if (TextUtils.isEmpty(et_inventory.text)) {
            showToast(this, "请输入库存")
            return
        }

        if (TextUtils.isEmpty(tv_address.text)) {
            showToast(this, "请选择地址")
            return
        }

        // A size below 2 means only the "-1" slot is present, i.e. no picture.
        if (picList.size < 2) {
            showToast(this, "请添加图片")
            return
        }

        // A label still containing that word is taken as no unit chosen yet.
        if (tv_unit.text!!.contains("单位")) {
            showToast(this, "请选择单位")
            return
        }

        publishBean = PublishBean()
        publishBean?.productName = et_name.text.toString()
        publishBean?.price = et_start_price.text.toString()
        publishBean?.priceTwo = et_end_price.text.toString()
        publishBean?.stock = et_inventory.text.toString()

        // The address text is only filled from the address screen's result, so the two normally go
        // together; without addressBean no region fields are set.
        if (!TextUtils.isEmpty(tv_address.text) && null != addressBean) {
            publishBean?.province = addressBean!!.province
            publishBean?.provinceId = addressBean!!.provinceId
            publishBean?.city = addressBean!!.city
            publishBean?.cityId = addressBean!!.cityId
            publishBean?.district = addressBean!!.district
            publishBean?.districtId = addressBean!!.districtId
        }

        publishBean?.description = et_describe.text.toString()

        publishBean?.unit = tv_unit.text.toString()

        // The single specification text is wrapped in a one-element list and sent as a JSON
        // string.
        val sellSpecificationBeanList = mutableListOf<SellSpecification>()
        val sellSpecificationBean = SellSpecification()
        sellSpecificationBean.paramName = et_specification.text.toString()
        sellSpecificationBeanList.add(sellSpecificationBean)

        val toJson = Gson().toJson(sellSpecificationBeanList)
        publishBean?.sellSpecificationJson = toJson

        // Only real paths are uploaded; because the list is edited in place, the adapter also
        // loses its add slot until uploadImgFail puts it back.
        if (picList[picList.size - 1] == "-1") {
            picList.removeAt(picList.size - 1)
        }
        mPresenter!!.uploadImg(picList)
        mDialog.show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A null intent returns early for every request, so the error toast below only appears
        // when data came back with a non-OK result.
        if (intent == null) {
            return
        }
        when (requestCode) {
            26 -> {
                if (resultCode == Activity.RESULT_OK) {
                    Matisse.obtainResult(intent)
                    val strings = Matisse.obtainPathResult(intent)
                    // Each picked path is compressed and then added; a failure on one picture
                    // shows a toast and the loop goes on with the next.
                    strings.indices.forEach {
                        val file = FileUtil.getFileByPath(strings[it])
                        if (file != null) {
                            try {
                                val file1 = Compressor(this).compressToFile(file)
                                pictureSort(file1.path)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                showToast(this, "图片添加失败")
                            }

                        }
                    }
                }
            }

            1002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val bundle = intent.extras
                    // The label shows province, then city, then district only while the matching
                    // ids are non-empty; with an empty provinceId the label is left as it was
                    // although addressBean is replaced.
                    addressBean = bundle!!.getSerializable("data") as AddressSelectActivity.Bean
                    if (!TextUtils.isEmpty(addressBean!!.provinceId)) {
                        if (!TextUtils.isEmpty(addressBean!!.cityId)) {
                            if (!TextUtils.isEmpty(addressBean!!.districtId)) {
                                tv_address.text = addressBean!!.province + " " + addressBean!!.city + " " + addressBean!!.district
                            } else {
                                tv_address.text = addressBean!!.province + " " + addressBean!!.city
                            }
                        } else {
                            tv_address.text = addressBean!!.province
                        }
                    }
                } else {
                    showToast(this, "返回信息有误")
                }
            }
        }
    }

    /**
     * Drops the "-1" slot, ignores the path if nine pictures are already held, appends it and
     * re-adds "-1" below nine. Example: [a, "-1"] becomes [a, b, "-1"]; eight real pictures plus
     * one more gives nine with no slot.
     */
    private fun pictureSort(path: String) {
        if (picList[picList.size - 1] == "-1") {
            picList.removeAt(picList.size - 1)
        }
        if (picList.size == 9) {
            return
        }
        picList.add(path)
        if (picList.size < 9) {
            picList.add("-1")
        }
        picAdapter!!.notifyDataSetChanged()
    }


    /**
     * Asks for camera and storage permissions; only when all are granted is the image picker
     * opened with result code 26, handled in onActivityResult. The picker allows nine picks, and
     * pictureSort caps the total.
     */
    private fun showPopupDialog() {
        permissionUtil = PermissionUtil.Builder().with(this).build()
        permissionUtil!!.request("需要拍照和打开相册权限", PermissionUtil.asArray(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionUtil.RequestPermissionListener {
            override fun callback(isAllGranted: Boolean, flag: Boolean) {
                if (isAllGranted) {
                    Matisse.from(this@PublishZiCaiSupplyActivity)
                            .choose(MimeTypeManager.ofImage(), false)
                            .capture(true)
                            .countable(true)
                            .captureStrategy(CaptureStrategy(true, "com.mivevel.nurserystock.fileprovider"))
                            .maxSelectable(9)
                            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.8f)
                            .imageEngine(GlideEngine())
                            .forResult(26)
                } else {
                    showToast(this@PublishZiCaiSupplyActivity, "未获得必要权限，无法继续")
                }
            }
        })
    }

    /**
     * Leaves at once only when the listed fields are empty and picList holds at most the "-1"
     * slot; otherwise a dialog asks first and its discard button calls mFinish.
     */
    override fun finish() {
        val tv_address_msg = tv_address.text.toString()
        val et_name_msg = et_name.text.toString()
        val et_start_price_msg = et_start_price.text.toString()
        val et_end_price_msg = et_end_price.text.toString()
        val et_describe_msg = et_describe.text.toString()
        val et_inventory_msg = et_inventory.text.toString()
        if (TextUtils.isEmpty(tv_address_msg)
                && TextUtils.isEmpty(et_name_msg)
                && TextUtils.isEmpty(et_start_price_msg)
                && TextUtils.isEmpty(et_end_price_msg)
                && TextUtils.isEmpty(et_describe_msg)
                && TextUtils.isEmpty(et_inventory_msg)
                && picList.size <= 1
                ) {
            super.finish()
        } else {
            HintPopupDialog.create(mContext, "提示", "您已经编辑了一些内容，确定要放弃本次发布么?", "继续编辑", null, "放弃", View.OnClickListener { mFinish() }, true, false, false).show()
        }
    }

    /**
     * Lets the dialog's listener reach the base finish without going through the prompt again.
     */
    private fun mFinish() {
        super.finish()
    }


    /**
     * "popupDialog" opens the picker, "delete" removes a picture, and any other message is taken
     * as the chosen unit name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: MessageEvent) {
        when {
            event.message == "popupDialog" -> {
                showPopupDialog()
            }

            event.message == "delete" -> {
                // With nine real pictures a "-1" is appended before removal, so deleting one
                // leaves eight pictures plus the add slot; position indexes picList.
                if (picList.size >= 9 && picList[picList.size - 1] != "-1") {
                    picList.add("-1")
                }
                picList.removeAt(event.position)
                picAdapter!!.notifyDataSetChanged()
            }

            else -> {
                tv_unit.text = event.message
                tv_kc_unit.text = event.message
            }
        }
    }

    override fun attachLayoutRes() = R.layout.activity_publish_zicai_supply

    /**
     * Unregisters from EventBus if registered and drops the permission listener so neither keeps
     * calling into this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (permissionUtil != null) {
            permissionUtil!!.removeListener()
            permissionUtil = null
        }
    }

    /**
     * message selects the action in Event; position is only read for "delete".
     */
    class MessageEvent {
        var message: String? = null
        var position = 0

        constructor(message: String) {
            this.message = message
        }

        constructor(message: String, position: Int) {
            this.message = message
            this.position = position
        }
    }
}
