/*
 * Counts down 60 seconds, ticking each second, keeping a button disabled with the remaining whole
 * seconds shown, then re-enables it; callers must call start().
 */
package com.mivevel.nurserystock.utils

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 获取验证码按钮倒计时（60秒），期间按钮不可点
 */
class CountTimer(private val button: TextView) : CountDownTimer(60000, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        button.isEnabled = false
        button.text = "${millisUntilFinished / 1000}秒后重新获取"
    }

    override fun onFinish() {
        button.isEnabled = true
        button.text = "重新获取"
    }
}
