/*
 * Screen for composing a seedling supply listing: it gathers name, specifications, a price range,
 * stock, unit, origin address, description and up to nine pictures, validates them, then publishes
 * through the presenter. start() asks for the unit list, which getUnitSuccess shows as a grid.
 * Specifications come back from SpecificationSelectActivity and each gets an inflated input row,
 * so specificationData and viewList stay index-aligned. Picture and unit events reach the Event
 * handler. Publishing is a chain: confirmPublish validates and calls uploadImg, uploadImgSuccess
 * stores the URLs and calls publishSupply, and publishSupplySuccess leaves the screen.
 */
package com.mivevel.nurserystock.ui.publish.activity

import android.Manifest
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

import kotlinx.android.synthetic.main.activity_publish_supply_message.*

import net.arvin.permissionhelper.PermissionUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublishSupplyMessageActivity : BaseMvpSwipeBackActivity<PublishSupplyContract.View, PublishSupplyContract.Presenter>(),
        PublishSupplyContract.View, View.OnClickListener {

    /**
     * Command carried to the Event handler: "popupDialog" opens the picker, "delete" removes the
     * picture at position, and any other message text is taken as the chosen unit name.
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

    override fun createPresenter(): PublishSupplyContract.Presenter {
        return PublishSupplyPresenter()
    }

    /**
     * Snapshot of the start/end values typed into each row, taken just before opening the
     * specification selector; setSpecificationView uses it, matched by id, to refill rows for
     * specifications that come back selected again.
     */
    private val specificationListTmp = ArrayList<SpecificationBean>()
    /**
     * Entry i here owns row viewList[i]; confirmPublish and the add-specification click read the
     * row EditTexts by that shared index, so any add or remove must touch both lists together.
     */
    private val specificationData = arrayListOf<SpecificationBean>()//接收规格的
    private var unitList: List<UnitBean> = arrayListOf()//单位列表
    /**
     * Local paths of chosen pictures, at most 9, plus a trailing "-1" add-tile placeholder
     * whenever there are fewer than 9 real pictures; e.g. 3 pictures give size 4, 9 pictures give
     * size 9 with no placeholder.
     */
    private val picList = arrayListOf<String>()
    private var picAdapter: PublishSupplyMessagePictureAdapter? = null
    private var publishBean: PublishBean? = null
    /**
     * Created on first use; shown after the upload starts and dismissed on publish success or
     * upload failure.
     */
    private val mDialog by lazy {
        DialogUtils.showLoading(mContext, "正在发布...")
    }

    private val viewList = ArrayList<View>()//存规格view的
    private var permissionUtil: PermissionUtil? = null
    /**
     * Filled from the address picker result (request 1002) and copied into the listing's
     * province/city/district fields on publish.
     */
    private var addressBean : AddressSelectActivity.Bean? = null//选泽的地址

    /**
     * Seeds the placeholder so the picture grid starts with just the add tile.
     */
    override fun initData() {
        picList.add("-1")//最后一张占位图，上传时剔除
    }

    override fun initView() {
        super.initView()
        var manager = GridLayoutManager(mContext, 3)
        recycle_view_pic.layoutManager = manager
        // The adapter is built on picList itself, so later edits to the list appear only after
        // notifyDataSetChanged.
        picAdapter = PublishSupplyMessagePictureAdapter(recycle_view_pic, picList, R.layout.picture_item, 101)
        Utils.setEditLikePrice(et_start_price, 2)
        Utils.setEditLikePrice(et_end_price, 2)
        et_inventory.inputType= InputType.TYPE_CLASS_NUMBER//只能输入数字
        et_inventory.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Clearing any text that starts with "0" blocks leading zeros and a zero stock: typing
            // "0" or "05" empties the field, "10" stays; with the number-only input type, stock is
            // a positive integer or empty.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().startsWith("0")) {
                    et_inventory.setText("")
                }
            }
        })

        layout_add_specification.setOnClickListener(this)
        tv_unit.setOnClickListener(this)
        tv_address.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)

    }

    /**
     * The units arrive asynchronously in getUnitSuccess.
     */
    override fun start() {
        mPresenter?.getUnit()
    }

    //获取单位
    override fun getUnitSuccess(dataList: List<UnitBean>) {
        // Shows the units in a four-column grid, handing the adapter the unit text currently
        // shown.
        unitList = dataList
        var manager = GridLayoutManager(mContext, 4)
        recycle_view.layoutManager = manager
        BuySeedlingUnitAdapter(recycle_view, unitList, R.layout.adapter_buy_seedling_unit,tv_unit.text.toString())
    }

    /**
     * Notifies MySupplyFragment listeners, opens the success screen with type 2, and calls
     * super.finish() so the overridden finish's discard-confirmation check is skipped.
     */
    override fun publishSupplySuccess() {
        mDialog.dismiss()
        EventBus.getDefault().post(MySupplyFragment.MessageEvent())
        var intent = Intent(mContext, PublishSucceedActivity::class.java)
        intent.putExtra("type", 2)
        startActivity(intent)
        super.finish()
    }

    //图片上传失败
    override fun uploadImgFail() {
        showToast("图片上传失败")
        if(picList.size < 9){
            picList.add("-1")//最后一张占位图，上传时剔除
        }
        mDialog.dismiss()
    }

    //图片上传成功
    override fun uploadImgSuccess(urlList: List<String>) {
        // The URL list is stored as a JSON array in sellImg before the listing itself is
        // published.
        if(publishBean != null){
            publishBean!!.sellImg = Gson().toJson(urlList)
            mPresenter?.publishSupply(publishBean!!)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm -> {//发布
                confirmPublish()
            }
            // Copies the values typed in each row into its bean and the snapshot, sends the
            // current selection, then empties the data, rows and container; onActivityResult
            // (1001) rebuilds every row from the returned list.
            R.id.layout_add_specification -> {
                specificationListTmp.clear()//清空缓存
                for (i in 0 until specificationData.size){
                    var bean = specificationData[i]
                    var etStart:EditText  =  viewList[i].findViewById(R.id.et_start)
                    var etEnd:EditText  =  viewList[i].findViewById(R.id.et_end)
                    bean.paramStartValue  = etStart.text.toString()
                    bean.paramEndValue  = etEnd.text.toString()
                    specificationListTmp.add(bean)
                }
                var intent = Intent(mContext, SpecificationSelectActivity::class.java)
                intent.putExtra("SpecificationList", specificationData as Serializable)
                startActivityForResult(intent, 1001)
                // These clears come after startActivityForResult, so the current selection has
                // already been sent with the intent before the lists are emptied.
                specificationData.clear()//清空数据
                viewList.clear()//清空view
                layout_specification.removeAllViews()//清空所有添加的view
            }
            R.id.tv_unit -> {//单位
                // Toggles the unit grid open or closed.
                if(recycle_view.visibility == View.VISIBLE){
                    recycle_view.visibility = View.GONE
                }else{
                    recycle_view.visibility = View.VISIBLE
                }
            }
            R.id.tv_address ->{//选择地点
              // Any exception from hiding the keyboard is swallowed so the address picker still
              // opens.
              try {
                  KeyBoardUtil.hideKeyBoard(mContext, tv_address)
              }catch (e:Exception){
              }
                var intent = Intent(mContext, AddressSelectActivity::class.java)
                startActivityForResult(intent,1002)
            }
        }
    }


    /**
     * Checks run in a fixed order and the first failure shows a toast and returns before any
     * upload. At least one price bound is needed, each given bound must be above 0, and with both
     * given the end must be strictly greater (5 and 5 is rejected). At least one real picture is
     * required. Specification rows are validated while building the list, and names with any of
     * three listed keywords may span at most 3.
     */
    private fun confirmPublish() {
        if(TextUtils.isEmpty(et_name.text)){
            showToast("请输入苗木名称")
            return
        }

        if(specificationData.size == 0){
            showToast("请添加规格")
            return
        }

        if(TextUtils.isEmpty(et_start_price.text) && TextUtils.isEmpty(et_end_price.text)){
            showToast("请输入价格")
            return
        }

        if (!TextUtils.isEmpty(et_start_price.text.toString()) && java.lang.Double.compare(et_start_price.text.toString().toDouble(), 0.0) <= 0) {
            showToast("价格不能为0")
            return
        }
        if (!TextUtils.isEmpty(et_end_price.text.toString()) && java.lang.Double.compare(et_end_price.text.toString().toDouble(),0.0) <= 0) {
            showToast("价格不能为0")
            return
        }

        if(!TextUtils.isEmpty(et_start_price.text) && !TextUtils.isEmpty(et_end_price.text) && et_end_price.text.toString().toDouble() <= et_start_price.text.toString().toDouble()){
            showToast("价格最小值需小于最大值")
            return
        }

        if(TextUtils.isEmpty(et_inventory.text)){
            showToast("请输入库存")
            return
        }

        if(TextUtils.isEmpty(tv_address.text)){
            showToast("请选择苗源地")
            return
        }

        // Size below 2 means only the placeholder is left, i.e. no real picture.
        if(picList.size < 2){
            showToast("请添加图片")
            return
        }
        publishBean = PublishBean()
        publishBean!!.categoryId = CodeType.DICT_TYPE_MM.code
        publishBean!!.productName = et_name.text.toString()
        publishBean!!.price = et_start_price.text.toString()
        publishBean!!.priceTwo = et_end_price.text.toString()
        publishBean!!.stock = et_inventory.text.toString()
        // Address fields are copied only when a picker result exists; the text check above already
        // guarantees a non-empty tv_address.
        if(!TextUtils.isEmpty(tv_address.text) && addressBean != null){
            publishBean!!.province = addressBean!!.province
            publishBean!!.provinceId = addressBean!!.provinceId
            publishBean!!.city = addressBean!!.city
            publishBean!!.cityId = addressBean!!.cityId
            publishBean!!.district = addressBean!!.district
            publishBean!!.districtId = addressBean!!.districtId
        }
        publishBean!!.description = et_describe.text.toString()
        publishBean!!.unit = tv_unit.text.toString()
        var list = ArrayList<SellSpecification>()
        for (i in 0 until specificationData.size){
            val bean = specificationData[i]
            val sellSpecification = SellSpecification()
            sellSpecification.specificationId = bean.id
            sellSpecification.paramName = bean.category_name
            var etStart:EditText  =  viewList[i].findViewById(R.id.et_start)
            var etEnd:EditText  =  viewList[i].findViewById(R.id.et_end)
            val aa = etStart.text.toString()
            val bb = etEnd.text.toString()

            // Each row needs at least one value, each given value must be above 0, and the max may
            // equal but not be below the min.
            if (TextUtils.isEmpty(aa) && TextUtils.isEmpty(bb)) {
                showToast("请完善规格值")
                return
            }
            if (!TextUtils.isEmpty(aa) && java.lang.Double.compare(aa.toDouble(), 0.0) <= 0) {
                showToast("规格值不能为0")
                return
            }
            if (!TextUtils.isEmpty(bb) && java.lang.Double.compare(bb.toDouble(), 0.0) <= 0) {
                showToast("规格值不能为0")
                return
            }
            if(!TextUtils.isEmpty(aa) && !TextUtils.isEmpty(bb) && bb.toDouble() < aa.toDouble()){
                showToast("规格值最大值不能小于最小值")
                return
            }
            // A single given value is used for both ends: only a max of 8 gives 8 to 8, only a min
            // of 3 gives 3 to 3.
            if(TextUtils.isEmpty(aa) && !TextUtils.isEmpty(bb)){
                sellSpecification.paramStartValue = bb
                sellSpecification.paramEndValue = bb
            }else if(!TextUtils.isEmpty(aa) && TextUtils.isEmpty(bb)){
                sellSpecification.paramStartValue = aa
                sellSpecification.paramEndValue = aa
            }else{
                sellSpecification.paramStartValue = aa
                sellSpecification.paramEndValue = bb
            }
            list.add(sellSpecification)

        }
        if(list.size != specificationData.size){
            showToast("请输入规格值")
            return
        }
        for (l in list) {
            if(l.paramStartValue == "" || l.paramEndValue == ""){
                continue
            }
            val pStart = if(l.paramStartValue != null) java.lang.Double.parseDouble(l.paramStartValue!!) else null
            val pEnd = if(l.paramEndValue != null) java.lang.Double.parseDouble(l.paramEndValue!!) else null
            val paramName = l.paramName
            // For these keywords a span over 3 is rejected: 5 to 9 (span 4) fails, 5 to 8 passes.
            if(paramName!!.contains("胸径") || paramName.contains("地径") || paramName.contains("米径")){
                if(pEnd!! - pStart!! > 3){
                    showToast("$paramName"+"规格值相差过大")
                    return
                }
            }

        }
        publishBean!!.sellSpecificationJson = Gson().toJson(list)

        // The placeholder is stripped so only real paths are uploaded; uploadImgFail restores it
        // if the upload fails.
        if(picList[picList.size-1] == "-1"){//最后一张占位图
            picList.removeAt(picList.size - 1)
        }
        mPresenter!!.uploadImg(picList)
        mDialog.show()
    }

    //设置规格
    private fun setSpecificationView(bean: SpecificationBean) {
        var view1Root = LayoutInflater.from(mContext).inflate(R.layout.specification_ns_buy, null)
        viewList.add(view1Root)
        var tvName:TextView = view1Root.findViewById<TextView>(R.id.tv_specification_name)
        val categoryName:String = bean.category_name!!
        val substring = categoryName.substring(0, categoryName.indexOf("(", 0, false))
        tvName.text = substring
        var ivX:ImageView = view1Root.findViewById(R.id.iv_x)
        var etStart: EditText = view1Root.findViewById(R.id.et_start)
        var etEnd: EditText = view1Root.findViewById(R.id.et_end)
       // Restores the values typed before the selector was opened, for the row whose id matches.
       for (i in 0 until specificationListTmp.size){
            if(bean.id == specificationListTmp[i].id){
                if(specificationListTmp[i].paramStartValue != null){
                    etStart.setText(specificationListTmp[i].paramStartValue)
                }
                if(specificationListTmp[i].paramEndValue != null){
                    etEnd.setText(specificationListTmp[i].paramEndValue)
                }
                break
            }
        }
        // Picking any specification whose name contains this keyword forces the listing unit to
        // the area unit.
        if(categoryName.contains("草坪")){
            tv_unit.text = "平方米"
        }
        var tvUnit:TextView = view1Root.findViewById<TextView>(R.id.tv_unit)
        val substring1 = categoryName.substring(categoryName.indexOf("(", 0, false)+1)
        val substring2 = substring1.substring(0, substring1.indexOf(")", 0, false))
        tvUnit.text = substring2

        // Removing the bean and its row together keeps specificationData and viewList aligned by
        // index.
        ivX.setOnClickListener {
            specificationData.remove(bean)
            viewList.remove(view1Root)
            layout_specification.removeView(view1Root)
        }

//        精确金额
        Utils.setEditLikePrice(view1Root.findViewById(R.id.et_start),2)
        Utils.setEditLikePrice(view1Root.findViewById(R.id.et_end),2)
        layout_specification.addView(view1Root)

    }


    /**
     * Result code -1 is Activity.RESULT_OK. Request codes match the callers: 26 is the image
     * picker, 1001 the specification selector and 1002 the address picker. A null data intent is
     * ignored for all of them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (requestCode == 26 && resultCode == -1) {//相册
            Matisse.obtainResult(data)
            var paths = Matisse.obtainPathResult(data)
            // Each picked picture is compressed and appended through pictureSort; a failed
            // compression shows a toast and skips only that picture.
            for (i in 0 until paths.size) {
                val file = FileUtil.getFileByPath(paths[i])
                if (file != null) {
                    try {
                        var mFile = Compressor(this).compressToFile(file)
                        pictureSort(mFile.path)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        showToast("图片添加失败")
                    }
                }
            }
        } else if (requestCode == 1001 && resultCode == -1) {//规格

            // specificationData was emptied by the click that opened the selector, so after
            // appending, a row is built for every entry in order and viewList lines up with it.
            var specificationArr = data.extras!!.getSerializable("list") as List<SpecificationBean>
            specificationData.addAll(specificationArr)//添加实体数据
            for (i in 0 until specificationData.size) {//添加对应的view
                val bean = specificationData[i]
                setSpecificationView(bean)
            }
        }else if(requestCode == 1002){//地点选择
            // The label shows only the parts that are present: province; province and city; or all
            // three, separated by spaces. With an empty provinceId the label stays unchanged.
            if(resultCode == -1){
                addressBean = data.extras!!.getSerializable("data") as AddressSelectActivity.Bean
                if(!TextUtils.isEmpty(addressBean!!.provinceId) ){
                    if(!TextUtils.isEmpty(addressBean!!.cityId)){
                      if(!TextUtils.isEmpty(addressBean!!.districtId)){
                          tv_address.text ="${addressBean!!.province} ${addressBean!!.city} ${addressBean!!.district}"
                      }else{
                          tv_address.text ="${addressBean!!.province} ${addressBean!!.city}"
                      }
                    }else{
                        tv_address.text = addressBean!!.province
                    }
                }
            }else{
                Toast.makeText(this,"返回信息有误",Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Drops the placeholder, refuses the path when 9 real pictures already exist, appends it, then
     * re-adds the placeholder only while under 9. E.g. 8 pictures plus placeholder becomes 9
     * pictures and no placeholder. This cap also bounds picker selections, which may hold up to 9
     * more.
     */
    private fun pictureSort(path: String) {
        if (picList[picList.size-1] == "-1") {//最后一张占位图
            picList.removeAt(picList.size - 1)
        }
        if (picList.size == 9) {
            return
        }

        picList.add(path)
        if (picList.size < 9) {
            picList.add("-1")//最后一张占位图
        }
        picAdapter!!.notifyDataSetChanged()

    }

    //申请权限并打开图片选择
    private fun showPopupDialog() {
        // Asks for camera and storage permissions; only when they are granted does it open an
        // image-only picker with camera capture, returning under request code 26.
        permissionUtil = PermissionUtil.Builder().with(this@PublishSupplyMessageActivity).build()
        permissionUtil!!.request("需要拍照和打开相册权限", PermissionUtil.asArray(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                object : PermissionUtil.RequestPermissionListener {
                    override fun callback(granted: Boolean, isAlwaysDeniedAndNotAsk: Boolean) {
                        if (granted) {
                            Matisse.from(this@PublishSupplyMessageActivity)
                                    .choose(MimeTypeManager.ofImage(), false)
                                    .capture(true)
                                    .countable(true)
                                    .captureStrategy(CaptureStrategy(true, "com.mivevel.nurserystock.fileprovider"))
                                    .maxSelectable(9)
                                    .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//竖向
                                    .thumbnailScale(0.8f)
                                    .imageEngine(GlideEngine())
                                    .forResult(26)
                        } else {
                            showToast("未获得必要权限，无法继续")
                        }
                    }

                })

    }

    /**
     * Closes at once only when every text field is empty, no specification is selected and picList
     * holds at most the placeholder; otherwise a dialog asks first, and its discard button calls
     * mFinish.
     */
    override fun finish() {
        val s = tv_address.text.toString()
        val name = et_name.text.toString()
        val p1 = et_start_price.text.toString()
        val p2 = et_end_price.text.toString()
        val p3 = et_describe.text.toString()
        val p4 = et_inventory.text.toString()
        if (TextUtils.isEmpty(s) && TextUtils.isEmpty(name) && TextUtils.isEmpty(p1) && TextUtils.isEmpty(p2) && TextUtils.isEmpty(p3)
                && TextUtils.isEmpty(p4) && specificationData.size == 0 && picList.size <= 1){
            super.finish()
        }else{
            HintPopupDialog.create(mContext, "提示", "您已经编辑了一些内容，确定要放弃本次发布么?", "继续编辑", null, "放弃", View.OnClickListener {
                mFinish()
            },true,false,false).show()
        }

    }

    /**
     * Calls the base finish directly so it does not pass through the unsaved-content check in
     * finish again.
     */
    private fun mFinish() {
        super.finish()
    }


    /**
     * Runs on the main thread, so it may touch views and picList directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        when {
            messageEvent.message == "popupDialog" -> {//选择图片
                showPopupDialog()
            }
            messageEvent.message == "delete" -> {//删除图片
                // With 9 real pictures there is no add tile, so a placeholder is added before
                // removing; e.g. deleting index 2 of 9 gives 8 pictures plus the add tile. The
                // removal is by position, so the placeholder must be appended first to leave the
                // indexes of real pictures unchanged.
                if (picList.size >= 9 && picList[picList.size-1] != "-1") {//最后一张占位图
                    picList.add("-1")//最后一张占位图
                }
                picList.removeAt(messageEvent.position)
                picAdapter!!.notifyDataSetChanged()
            }
            else -> {
                // Any other message is a chosen unit name, shown both on the unit selector and
                // beside the stock field.
                tv_unit.text = messageEvent.message
                tv_kc_unit.text = messageEvent.message
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when registered, so destruction does not depend on whether registration
        // happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Drops the permission listener so no callback can reach this destroyed activity.
        if(permissionUtil != null){
            permissionUtil!!.removeListener()
            permissionUtil = null
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_publish_supply_message

}
