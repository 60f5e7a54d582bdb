/*
 * Collects a fruit supply listing (name, category, specification, price range, sale type,
 * description and up to nine photos) and sends it through the presenter. picList holds local photo
 * paths plus a trailing "-1" entry, which marks the add-photo slot whenever fewer than nine photos
 * are present; every method that changes the list keeps that rule. Publishing runs in two steps:
 * confirmPublish validates and asks the presenter to upload the images, then uploadImgSuccess
 * stores the returned URLs and asks it to publish. Photo picking and photo deletion arrive as
 * MessageEvent posts on the main thread.
 */
package com.mivevel.nurserystock.ui.publish.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.text.TextUtils
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.aspsine.irecyclerview.IRecyclerView
import com.google.gson.Gson
import com.leo.matisse.GlideEngine
import com.matisse.Matisse
import com.matisse.MimeTypeManager
import com.matisse.compress.FileUtil
import com.matisse.entity.CaptureStrategy
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.FriutTypeListBean
import com.mivevel.nurserystock.bean.FruitsBean
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.PublishFruitsSupplyContract
import com.mivevel.nurserystock.mvp.presenter.PublishFruitsSupplyPresenter
import com.mivevel.nurserystock.ui.person.fragment.MyFruitsSupplyFragment
import com.mivevel.nurserystock.ui.publish.adapter.PublishSupplyMessagePictureAdapter
import com.mivevel.nurserystock.utils.DialogUtils
import com.mivevel.nurserystock.utils.Utils
import id.zelory.compressor.Compressor
import java.io.IOException
import net.arvin.permissionhelper.PermissionUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublishFruitsSupplyActivity : BaseMvpSwipeBackActivity<PublishFruitsSupplyContract.View, PublishFruitsSupplyContract.Presenter>(), PublishFruitsSupplyContract.View, View.OnClickListener {
    override fun createPresenter(): PublishFruitsSupplyContract.Presenter {
        return PublishFruitsSupplyPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_fuits_supply
    }

    override fun initData() {
        // Seeds the add-photo slot so an empty form shows one "add" cell.
        picList.add("-1")
    }

    override fun start() {

    }

    override fun initView() {
        super.initView()
        val manager = GridLayoutManager(getMContext(), 3)
        findViewById<IRecyclerView>(R.id.recycle_view_pic).layoutManager = manager
        // The grid adapter is given this activity's picList itself, so later changes to the list
        // only need notifyDataSetChanged to show up.
        picAdapter = PublishSupplyMessagePictureAdapter(findViewById<IRecyclerView>(R.id.recycle_view_pic), picList, R.layout.picture_item, 401)
        Utils.setEditLikePrice(findViewById<EditText>(R.id.et_start_price), 2)
        Utils.setEditLikePrice(findViewById<EditText>(R.id.et_end_price), 2)

        findViewById<TextView>(R.id.tv_select_sort).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
    }

    /**
     * 发布成功
     * */
    override fun publishSupplySuccess() {
        // Leaves the form through super.finish, which skips the discard prompt in this class's
        // finish override, after telling MyFruitsSupplyFragment to refresh and opening the success
        // screen with type 2.
        mDialog.dismiss()
        EventBus.getDefault().post(MyFruitsSupplyFragment.MessageEvent())
        val intent = Intent(getMContext(), PublishSucceedActivity::class.java)
        intent.putExtra("type", 2)
        startActivity(intent)
        super.finish()
    }

    /**
     * 图片上传成功
     * */
    override fun uploadImgSuccess(urlList: List<String>) {
        // The uploaded URLs are stored as one JSON array string, for example ["u1","u2"], and only
        // then is the listing published, so the publish call always follows a successful upload.
        publishBean.fruitImg = Gson().toJson(urlList)
        mPresenter?.publishFruitsSupply(publishBean)
    }

    /**
     * 图片上传失败
     * */
    override fun uploadImgFail() {
        showToast(this, "图片上传失败")
        // confirmPublish removed the add-photo slot before uploading, so it is put back here; at
        // nine photos the slot stays absent.
        if (picList.size < 9) {
            picList.add("-1")
        }
        mDialog.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_select_sort -> {
                val intent = Intent(getMContext(), SelectFruitCategoriesActivity::class.java)
                // The chosen category returns in onActivityResult under request code 1001.
                startActivityForResult(intent, 1001)
            }
            R.id.tv_confirm -> {
                confirmPublish()
            }
        }
    }

    private fun confirmPublish() {
        val title = findViewById<EditText>(R.id.et_title).text.toString()
        val specification = findViewById<EditText>(R.id.et_specification).text.toString()
        // The sale type is a fixed label string: the first label when rb_type_1 is checked,
        // otherwise the second.
        val type = if (findViewById<RadioButton>(R.id.rb_type_1).isChecked) "少量精品" else "大量批发"
        val describe = findViewById<EditText>(R.id.et_describe).text.toString()

        // Checks run in order and the first failure shows a toast and returns. At least one price
        // is required, any price entered must be above zero, and when both are entered the end
        // must be strictly greater than the start. For example, 5 and 5 is rejected.
        when {
            title.isEmpty() -> {
                showToast(this, "请输入水果名称")
                return
            }
            friutTypeBean == null -> {
                showToast(this, "请选择水果分类")
                return
            }
            TextUtils.isEmpty(findViewById<EditText>(R.id.et_start_price).text) && TextUtils.isEmpty(findViewById<EditText>(R.id.et_end_price).text) -> {
                showToast(this, "请输入价格")
                return
            }

            (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_start_price).text.toString())) && findViewById<EditText>(R.id.et_start_price).text.toString().toDouble() <= 0 -> {
                showToast(this, "起始价格不能为0")
                return
            }
            (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_end_price).text.toString())) && findViewById<EditText>(R.id.et_end_price).text.toString().toDouble() <= 0 -> {
                showToast(this, "结束价格不能为0")
                return
            }
            (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_start_price).text)) && (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_end_price).text)) && findViewById<EditText>(R.id.et_end_price).text.toString().toDouble() <= findViewById<EditText>(R.id.et_start_price).text.toString().toDouble() -> {
                showToast(this, "价格最小值需小于最大值")
                return
            }
            // Size 1 means only the "-1" slot is present, so no photo has been added; one photo
            // gives ["path","-1"], size 2, which passes.
            picList.size < 2 -> {
                showToast(this, "请添加图片")
                return
            }
        }
        publishBean.productName = title
        // Cannot be null here because the category check above has already returned when it was
        // null.
        publishBean.fruitId = friutTypeBean?.id!!
        publishBean.categoryDescription = specification
        publishBean.price = findViewById<EditText>(R.id.et_start_price).text.toString()
        publishBean.priceTwo = findViewById<EditText>(R.id.et_end_price).text.toString()
        publishBean.classify = type
        publishBean.description = describe

        // The placeholder must not be uploaded. It is absent only when nine photos are present.
        if (picList[picList.size - 1] == "-1") {
            picList.removeAt(picList.size - 1)
        }
        mPresenter!!.uploadImg(picList)
        mDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or category screen usually returns no Intent, so nothing is changed.
        if (data == null) return

        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            friutTypeBean = data.extras!!.getSerializable("data") as FriutTypeListBean
            findViewById<TextView>(R.id.tv_select_sort).text = friutTypeBean?.name
        } else if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
            //图片选择回调结果
            val result = Matisse.obtainPathResult(data)

            // Each picked image is compressed and then added through pictureSort, which drops
            // images beyond the nine-photo limit. A file that fails to compress is skipped with a
            // toast, and the rest are still processed.
            for (i in result.indices) {
                // 压缩
                val file = FileUtil.getFileByPath(result[i])
                if (file != null) {
                    try {
                        val compressedImageFile = Compressor(this).compressToFile(file)
                        val savePath = compressedImageFile.path
                        pictureSort(savePath)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        showToast(this, "图片添加失败")
                    }
                }
            }
        }
    }

    /**
     * Keeps the slot rule while appending. Example: 8 photos plus "-1" is size 9; removing the
     * slot gives 8, adding the path gives 9, and no slot is added back. A further call finds no
     * slot and size 9, so it returns without adding.
     */
    private fun pictureSort(savePath: String) {
        if (picList[picList.size - 1] == "-1")
            picList.removeAt(picList.size - 1)

        if (picList.size == 9)
            return
        picList.add(savePath)

        if (picList.size < 9)
            picList.add("-1")
        picAdapter!!.notifyDataSetChanged()
    }

    /**
     * 弹出照片选择控件
     * */
    private var permissionUtil: PermissionUtil? = null
    /**
     * Triggered by a "popupDialog" event. The picker allows nine selections however many photos
     * are already present, so pictureSort enforces the real limit. Results come back under request
     * code 26.
     */
    private fun showPopupDialog() {
        permissionUtil = PermissionUtil.Builder().with(this).build()

        permissionUtil!!.request("需要拍照和打开相册权限", PermissionUtil.asArray(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionUtil.RequestPermissionListener {
            override fun callback(hasAllGranted: Boolean, isAnyoneDraw: Boolean) {
                if (hasAllGranted) {
                    Matisse.from(this@PublishFruitsSupplyActivity)
                            .choose(MimeTypeManager.ofImage(), false)
                            .capture(true)
                            .countable(true)
                            .captureStrategy(CaptureStrategy(true, "com.mivevel.nurserystock.fileprovider"))
                            .maxSelectable(9)
                            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.8f)
                            .imageEngine(GlideEngine())
                            .forResult(26)
                } else {
                    showToast(this@PublishFruitsSupplyActivity, "未获得必要权限，无法继续")
                }
            }
        })
    }

    override fun finish() {
        val title = findViewById<EditText>(R.id.et_title).text.toString()
        val startPrice = findViewById<EditText>(R.id.et_start_price).text.toString()
        val endPrice = findViewById<EditText>(R.id.et_end_price).text.toString()
        val describe = findViewById<EditText>(R.id.et_describe).text.toString()
        // picList.size <= 1 means at most the placeholder, so an untouched form closes at once;
        // otherwise the user must confirm through the "放弃" button.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(startPrice) && TextUtils.isEmpty(endPrice) && TextUtils.isEmpty(describe) && picList.size <= 1) {
            super.finish()
        } else {
            val dialog = HintPopupDialog.create(getMContext(), "提示", "您已经编辑了一些内容，确定要放弃本次发布么?", "继续编辑", null, "放弃", View.OnClickListener { mFinish() }, true, false, false)
            dialog.show()
        }
    }

    /**
     * Lets the dialog's click listener close the screen through the base finish, without the
     * unsaved-content check repeating.
     */
    private fun mFinish() {
        super.finish()
    }

    /**
     * Runs on the main thread because it changes picList and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(messageEvent: MessageEvent) {
        when {
            messageEvent.message == "popupDialog" -> showPopupDialog()
            messageEvent.message == "delete" -> {
                // When the list is full (nine photos, no slot), a slot is appended before removing
                // so one add cell remains afterwards. Because the slot goes at the end,
                // messageEvent.position still points at the same photo.
                if (picList.size >= 9 && picList[picList.size - 1] != "-1")
                    picList.add("-1")
                picList.removeAt(messageEvent.position)
                picAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Carries a command string and, for deletions, the list index; the one-argument constructor
     * leaves position at 0.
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
        // Unregisters only if registered, because EventBus would otherwise reject the call.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        if (permissionUtil != null) {
            // Drops the permission callback so it cannot reach this activity after it is
            // destroyed.
            permissionUtil!!.removeListener()
            permissionUtil = null
        }
    }

    // 图片选择适配器
    private var picAdapter: PublishSupplyMessagePictureAdapter? = null
    /**
     * Photo paths in display order, followed by "-1" while fewer than nine photos are present; it
     * never holds more than nine entries when a slot is present, and never more than nine photos.
     */
    private val picList = ArrayList<String>()
    // 水果分类
    private var friutTypeBean: FriutTypeListBean? = null
    // 发布的供应信息
    private var publishBean = FruitsBean()
    // 加载弹窗
    private val mDialog by lazy {
        // Built on first use, so the same loading dialog is shown and dismissed across attempts.
        DialogUtils.showLoading(getMContext(), "正在发布...")
    }
}
