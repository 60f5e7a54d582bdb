/*
 * Glide transformation that center-crops the bitmap to the target size, then paints it through a
 * shader into a pooled bitmap inside a rounded rectangle whose radius is in pixels. Class name and
 * radius together form the cache key, the hash and the equality test, so each subclass and each
 * radius is cached separately.
 */
package com.mivevel.nurserystock.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import java.security.MessageDigest

/**
 * 居中裁剪后四角圆角
 */
open class CenterCropRoundCornerTransform(private val radius: Int) : CenterCrop() {

    /** 只圆上方两角 */
    protected open val topOnly = false

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = super.transform(pool, toTransform, outWidth, outHeight)
        val result = pool.get(cropped.width, cropped.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        val r = radius.toFloat()
        canvas.drawRoundRect(RectF(0f, 0f, cropped.width.toFloat(), cropped.height.toFloat()), r, r, paint)
        // Top-only mode repaints the bottom strip of height r as a plain rectangle, squaring the
        // lower corners: for a 200×100 result with radius 20, rows 80 to 100 are filled.
        if (topOnly) {
            canvas.drawRect(0f, cropped.height - r, cropped.width.toFloat(), cropped.height.toFloat(), paint)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((javaClass.name + radius).toByteArray())
    }

    override fun equals(other: Any?): Boolean {
        return other != null && other.javaClass == javaClass &&
            (other as CenterCropRoundCornerTransform).radius == radius
    }

    override fun hashCode(): Int {
        return (javaClass.name + radius).hashCode()
    }
}
