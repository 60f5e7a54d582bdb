/*
 * Shows and edits the signed-in user's profile; initView reads avatar, nickname and address
 * through Preference delegates and fills the views. Tapping the avatar asks for camera and storage
 * permissions, then opens the Matisse picker with cropping. The pick returns in onActivityResult
 * under request code 26, is compressed and passed to the presenter's uploadAvatar, which reports
 * back through uploadAvatarSuccess to store and show the new image. Tapping the nickname row opens
 * EditNicknameActivity under request code 1001 and shows the nickname it returns.
 */
package com.mivevel.nurserystock.ui.person.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.leo.matisse.GlideEngine
import com.matisse.Matisse
import com.matisse.MimeTypeManager
import com.matisse.compress.FileUtil
import com.matisse.entity.CaptureStrategy
import com.matisse.widget.CropImageView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.PersonInfoContract
import com.mivevel.nurserystock.mvp.presenter.PersonInfoPresenter
import com.mivevel.nurserystock.utils.Preference
import id.zelory.compressor.Compressor
import kotlinx.android.synthetic.main.activity_person_info_layout.*
import java.io.IOException
import net.arvin.permissionhelper.PermissionUtil

/**
 *@Description:个人信息页
 */
class PersonInfoAcitivity : BaseMvpSwipeBackActivity<PersonInfoContract.View, PersonInfoContract.Presenter>(), PersonInfoContract.View, View.OnClickListener {

    override fun createPresenter(): PersonInfoContract.Presenter {
        return PersonInfoPresenter()
    }

    override fun initView() {
        // Parent setup runs first, before the listeners are attached and the views filled.
        super.initView()

        head_logo.setOnClickListener(this)
        person_info_nickname_layout.setOnClickListener(this)
        // Each value is read through the Preference delegate by its key, with an empty string as
        // the default.
        val headIcon by Preference("user_headIcon", "")
        val nickName by Preference("user_nickName", "")
        val province by Preference("user_province", "")
        val city by Preference("user_city", "")
        val district by Preference("user_district", "")
        val requestOptions = RequestOptions()
                .error(R.drawable.img_load_nor)
                .placeholder(R.drawable.img_load_nor)
        // The stored avatar path is appended to Constants.imgAddress to form the load address; the
        // same drawable is shown while loading and on error.
        Glide.with(mContext)
                .load(Constants.imgAddress + headIcon)
                .apply(requestOptions).into(head_logo)

        person_nickname.text = nickName
        // Parts are joined by single spaces, so "X", "Y" and "Z" display as "X Y Z".
        person_address.text = province + " " + city + " " + district
    }

    override fun uploadAvatarSuccess(urlList: List<String>) {
        // Only the first returned address is used; an empty list leaves the shown avatar and the
        // stored value unchanged.
        if (urlList.isNotEmpty()) {
            var handIcon by Preference("user_headIcon", "")
            // Assigning through the delegate passes the new path to Preference's setter, and the
            // read of handIcon below goes through the delegate again.
            handIcon = urlList[0]
            val requestOptions = RequestOptions()
                    .skipMemoryCache(false)
                    .error(R.drawable.img_load_nor)
                    .placeholder(R.drawable.img_load_nor)
            Glide.with(mContext)
                    .load(Constants.imgAddress + handIcon)
                    .apply(requestOptions).into(head_logo)

        }
    }

    /**
     * Kept as a field rather than a local so onDestroy can remove its listener.
     */
    private var permissionUtil: PermissionUtil? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.item_return-> {
                finish()
            }
            R.id.head_logo -> {
                // A new PermissionUtil is built on every avatar tap, replacing whatever the field
                // held before.
                permissionUtil = PermissionUtil.Builder().with(this).build()
                permissionUtil?.request("需要打开相机和相册的权限", PermissionUtil.asArray(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionUtil.RequestPermissionListener {
                    override fun callback(granted: Boolean, strict: Boolean) {
                        if (granted) {
                            // Opens a single-image picker with camera capture. The capture
                            // strategy names the app's file provider authority, the crop output is
                            // set to 355 by 161 in a rectangle, and the result comes back under
                            // request code 26.
                            Matisse.from(this@PersonInfoAcitivity)
                                    .choose(MimeTypeManager.ofImage(), false)
                                    .capture(true)
                                    .countable(true)
                                    .captureStrategy(CaptureStrategy(true, "com.mivevel.nurserystock.fileprovider"))
                                    .maxSelectable(1)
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
                            // With permissions refused, the picker is not opened.
                            showToast(this@PersonInfoAcitivity, "未获得必要权限，无法继续")
                        }
                    }
                })
            }
            R.id.person_info_nickname_layout -> {
                val intent = Intent(this, EditNicknameActivity::class.java)
                val bundle = Bundle()
                bundle.putString("nickname", person_nickname.text.toString())
                intent.putExtras(bundle)
                startActivityForResult(intent, 1001)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result with no Intent is dropped before the request codes are checked, so neither
        // request is handled then.
        if (data == null) return
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 26) {
                // With maxSelectable(1) set above, the picker lets the user choose one image.
                val imgList = Matisse.obtainPathResult(data)
                for (index in imgList.indices) {
                    // Paths that FileUtil cannot turn into a File are skipped without any message.
                    FileUtil.getFileByPath(imgList[index])?.let {
                        try {
                            // The compressed copy, not the original, is uploaded; if compression
                            // throws IOException, no upload starts and a toast asks the user to
                            // choose again.
                            val file = Compressor(this).compressToFile(it)
                            mPresenter?.uploadAvatar(file.path)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            showToast(this, "图片处理失败，请重新选择")
                        }
                    }
                }
            } else if (requestCode == 1001) {
                // Only the view is updated here; this class writes no nickname preference.
                person_nickname.text = data.getStringExtra("nickname")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener and clears the field, so the permission callback is detached from
        // this activity once it is destroyed.
        if (permissionUtil != null) {
            permissionUtil?.removeListener()
            permissionUtil = null
        }
    }

    override fun attachLayoutRes() = R.layout.activity_person_info_layout

    override fun start() {
    }

    override fun initData() {
    }

}
