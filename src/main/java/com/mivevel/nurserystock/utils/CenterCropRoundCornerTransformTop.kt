/*
 * Same transformation with only the upper two corners rounded.
 */
package com.mivevel.nurserystock.utils

/**
 * 居中裁剪后上方两角圆角
 */
class CenterCropRoundCornerTransformTop(radius: Int) : CenterCropRoundCornerTransform(radius) {

    override val topOnly = true
}
