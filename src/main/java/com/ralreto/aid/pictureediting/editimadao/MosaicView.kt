package com.ralreto.aid.pictureediting.editimadao

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Shows the picture fitted to the view. A finger dragged over it turns each block it passes into
 * mosaic: the whole block takes the colour of the picture at the block's centre.
 */
class MosaicView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var mosaicBitmap: Bitmap? = null
    private val showMatrix = Matrix()
    private val touchMatrix = Matrix()
    private val blockSize = 16
    private var lastX = 0f
    private var lastY = 0f

    /** Works on a copy, so the picture handed in keeps its pixels. */
    fun setImageBitmap(bitmap: Bitmap) {
        mosaicBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        fitPicture()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitPicture()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = mosaicBitmap ?: return
        canvas.drawBitmap(bitmap, showMatrix, null)
    }

    /** showMatrix fits the picture into the view, touchMatrix maps view points back onto it. */
    private fun fitPicture() {
        val bitmap = mosaicBitmap ?: return
        showMatrix.setRectToRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        showMatrix.invert(touchMatrix)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val bitmap = mosaicBitmap ?: return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            lastX = event.x
            lastY = event.y
        }
        // Points are taken along the way from the last one, so a fast drag leaves no gaps.
        val steps = maxOf(1, (Math.hypot((event.x - lastX).toDouble(), (event.y - lastY).toDouble()) / (blockSize / 2)).toInt())
        val point = FloatArray(2)
        for (step in 1..steps) {
            point[0] = lastX + (event.x - lastX) * step / steps
            point[1] = lastY + (event.y - lastY) * step / steps
            touchMatrix.mapPoints(point)
            mosaicBlock(bitmap, point[0].toInt(), point[1].toInt())
        }
        lastX = event.x
        lastY = event.y
        invalidate()
        return true
    }

    private fun mosaicBlock(bitmap: Bitmap, x: Int, y: Int) {
        if (x < 0 || y < 0 || x >= bitmap.width || y >= bitmap.height) {
            return
        }
        val left = x / blockSize * blockSize
        val top = y / blockSize * blockSize
        val blockWidth = minOf(blockSize, bitmap.width - left)
        val blockHeight = minOf(blockSize, bitmap.height - top)
        val color = bitmap.getPixel(left + blockWidth / 2, top + blockHeight / 2)
        bitmap.setPixels(IntArray(blockWidth * blockHeight) { color }, 0, blockWidth, left, top, blockWidth, blockHeight)
    }
}
