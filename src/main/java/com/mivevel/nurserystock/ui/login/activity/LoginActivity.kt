/*
 * Runs the password login screen: a tap on the login button passes the phone and password fields
 * through checkLogin, then hands them to the presenter's passwordLogin. The presenter answers
 * through passwordLoginSuccess, which saves the user with UserUtils and closes the screen, or
 * through passwordLoginFail, which only shows a toast. Text watchers on both fields call
 * btnStatusChange on every edit to recolour the login button. Other taps open registration, SMS
 * login or the protocol page, toggle password visibility, or open LoginProblemDialog from the
 * right-hand action.
 */
package com.mivevel.nurserystock.ui.login.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpActivity
import com.mivevel.nurserystock.bean.UserEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.dialog.LoginProblemDialog
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.PasswordLoginContract
import com.mivevel.nurserystock.mvp.presenter.PasswordLoginPresenter
import com.mivevel.nurserystock.ui.web.ProtocolActivity
import com.mivevel.nurserystock.utils.StringUtils
import com.mivevel.nurserystock.utils.UserUtils
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseMvpActivity<PasswordLoginContract.View,PasswordLoginContract.Presenter>(),
    PasswordLoginContract.View, View.OnClickListener {
    // Holds whether the password is currently shown as plain text, so each tap on tv_show_hidden
    // flips the transformation method, the label and this flag together.
    private var showPwd = false
    override fun createPresenter(): PasswordLoginContract.Presenter = PasswordLoginPresenter()
    override fun initView() {
        super.initView()
        btn_login.setOnClickListener(this)
        tv_register.setOnClickListener(this)
        tv_sms_login.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
        tv_show_hidden.setOnClickListener(this)
        // Only adds the watchers; the button keeps its layout background until the first edit to
        // either field.
        setBtnStatus()
    }

    override fun start() {
    }

    override fun initData() {

    }

    override fun passwordLoginSuccess(entity: UserEntity) {
        showToast(context = this,msg = this.getString(R.string.login_successful))
        // Saves the user before finish so the user info is stored by the time this screen closes.
        UserUtils.saveUserInfo(entity)
        finish()
    }

    override fun passwordLoginFail() {
        showToast(this,this.getString(R.string.login_failed))
    }

    override fun onClick(v: View) {
        when (v.id){
            R.id.btn_login->{
                if (checkLogin()){
                    // The safe call sends nothing if no presenter is set, and both values go out
                    // as typed, without trimming.
                    mPresenter?.passwordLogin(et_phone.text.toString(), et_password.text.toString())
                }
            }
            R.id.tv_register->{
                startActivity(Intent(mContext, RegisterActivity::class.java))
            }
            R.id.tv_sms_login->{
                startActivity(Intent(mContext, SmsLoginActivity::class.java))
            }
            R.id.tv_agreement->{
                val intent = Intent(mContext, ProtocolActivity::class.java)
                // Passes PROTOCOL_REGISTER's code under the key "type" for ProtocolActivity to
                // read.
                intent.putExtra("type",CodeType.PROTOCOL_REGISTER.code)
                startActivity(intent)
            }
            R.id.tv_show_hidden->{
                // When the password is visible, this masks it again and sets the label to the show
                // text; otherwise it unmasks it and sets the hide text.
                if (showPwd){
                    et_password.transformationMethod = PasswordTransformationMethod.getInstance()
                    tv_show_hidden.text = "显示"
                    showPwd = false
                }else{
                    et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    tv_show_hidden.text = "隐藏"
                    showPwd = true
                }
            }
        }
    }

    override fun attachLayoutRes(): Int= R.layout.activity_login

    override fun rightClick() {
        super.rightClick()
        LoginProblemDialog(mContext).show()
    }

    // Checks run in order and stop at the first failure, so each tap shows only one toast. For
    // example, an empty phone field with the agreement unchecked shows just the phone prompt.
    // Trimming drops every character at or below a space, control characters included.
    private fun checkLogin():Boolean{
        val phone = et_phone.text.toString().trim { it <= ' ' }
        val code = et_password.text.toString().trim { it <= ' ' }
        when {
            TextUtils.isEmpty(phone) -> {
                showToast(this,this.getString(R.string.tips_phone_number))
                return false
            }
            TextUtils.isEmpty(code) -> {
                showToast(this,this.getString(R.string.tips_code))
                return false
            }
            // Trims the field again instead of reusing phone, so it passes the same value to
            // StringUtils.checkPhoneNum.
            !StringUtils.checkPhoneNum(et_phone.text.toString().trim { it <= ' ' }) ->{
                showToast(this,this.getString(R.string.tips_right_number))
                return false
            }
            !cb_agreement.isChecked->{
                showToast(this,"需同意《点花木用户服务协议》")
                return false
            }
            else -> {
                return true
            }
        }

    }

    private fun setBtnStatus(){
        et_password.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                btnStatusChange()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        et_phone.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                btnStatusChange()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    fun btnStatusChange(){
        // Counts the untrimmed lengths and changes only the background. An 11-digit phone with a
        // 5-character password stays gray, and the button can still be tapped, so checkLogin
        // decides whether a login is sent.
        if (et_phone.text.length >= 11 && et_password.text.length >= 6) btn_login.setBackgroundResource(R.drawable.shape_rectangle_green_45)
        else btn_login.setBackgroundResource(R.drawable.shape_rectangle_graydb_45)
    }

}
