/*
 * Lets the user edit an existing supply listing: it loads the listing by id, fills the form, lets
 * the user change pictures, specifications, unit and address, then validates and submits. start()
 * asks the presenter for the listing and the unit list, and the listing reply flows into
 * setParameter(). confirmPublish() reuses pictures already on the server and uploads only local
 * ones, going through uploadImgSuccess() or uploadImgFail() before compileSupply(). picList keeps
 * a trailing "-1" entry while it holds fewer than 9 pictures, and specificationData and viewList
 * stay aligned by index. Main-thread MessageEvent posts open the picker, delete a picture or set
 * the unit.
 */
package com.mivevel.nurserystock.ui.publish.activity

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
import com.matisse.widget.CropImageView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.PublishBean
import com.mivevel.nurserystock.bean.SellEntity
import com.mivevel.nurserystock.bean.SellImgListBean
import com.mivevel.nurserystock.bean.SellSpecification
import com.mivevel.nurserystock.bean.SpecificationBean
import com.mivevel.nurserystock.bean.UnitBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.CompileSupplyContract
import com.mivevel.nurserystock.mvp.presenter.CompileSupplyPresenter
import com.mivevel.nurserystock.ui.person.activity.AddressSelectActivity
import com.mivevel.nurserystock.ui.publish.adapter.BuySeedlingUnitAdapter
import com.mivevel.nurserystock.ui.publish.adapter.PublishSupplyMessagePictureAdapter
import com.mivevel.nurserystock.utils.DialogUtils
import com.mivevel.nurserystock.utils.KeyBoardUtil
import com.mivevel.nurserystock.utils.Utils

import id.zelory.compressor.Compressor

import java.io.IOException

import kotlinx.android.synthetic.main.activity_publish_supply_message.*

import net.arvin.permissionhelper.PermissionUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 编辑供应信息
 */
class CompileSupplyActivity : BaseMvpSwipeBackActivity<CompileSupplyContract.View, CompileSupplyContract.Presenter>(), CompileSupplyContract.View, View.OnClickListener {

    /**
     * Pictures shown in the grid, as server URLs with the Constants.imgAddress prefix or local
     * file paths. While there are fewer than 9 pictures, a "-1" entry is kept last, and
     * picList.size <= 1 means no real picture. This list is given to the picture adapter, which is
     * notified after each change.
     */
    private var picList = arrayListOf<String>()
    /**
     * One inflated specification row per entry of specificationData, at the same index;
     * confirmPublish() and the add-specification click read row i for entry i.
     */
    private var viewList = arrayListOf<View>()

    /**
     * Start and end values saved before the rows are rebuilt; setSpecificationView() looks up
     * entries here by id to refill a new row's fields.
     */
    private val specificationListTmp = ArrayList<SpecificationBean>()
    private val specificationData = ArrayList<SpecificationBean>()
    /**
     * Replaced with the presenter's list in getUnitSuccess().
     */
    private var unitList: MutableList<UnitBean> = arrayListOf()
    private var picAdapter: PublishSupplyMessagePictureAdapter? = null

    private var address: AddressSelectActivity.Bean? = null
    private var sellId: String? = null
    private var publishBean: PublishBean? = null
    /**
     * Sent as the listing's category; it falls back to the DICT_TYPE_MM code when the intent
     * carries none.
     */
    private var categoryId: String = CodeType.DICT_TYPE_MM.code
    /**
     * Each entry has the same prefix as picList, so an exact string match shows that a picture is
     * already on the server.
     */
    private var imgUrl = arrayListOf<String>()//网络请求回的图片
    /**
     * Server images to submit; the prefix is stripped from every entry before the list is
     * serialized into sellImg.
     */
    private var uploadPath = arrayListOf<String>()//上传到服务器的图片

    /**
     * Kept so onDestroy() can remove its listener.
     */
    private var permissionUtil: PermissionUtil? = null

    override fun createPresenter(): CompileSupplyContract.Presenter {
        return CompileSupplyPresenter()
    }

