/*
 * Splash screen that shows an optional opening image and then waits. After the delay it either
 * asks the user to agree to the service terms and privacy policy or goes straight to MainActivity,
 * depending on the isIQOQ flag. Agreeing opens MainActivity, while declining only closes this
 * screen.
 */
package com.mivevel.nurserystock.ui.login.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseActivity
import com.mivevel.nurserystock.constant.Constants
import com.mivevel.nurserystock.dialog.PrivacyDialog
import com.mivevel.nurserystock.dialog.textClick
import com.mivevel.nurserystock.ui.MainActivity
import com.mivevel.nurserystock.utils.Preference
import kotlinx.android.synthetic.main.activity_splash.*

/**
 * 启动页
 */
class SplashActivity : BaseActivity() {

    // Read through the Preference delegate under the key "IQOQ" with a default of true, and true
    // means the agreement dialog is shown.
    private var isIQOQ by Preference("IQOQ",true)

    override fun setStatusBar() {
        ImmersionBar.with(this).init()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {
    }

    override fun initView() {
        // With a stored image path, the image is loaded from the server address plus that path and
        // the dialog waits 2000 ms. With no path it waits 3000 ms.
        val kaipingUrl by Preference("kai_ping_url","")
        if (kaipingUrl.isNotBlank()){
            Glide.with(mContext).load(Constants.serverAddress+kaipingUrl).into(image)
            Handler().postDelayed({
                // The delayed task still runs if the user has already left, so the isFinishing
                // check keeps the dialog off an activity that is closing.
                if (!isFinishing) showPrivacyDialog(this)
            }, 2000)
        }else{
            Handler().postDelayed({
                if (!isFinishing) showPrivacyDialog(this)
            }, 3000)
        }
    }

    override fun start() {
    }

    private fun showPrivacyDialog(context: Context) {
       if (isIQOQ){
           val style1 ="为了更好的保障您的个人权益，在您使用我们的产品前，请务必阅读《服务条款和隐私政策》的所有条款。您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意并继续”，开始使用我们的产品和服务！"
           val builder1 = SpannableStringBuilder(style1)
           // The highlighted range starts at the first 《 and spans the 11 characters of the
           // bracketed title, so both the color span and the click span cover exactly 《服务条款和隐私政策》.
           val start =style1.indexOf("《")
           val end = "《服务条款和隐私政策》".length
           //设置指定位置文字的颜色
           builder1.setSpan(ForegroundColorSpan(Color.parseColor("#62839A")), start, start + end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
           builder1.setSpan(textClick(this),start,start + end,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
           val style2 = SpannableStringBuilder("不同意并退出APP>>")
           //设置指定位置文字的颜色
           style2.setSpan(ForegroundColorSpan(Color.parseColor("#62839A")), 0,"不同意并退出APP>>".length , Spanned.SPAN_INCLUSIVE_INCLUSIVE)

           val privacyDialog = PrivacyDialog(
               context,
               "用户协议和隐私条款提示",
               builder1,
               "同意并继续",
               style2
           )
           privacyDialog.show()
           // With cancel turned off, only the two buttons can close the dialog.
           privacyDialog.setCancelable(false)
           privacyDialog.setClickListener(object : PrivacyDialog.ClickInterface {
               override fun doCofirm() {
                   privacyDialog.dismiss()
                   finish()
                   val intent = Intent(context, MainActivity().javaClass)
                   startActivity(intent)
               }

               // Declining closes the splash without starting MainActivity.
               override fun doCancel() {
                   privacyDialog.dismiss()
                   finish()
               }

           })
       }else{
           finish()
           startActivity(Intent(context, MainActivity().javaClass))
       }
    }
}
