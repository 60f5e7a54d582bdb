/*
 * Runs an identity-verification screen: it asks the presenter for the user's current verification
 * status and then shows the entry form, a failure panel with the reason, or an under-review panel.
 * The user picks three photos (front, back, hand-held) through Matisse, and each one is compressed
 * and previewed. On submit, the name and ID number are checked, and the photos are uploaded one at
 * a time, each upload's success callback starting the next. After the last upload, submitApply
 * receives the three returned URLs. pictureType tracks which slot the picker fills, and picType
 * tracks which upload is in flight.
 */
package com.mivevel.nurserystock.ui.person.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.leo.matisse.GlideEngine
import com.matisse.Matisse
import com.matisse.MimeTypeManager
import com.matisse.compress.FileUtil
import com.matisse.entity.CaptureStrategy
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.bean.CertificationResultsBean
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.CompleteInfoContract
import com.mivevel.nurserystock.mvp.presenter.CompleteInfoPresenter
import com.mivevel.nurserystock.ui.person.PersonFragment
import com.mivevel.nurserystock.ui.web.ProtocolActivity
import com.mivevel.nurserystock.utils.IDCardValidate
import com.mivevel.nurserystock.utils.clickDelay

import id.zelory.compressor.Compressor

import java.io.IOException

import kotlinx.android.synthetic.main.activity_complete_layout.*

import net.arvin.permissionhelper.PermissionUtil

import org.greenrobot.eventbus.EventBus

/**
 * 完善信息界面
 */