    override fun initData() {
        // A missing sellId becomes "" when start() and the submit calls use it.
        sellId = intent.getStringExtra("sellId")
        categoryId = intent.getStringExtra("categoryId") ?: CodeType.DICT_TYPE_MM.code
    }

    override fun initView() {
        super.initView()
        mCustomTitle.setTitle("编辑供应信息")
        val layoutManager = object : GridLayoutManager(mContext, 3) {
            //禁止gridRecyclerView滑动
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycle_view_pic.layoutManager = layoutManager
        // The adapter draws picList into the three-column grid; it is notified after picList
        // changes.
        picAdapter = PublishSupplyMessagePictureAdapter(recycle_view_pic, picList, R.layout.picture_item, 102)
        Utils.setEditLikePrice(et_start_price, 2) //只可输入小数
        Utils.setEditLikePrice(et_end_price, 2)
        et_inventory.inputType = InputType.TYPE_CLASS_NUMBER
        // Stock takes digits only, and the watcher blocks a leading zero: typing "0" or "05"
        // clears the field. The clear calls the watcher again with "", which does not start with
        // "0", so it does not loop.
        et_inventory.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.toString().startsWith("0")) {
                    //以0开头
                    et_inventory.setText("")
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        layout_add_specification.setOnClickListener(this)
        tv_unit.setOnClickListener(this)
        tv_address.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
    }

    override fun start() {
        // Both requests go out together. Their replies arrive through getSellDetailsDataSuccess()
        // and getUnitSuccess() in whatever order the presenter delivers them.
        mPresenter?.getSellDetailsData(sellId ?: "")
        mPresenter?.getUnit()
    }

    override fun getSellDetailsDataSuccess(mData: SellEntity) {
        setParameter(mData)
    }

    /**
     * Lays the units out in a four-column grid and passes the adapter the unit currently shown in
     * tv_unit.
     */
    override fun getUnitSuccess(dataList: List<UnitBean>) {
        unitList = dataList.toMutableList()
        val layoutManager = GridLayoutManager(mContext, 4)
        recycle_view.layoutManager = layoutManager
        BuySeedlingUnitAdapter(recycle_view, unitList, R.layout.adapter_buy_seedling_unit, tv_unit.text.toString())
    }

    /**
     * Calls super.finish() directly, so the overridden finish() with its discard prompt is skipped
     * after a successful save.
     */
    override fun compileSupplySuccess() {
        mDialog.dismiss()

        startActivity(Intent(mContext, PublishSucceedActivity::class.java).putExtra("type", 2))
        super.finish()
    }

    /**
     * uploadPath already holds the server images that confirmPublish() reused, and the new URLs
     * are appended to them. The prefix is then removed from every entry; for example
     * Constants.imgAddress + "a.jpg" becomes "a.jpg". Nothing is submitted when publishBean is
     * null.
     */
    override fun uploadImgSuccess(urlList: List<String>) {
        uploadPath.addAll(urlList)
        for (i in uploadPath.indices) {
            uploadPath[i] = uploadPath[i].replace(Constants.imgAddress, "")
        }
        if (publishBean != null) {
            publishBean!!.sellImg = Gson().toJson(uploadPath)
            mPresenter?.compileSupply(sellId ?: "", publishBean!!)
        }
    }

    /**
     * confirmPublish() removed the trailing "-1" before uploading, so it is put back here when
     * there is room, and the add tile can return.
     */
    override fun uploadImgFail() {
        showToast(this, "图片上传失败")
        if (picList.size < 9) {
            picList.add("-1")
        }
        mDialog.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm -> { //验证信息是否全部添加
                confirmPublish()
            }
            R.id.tv_unit -> { //展开或收起单位列表
                if (recycle_view.visibility == View.VISIBLE) {
                    recycle_view.visibility = View.GONE
                } else {
                    recycle_view.visibility = View.VISIBLE
                }
            }
            R.id.layout_add_specification -> { //添加多个规格值
                // Saves the values typed into each row onto its bean, in index order, so the rows
                // can be refilled once the selection screen returns.
                specificationListTmp.clear()
                (0 until specificationData.size).forEach { it ->
                    val bean = specificationData[it]
                    val etStart: EditText = viewList[it].findViewById(R.id.et_start)
                    val etEnd: EditText = viewList[it].findViewById(R.id.et_end)
                    bean.paramStartValue = etStart.text.toString()
                    bean.paramEndValue = etEnd.text.toString()
                    specificationListTmp.add(bean)
                }
                // The current list goes to the selection screen under request 1001. The list, the
                // row views and the layout are then cleared, and onActivityResult() rebuilds them
                // from the returned list.
                val intent = Intent(mContext, SpecificationSelectActivity::class.java)
                intent.putExtra("SpecificationList", specificationData)
                startActivityForResult(intent, 1001)
                specificationData.clear()
                viewList.clear()
                layout_specification.removeAllViews()
            }
            R.id.tv_address -> {
                // Any exception from hiding the keyboard is ignored, so opening the address screen
                // (request 1002) goes ahead anyway.
                try {
                    KeyBoardUtil.hideKeyBoard(mContext, tv_address)
                } catch (ignore: Exception) {
                }
                val addressIntent = Intent(mContext, AddressSelectActivity::class.java)
                startActivityForResult(addressIntent, 1002)
            }
        }
    }

