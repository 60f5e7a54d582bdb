/*
 * Runs a form for publishing a supply listing, with a name, a price range, stock, a unit, an
 * origin address, a description, specifications and up to nine pictures. Specifications come back
 * from SpecificationSelectActivity and the address from AddressSelectActivity through
 * onActivityResult. Pictures come from the Matisse picker once permissions are granted, and
 * MessageEvents posted on EventBus open the picker, delete pictures or change the unit. Confirming
 * validates the fields, fills a PublishBean and asks the presenter to upload the pictures; only
 * uploadImgSuccess then publishes the bean, and publishSupplySuccess closes the form.
 * specificationData and viewList must stay index-aligned, because position i in one is read
 * together with position i in the other.
 */
package com.mivevel.nurserystock.ui.publish.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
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
import com.mivevel.nurserystock.bean.SpecificationBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.PublishSupplyContract
import com.mivevel.nurserystock.mvp.presenter.PublishSupplyPresenter
import com.mivevel.nurserystock.ui.person.activity.AddressSelectActivity
import com.mivevel.nurserystock.ui.person.fragment.MySupplyFragment
import com.mivevel.nurserystock.ui.publish.adapter.BuySeedlingUnitAdapter
import com.mivevel.nurserystock.ui.publish.adapter.PublishSupplyMessagePictureAdapter
import com.mivevel.nurserystock.utils.DialogUtils
import com.mivevel.nurserystock.utils.KeyBoardUtil
import com.mivevel.nurserystock.utils.Utils
import id.zelory.compressor.Compressor
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_publish_supply_message.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import net.arvin.permissionhelper.PermissionUtil

/**
 * Serves as the View of the publish-supply contract and as the click listener for the
 * add-specification row, unit, address and confirm controls.
 */
class PublishFruiterSupplyActivity : BaseMvpSwipeBackActivity<PublishSupplyContract.View, PublishSupplyContract.Presenter>() , PublishSupplyContract.View ,View.OnClickListener{
    override fun createPresenter(): PublishSupplyContract.Presenter {
        return PublishSupplyPresenter()
    }

    /**
     * Snapshot of the specification beans, with the values typed so far, taken just before the
     * selector opens; setSpecificationView refills matching rows from it by id.
     */
    private val specificationListTmp: MutableList<SpecificationBean> = mutableListOf()
    /**
     * Specifications now on the form; entry i belongs to the inflated row viewList[i].
     */
    private var specificationData: MutableList<SpecificationBean> = mutableListOf()
    private var viewList: MutableList<View> = mutableListOf()
    private var addressBean: AddressSelectActivity.Bean? = null
    private var unitList: List<UnitBean> = mutableListOf()
    /**
     * Holds picture paths plus a trailing "-1" marker while fewer than nine real paths exist, so a
     * size below 2 means no picture has been chosen.
     */
    private var picList = ArrayList<String>()
    /**
     * Built by confirmPublish and read later by uploadImgSuccess, so an upload result can only
     * publish after a confirm has filled it.
     */
    private var publishBean: PublishBean? = null
    private var picAdapter: PublishSupplyMessagePictureAdapter? = null


    /**
     * Created on first use; shown after the upload starts and dismissed on publish success or on
     * upload failure.
     */
    private val mDialog: Dialog by lazy { DialogUtils.showLoading(mContext, "正在发布...") }

    override fun initData() {
        // "-1" is the placeholder entry for the add-picture slot
        picList.add("-1")
    }

