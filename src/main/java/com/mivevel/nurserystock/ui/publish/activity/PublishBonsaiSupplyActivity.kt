/*
 * Runs the form for publishing a bonsai supply listing. It collects a title, dimensions, a price
 * range, a type and category, a description, a summary and up to nine pictures, then validates
 * them and publishes in two steps. start asks the presenter for categories, and MessageEvent posts
 * on the EventBus deliver category choices, picker requests and picture deletions to Event. Picked
 * images are compressed and appended to picList, which the picture adapter shares. confirmPublish
 * uploads the images first, and uploadImgSuccess then sends the listing, whose success notifies
 * the supply list and opens the success screen.
 */
package com.mivevel.nurserystock.ui.publish.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import com.google.gson.Gson
import com.leo.matisse.GlideEngine
import com.matisse.Matisse
import com.matisse.MimeTypeManager
import com.matisse.compress.FileUtil
import com.matisse.entity.CaptureStrategy
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.BonsaiBean
import com.mivevel.nurserystock.bean.BonsaiMenuBean
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.PublishBonsaiSupplyContract
import com.mivevel.nurserystock.mvp.presenter.PublishBonsaiSupplyPresenter
import com.mivevel.nurserystock.ui.person.fragment.MyBonsaiSupplyFragment
import com.mivevel.nurserystock.ui.publish.adapter.BonsaiTypeAdapter
import com.mivevel.nurserystock.ui.publish.adapter.PublishSupplyMessagePictureAdapter
import com.mivevel.nurserystock.utils.DialogUtils
import com.mivevel.nurserystock.utils.Utils

import id.zelory.compressor.Compressor

import java.io.IOException

import kotlinx.android.synthetic.main.activity_publish_bonsai_supply.*

import net.arvin.permissionhelper.PermissionUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发布盆景供应
 */

