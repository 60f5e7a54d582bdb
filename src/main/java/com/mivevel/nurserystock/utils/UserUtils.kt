/*
 * Saves a logged-in user's profile into preference-backed delegated properties and later reads the
 * stored authentication status back to decide whether a caller may go on. saveUserInfo writes
 * every field through a Preference delegate keyed by a fixed string. identification reads the same
 * "user_authStatus" key, so it reflects whatever saveUserInfo last stored. Until a profile has
 * been saved, that key reads as its "" default.
 */
package com.mivevel.nurserystock.utils

import android.content.Context
import android.content.Intent
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.bean.UserEntity
import com.mivevel.nurserystock.dialog.HintPopupDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.ui.person.activity.CompleteInfoActivity

object UserUtils {

    fun saveUserInfo(bean: UserEntity){

        var userId: String by Preference("user_id", "")
        var userPhone: String by Preference("user_phone", "")
        var userNickName: String by Preference("user_nickName", "")
        var userHeadIcon: String by Preference("user_headIcon", "")
        var userLevel: String by Preference("user_Level", "")
        var userProvince: String by Preference("user_province", "")
        var userCity: String by Preference("user_city", "")
        var userDistrict: String by Preference("user_district", "")
        var userStatus: String by Preference("user_status", "")
        var userTotalSeed: String by Preference("user_totalSeed", "")
        var userAuthStatus: String by Preference("user_authStatus", "")
        var token: String by Preference("token", "")
        var roleUrl: String by Preference("user_haoyiyou_url", "")
        var memberUrl: String by Preference("user_member_url", "")

        var isLogin: Boolean by Preference("login", false)

        // The login flag is written before any field, so if a later `!!` throws a
        // NullPointerException on a null bean field, the user is already marked logged in and only
        // the fields before the null one are saved.
        isLogin = true
        userId = bean.id!!
        userPhone = bean.phone!!
        userNickName = bean.nickName!!
        userHeadIcon = bean.headIcon!!
        userLevel = bean.userLevel!!
        userProvince = bean.province!!
        userCity = bean.city!!
        userDistrict = bean.district!!
        userStatus = bean.status!!
        userTotalSeed = bean.totalSeed
        userAuthStatus = bean.authStatus!!
        roleUrl = bean.roleUrl!!
        memberUrl = bean.memberUrl!!

        // An empty token keeps the previously stored one
        if (bean.token!!.length > 0){
            // The token is only overwritten when the new one is non-empty; a null token still
            // throws at the `!!` in the check.
            token = bean.token!!
        }
    }

    fun identification(context: Context):Boolean{
        val status: String by Preference("user_authStatus", "")
        // Each branch handles one stored status code. A code other than "", "0", "1" or "2"
        // matches no branch, shows nothing and falls through to false.
        when(status){
            "" ->{
                // With no status stored, a dialog is shown whose confirm action opens
                // CompleteInfoActivity; the call still returns false.
                HintPopupDialog.create(
                    context, context.getString(R.string.unrealized_authentication),
                    "",
                    context.getString(R.string.gcertification),
                    { context.startActivity(Intent(context, CompleteInfoActivity::class.java)) },
                    context.getString(R.string.cancel),null,true,false,false)
                    .show()
            }
            "0" ->{
                // Status "0" is the only path that returns true.
                return true
            }
            "1" ->{
                HintPopupDialog.create(
                    context, context.getString(R.string.authentication_failed),
                    context.getString(R.string.recertification_tips),
                    context.getString(R.string.view_reason),
                    { context.startActivity(Intent(context, CompleteInfoActivity::class.java)) },
                    context.getString(R.string.cancel),null,true,false,false)
                    .show()
            }
            "2" ->{
                // Status "2" only shows a toast and returns false.
                context.showToast(context.getString(R.string.verified_under_review))
            }
        }
        return false
    }
}
