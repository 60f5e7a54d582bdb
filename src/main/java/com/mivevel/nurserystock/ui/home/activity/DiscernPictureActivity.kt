/*
 * Lets the user pick or photograph one image, then uploads it and turns the server's reply into a
 * list of DiscernPictureBean items. start() and rightClick() both call startPhoto, which asks for
 * camera and storage permissions and then opens the Matisse picker with request code 26.
 * onActivityResult reads the chosen paths, compresses each file and passes the compressed path to
 * dealOnResult. dealOnResult shows a preview, shows a loading dialog and sends the file as a
 * multipart upload; both upload callbacks close that dialog and show a toast. permissionUtil is
 * set in startPhoto and released in onDestroy.
 */
package com.mivevel.nurserystock.ui.home.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.leo.matisse.GlideEngine
import com.matisse.Matisse
import com.matisse.MimeTypeManager
import com.matisse.compress.FileUtil
import com.matisse.entity.CaptureStrategy
import com.matisse.widget.CropImageView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.bean.DiscernPictureBean
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.http.RetrofitHelper
import com.mivevel.nurserystock.mvp.model.bean.BaseBean
import com.mivevel.nurserystock.ui.home.adapter.DiscernPictureAdapter
import com.mivevel.nurserystock.utils.DialogUtils
import com.mivevel.nurserystock.utils.Utils

import id.zelory.compressor.Compressor

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.activity_discern_picture.*

import net.arvin.permissionhelper.PermissionUtil

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DiscernPictureActivity:BaseSwipeBackActivity(){

    override fun attachLayoutRes(): Int { return  R.layout.activity_discern_picture }

    override fun initData() { }

    override fun initView() {
        // Although named as a grid, this is a LinearLayoutManager set to horizontal, so the result
        // rows scroll sideways in one line.
        val gridLayoutManager = LinearLayoutManager(this)
        gridLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recycle_view.layoutManager = gridLayoutManager
    }

    /**
     * The picker opens as soon as the screen starts, with no button press needed.
     */
    override fun start() { startPhoto() }

    /**
     * Kept as a field so onDestroy can remove its listener; each startPhoto call replaces it with
     * a new instance.
     */
    private var permissionUtil: PermissionUtil? = null

    private fun startPhoto(){
        permissionUtil = PermissionUtil.Builder().with(this).build()
        // The picker opens only when all three permissions are granted; if any is refused, a toast
        // is shown and shouldGoToSetting is not used.
        permissionUtil!!.request("需要打开相机和相册的权限", PermissionUtil.asArray(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : PermissionUtil.RequestPermissionListener {
            override fun callback(grantedAllPermission: Boolean, shouldGoToSetting: Boolean) {
                if(grantedAllPermission){
                    // Images only, camera capture through the given FileProvider authority, and at
                    // most one selection; the chosen paths come back to onActivityResult under
                    // request code 26, which must match the when branch there.
                    Matisse.from(this@DiscernPictureActivity)
                            .choose(MimeTypeManager.ofImage(), false)
                            .capture(true)
                            .countable(true)
                            .captureStrategy(CaptureStrategy(true, "com.mivevel.nurserystock.fileprovider"))
                            .maxSelectable(1)
                            .isCrop(false)
                            .cropOutPutX(355)
                            .cropOutPutY(161)
                            .cropStyle(CropImageView.Style.RECTANGLE)
                            .isCropSaveRectangle(true)
                            .gridExpectedSize(this@DiscernPictureActivity.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.8f)
                            .imageEngine(GlideEngine())
                            .forResult(26)
                }else{
                    this@DiscernPictureActivity.showToast("未获得必要权限，无法继续")
                }
            }
        })
    }

    /**
     * The right-hand toolbar action runs the same permission and pick flow again, so another image
     * can be chosen and uploaded.
     */
    override fun rightClick() {startPhoto()}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no Intent there are no paths to read, so the method returns before the result code
        // is checked.
        if(data==null){ return }
        if (resultCode == AppCompatActivity.RESULT_OK) {
            when (requestCode) {
                26 -> {
                    // maxSelectable(1) keeps this list to one path in normal use; if more paths
                    // arrived, each one would start its own preview and upload.
                    val obtainPathResult = Matisse.obtainPathResult(data)
                    (0 until obtainPathResult.size).forEach {
                        val mFile = FileUtil.getFileByPath(obtainPathResult[it])
                        if (mFile != null) {
                            try {
                                // The compressed copy is what gets previewed and uploaded, not the
                                // original file; an IOException only shows a toast, and that image
                                // is skipped.
                                val zipFile = Compressor(this).compressToFile(mFile)
                                dealOnResult(zipFile.path)
                            } catch (e: IOException) {
                                e.printStackTrace()
                                showToast("图片处理失败，请重新选择")
                            }
                        }
                    }
                }
            }
        }
    }

    private fun dealOnResult(pathStr:String) {// 预览并上传所选图片
        var options = RequestOptions()
        // The same drawable is used while the image loads and if loading fails.
        options.error(R.drawable.img_load_nor)
        options.placeholder(R.drawable.img_load_nor)
        Glide.with(mContext).load(pathStr).apply(options).into(image_iv!!)

        var dialog: Dialog? = null //创建loading风火轮
        // The dialog is captured by the callback below, and both onFailure and onResponse dismiss
        // it.
        dialog = DialogUtils.showLoading(mContext, "正在上传图片...")
        dialog.show()

        val file = File(pathStr)
        val requestFile = okhttp3.RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The file goes in the form part named "file", under its own file name.
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)

        val map = hashMapOf<String, String>()
        // The sign is computed from an empty map and sent as a text/plain part next to the file.
        val sign = Utils.getSign(map)
        val params = RequestBody.create(MediaType.parse("text/plain"), sign)

        // The upload runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread.
        RetrofitHelper.getService().uploadImg2(params, body).enqueue(object : Callback<BaseBean> {
            override fun onFailure(call: Call<BaseBean>, t: Throwable) {
                DialogUtils.dismissLoading(dialog)
                this@DiscernPictureActivity.showToast("图片上传失败")
            }

            override fun onResponse(call: Call<BaseBean>, response: Response<BaseBean>) {
                DialogUtils.dismissLoading(dialog)
                val body = response.body()
                // The reply is expected to carry JSON text in msg whose "result" key holds an
                // array; a non-2xx status, a null body, unparsable msg or a missing key all lead
                // to null.
                val resultArray = try {
                    if (response.isSuccessful) JSONObject(body?.msg).optJSONArray("result") else null
                } catch (e: Exception) {
                    null
                }
                if (resultArray == null) {
                    this@DiscernPictureActivity.showToast("图片上传失败")
                    return
                }
                this@DiscernPictureActivity.showToast("图片上传成功")
                val result = resultArray.toString()
                // The TypeToken keeps the generic List<DiscernPictureBean> type, so Gson can build
                // typed items from the re-serialised array.
                val listType = object : TypeToken<List<DiscernPictureBean>>() {}.type
                val gson = Gson()
                val list: List<DiscernPictureBean> = gson.fromJson(result,listType)
                val discernPictureAdapter = DiscernPictureAdapter(recycle_view,list,R.layout.adapter_discern_picture)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener and clearing the field drops the permission callback's reference
        // to this activity.
        if (permissionUtil!=null){
            permissionUtil!!.removeListener()
            permissionUtil = null
        }
    }

}