class CompleteInfoActivity : BaseMvpSwipeBackActivity<CompleteInfoContract.View, CompleteInfoContract.Presenter>(),
        CompleteInfoContract.View, View.OnClickListener {
    /**
     * The base class calls this to obtain the presenter it keeps in mPresenter.
     */
    override fun createPresenter(): CompleteInfoContract.Presenter {
        return CompleteInfoPresenter()
    }

    /**
     * Kept as a field so onDestroy can remove the listener registered by the most recent getPhoto
     * call.
     */
    private var permissionUtil: PermissionUtil? = null
    companion object {
        /**
         * These tags are shared by pictureType and picType to identify the front, back and
         * hand-held slots.
         */
        private const val UPLOAD_FRONT = "front"
        private const val UPLOAD_BEHIND = "behind"
        private const val UPLOAD_HAND = "hand"
    }
    /**
     * Paths of the compressed local files, set in onActivityResult; all three must be non-blank
     * before submit starts any upload.
     */
    private var frontStr = ""
    private var behindStr = ""
    private var handStr = ""
    /**
     * Set by onClick before the picker opens, and read when the picker result returns to decide
     * which slot the file fills.
     */
    private var pictureType: String = ""
    /**
     * Set by dealOnResult just before each upload, so uploadImgSuccess knows which slot the
     * returned URL belongs to.
     */
    private var picType: String = ""
    /**
     * Remote URLs filled by uploadImgSuccess in the order front, back, hand-held.
     */
    private var frontUrl: String = ""
    private var behindUrl: String = ""
    private var handUrl: String = ""

    override fun initView() {
        super.initView()
        // The checks run in order, and the first failure shows its toast and stops the submit.
        complete_submit.clickDelay {
            if (TextUtils.isEmpty(et_complete_name.text.toString())) {
                showToast("请输入您的真实姓名")
                return@clickDelay
            }
            if (TextUtils.isEmpty(et_complete_id_number.text.toString())) {
                showToast("请输入您的身份证号码")
                return@clickDelay
            }
            // The number's format is checked only after it is known to be non-empty.
            if (!IDCardValidate.IDCardValidate(et_complete_id_number.text.toString())) {
                showToast("请输入正确的身份证号码")
                return@clickDelay
            }
            if (frontStr.isBlank() || behindStr.isBlank() || handStr.isBlank()) {
                showToast("请上传身份证正反面以及手持照片以保证审核通过")
                return@clickDelay
            }
            // Only the front upload starts here; the back and hand-held uploads are chained
            // through uploadImgSuccess, so only one request runs at a time and picType matches its
            // response.
            dealOnResult(frontStr, UPLOAD_FRONT)

        }
        iv_behind.setOnClickListener(this)
        iv_front.setOnClickListener(this)
        iv_hand.setOnClickListener(this)
        tv_rule.setOnClickListener(this)
        tv_reauthentication.setOnClickListener(this)
    }

    override fun initData() {

    }

    /**
     * The status result arrives in getUserAuthSuccess.
     */
    override fun start() {
        mPresenter?.getUserAuth()
    }

    override fun getUserAuthSuccess(bean: CertificationResultsBean) {
        // Any authStatus other than the four listed values leaves every panel as it was.
        when(bean.authStatus){
            "" -> scrollview.visibility = View.VISIBLE
            "0" ->{
                scrollview.visibility = View.VISIBLE
                layout_pic.visibility = View.GONE
                // The returned name and ID number are shown in the form.
                et_complete_name.setText(Editable.Factory.getInstance().newEditable(bean.realName))
                et_complete_id_number.setText(Editable.Factory.getInstance().newEditable(bean.idNumber))
                // Removing the cursor and focus leaves both fields as read-only display.
                et_complete_name.isCursorVisible = false
                et_complete_name.isFocusable = false
                et_complete_name.isFocusableInTouchMode = false
                et_complete_id_number.isCursorVisible = false
                et_complete_id_number.isFocusable = false
                et_complete_id_number.isFocusableInTouchMode = false

            }
            "1" -> {
                layout_failure.visibility = View.VISIBLE
                tv_reason.text = "原因：${bean.authRemark}"
            }
            "2" -> layout_under_review.visibility = View.VISIBLE
        }
    }

    /**
     * For example, a front success stores frontUrl and then dealOnResult sets picType to the back
     * slot and uploads behindStr.
     */
    override fun uploadImgSuccess(url: String) {
        when(picType){
            UPLOAD_FRONT ->{
                frontUrl = url
                dealOnResult(behindStr, UPLOAD_BEHIND)
            }
            UPLOAD_BEHIND ->{
                behindUrl = url
                dealOnResult(handStr, UPLOAD_HAND)
            }
            UPLOAD_HAND ->{
                handUrl = url

                // Guards against any step of the chain having returned a blank URL.
                if (frontUrl.isBlank() || behindUrl.isBlank() || handUrl.isBlank()){
                    showToast("照片上传失败")
                    return
                }

                // Sends the typed name and ID number with the three URLs; the outcome arrives in
                // submitApplySuccess.
                mPresenter?.submitApply(et_complete_name.text.toString(),
                        et_complete_id_number.text.toString(),frontUrl,behindUrl,handUrl)

            }
        }
    }

    /**
     * The chain stops here, and the next submit restarts it from the front photo.
     */
    override fun uploadImgFail() {
        showToast("照片上传失败")
    }

    override fun submitApplySuccess() {
        // Posts an event carrying an empty string to the default EventBus before this screen
        // closes.
        EventBus.getDefault().post(PersonFragment.MessageEvent(""))
        showToast("已提交审核，请耐心等待")
        finish()
    }

    /**
     * Each photo tap records its slot in pictureType and then opens the picker.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_front -> {
                pictureType = UPLOAD_FRONT
                getPhoto()
            }
            R.id.iv_behind -> {
                pictureType = UPLOAD_BEHIND
                getPhoto()
            }
            R.id.iv_hand -> {
                pictureType = UPLOAD_HAND
                getPhoto()
            }
            R.id.tv_rule -> {
                startActivity(
                        Intent(mContext, ProtocolActivity::class.java).apply {
                            putExtra("type", CodeType.PROTOCOL_AUTHENTICATION_AGREEMENT.code)
                        }
                )
            }
            // Hides the failure panel and shows the form again so the user can resubmit.
            R.id.tv_reauthentication -> {
                layout_failure.visibility = View.GONE
                scrollview.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A new PermissionUtil is built on each tap and replaces the previous one in the field.
     */
    private fun getPhoto() {
        permissionUtil = PermissionUtil.Builder().with(this).build()
        permissionUtil!!.request("需要拍照和相册权限",
                PermissionUtil.asArray(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                object : PermissionUtil.RequestPermissionListener {
                    override fun callback(granted: Boolean, forever: Boolean) {
                        if (granted) {
                            // The picker opens only when permission is granted, for one uncropped
                            // image, with camera capture allowed and portrait orientation; request
                            // code 26 is matched in onActivityResult.
                            Matisse.from(this@CompleteInfoActivity)
                                    .choose(MimeTypeManager.ofImage(), false)
                                    .capture(true)
                                    .countable(true)//有序选择图片
                                    .captureStrategy(
                                            CaptureStrategy(true, "com.mivevel.nurserystock.fileprovider")
                                    )//参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities一致
                                    .maxSelectable(1)//最大选择数量为1
                                    .isCrop(false)//不裁剪
                                    .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                                    .restrictOrientation(
                                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                    )
                                    .thumbnailScale(0.8f)//缩放比例
                                    .imageEngine(GlideEngine())//给图片设置引擎
                                    .forResult(26)
                        } else {
                            showToast("未获得必要权限，无法继续,请开启权限")
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or camera returns no data, and nothing changes.
        if (data == null) return
        if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
            // maxSelectable(1) limits this list to at most one path, although the loop handles
            // each entry.
            val selectPath = Matisse.obtainPathResult(data)
            for (i in 0 until selectPath.size) {
                val file = FileUtil.getFileByPath(selectPath[i])
                if (file != null) {
                    try {
                        // The compressed copy's path is stored and shown, not the original file's
                        // path.
                        val compressFile = Compressor(this).compressToFile(file)
                        // A new pick for a slot overwrites that slot's earlier path and preview.
                        when (pictureType) {
                            UPLOAD_BEHIND -> {
                                behindStr = compressFile.path
                                showPhoto(compressFile.path, iv_behind)
                            }
                            UPLOAD_FRONT -> {
                                frontStr = compressFile.path
                                showPhoto(compressFile.path, iv_front)
                            }
                            UPLOAD_HAND -> {
                                handStr = compressFile.path
                                showPhoto(compressFile.path, iv_hand)
                            }
                        }
                    } catch (e : IOException) {
                        // On failure, the slot keeps its previous path and the user is asked to
                        // pick again.
                        e.printStackTrace()
                        showToast("图片处理失败，请重新选择")
                    }
                }
            }

        }
    }
    /**
     * Loads the local file into the given view, using the same drawable as placeholder and error
     * image.
     */
    private fun showPhoto(path: String, imageView: ImageView) {
        val options = RequestOptions()
                .error(R.drawable.img_load_nor)
                .placeholder(R.drawable.img_load_nor)

        Glide.with(mContext)
                .load(path)
                .apply(options)
                .into(imageView)
    }




    /** 上传图片，记录当前上传的类型*/
    private fun dealOnResult(pathStr: String, type: String) {
        // picType must be set before the request, because uploadImgSuccess reads it to place the
        // URL; "cert" is passed unchanged to the presenter.
        picType = type
        mPresenter?.uploadImg("cert", pathStr)

    }


    /**
     * The base class inflates this layout, which provides the synthetic views used above.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_complete_layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check covers the case where no photo was ever requested and the field is still null.
        if (permissionUtil != null)
            permissionUtil!!.removeListener()
    }

}
