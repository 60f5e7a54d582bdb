/*
 * Gives the view a rounded-rectangle outline of its current size; content is clipped only when the
 * view has clipToOutline set.
 */
package com.mivevel.nurserystock.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 圆角视频播放器
 */
class JzViewOutlineProvider(private val radius: Float) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
