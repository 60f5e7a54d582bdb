/*
 * Keeps a process-wide list of open activities so screens can be finished by class or all at once;
 * entries leave the list only through removeActivity or finishAllActivity.
 */
package com.mivevel.nurserystock.utils

import android.app.Activity

/**
 * 新版界面的 Activity 栈
 */
object ActivityManager {

    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishActivity(cls: Class<*>) {
        // Matches the exact class only, and finished activities stay listed until removed.
        activities.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    fun finishAllActivity() {
        activities.toList().forEach { it.finish() }
        activities.clear()
    }
}
