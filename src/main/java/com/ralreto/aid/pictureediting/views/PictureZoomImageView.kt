package com.ralreto.aid.pictureediting.views

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * Shows the picture fitted to the view. While moving is on, two fingers zoom and one finger drags
 * it; moveToOldImageSize brings back the fitted size and place.
 */
class PictureZoomImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private var isCanMove = true
    private val moveMatrix = Matrix()
    private var lastX = 0f
    private var lastY = 0f
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            startMoving()
            moveMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            imageMatrix = moveMatrix
            return true
        }
    })

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isCanMove || drawable == null) {
            return super.onTouchEvent(event)
        }
        scaleDetector.onTouchEvent(event)
        // The drag follows the first finger that stays down.
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1 && !scaleDetector.isInProgress) {
                startMoving()
                moveMatrix.postTranslate(event.x - lastX, event.y - lastY)
                imageMatrix = moveMatrix
            }
        }
        val stayIndex = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.actionIndex == 0) 1 else 0
        lastX = event.getX(stayIndex)
        lastY = event.getY(stayIndex)
        return true
    }

    /** The first move starts from the fitted matrix. */
    private fun startMoving() {
        if (scaleType != ScaleType.MATRIX) {
            moveMatrix.set(imageMatrix)
            scaleType = ScaleType.MATRIX
        }
    }

    fun moveToOldImageSize() {
        scaleType = ScaleType.FIT_CENTER
        // An identity matrix makes the view work out its fitted matrix again at once.
        imageMatrix = Matrix()
    }

    fun checkMoveStatus(canMove: Boolean) {
        isCanMove = canMove
    }

    fun getImageWidth(): Int = com.ralreto.aid.pictureediting.utils.getImageWidth(this)

    fun getImageHeight(): Int = com.ralreto.aid.pictureediting.utils.getImageHeight(this)
}
