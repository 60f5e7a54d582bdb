/*
 * Settings screen offering a store rating link, password reset, logout and the installed version
 * name. initView makes this activity the click listener for the three rows and fills tv_version.
 * onClick routes each view id to its action. goAppShop opens the app's market page, first in the
 * given store package and, if that launch throws, once more without any package restriction.
 */
package com.mivevel.nurserystock.ui.person.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseSwipeBackActivity
import com.mivevel.nurserystock.ui.login.activity.LoginActivity
import com.mivevel.nurserystock.ui.login.activity.ResetPasswordActivity
import com.mivevel.nurserystock.utils.Preference
import kotlinx.android.synthetic.main.activity_setting_layout.*

/**
 * 设置
 */
class SettingActivity : BaseSwipeBackActivity(), View.OnClickListener {
    @SuppressLint("SetTextI18n")
    override fun initView() {

        setting_evaluate_layout.setOnClickListener(this)
        setting_change_password_layout.setOnClickListener(this)

        setting_logout.setOnClickListener(this)

        // If reading the package info fails, the version text is simply left unset and the screen
        // still opens.
        try {
            tv_version.text = getVersionName()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun getVersionName(): String {
        val packageManager = this.packageManager
        val packageInfo = packageManager.getPackageInfo(this.packageName, 0)
        return packageInfo.versionName
    }

    override fun initData() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_setting_layout
    }

    override fun start() {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.setting_evaluate_layout ->//去评论
                goAppShop(mContext, "com.mivevel.nurserystock", "com.tencent.android.qqdownloader")

            R.id.setting_change_password_layout ->// 重置密码
                startActivity(ResetPasswordActivity::class.java)

            // Stored preferences are cleared before LoginActivity opens and this screen finishes.
            R.id.setting_logout -> {/**退出操作  */
                Preference.clearPreference()
                startActivity(LoginActivity::class.java)
                finish()
            }

            R.id.iv_left -> finish()
            else -> {
            }
        }
    }


    /**
     * 进入应用宝相关应用的商店
     */
    private fun goAppShop(context: Context, myAppPkg: String, shopPkg: String) {
        // An empty app package opens nothing. Example: with shopPkg set, the first call limits the
        // intent to that store; if that throws, the retry with an empty shopPkg lets any handler
        // of market URIs answer.
        if (TextUtils.isEmpty(myAppPkg)) {
            return
        }
        try {
            val uri = Uri.parse("market://details?id=" + myAppPkg)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!TextUtils.isEmpty(shopPkg)) {
                intent.setPackage(shopPkg)
            }
            // Lets the launch work from the passed context even when it is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            // 指定的商店不可用时改用任意商店，已是任意商店则不再重试
            if (!TextUtils.isEmpty(shopPkg)) {
                goAppShop(context, myAppPkg, "")
            }
        }

    }

}
