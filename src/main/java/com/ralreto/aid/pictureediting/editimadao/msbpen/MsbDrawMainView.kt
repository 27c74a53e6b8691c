/*
 * A view that stamps a cycle of bitmaps along the finger's path, or in eraser mode strokes one
 * transparent line. updateOrAddPenAllPicture loads the bitmaps and resets state, and it must run
 * before any touch, because ACTION_DOWN reads the bitmap list. Each move that travels at least
 * IMAGEMINSIZE from the last stamp adds a MsbPenBean to the cache, taking the next bitmap in turn.
 * onDraw paints the cached stamps, or only the eraser line while eraser mode is on.
 */
package com.ralreto.aid.pictureediting.editimadao.msbpen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.ralreto.aid.pictureediting.entity.MsbPenBean

import java.util.ArrayList

class MsbDrawMainView : View {
    /**
     * A fully transparent round stroke using SRC_IN, drawn from the touch-down point to the latest
     * move point.
     */
    private var mEraserPaint: Paint? = null
    private var isEraser = false

    /**
     * indexMoveX/Y hold the current touch point, and endX/Y hold the last stamp position (pen) or
     * the latest move point (eraser).
     */
    private var indexMoveX = 0F
    private var indexMoveY = 0F
    private var endX = 0F
    private var endY = 0F
    private var eraserMoveX = 0F
    private var eraserMoveY = 0F

    // 保存笔触的画笔宽度
    private val eraserWidth = 10f

    private var msgDrawList: MsbDrawDataCache? = MsbDrawDataCache()

    /**
     * The minimum distance between stamps. It becomes the smaller side of the first bitmap, so a
     * 120x80 bitmap gives 80. It is also the eraser bitmap's width.
     */
    private var IMAGEMINSIZE = 0;//两图大小最小的话

    /**
     * The index of the next bitmap to stamp, which wraps back to 0 at showDrawPictureSize.
     */
    private var drawingPosition = 0//绘制图片位置

    private var showDrawPictureSize = 0;//多选后总图片数量
    private var needDrawBitmap: ArrayList<Bitmap>? = null//需要绘制的bitmap
    private var eraserBitmap: Bitmap? = null//橡皮位置大小

    private var callAllDraw = false

    constructor(context: Context) : super(context) {
        mEraserPaint = Paint()
        mEraserPaint!!.alpha = 0
        mEraserPaint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        mEraserPaint!!.isAntiAlias = true
        mEraserPaint!!.isDither = true
        mEraserPaint!!.style = Paint.Style.STROKE
        mEraserPaint!!.strokeJoin = Paint.Join.ROUND
        mEraserPaint!!.strokeCap = Paint.Cap.ROUND
        mEraserPaint!!.strokeWidth = eraserWidth
        IMAGEMINSIZE = 47
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mEraserPaint = Paint()
        mEraserPaint!!.alpha = 0
        mEraserPaint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        mEraserPaint!!.isAntiAlias = true
        mEraserPaint!!.isDither = true
        mEraserPaint!!.style = Paint.Style.STROKE
        mEraserPaint!!.strokeJoin = Paint.Join.ROUND
        mEraserPaint!!.strokeCap = Paint.Cap.ROUND
        mEraserPaint!!.strokeWidth = eraserWidth
        IMAGEMINSIZE = 47
    }


    /**
     * 橡皮设置资源
     * */
    fun updateEraserView(height: Int) {
        // In eraser mode onDraw skips the cached stamps entirely.
        isEraser=true
        eraserBitmap=Bitmap.createBitmap(IMAGEMINSIZE,height,Bitmap.Config.ARGB_8888)
        invalidate()
    }

    /**
     * @param drawBitmap 图片集合
     */
    fun updateOrAddPenAllPicture(drawBitmap: ArrayList<Bitmap>) {
        isEraser=false
        // With endX/Y at 0, the first stamp comes once the finger is IMAGEMINSIZE away from the
        // view's top-left corner.
        indexMoveX = 0F
        indexMoveY = 0F
        endX = 0F
        endY = 0F
        drawingPosition = 0
        showDrawPictureSize = drawBitmap.size
        needDrawBitmap = drawBitmap
        callAllDraw = false
        // Throws if the list is empty, since index 0 is read.
        val imgWidth = drawBitmap[0].width
        val imgHeight = needDrawBitmap!![0].height
        IMAGEMINSIZE = if (imgWidth >= imgHeight) imgHeight else imgWidth
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isEraser){
            canvas.drawLine(eraserMoveX,eraserMoveY,endX,endY,mEraserPaint!!)
        }else{
            val cacheList: ArrayList<MsbPenBean> = msgDrawList!!.cacheList!!
            if (cacheList.size > 0) {
                for (penBean in cacheList) {
                    // Bitmaps that removeData has already recycled are skipped.
                    if (penBean.bitmap!!.isRecycled) {
                        continue
                    }
                    canvas.drawBitmap(penBean.bitmap!!, penBean.drawX, penBean.drawY, null)
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        indexMoveX = event!!.x
        indexMoveY = event.y
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                if (isEraser){
                    eraserMoveX=indexMoveX
                    eraserMoveY=indexMoveY
                }
                // The count used for wrapping is refreshed from the list at the start of each
                // stroke.
                showDrawPictureSize = needDrawBitmap!!.size
            }
            MotionEvent.ACTION_MOVE -> if (isEraser){
                endX=indexMoveX
                endY=indexMoveY
                invalidate()
            }else{
                // The straight-line distance from the last stamp. With the last stamp at (0,0) and
                // the finger at (30,40) it is 50, which passes a spacing of 47.
                val distance = Math.sqrt(((indexMoveX - endX) * (indexMoveX - endX) + (indexMoveY - endY) * (indexMoveY - endY)).toDouble())
                if (distance >= IMAGEMINSIZE) {
                    val mBean = MsbPenBean()
                    mBean.drawX = indexMoveX
                    mBean.drawY = indexMoveY
                    mBean.bitmap = if (needDrawBitmap != null) needDrawBitmap!![drawingPosition] else null
                    if (msgDrawList != null) {
                        msgDrawList!!.addCacheOneData(mBean)
                    }
                    // With 3 bitmaps the positions run 0, 1, 2, 0, and so on.
                    drawingPosition++
                    if (drawingPosition >= showDrawPictureSize) {
                        drawingPosition = 0
                    }
                    // The next distance is measured from this stamp, which keeps stamps at least
                    // IMAGEMINSIZE apart.
                    endX = indexMoveX
                    endY = indexMoveY
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP -> {
                // endX/Y are left as they are, so the next stroke's first stamp is spaced from the
                // previous stroke's last stamp.
                indexMoveX = -0.0f
                indexMoveY = -0.0f
                invalidate()
            }
            else -> {
            }
        }
        // Returning true keeps the MOVE and UP events coming to this view.
        return true
    }

    /**
     * 清空绘制缓存
     */
    fun cleanIndexlistData() {
        if (msgDrawList != null) {
            // Passing false keeps the list, so drawing can go on after the clear.
            msgDrawList!!.removeAllCacheDrawList(false)
        }
        invalidate()
    }


    fun removeData() {
        val cacheList: ArrayList<MsbPenBean>? = msgDrawList?.cacheList
        if (cacheList != null && cacheList.size > 0) {
            // The cached bitmaps are the same objects as the loaded ones, so those get recycled
            // too.
            for (penBean in cacheList) {
                val bitmap = penBean.bitmap
                if (bitmap != null && !bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }
        }
        if (msgDrawList != null) {
            msgDrawList!!.removeAllCacheDrawList(true)
        }
    }
}
