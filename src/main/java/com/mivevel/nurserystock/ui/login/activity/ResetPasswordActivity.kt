/*
 * Drives a password-reset screen where the user enters a phone number, requests a verification
 * code, then submits the code with a new password. Clicks validate input locally and pass the work
 * to the presenter, which reports back through the four success and failure callbacks. Those
 * callbacks show toasts, and a successful reset also closes the screen. Text watchers on all three
 * fields re-evaluate the submit button after each edit, attaching or removing its click listener.
 * Submitting therefore depends on initView having installed those watchers.
 */
package com.mivevel.nurserystock.ui.login.activity

import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.base.BaseMvpSwipeBackActivity
import com.mivevel.nurserystock.ext.showToast
import com.mivevel.nurserystock.mvp.contract.ResetPasswordContract
import com.mivevel.nurserystock.mvp.presenter.ResetPasswordPresenter
import com.mivevel.nurserystock.utils.CountTimer
import com.mivevel.nurserystock.utils.StringUtils
import kotlinx.android.synthetic.main.activity_forget_password.*

class ResetPasswordActivity : BaseMvpSwipeBackActivity<ResetPasswordContract.View, ResetPasswordContract.Presenter>(), ResetPasswordContract.View, View.OnClickListener {


    override fun createPresenter(): ResetPasswordContract.Presenter = ResetPasswordPresenter()

    override fun attachLayoutRes() = R.layout.activity_forget_password

    override fun initData() {}

    // Only the code button gets a listener here; the submit button gets one later, from
    // btnStatusChange, once edits meet its length thresholds.
    override fun initView() {
        super.initView()
        btn_get_code.setOnClickListener(this)
        setBtnStatus()
    }

    override fun start() {}

    override fun onClick(v: View) {
        when (v.id) {
            // The counter is started right after the request is sent, without waiting for
            // getVerificationCodeSuccess or getVerificationCodeFail.
            R.id.btn_get_code -> {
                if (et_phone.text.toString().isEmpty()) {
                    showToast(this, getString(R.string.tips_phone_number))
                } else if (!StringUtils.checkPhoneNum(et_phone.text.toString())) {
                    showToast(this, getString(R.string.tips_right_number))
                } else {
                    mPresenter?.getVerificationCode(et_phone.text.toString())
                    CountTimer(btn_get_code).start()
                }
            }
            // Reached only while btnStatusChange has set this activity as the listener;
            // checkRegister then applies the stricter checks.
            R.id.btn_register -> {
                if (checkRegister()) {
                    mPresenter?.resetPassword(et_phone.text.toString(), et_password.text.toString(), et_code.text.toString())
                }
            }
        }
    }

    override fun getVerificationCodeSuccess() {
        showToast(this, getString(R.string.verification_code_has_been_sent))
    }

    override fun getVerificationCodeFail() {
        showToast(this, getString(R.string.verification_code_failure))
    }

    // finish() runs only on success, so after a failure the screen stays open with its fields
    // filled for another try.
    override fun resetPasswordSuccess() {
        showToast(this, "重置密码成功！")
        finish()
    }

    override fun resetPasswordFail() {
        showToast(this, "重置密码失败！")
    }

    // Checks run in a fixed order and stop at the first failure, so only one toast appears: empty
    // phone, empty password, empty code, phone format, then password length. Characters at or
    // below space are trimmed from both ends first, so a password of "  12345 " counts as 5
    // characters and fails the 6..20 range.
    private fun checkRegister(): Boolean {
        val phone = et_phone.text.toString().trim { it <= ' ' }
        val yzm = et_code.text.toString().trim { it <= ' ' }
        val newPassword = et_password.text.toString().trim { it <= ' ' }

        if (TextUtils.isEmpty(phone)) {
            showToast(this, getString(R.string.tips_phone_number))
            return false
        }
        if (TextUtils.isEmpty(newPassword)) {
            showToast(this, getString(R.string.tips_password_number))
            return false
        }
        if (TextUtils.isEmpty(yzm)) {
            showToast(this, getString(R.string.tips_code))
            return false
        }
        if (!StringUtils.checkPhoneNum(et_phone.text.toString().trim { it <= ' ' })) {
            showToast(this, getString(R.string.tips_right_number))
            return false
        }
        if (!(newPassword.length in 6..20)) {
            showToast(this, getString(R.string.tips_password_length))

            return false
        }
        return true
    }

    // Each of the three watchers acts only in afterTextChanged, so the button state follows every
    // change to any field.
    private fun setBtnStatus() {
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                btnStatusChange()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                btnStatusChange()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                btnStatusChange()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    // Lengths here are taken untrimmed. An 11-digit phone, a 6-character code and a 21-character
    // password enable the button, but checkRegister then rejects the password as longer than 20. A
    // 5-character code disables the button and removes its listener.
    fun btnStatusChange() {
        if (et_phone.text.length >= 11
                && et_code.text.length >= 6
                && et_password.text.length >= 6) {
            btn_register.setOnClickListener(this)
            btn_register.setBackgroundColor(ContextCompat.getColor(mContext, R.color.button_color))
            btn_register.setTextColor(ContextCompat.getColor(mContext, R.color.white))

        } else {
            btn_register.setOnClickListener(null)
            btn_register.setBackgroundColor(ContextCompat.getColor(mContext, R.color.button_e5_color))
            btn_register.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99))
        }
    }
}