    /**
     * 添加数据
     */
    private fun setParameter(mData: SellEntity) {
        //图片
        for (i in mData.imgList.indices) {
            // Each server image gets the Constants.imgAddress prefix and is added to both picList
            // and imgUrl. For example, 3 images give imgUrl size 3 and picList size 4 once the
            // "-1" tile is added.
            val bean: SellImgListBean = mData.imgList[i]
            picList.add(Constants.imgAddress + bean.imgUrl)
            imgUrl.add(Constants.imgAddress + bean.imgUrl)
        }
        if (picList.size < 9) {
            picList.add("-1")
        }
        picAdapter!!.notifyDataSetChanged()
        //名称
        et_name.setText(mData.productName)
        //规格值
        val list = mData.sellSpecificationList
        for (i in list.indices) {
            val sellSpecification = list[i]
            // Each saved specification becomes a SpecificationBean whose id is the specificationId
            // as a string. It is added to both lists, so setSpecificationView() finds its own
            // values in specificationListTmp by id.
            val bean = SpecificationBean()
            bean.category_id = "1"
            bean.category_name = sellSpecification.paramName
            bean.id = "${sellSpecification.specificationId!!}"
            bean.paramStartValue = sellSpecification.paramStartValue
            bean.paramEndValue = sellSpecification.paramEndValue
            specificationListTmp.add(bean)
            specificationData.add(bean)
        }
        for (i in specificationData.indices) {
            setSpecificationView(specificationData[i])
        }
        //价格
        et_start_price.setText(mData.price)
        et_end_price.setText(mData.priceTwo)
        //库存
        et_inventory.setText(mData.stock)
        //地址
        tv_address.text = "${mData.province} ${mData.city} ${mData.district}"
        // Needs all six address fields of the listing to be non-null; confirmPublish() copies this
        // bean into the request.
        address = AddressSelectActivity.Bean().apply {
            province = mData.province!!
            provinceId = mData.provinceId!!
            city = mData.city!!
            cityId = mData.cityId!!
            district = mData.district!!
            districtId = mData.districtId!!
        }
        //描述
        et_describe.setText(mData.description)
    }