class PublishBonsaiSupplyActivity : BaseMvpSwipeBackActivity<PublishBonsaiSupplyContract.View, PublishBonsaiSupplyContract.Presenter>(),
        PublishBonsaiSupplyContract.View, View.OnClickListener {


    /**
     * Shows picList in a three-column grid, so every change to picList here is followed by
     * notifyDataSetChanged.
     */
    private var picAdapter: PublishSupplyMessagePictureAdapter? = null
    /**
     * Real image paths followed by a trailing "-1" add-slot placeholder while fewer than nine real
     * paths exist, so a full list holds nine paths and no placeholder.
     */
    private val picList = ArrayList<String>()
    /**
     * The last category received through MessageEvent(bean); confirmPublish requires it only for
     * type "1".
     */
    private var bmBean: BonsaiMenuBean? = null
    private var permissionUtil: PermissionUtil? = null
    /**
     * Filled field by field in confirmPublish; bonsaiImg is set later in uploadImgSuccess, once
     * the upload returns URLs.
     */
    private var publishBean = BonsaiBean()

    /**
     * Lazy so that the single instance shown in confirmPublish is the same one dismissed on
     * publish success or upload failure.
     */
    private val mDialog by lazy {
        DialogUtils.showLoading(mContext, "正在发布...")
    }

    override fun createPresenter(): PublishBonsaiSupplyContract.Presenter {
        return PublishBonsaiSupplyPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_bonsai_supply
    }

    override fun initData() {
        // Starts the list with only the add slot, which is why confirmPublish treats a size below
        // two as having no pictures.
        picList.add("-1")
    }

    override fun initView() {
        super.initView()
        recycle_view_pic.layoutManager = GridLayoutManager(mContext, 3)
        picAdapter = PublishSupplyMessagePictureAdapter(recycle_view_pic, picList, R.layout.picture_item, 301)

        Utils.setEditLikePrice(et_start_price, 2)

        Utils.setEditLikePrice(et_end_price, 2)


        tv_confirm.setOnClickListener(this)


        // Type "1" shows the category grid and type "2" hides it, matching confirmPublish, which
        // demands a category only for "1".
        rb_type_1.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tv_type.visibility = View.VISIBLE
                irecycleview.visibility = View.VISIBLE
            }
        }

        rb_type_2.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tv_type.visibility = View.GONE
                irecycleview.visibility = View.GONE
            }
        }

    }

    override fun start() {
        // The category list comes back asynchronously through getTypeSuccess.
        mPresenter?.getType()
    }

    override fun getTypeSuccess(dataList: List<BonsaiMenuBean>) {
        irecycleview.layoutManager = GridLayoutManager(mContext, 3)
        BonsaiTypeAdapter(irecycleview, dataList, R.layout.adapter_bonsai_type)
    }

    override fun publishSupplySuccess() {
        // super.finish skips this class's finish override, so a successful publish never raises
        // the discard prompt.
        mDialog.dismiss()
        EventBus.getDefault().post(MyBonsaiSupplyFragment.MessageEvent())
        val i = Intent(mContext, PublishSucceedActivity::class.java)
        i.putExtra("type", 2)
        startActivity(i)
        super.finish()
    }

    override fun uploadImgSuccess(urlList: List<String>) {
        // The uploaded URLs are stored as one JSON array string, e.g. ["u1","u2"], and publishing
        // starts only after this upload succeeds.
        publishBean.bonsaiImg = Gson().toJson(urlList)
        mPresenter?.publishBonsaiSupply(publishBean)

    }

    override fun uploadImgFail() {
        showToast("图片上传失败")
        // confirmPublish removed the placeholder before uploading, so it is put back here to
        // restore the add slot unless nine real pictures fill the list.
        if (picList.size < 9) {
            picList.add("-1")
        }
        mDialog.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm -> {
                confirmPublish()
            }
        }
    }

    /**
     * 确认发布
     */
    private fun confirmPublish() {
        val title = et_title.text.toString()
        val length = et_length.text.toString()
        val width = et_width.text.toString()
        val height = et_height.text.toString()
        // Any state other than rb_type_1 checked yields "2".
        val type = if (rb_type_1.isChecked) {
            "1"
        } else {
            "2"
        }
        var type2 = ""
        val describe = et_describe.text.toString()
        val summary = et_summary.text.toString()

        when {
            title.isEmpty() -> {
                showToast("请输入盆景名称")
                return
            }
        }

        when (type) {
            "1" -> {
                if (bmBean == null) {
                    showToast("请选择盆景分类")
                    return
                }
                // A category whose value is null is sent as an empty classify.
                type2 = if (bmBean!!.value == null) {
                    ""
                } else {
                    bmBean!!.value!!
                }
            }
        }

        when {
            // At least one bound is required, each entered bound must be above zero, and when both
            // are entered the end must exceed the start, so 10 to 10 is rejected.
            TextUtils.isEmpty(et_start_price.text) && TextUtils.isEmpty(et_end_price.text) -> {
                showToast("请输入价格")
                return
            }

            !TextUtils.isEmpty(et_start_price.text.toString()) && et_start_price.text.toString().toDouble() <= 0 -> {
                showToast("起始价格不能为0")
                return
            }

            !TextUtils.isEmpty(et_end_price.text.toString()) && et_end_price.text.toString().toDouble() <= 0 -> {
                showToast("结束价格不能为0")
                return
            }

            !TextUtils.isEmpty(et_start_price.text) && !TextUtils.isEmpty(et_end_price.text) -> {
                if (et_end_price.text.toString().toDouble() <= et_start_price.text.toString().toDouble()) {
                    showToast("价格最小值需小于最大值")
                    return
                }
            }
        }

        // A list holding one picture is ["path","-1"] with size 2, while an empty form holds just
        // ["-1"].
        if (picList.size < 2) {
            showToast("请添加图片")
            return
        }


        publishBean.productName = title
        publishBean.length = length
        publishBean.wide = width
        publishBean.height = height
        publishBean.price = et_start_price.text.toString()
        publishBean.priceTwo = et_end_price.text.toString()
        publishBean.allType = type
        publishBean.classify = type2
        publishBean.description = describe
        publishBean.summary = summary


        // Only real paths are uploaded; a full list of nine has no placeholder to strip.
        if (picList[picList.size - 1] == "-1") {
            picList.removeAt(picList.size - 1)
        }

        // The loading dialog stays up until uploadImgSuccess or uploadImgFail, and the publish
        // call follows the upload.
        mPresenter!!.uploadImg(picList)
        mDialog.show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }

        // 26 is the request code passed to forResult in showPopupDialog.
        if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainPathResult(data)
            val length = mSelected.size
            for (i in 0 until length) {
                val file = FileUtil.getFileByPath(mSelected[i])
                if (file != null) {
                    try {
                        // Each file is compressed separately, so an IOException on one shows a
                        // toast and the loop goes on with the rest.
                        val outFile = Compressor(this).compressToFile(file)
                        pictureSort(outFile.path)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        showToast("图片添加失败")
                    }
                }
            }
        }
    }

    /**
     * 图片排序
     */
    private fun pictureSort(path: String) {

        //如果集合的末尾是加号，则先去掉加号
        if (picList[picList.size - 1] == "-1") {
            // Removing the placeholder first keeps it last after appending: ["a","-1"] plus "b"
            // becomes ["a","b","-1"].
            picList.removeAt(picList.size - 1)
        }

        // Nine real paths fill the list, so any further picks are dropped even though the picker
        // itself allows nine per session.
        if (picList.size == 9) {
            return
        }

        picList.add(path)

        if (picList.size < 9) {
            // 在末尾加上加号
            picList.add("-1")
        }
        picAdapter!!.notifyDataSetChanged()
    }

    /**
     * 弹出弹框
     */
    private fun showPopupDialog() {
        // The camera and storage permissions must be granted before the picker opens; a refusal
        // only shows a toast.
        permissionUtil = PermissionUtil.Builder()
                .with(this)
                .build()
        permissionUtil!!.request("需要拍照和打开相册权限",
                PermissionUtil.asArray(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                ), object : PermissionUtil.RequestPermissionListener {
            override fun callback(granted: Boolean, showRationale: Boolean) {
                if (granted) {
                    // Images only, with camera capture through the file provider authority,
                    // numbered selection, at most nine per session, portrait only, and the result
                    // returned to onActivityResult under code 26.
                    Matisse.from(this@PublishBonsaiSupplyActivity)
                            .choose(MimeTypeManager.ofImage(), false)
                            .capture(true)
                            .countable(true)
                            .captureStrategy(
                                    CaptureStrategy(true, "com.mivevel.nurserystock.fileprovider")) //authority
                            .maxSelectable(9)
                            .gridExpectedSize(
                                    resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.8f)
                            .imageEngine(GlideEngine())
                            .forResult(26)
                } else {
                    showToast("未获得必要权限，无法继续")
                }
            }
        }
        )
    }


    /**
     * Closes at once when the title, both prices and the description are empty and no picture is
     * added; otherwise it asks before discarding.
     */
    override fun finish() {
        val title = et_title.text.toString()
        val startPrice = et_start_price.text.toString()
        val endPrice = et_end_price.text.toString()
        val describe = et_describe.text.toString()

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(startPrice) && TextUtils.isEmpty(endPrice)
                && TextUtils.isEmpty(describe) && picList.size <= 1) {
            super.finish()
        } else {
            HintPopupDialog.create(mContext, "提示", "您已经编辑了一些内容，确定要放弃本次发布么?",
                    "继续编辑", null, "放弃", View.OnClickListener {
                // Goes through mFinish to reach the base finish without running this check again.
                mFinish()
            }, true, false, false).show()
        }
    }


    private fun mFinish() {
        super.finish()
    }

    /**
     * "popupDialog" opens the picker, "delete" removes the picture at position, and any other
     * message, including the null from the bean constructor, stores the chosen category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        if (messageEvent.message == "popupDialog") {
            showPopupDialog()
        } else if (messageEvent.message == "delete") {

            // With nine real paths there is no placeholder, so one is appended before removing.
            // Deleting index 3 from nine paths leaves eight paths plus "-1", and earlier indices
            // stay unshifted because the append is at the end.
            if (picList.size >= 9) {
                if (picList[picList.size - 1] != "-1") {
                    // 在末尾加上加号
                    picList.add("-1")
                }
            }

            picList.removeAt(messageEvent.position)
            picAdapter!!.notifyDataSetChanged()

        } else {
            bmBean = messageEvent.bean
        }
    }

    /**
     * Unregisters only if registered and drops the permission listener so callbacks do not outlive
     * the activity.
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
     * Each constructor matches one branch of Event: message alone, category bean, or "delete" with
     * the picture index.
     */
    class MessageEvent {
        var message: String? = null
        var bean: BonsaiMenuBean? = null
        var position: Int = 0

        constructor(message: String) {
            this.message = message
        }

        constructor(bean: BonsaiMenuBean) {
            this.bean = bean
        }

        constructor(message: String, position: Int) {
            this.message = message
            this.position = position
        }

    }


}
