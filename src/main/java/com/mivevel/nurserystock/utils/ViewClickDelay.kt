/*
 * Holds the shared state that clickDelay reads and updates: the interval, the last click time and
 * the last clicked view's hash.
 */
package com.mivevel.nurserystock.utils

object ViewClickDelay {
    var SPACE_TIME: Long = 3000
    var lastClickTime: Long = 0 // 上次点击的时间
    var hash: Int = 0 // 上次点击的view对象
}
