/*
 * Adds a click listener that drops repeated clicks on the same view within
 * ViewClickDelay.SPACE_TIME milliseconds. It tracks only the single last-clicked view, through the
 * shared singleton.
 */
@file:JvmName("ViewClickDelayKt")

package com.mivevel.nurserystock.utils

import android.view.View

fun View.clickDelay(clickAction: () -> Unit) = setOnClickListener {
    val withViewHash = this.hashCode()
    // A click on a different view always runs and takes over the tracking, so alternating clicks
    // on views A, B, A are never throttled.
    if (withViewHash != ViewClickDelay.hash) {//不同控件，重置上次点击时间
        ViewClickDelay.hash = withViewHash
        ViewClickDelay.lastClickTime = System.currentTimeMillis()
        clickAction()//允许点击
    } else {//相同控件
        // The check is strictly greater than: with SPACE_TIME 3000 and a first click at t=0, a
        // click at t=2500 or t=3000 is dropped and one at t=3100 runs. A dropped click does not
        // move lastClickTime.
        if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > ViewClickDelay.SPACE_TIME) {//两次点击间隔大于SPACE_TIME，允许点击
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction()
        }
    }
}