    override fun initView() {
        super.initView()
        recycle_view_pic.layoutManager = GridLayoutManager(mContext,3)
        picAdapter = PublishSupplyMessagePictureAdapter(recycle_view_pic,picList,R.layout.picture_item,501)
        Utils.setEditLikePrice(et_start_price!!,2)
        Utils.setEditLikePrice(et_end_price!!,2)
        et_inventory!!.inputType = InputType.TYPE_CLASS_NUMBER
        et_inventory!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any text starting with 0 is wiped, so "0" or "05" clears the field while "10"
                // stays, which keeps the stock from being zero or zero-padded.
                if (s.toString().startsWith("0")) {
                    et_inventory!!.setText("")
                }
            }
        })
        layout_add_specification.setOnClickListener(this)
        tv_unit.setOnClickListener(this)
        tv_address.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
    }

    override fun start() {
        // The units loaded here arrive in getUnitSuccess.
        mPresenter?.getUnit()
    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_supply_message
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.layout_add_specification->{
                // Copies the typed start and end values into the beans before the rows are
                // discarded, so a specification that is selected again gets its values back in
                // setSpecificationView.
                specificationListTmp.clear()
                var i = 0
                while (i < specificationData.size) {
                    val bean = specificationData.get(i)
                    val etStart = viewList[i].findViewById<EditText>(R.id.et_start)
                    val etEnd = viewList[i].findViewById<EditText>(R.id.et_end)
                    bean.paramStartValue = etStart.text.toString()
                    bean.paramEndValue = etEnd.text.toString()
                    specificationListTmp.add(bean)
                    i++
                }
                val intent = Intent(mContext, SpecificationSelectActivity::class.java)
                intent.putExtra("SpecificationList", specificationData as Serializable)
                startActivityForResult(intent, 1001)
                // Clearing happens right after the launch; the form is rebuilt from the list the
                // selector returns under request 1001.
                specificationData.clear()
                viewList.clear()
                layout_specification!!.removeAllViews()
            }
            R.id.tv_confirm->{
                confirmPublish()
            }
            R.id.tv_address ->{
                try {
                    KeyBoardUtil.hideKeyBoard(mContext, tv_address)
                }catch (e:Exception){
                }
                val intent = Intent(mContext, AddressSelectActivity::class.java)
                startActivityForResult(intent, 1002)
            }
            R.id.tv_unit ->{
                // Toggles the unit grid that getUnitSuccess fills.
                if (recycle_view!!.visibility== View.VISIBLE){
                    recycle_view!!.visibility = View.GONE
                }else{
                    recycle_view!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and returns without publishing; the
     * flow then goes uploadImg, uploadImgSuccess, publishSupply and publishSupplySuccess.
     */
    private fun confirmPublish() {
        if (TextUtils.isEmpty(et_name!!.text)) {
            showToast(this, "请输入苗木名称")
            return
        }
        if (specificationData.size == 0) {
            showToast(this, "请添加规格")
            return
        }
        // At least one price is required; each price given must be above 0.
        if (TextUtils.isEmpty(et_start_price!!.text) && TextUtils.isEmpty(et_end_price!!.text)) {
            showToast(this, "请输入价格")
            return
        }
        if (!TextUtils.isEmpty(et_start_price!!.text.toString())) {
            if (java.lang.Double.compare(java.lang.Double.valueOf(et_start_price!!.text.toString()), 0.0) <= 0) {
                showToast(this, "价格不能为0")
                return
            }
        }
        if (!TextUtils.isEmpty(et_end_price!!.text.toString())) {
            if (java.lang.Double.compare(java.lang.Double.valueOf(et_end_price!!.text.toString()), 0.0) <= 0) {
                showToast(this, "价格不能为0")
                return
            }
        }
        // When both prices are given the end must be strictly greater, so 5 to 5 is rejected while
        // 5 to 6 passes.
        if (!TextUtils.isEmpty(et_start_price!!.text) && !TextUtils.isEmpty(et_end_price!!.text) && java.lang.Double.valueOf(et_end_price!!.text.toString()) <= java.lang.Double.valueOf(et_start_price!!.text.toString())) {
            showToast(this, "价格最小值需小于最大值")
            return
        }
        if (TextUtils.isEmpty(et_inventory!!.text)) {
            showToast(this, "请输入库存")
            return
        }
        if (TextUtils.isEmpty(tv_address!!.text)) {
            showToast(this, "请选择苗源地")
            return
        }
        // Only the "-1" marker left means that no picture has been added.
        if (picList.size < 2) {
            showToast(this, "请添加图片")
            return
        }
        publishBean = PublishBean()
        publishBean!!.setCategoryId(CodeType.DICT_TYPE_GS.getCode())
        publishBean!!.setProductName(et_name!!.text.toString())
        publishBean!!.setPrice(et_start_price!!.text.toString())
        publishBean!!.setPriceTwo(et_end_price!!.text.toString())
        publishBean!!.setStock(et_inventory!!.text.toString())
        // Address fields are copied only when a selection result exists; otherwise the bean keeps
        // no location.
        if (!TextUtils.isEmpty(tv_address!!.text) && addressBean != null) {
            publishBean!!.setProvince(addressBean!!.province)
            publishBean!!.setProvinceId(addressBean!!.provinceId)
            publishBean!!.setCity(addressBean!!.city)
            publishBean!!.setCityId(addressBean!!.cityId)
            publishBean!!.setDistrict(addressBean!!.district)
            publishBean!!.setDistrictId(addressBean!!.districtId)
        }
        publishBean!!.setDescription(et_describe!!.text.toString())
        publishBean!!.setUnit(tv_unit!!.text.toString())
        val list = ArrayList<SellSpecification>()
        // Reads each specification's values from its row at the same index in viewList.
        for (i in specificationData.indices) {
            val bean = specificationData[i]
            val sellSpecification = SellSpecification()
            sellSpecification.specificationId = bean.id
            sellSpecification.paramName = bean.category_name
            val etStart = viewList[i].findViewById<EditText>(R.id.et_start)
            val etEnd = viewList[i].findViewById<EditText>(R.id.et_end)
            val startValue = etStart.text.toString()
            val endValue = etEnd.text.toString()
            if (TextUtils.isEmpty(startValue) && TextUtils.isEmpty(endValue)) {
                showToast(this, "请完善规格值")
                return
            }
            if (!TextUtils.isEmpty(startValue)) {
                if (java.lang.Double.compare(java.lang.Double.valueOf(startValue), 0.0) <= 0) {
                    showToast(this, "规格值不能为0")
                    return
                }
            }
            if (!TextUtils.isEmpty(endValue)) {
                if (java.lang.Double.compare(java.lang.Double.valueOf(endValue), 0.0) <= 0) {
                    showToast(this, "规格值不能为0")
                    return
                }
            }
            if (!TextUtils.isEmpty(startValue) && !TextUtils.isEmpty(endValue)) {
                // Unlike the price check, equal spec values are allowed; only end below start is
                // rejected.
                if (java.lang.Double.valueOf(endValue) < java.lang.Double.valueOf(startValue)) {
                    showToast(this, "规格值最大值不能小于最小值")
                    return
                }
            }
            // A single value fills both ends, e.g. start "3" with end empty gives 3 to 3.
            if (TextUtils.isEmpty(startValue) && !TextUtils.isEmpty(endValue)) {
                sellSpecification.paramStartValue = endValue
                sellSpecification.paramEndValue = endValue
            } else if (!TextUtils.isEmpty(startValue) && TextUtils.isEmpty(endValue)) {
                sellSpecification.paramStartValue = startValue
                sellSpecification.paramEndValue = startValue
            } else {
                sellSpecification.paramStartValue = startValue
                sellSpecification.paramEndValue = endValue
            }
            list.add(sellSpecification)
        }
        if (list.size != specificationData.size) {
            showToast(this, "请输入规格值")
            return
        }
        // For names containing 胸径, 地径 or 米径, the range may span at most 3, e.g. 5 to 8 passes but
        // 5 to 9 (difference 4) is rejected.
        for (i in list.indices) {
            val sellSpecification = list[i]
            if ("" == sellSpecification.paramStartValue || "" == sellSpecification.paramEndValue) {
                continue
            }
            val start: Double?
            start = if (sellSpecification.paramStartValue != null) java.lang.Double.parseDouble(sellSpecification.paramStartValue) else null
            val end: Double?
            end = if (sellSpecification.paramEndValue != null) java.lang.Double.parseDouble(sellSpecification.paramEndValue) else null
            val paramName = sellSpecification.paramName
            if (paramName!!.contains("胸径") || paramName.contains("地径") || paramName.contains("米径")) {
                if (end!! - start!! > 3) {
                    showToast(this, paramName + "规格值相差过大")
                    return
                }
            }
        }
        publishBean!!.setSellSpecificationJson(Gson().toJson(list))
        // The marker is dropped so that only real paths are uploaded; uploadImgFail puts it back.
        if (picList.get(picList.size - 1) == "-1") {
            picList.removeAt(picList.size - 1)
        }
        mPresenter!!.uploadImg(picList)
        mDialog.show()
    }

    /**
     * Inflates one specification row, appends it to viewList in step with specificationData, and
     * adds it to layout_specification.
     */
    private fun setSpecificationView(data: SpecificationBean) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.specification_ns_buy, null)
        viewList.add(view)
        val textView = view.findViewById<TextView>(R.id.tv_specification_name)
        val categoryName = data.category_name
        // Splits a name like "X(cm)" into the label "X" and the row unit "cm"; without "(" the
        // whole name is the label and the unit is empty.
        val bracket = categoryName!!.indexOf("(")
        textView.text = if (bracket < 0) categoryName else categoryName.substring(0, bracket)
        val unit = view.findViewById<TextView>(R.id.tv_unit)
        val etStart = view.findViewById<EditText>(R.id.et_start)
        val etEnd = view.findViewById<EditText>(R.id.et_end)
        // Restores values typed before the selector was opened, matched by specification id.
        for (bean in specificationListTmp) {
            if (data.id == bean.id) {
                if (bean.paramStartValue != null) {
                    etStart.setText(bean.paramStartValue)
                }
                if (bean.paramEndValue != null) {
                    etEnd.setText(bean.paramEndValue)
                }
                break
            }
        }
        // tv_unit here is the form's unit label, not the row's, so a lawn-type specification
        // changes the listing unit.
        if (categoryName.contains("草坪")) {
            tv_unit!!.text = "平方米"
        }
        val unitPart = categoryName.substring(bracket + 1)
        unit.text = if (bracket < 0 || unitPart.indexOf(")") < 0) "" else unitPart.substring(0, unitPart.indexOf(")"))
        val iv_x = view.findViewById<ImageView>(R.id.iv_x)
        iv_x.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Removes the bean and its row together, which keeps the two lists aligned.
                specificationData.remove(data)
                viewList.remove(view)
                layout_specification!!.removeView(view)
            }

        })
        Utils.setEditLikePrice(view.findViewById(R.id.et_start), 2)
        Utils.setEditLikePrice(view.findViewById(R.id.et_end), 2)
        layout_specification!!.addView(view)
    }

    /**
     * The adapter gets the RecyclerView and the current unit text; no reference to it is kept
     * here.
     */
    override fun getUnitSuccess(dataList: List<UnitBean>) {
        unitList = dataList
        recycle_view!!.layoutManager = GridLayoutManager(mContext, 4)
        val unitName = tv_unit!!.text.toString()
        BuySeedlingUnitAdapter(recycle_view, unitList, R.layout.adapter_buy_seedling_unit, unitName)
    }

    /**
     * Posts MySupplyFragment.MessageEvent and opens PublishSucceedActivity with type 2.
     */
    override fun publishSupplySuccess() {
        mDialog.dismiss()
        EventBus.getDefault().post(MySupplyFragment.MessageEvent())
        val intent = Intent(mContext, PublishSucceedActivity::class.java)
        intent.putExtra("type",2)
        startActivity(intent)
        // super.finish skips the discard-confirmation check in the overridden finish.
        super.finish()
    }

    /**
     * Stores the uploaded URLs as JSON on the bean built in confirmPublish, then publishes it.
     */
    override fun uploadImgSuccess(urlList: List<String>) {
        if (publishBean != null) {
            publishBean!!.setSellImg(Gson().toJson(urlList))
            mPresenter?.publishSupply(publishBean!!)
        }
    }

    override fun uploadImgFail() {
        showToast(this,"图片上传失败")
        // Restores the add-picture marker removed before the upload, unless nine real pictures
        // fill the list.
        if (picList.size<9){
            picList.add("-1")
        }
        mDialog.dismiss()
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result is ignored for every request, so a cancelled address pick with no data
        // shows no toast.
        if (data == null) {
            return
        }
        // -1 is Activity.RESULT_OK.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == -1) {
            Matisse.obtainResult(data)
            val paths = Matisse.obtainPathResult(data)
            for (i in paths.indices) {
                val file = FileUtil.getFileByPath(paths[i])
                if (file != null) {
                    try {
                        // Each picked image is compressed before it is stored; a failure shows a
                        // toast for that image and the loop goes on to the next one.
                        val compressedFile = Compressor(this).compressToFile(file)
                        pictureSort(compressedFile.getPath())
                    } catch (e: IOException) {
                        e.printStackTrace()
                        showToast(this, "图片添加失败")
                    }

                }
            }
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // specificationData was cleared when the selector opened, so the loop builds one row
            // per returned bean.
            val bundle = data.extras
            val list = bundle!!.getSerializable("list") as List<SpecificationBean>
            specificationData.addAll(list)
            for (i in specificationData.indices) {
                setSpecificationView(specificationData[i])
            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                val bundle = data.extras
                addressBean = bundle!!.getSerializable("data") as AddressSelectActivity.Bean
                // The label shows province, then city and district as far as their ids are set; if
                // provinceId is empty, addressBean is replaced but the label keeps its old text.
                if (!TextUtils.isEmpty(addressBean!!.provinceId)) {
                    if (!TextUtils.isEmpty(addressBean!!.cityId)) {
                        if (!TextUtils.isEmpty(addressBean!!.districtId)) {
                            tv_address!!.text = addressBean!!.province + " " + addressBean!!.city + " " + addressBean!!.district
                        } else {
                            tv_address!!.text = addressBean!!.province + " " + addressBean!!.city
                        }

                    } else {
                        tv_address!!.text = addressBean!!.province
                    }
                }

            } else {
                // Reached only for a non-OK result that still carries data.
                Toast.makeText(this, "返回信息有误", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Appends one path, keeping the marker last while fewer than nine paths exist; e.g. 8 paths
     * plus the marker become 9 paths with no marker, and once 9 are present the new path is
     * dropped.
     */
    private fun pictureSort(path: String) {
        if (picList.get(picList.size - 1) == "-1") {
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
    private val REQUEST_CODE_CHOOSE = 26
    private var permissionUtil: PermissionUtil? = null
    /**
     * Asks for camera and storage permissions; when they are granted, opens Matisse for images
     * only, with capture on and up to 9 selections.
     */
    private fun showPopupDialog() {
        permissionUtil = PermissionUtil.Builder().with(this).build()
        permissionUtil!!.request("需要拍照和打开相册权限",
                PermissionUtil.asArray(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
        ) { isGranted, allRequestGranted ->
            if (isGranted) {
                Matisse.from(this@PublishFruiterSupplyActivity)
                        .choose(MimeTypeManager.ofImage(), false)
                        .capture(true)
                        .countable(true)
                        .captureStrategy(
                                CaptureStrategy(true, "com.mivevel.nurserystock.fileprovider"))
                        .maxSelectable(9)
                        .gridExpectedSize(
                                resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.8f)
                        .imageEngine(GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE)


            } else {
                showToast(this@PublishFruiterSupplyActivity,"未获得必要权限，无法继续")
            }
        }
    }
    /**
     * Event carried over EventBus to this screen: "popupDialog", "delete" with a picList position,
     * or any other text, which is taken as a unit name.
     */
    class MessageEvent {
        var message: String? = null
        var position: Int = 0

        constructor(message: String) {
            this.message = message
        }

        /**
         * The one-argument constructor leaves position at 0.
         */
        constructor(message: String, position: Int) {
            this.message = message
            this.position = position
        }
    }
    /**
     * Closes at once only when every field is empty, no specification is added and picList holds
     * at most the marker; otherwise a dialog asks before closing.
     */
    override fun finish() {
        val address = tv_address!!.text.toString()
        val name = et_name!!.text.toString()
        val start = et_start_price!!.text.toString()
        val end = et_end_price!!.text.toString()
        val describe = et_describe!!.text.toString()
        val inventory = et_inventory!!.text.toString()
        if (TextUtils.isEmpty(address)
                && TextUtils.isEmpty(name)
                && TextUtils.isEmpty(start)
                && TextUtils.isEmpty(end)
                && TextUtils.isEmpty(describe)
                && TextUtils.isEmpty(inventory)
                && specificationData.size == 0
                && picList.size <= 1) {
            super.finish()
        } else {
            // Only the discard button gets a listener, and it closes the screen through mFinish.
            HintPopupDialog.create(mContext, "提示", "您已经编辑了一些内容，确定要放弃本次发布么?", "继续编辑", null, "放弃", View.OnClickListener { mFinish() }, true, false, false).show()
        }
    }

    /**
     * Skips the unsaved-content check by calling the base finish directly.
     */
    private fun mFinish() {
        super.finish()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        if ("popupDialog" == messageEvent.message) {
            showPopupDialog()
        } else if ("delete" == messageEvent.message) {
            // When nine real paths fill the list, the marker is appended before the removal so
            // that the add slot comes back.
            if (picList.size >= 9 && picList.get(picList.size - 1) != "-1") {
                picList.add("-1")
            }
            picList.removeAt(messageEvent.position)
            picAdapter!!.notifyDataSetChanged()
        } else {
            // Any other message becomes the unit shown in both the unit field and the stock unit
            // label.
            tv_unit!!.text = messageEvent.message
            tv_kc_unit!!.text = messageEvent.message
        }
    }
    /**
     * Unregisters from EventBus only if registered, and detaches the permission listener so that
     * no callback reaches a destroyed activity.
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
}