    /**
     * 确认发布
     */
    private fun confirmPublish() {
        // Checks run in this order, and the first one that fails shows a toast and stops the
        // submit.
        if (TextUtils.isEmpty(et_name.text)) {
            showToast(this, "请输入苗木名称")
            return
        }
        if (specificationData.size == 0) {
            showToast(this, "请添加规格")
            return
        }
        // At least one price is required. Any price given must be above 0, and when both are given
        // the end must be strictly greater: 10 and 10 is rejected, 10 and 12 passes.
        if (TextUtils.isEmpty(et_start_price.text) && TextUtils.isEmpty(et_end_price.text)) {
            showToast(this, "请输入价格")
            return
        }
        if (!TextUtils.isEmpty(et_start_price.text.toString())) {
            val startPrice: Double = et_start_price.text.toString().toDouble()
            if (startPrice <= 0) {
                showToast(this, "价格不能为0")
                return
            }
        }
        if (!TextUtils.isEmpty(et_end_price.text.toString())) {
            val endPrice: Double = et_end_price.text.toString().toDouble()
            if (endPrice <= 0) {
                showToast(this, "价格不能为0")
                return
            }
        }
        if (!TextUtils.isEmpty(et_start_price.text) && !TextUtils.isEmpty(et_end_price.text)) {
            if (et_end_price.text.toString().toDouble() <= et_start_price.text.toString().toDouble()) {
                showToast(this, "价格最小值需小于最大值")
                return
            }
        }
        if (TextUtils.isEmpty(et_inventory.text)) {
            showToast(this, "请输入库存")
            return
        }
        if (TextUtils.isEmpty(tv_address.text)) {
            showToast(this, "请选择苗源地")
            return
        }
        // Size 1 is only the "-1" tile, so at least one real picture is needed. With 9 real
        // pictures there is no tile and the size is 9.
        if (picList.size < 2) {
            showToast(this, "请添加图片")
            return
        }
        // Address fields are copied only when an address bean exists and the address label is not
        // empty.
        publishBean = PublishBean().apply {
            categoryId = this@CompileSupplyActivity.categoryId
            productName = et_name.text.toString() //名称
            price = et_start_price.text.toString() //最小价格
            priceTwo = et_end_price.text.toString() //最大价格
            stock = et_inventory.text.toString() //库存
            if (!TextUtils.isEmpty(tv_address.text) && address != null) {
                province = address!!.province
                provinceId = address!!.provinceId
                city = address!!.city
                cityId = address!!.cityId
                district = address!!.district
                districtId = address!!.districtId
            }
            description = et_describe.text.toString() //描述
            unit = tv_unit.text.toString()
        }
        val sellSpecificationList = mutableListOf<SellSpecification>()
        // Reads each row's fields through viewList[i]. A row with both fields empty, a value at or
        // below 0, or a maximum below its minimum stops the submit; equal values are allowed. When
        // only one side is filled, it is used for both, so min "" and max "5" are sent as 5 to 5.
        for (i in specificationData.indices) {
            val bean = specificationData[i]
            val sellSpecification = SellSpecification()
            sellSpecification.specificationId = bean.id
            sellSpecification.paramName = bean.category_name
            val etStart: EditText = viewList[i].findViewById(R.id.et_start)
            val etEnd: EditText = viewList[i].findViewById(R.id.et_end)
            val min = etStart.text.toString()
            val max = etEnd.text.toString()
            if (TextUtils.isEmpty(min) && TextUtils.isEmpty(max)) {
                showToast(this, "请完善规格值")
                return
            }
            if (!TextUtils.isEmpty(min) && min.toDouble() <= 0) {
                showToast(this, "规格值不能为0")
                return
            }
            if (!TextUtils.isEmpty(max) && max.toDouble() <= 0) {
                showToast(this, "规格值不能为0")
                return
            }
            if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
                if (max.toDouble() < min.toDouble()) {
                    showToast(this, "规格值最大值不能小于最小值")
                    return
                }
            }
            when {
                TextUtils.isEmpty(min) && !TextUtils.isEmpty(max) -> { //最小值为空
                    sellSpecification.paramStartValue = max
                    sellSpecification.paramEndValue = max
                }
                !TextUtils.isEmpty(min) && TextUtils.isEmpty(max) -> { //最大值为空
                    sellSpecification.paramStartValue = min
                    sellSpecification.paramEndValue = min
                }
                else -> {  //不为空
                    sellSpecification.paramStartValue = min
                    sellSpecification.paramEndValue = max
                }
            }
            sellSpecificationList.add(sellSpecification)
        }
        if (sellSpecificationList.size != specificationData.size) {
            showToast(this, "请输入规格值")
        } else {
            // Names containing any of the three diameter terms may span at most 3: 8 to 11 passes,
            // 8 to 12 (span 4) is rejected. Rows with an empty start or end are skipped.
            for (item in sellSpecificationList) {
                if (item.paramStartValue != "" && item.paramEndValue != "") {
                    val paramStartValue = item.paramStartValue?.toDouble()
                    val paramEndValue = item.paramEndValue?.toDouble()
                    if (item.paramName!!.contains("胸径") || item.paramName!!.contains("地径")
                            || item.paramName!!.contains("米径")) {
                        if (paramEndValue!! - paramStartValue!! > 3) {
                            showToast(this, "${item.paramName}规格值相差过大")
                            return
                        }
                    }
                }
            }
            // The "-1" tile is removed here so that only real pictures remain for the reuse and
            // upload split.
            publishBean!!.sellSpecificationJson = Gson().toJson(sellSpecificationList)
            uploadPath.clear()
            if (picList[picList.size - 1] == "-1") {
                picList.removeAt(picList.size - 1)
            }
            //已在服务器上的图片直接使用，其余需要上传
            val uploadImgs = mutableListOf<String>()
            uploadImgs.addAll(picList)

            // Pictures that exactly match a loaded server URL move from uploadImgs to uploadPath,
            // and the rest stay as local files to upload. For example, picList [A, B, local] with
            // imgUrl [A, B] gives uploadImgs [local] and uploadPath [A, B].
            for (i in 0 until picList.size) {
                for (j in 0 until imgUrl.size) {
                    if (picList[i] == imgUrl[j]) {
                        uploadImgs.remove(picList[i])
                        uploadPath.add(picList[i])
                    }
                }
            }
            // When there are local files, the request finishes in uploadImgSuccess() or
            // uploadImgFail(). Otherwise only reused images are sent: they are stripped of the
            // prefix and submitted here. The loading dialog is shown in both cases.
            if (uploadImgs.size > 0) {
                mPresenter?.uploadImg(uploadImgs)
                mDialog.show()
            } else {
                for (i in uploadPath.indices) {
                    uploadPath[i] = uploadPath[i].replace(Constants.imgAddress, "")
                }
                publishBean?.sellImg = Gson().toJson(uploadPath)
                mPresenter?.compileSupply(sellId ?: "", publishBean!!)
                mDialog.show()
            }
        }
    }

    /**
     * 规格值信息填充
     */
    private fun setSpecificationView(bean: SpecificationBean) {
        // The new row is appended to viewList. Callers iterate specificationData in order, so row
        // i matches entry i. The name shows the text before the first "(", and the row's unit
        // shows the text between that "(" and the next ")": "Height(cm)" shows "Height" and "cm".
        val specificationView = LayoutInflater.from(mContext).inflate(R.layout.specification_ns_buy, null)
        viewList.add(specificationView)
        val tvSpecificationName: TextView = specificationView.findViewById(R.id.tv_specification_name)
        val category_name: String = bean.category_name ?: ""
        val bracket = category_name.indexOf("(")
        tvSpecificationName.text = if (bracket < 0) category_name else category_name.substring(0, bracket)
        val tvUnit: TextView = specificationView.findViewById(R.id.tv_unit)
        val etStart: EditText = specificationView.findViewById(R.id.et_start)
        val etEnd: EditText = specificationView.findViewById(R.id.et_end)
        // Only the first entry with the same id fills the fields; null values leave a field empty.
        for (i in specificationListTmp.indices) {
            if (bean.id == specificationListTmp[i].id) {
                if (specificationListTmp[i].paramStartValue != null) {
                    etStart.setText(specificationListTmp[i].paramStartValue)
                }
                if (specificationListTmp[i].paramEndValue != null) {
                    etEnd.setText(specificationListTmp[i].paramEndValue)
                }
                break
            }
        }
        //草坪单位处理
        if (category_name.contains("草坪")) {
            // This sets the screen-level unit label tv_unit, not the row's own tvUnit.
            tv_unit.text = "平方米"
        }
        // With no "(", substring(0) is the whole name, but unit1 is still "" because bracket < 0;
        // a "(" with no later ")" also gives "".
        val unit = category_name.substring(bracket + 1)
        val unit1 = if (bracket < 0 || unit.indexOf(")") < 0) "" else unit.substring(0, unit.indexOf(")"))
        tvUnit.text = unit1
        val ivX: ImageView = specificationView.findViewById(R.id.iv_x)
        // Removes the bean, its view and the layout child together, so specificationData and
        // viewList stay aligned by index.
        ivX.setOnClickListener {
            specificationData.remove(bean)
            viewList.remove(specificationView)
            layout_specification.removeView(specificationView)
        }
        Utils.setEditLikePrice(specificationView.findViewById(R.id.et_start), 2) //只可输入小数
        Utils.setEditLikePrice(specificationView.findViewById(R.id.et_end), 2)
        layout_specification.addView(specificationView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is ignored when no data comes back, so a cancelled address pick
        // without data shows no toast.
        if (data == null) {
            return
        }
        when {
            // Request 26 matches forResult(26) in showPopupDialog(). Each image is compressed and
            // then added through pictureSort(); an image that fails to compress is skipped with a
            // toast.
            requestCode == 26 && resultCode == Activity.RESULT_OK -> {
                //选图返回结果
                val strings = Matisse.obtainPathResult(data)
                for (i in strings.indices) {
                    val file = FileUtil.getFileByPath(strings[i])
                    if (file != null) {
                        try {
                            val compressedImgFile = Compressor(this).compressToFile(file)
                            pictureSort(compressedImgFile.path)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            showToast(this, "图片添加失败")
                        }

                    }
                }
            }
            // The rows were removed when the selection screen was launched, so rebuilding every
            // entry of specificationData adds each row once.
            requestCode == 1001 && resultCode == Activity.RESULT_OK -> {
                //获取到添加的类别和规格值
                val list: List<SpecificationBean> = data.extras!!.getSerializable("list") as List<SpecificationBean>
                specificationData.addAll(list)
                for (i in specificationData.indices) {
                    setSpecificationView(specificationData[i])
                }
            }
            requestCode == 1002 -> {
                // The label shows as much of province, city and district as the returned ids
                // allow, stopping at the first empty id.
                if (resultCode == Activity.RESULT_OK) {
                    address = data.extras!!.getSerializable("data") as AddressSelectActivity.Bean
                    if (!TextUtils.isEmpty(address?.provinceId)) {
                        if (!TextUtils.isEmpty(address?.cityId)) {
                            if (!TextUtils.isEmpty(address?.districtId)) {
                                tv_address.text = "${address?.province} ${address?.city} ${address?.district}"
                            } else {
                                tv_address.text = "${address?.province} ${address?.city}"
                            }
                        } else {
                            tv_address.text = "${address?.province}"
                        }
                    }
                } else {
                    Toast.makeText(this, "返回信息有误", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * 图片处理
     */
    private fun pictureSort(path: String) {
        //处理集合中的最后一个元素
        if (picList[picList.size - 1] == "-1") {
            // Removes the tile, stops when 9 real pictures already exist, adds the path, and puts
            // the tile back while under 9. For example, 8 pictures plus the tile become 9 pictures
            // with no tile, and a further image is dropped.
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
     * 申请权限后打开相册选图
     */
    private fun showPopupDialog() {
        // On grant, opens the picker for up to 9 images with camera capture and a 355 by 161
        // rectangular crop, and returns at request 26. pictureSort() enforces the real limit,
        // because this count ignores pictures already present.
        permissionUtil = PermissionUtil.Builder().with(this).build()
        permissionUtil!!.request("需要拍照和打开相册权限", PermissionUtil.asArray(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE),
                object : PermissionUtil.RequestPermissionListener {
                    override fun callback(granted: Boolean, isBanned: Boolean) {
                        if (granted) {
                            Matisse.from(this@CompileSupplyActivity)
                                    .choose(MimeTypeManager.ofImage(), false)
                                    .capture(true)
                                    .countable(true)
                                    .captureStrategy(CaptureStrategy(true, "com.mivevel.nurserystock.fileprovider"))
                                    .maxSelectable(9)
                                    .isCrop(true)
                                    .cropOutPutX(355)
                                    .cropOutPutY(161)
                                    .cropStyle(CropImageView.Style.RECTANGLE)
                                    .isCropSaveRectangle(true)
                                    .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(0.8f)
                                    .imageEngine(GlideEngine())
                                    .forResult(26)
                        } else {
                            showToast(this@CompileSupplyActivity, "未获得必要权限，无法继续")
                        }
                    }
                })
    }

    /**
     * Closes at once only when every field is empty, no specification exists and picList holds at
     * most the tile. Otherwise it shows a prompt whose discard button calls mFinish().
     */
    override fun finish() {
        //地址
        val address: String = tv_address.text.toString()
        //苗木名
        val name: String = et_name.text.toString()
        //最低价
        val startPrice: String = et_start_price.text.toString()
        //最高价
        val endPrice: String = et_end_price.text.toString()
        //描述
        val describe: String = et_describe.text.toString()
        //库存
        val kuCun: String = et_inventory.text.toString()
        if (TextUtils.isEmpty(address) && TextUtils.isEmpty(name) && TextUtils.isEmpty(startPrice) && TextUtils.isEmpty(endPrice) && TextUtils.isEmpty(describe) && TextUtils.isEmpty(kuCun) && specificationData.size == 0 && picList.size <= 1) {
            super.finish()
            return
        }
        HintPopupDialog.create(mContext, "提示", "您已经编辑了一些内容，确定要放弃本次发布么?", "继续编辑", null, "放弃", View.OnClickListener { mFinish() }, true, false, false).show()
    }

    /**
     * 不经确认直接关闭页面
     */
    private fun mFinish() {
        // Calls the base finish() directly, because calling finish() here would show the prompt
        // again.
        super.finish()
    }

    /**
     * "popupDialog" opens the picker, "delete" removes the picture at position, and any other
     * message is a unit name shown in both unit labels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: CompileSupplyActivity.MessageEvent) {
        when (messageEvent.message) {
            "popupDialog" -> showPopupDialog()
            "delete" -> {
                // When all 9 slots hold pictures, the tile is added before the removal, so the
                // index given by position still points at the same picture and 8 pictures plus the
                // tile remain.
                if (picList.size >= 9 && picList[picList.size - 1] != "-1") {
                    picList.add("-1")
                }
                picList.removeAt(messageEvent.position)
                picAdapter!!.notifyDataSetChanged()
            }
            else -> {
                tv_unit.text = messageEvent.message
                tv_kc_unit.text = messageEvent.message
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_supply_message
    }

    /**
     * Posted with either a message alone, which leaves position at 0, or a message and the index
     * of a picture.
     */
    class MessageEvent {
        var message: String? = null

        var position: Int = 0

        constructor(message: String) {
            this.message = message
        }

        constructor(message: String, position: Int) {
            this.message = message
            this.position = position
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when registered, and drops the permission listener so no callback
        // reaches the destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (permissionUtil != null) {
            permissionUtil?.removeListener()
            permissionUtil = null
        }
    }

    /**
     * Created on first use and shared by the upload and submit steps; compileSupplySuccess() and
     * uploadImgFail() dismiss it.
     */
    private val mDialog: Dialog by lazy {
        DialogUtils.showLoading(mContext, "正在发布...")
    }

}
