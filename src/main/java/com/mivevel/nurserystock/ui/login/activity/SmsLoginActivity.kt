/*
 * Phone-and-SMS-code login screen acting as the view side of an MVP pair. Clicks are checked
 * locally and then passed to the presenter. The presenter answers through the success and fail
 * callbacks, which only show toasts except when login succeeds. Text watchers restyle the login
 * button as the user types, while checkLogin does the real gating when the button is pressed.
 */
package com.mivevel.nurserystock.ui.login.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpActivity
import com.mivevel.nurserystock.bean.UserEntity
import com.mivevel.nurserystock.constant.CodeType
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.SmsLoginContract
import com.mivevel.nurserystock.mvp.presenter.SmsLoginPresenter
import com.mivevel.nurserystock.ui.web.ProtocolActivity
import com.mivevel.nurserystock.utils.ActivityManager
import com.mivevel.nurserystock.utils.CountTimer
import com.mivevel.nurserystock.utils.StringUtils
import com.mivevel.nurserystock.utils.UserUtils
import kotlinx.android.synthetic.main.activity_sms_login.*

class SmsLoginActivity : BaseMvpActivity<SmsLoginContract.View, SmsLoginContract.Presenter>(),
    SmsLoginContract.View, View.OnClickListener {

    // Called by the base class to build the presenter. getMPresenter() can still be null, so each
    // call below goes through ?. and is skipped in that case.
    override fun createPresenter(): SmsLoginContract.Presenter {
        return SmsLoginPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_sms_login
    }

    override fun initData() {
    }

    override fun initView() {
        super.initView()
        btn_get_code.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        tv_regrule.setOnClickListener(this)
        setBtnStatus()
    }

    override fun start() {
    }

    override fun getVerificationCodeSuccess() {
        showToast(this, getString(R.string.verification_code_has_been_sent))
    }

    override fun getVerificationCodeFail() {
        showToast(this, getString(R.string.verification_code_failure))
    }

    // Stores the returned user first, then closes the LoginActivity behind this screen and finally
    // this one, so both login screens leave the stack.
    override fun smsLoginSuccess(entity: UserEntity) {
        showToast(this, getString(R.string.login_successful))
        //保存用户信息
        UserUtils.saveUserInfo(entity)
        //关闭登陆页面
        ActivityManager.finishActivity(LoginActivity::class.java)
        finish()
    }

    override fun smsLoginFail() {
        showToast(this, getString(R.string.login_failed))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_get_code -> {
                if (et_phone.text.toString().trim().isEmpty()) {
                    showToast(this, getString(R.string.tips_phone_number))
                    return
                }
                if (!StringUtils.checkPhoneNum(et_phone.text.toString().trim())) {
                    showToast(this, getString(R.string.tips_right_number))
                    return
                }
                getMPresenter()?.getVerificationCode(et_phone.text.toString())
                // The countdown starts as soon as the request is sent, without waiting for
                // getVerificationCodeSuccess or getVerificationCodeFail.
                CountTimer(btn_get_code).start()
            }
            R.id.btn_login -> {
                // Nothing is sent unless checkLogin passes, and checkLogin shows its own toast on
                // failure.
                if (checkLogin()) {
                    getMPresenter()?.smsLogin(
                        et_phone.text.toString(),
                        et_code.text.toString()
                    )
                }
            }
            R.id.tv_regrule -> {
                val intent = Intent(getMContext(), ProtocolActivity::class.java)
                intent.putExtra("type", CodeType.PROTOCOL_REGISTER.code)
                startActivity(intent)
            }
        }
    }

    // Checks run in this order: empty phone, empty code, then phone format, and the first failure
    // wins. For example, a malformed number with an empty code reports the missing code, not the
    // bad number. Both fields are trimmed, so input made only of spaces counts as empty.
    private fun checkLogin(): Boolean {
        val phoneNumber = et_phone.text.toString().trim()
        val code = et_code.text.toString().trim()
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(this, getString(R.string.tips_phone_number))
            return false
        }
        if (TextUtils.isEmpty(code)) {
            showToast(this, getString(R.string.tips_code))
            return false
        }
        if (!StringUtils.checkPhoneNum(et_phone.text.toString().trim())) {
            showToast(this, getString(R.string.tips_right_number))
            return false
        }
        return true
    }

    // Both watchers react only in afterTextChanged and call the same method, so an edit to either
    // field re-evaluates both fields.
    private fun setBtnStatus() {
        et_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                btnStatusChange()
            }

        })

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                btnStatusChange()
            }

        })
    }

    fun btnStatusChange() {
        // Only the background changes, not whether the button can be clicked. Lengths are of the
        // raw, untrimmed text: an 11-character number with a 4-character code turns it green,
        // while a 10-character number or a 3-character code leaves it gray.
        if (et_phone.text.length >= 11 && et_code.text.length >= 4) {
            btn_login.setBackgroundResource(R.drawable.shape_rectangle_green_45)
        } else {
            btn_login.setBackgroundResource(R.drawable.shape_rectangle_graydb_45)
        }
    }

}
