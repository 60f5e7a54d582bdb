/*
 * Runs the sign-up screen, where the user enters a phone number, a password and an SMS
 * verification code. Clicks go through onClick, which checks the input locally and then asks the
 * presenter to send a code or register. The presenter answers through the View callbacks, which
 * show toasts and close the screen on success. setBtnStatus, called from initView, adds text
 * watchers to the three fields. Each edit then runs btnStatusChange, which attaches or removes the
 * register button's click listener depending on the field lengths.
 */
package com.mivevel.nurserystock.ui.login.activity

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.RegisterContract
import com.mivevel.nurserystock.mvp.presenter.RegisterPresenter
import com.mivevel.nurserystock.ui.web.ProtocolActivity
import com.mivevel.nurserystock.utils.CountTimer
import com.mivevel.nurserystock.utils.StringUtils
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseMvpSwipeBackActivity<RegisterContract.View, RegisterContract.Presenter>(), RegisterContract.View, View.OnClickListener {

    override fun createPresenter(): RegisterContract.Presenter {
        return RegisterPresenter()
    }

    override fun initView() {
        super.initView()
        btn_get_code.setOnClickListener(this)
        tv_register_know.setOnClickListener(this)
        // Until one of the fields is edited, btn_register has no click listener from this class,
        // so tapping it does nothing.
        setBtnStatus();
    }

    override fun attachLayoutRes(): Int = R.layout.activity_register

    override fun initData() {
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.btn_get_code -> {
                // The empty check comes first, so an empty field shows the "enter phone number"
                // prompt rather than the format error.
                if (et_phone.text.toString().isEmpty()) {
                    val msg: String = getString(R.string.tips_phone_number)
                    showToast(this, msg)
                    return
                }
                if (!StringUtils.checkPhoneNum(et_phone.text.toString())) {
                    val msg: String = getString(R.string.tips_right_number)
                    showToast(this, msg)
                    return
                }
                getMPresenter()?.getVerificationCode(et_phone.text.toString())
                // The countdown starts as soon as the request is sent, without waiting for
                // getVerificationCodeSuccess or getVerificationCodeFail. A failed request still
                // locks the button for the countdown.
                val countTimer = CountTimer(btn_get_code)
                countTimer.start()
            }
            R.id.btn_register -> {
                if (checkRegister()) {
                    getMPresenter()?.register(et_phone.text.toString(), et_password.text.toString(), et_code.text.toString())
                }
            }
            R.id.tv_register_know -> {
                val intent = Intent(getMContext(), ProtocolActivity::class.java)
                // ProtocolActivity reads the "type" extra to pick which agreement to show.
                intent.putExtra("type", CodeType.PROTOCOL_REGISTER.code)
                startActivity(intent)
            }
        }
    }

    override fun start() {
    }

    override fun getVerificationCodeSuccess() {
        val msg: String = getString(R.string.verification_code_has_been_sent)
        showToast(this, msg)
    }

    override fun getVerificationCodeFail() {
        val msg: String = getString(R.string.verification_code_failure)
        showToast(this, msg)
    }

    override fun registerSuccess() {
        val msg: String = getString(R.string.registration_success)
        showToast(this, msg)
        // Closing the activity returns the user to whatever screen launched registration.
        finish()
    }

    override fun registerFail() {
    }

    private fun checkRegister(): Boolean {
        val phoneNum = et_phone.text.toString().trim()
        // pwd reads the code field and confirmPwd reads the password field, so the messages below
        // follow the field contents, not the variable names.
        val pwd = et_code.text.toString().trim()
        val confirmPwd = et_password.text.toString().trim()
        //判断手机号是否是空
        if (TextUtils.isEmpty(phoneNum)) {
            val msg: String = getString(R.string.tips_phone_number)
            showToast(this, msg)
            return false
        }
        //判断密码是否是空
        if (TextUtils.isEmpty(confirmPwd)) {
            val msg: String = getString(R.string.tips_password_number)
            showToast(this, msg)
            return false
        }
        //判断验证码是否是空
        if (TextUtils.isEmpty(pwd)) {
            val msg: String = getString(R.string.tips_code)
            showToast(this, msg)
            return false
        }
        //判断手机号的格式是否正确
        if (!StringUtils.checkPhoneNum(et_phone.text.toString().trim())) {
            val msg: String = getString(R.string.tips_right_number)
            showToast(this, msg)
            return false
        }
        //判断密码是否在6-20位之间
        return if (confirmPwd.length < 6 || confirmPwd.length > 20) {
            val msg: String = getString(R.string.tips_password_length)
            showToast(this, msg)
            false
        } else {
            true
        }
    }

    /**
     * 设置按钮可用性
     */
   private fun setBtnStatus(){
        et_phone.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                btnStatusChange()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
       et_password.addTextChangedListener(object : TextWatcher{
           override fun afterTextChanged(s: Editable) {
               btnStatusChange()
           }

           override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

           }

           override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

           }

       })
       et_code.addTextChangedListener(object : TextWatcher{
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
        // Lengths here are untrimmed, so six spaces in the password field enable the button, but
        // checkRegister then rejects the password as empty. For example, an 11-digit phone, a
        // 6-character code and a 6-character password attach the listener. A 5-character code
        // removes it and greys the button.
        if(et_phone.text.length>=11 && et_code.text.length>=6 && et_password.text.length>=6){
            // The button is gated by setting or clearing its click listener and changing its
            // colours, not by setEnabled.
            btn_register.setOnClickListener(this)
            btn_register.setBackgroundColor(ContextCompat.getColor(getMContext(), R.color.button_color))
            btn_register.setTextColor(ContextCompat.getColor(getMContext(), R.color.white))
        }else{
            btn_register.setOnClickListener(null)
            btn_register.setBackgroundColor(ContextCompat.getColor(getMContext(), R.color.button_e5_color))
            btn_register.setTextColor(ContextCompat.getColor(getMContext(), R.color.gray_99))
        }
    }
}
