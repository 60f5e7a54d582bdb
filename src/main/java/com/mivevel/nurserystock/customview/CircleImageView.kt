/*
 * Draws the view's drawable clipped to a circle or a rounded rectangle, with an optional stroke
 * border, and falls back to plain ImageView drawing when the type is none or the drawable cannot
 * be turned into a bitmap. The shape type, border color, border width and corner radius are read
 * once from XML attributes in init. On each draw, onDraw turns the current drawable into a bitmap
 * through getBitmap and reuses or rebuilds a BitmapShader for it. It scales that shader to the
 * area inside the border, strokes the border, then shifts the canvas by the border width and fills
 * the shape with the shader paint.
 */
package com.mivevel.nurserystock.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.mivevel.nurserystock.R

class CircleImageView(context: Context, attrs: AttributeSet)
    : AppCompatImageView(context, attrs) {

    /**
     * Together with mShader this is a cache: the shader is rebuilt only when getBitmap returns a
     * different bitmap instance, and for a ColorDrawable that happens on every draw, because a new
     * bitmap is created each time.
     */
    private var mRawBitmap: Bitmap? = null
    private var mShader: BitmapShader? = null
    private val mPaintBitmap = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPaintBorder = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mRectBorder = RectF()
    private val mRectBitmap = RectF()
    /**
     * Reused on every draw to hold the shader's scale, so onDraw allocates no new matrix.
     */
    private val mMatrix = Matrix()

    private val mType: Int
    private val mBorderColor: Int
    private val mBorderWidth: Int
    private val mRectRoundRadius: Int

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView)
        mType = typedArray.getInt(R.styleable.CircleImageView_type, DEFAULT_TYPE)
        mBorderColor = typedArray.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR)
        // Defaults are given in dp and converted here; with the zero defaults both width and
        // radius resolve to 0 px.
        mBorderWidth = typedArray.getDimensionPixelSize(R.styleable.CircleImageView_border_width, dip2px(DEFAULT_BORDER_WIDTH))
        mRectRoundRadius = typedArray.getDimensionPixelSize(R.styleable.CircleImageView_round_radius, dip2px(DEFAULT_RECT_ROUND_RADIUS))
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = getBitmap(drawable)
        if (null == bitmap || mType == TYPE_NONE) {
            super.onDraw(canvas)
            return
        }

        val width = width
        val height = height
        // The circle uses a square of the smaller side at the top-left, so a 200x300 view gets a
        // 200 px circle.
        val viewSize = width.coerceAtMost(height)
        val imageWidth = (if (mType == TYPE_CIRCLE) viewSize else width).toFloat()
        val imageHeight = (if (mType == TYPE_CIRCLE) viewSize else height).toFloat()
        val borderWidthHalf = mBorderWidth / 2.0f
        // The border is subtracted on both sides, so a 200 px image with a 4 px border leaves 192
        // px for the bitmap.
        val imageBorderWidth = (mBorderWidth * 2).toFloat()

        if (null == mShader || bitmap != mRawBitmap) {
            mRawBitmap = bitmap
            mShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val shader = mShader
        if (null != shader) {
            // scale
            val scale = (imageWidth - imageBorderWidth) / bitmap.width
            val scaleY = (imageHeight - imageBorderWidth) / bitmap.height
            mMatrix.setScale(scale, scaleY)
            shader.setLocalMatrix(mMatrix)
        }
        mPaintBitmap.shader = mShader

        mPaintBorder.style = Paint.Style.STROKE
        mPaintBorder.strokeWidth = mBorderWidth.toFloat()
        // A stroke width of 0 draws a hairline in Android, so a zero border is also made
        // transparent to hide it completely.
        mPaintBorder.color = if (mBorderWidth > 0) mBorderColor else Color.TRANSPARENT

        if (mType == TYPE_CIRCLE) {
            val radius = viewSize / 2.0f
            // The stroke is centred on the path, so shrinking the radius by half the width keeps
            // it inside the view: radius 100 with a 4 px border strokes 96 to 100.
            canvas.drawCircle(radius, radius, radius - borderWidthHalf, mPaintBorder)

            canvas.translate(mBorderWidth.toFloat(), mBorderWidth.toFloat())  // 图片要相对于边框进行平移
            // In the shifted coordinates the centre lands back on the view centre, and the radius
            // ends at the border's inner edge; the shader's origin sits at the inner top-left
            // corner, matching the scaled bitmap.
            canvas.drawCircle(radius - mBorderWidth, radius - mBorderWidth,
                    radius - mBorderWidth, mPaintBitmap)
        } else if (mType == TYPE_ROUNDED_RECT) {
            // Inset by half the stroke width for the same reason as the circle border.
            mRectBorder.set(borderWidthHalf, borderWidthHalf, imageWidth - borderWidthHalf, imageHeight - borderWidthHalf)
            mRectBitmap.set(0.0f, 0.0f, imageWidth - imageBorderWidth, imageHeight - imageBorderWidth)

            // The corner radii shrink with the inset so the border and image corners follow one
            // curve, and they are clamped at 0: radius 10 with a 4 px border gives 8 for the
            // border and 6 for the image.
            val borderRadius = if (mRectRoundRadius - borderWidthHalf > 0) mRectRoundRadius - borderWidthHalf else 0f
            val imageRadius = if (mRectRoundRadius - mBorderWidth > 0) (mRectRoundRadius - mBorderWidth).toFloat() else 0f
            canvas.drawRoundRect(mRectBorder, borderRadius, borderRadius, mPaintBorder)

            canvas.translate(mBorderWidth.toFloat(), mBorderWidth.toFloat())
            canvas.drawRoundRect(mRectBitmap, imageRadius, imageRadius, mPaintBitmap)
        }
    }


    /**
     * 根据手机密度获取大小
     */
    private fun dip2px(dipVal: Int): Int {
        val scale = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5, so 5.
        return (dipVal * scale + 0.5f).toInt()
    }

    /**
     * Only BitmapDrawable and ColorDrawable are supported; any other drawable returns null, which
     * makes onDraw fall back to normal ImageView drawing.
     */
    private fun getBitmap(drawable: Drawable?): Bitmap? {
        if (null == drawable) {
            return null
        }
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        } else if (drawable is ColorDrawable) {
            val rect = drawable.bounds
            val w = rect.right - rect.left
            val h = rect.bottom - rect.top

            val color = drawable.color
            // The bitmap takes the drawable's bounds size and is filled with its color, including
            // alpha.
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color))
            return bitmap
        }
        return null
    }

    companion object {
        /**
         * These are compared against the integer read from the type attribute in init.
         */
        val TYPE_NONE = 0
        val TYPE_CIRCLE = 1
        val TYPE_ROUNDED_RECT = 2
        private val DEFAULT_TYPE = TYPE_NONE
        private val DEFAULT_BORDER_COLOR = Color.TRANSPARENT
        private val DEFAULT_BORDER_WIDTH = 0
        private val DEFAULT_RECT_ROUND_RADIUS = 0
    }
}
