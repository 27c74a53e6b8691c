/*
 * Loads a bitmap for the editor from a drawable resource, a camera file path, or a chosen file
 * path, and passes it to the IEditImageBack given to the constructor. Each loader reports through
 * imageBack(bitmap, true), passing null when decoding fails or is skipped. Camera paths also get
 * their EXIF rotation applied and are then reduced by an integer factor measured against the
 * screen size. The loaders do their work on the thread that calls them.
 */
package com.ralreto.aid.pictureediting.editimadao

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.text.TextUtils
import com.ralreto.aid.pictureediting.interfaces.IEditImageBack
import com.ralreto.aid.pictureediting.utils.getBitmapForImagePathAndWH
import com.ralreto.aid.pictureediting.utils.loadScreenWidthAndHeight
import com.ralreto.aid.pictureediting.utils.myAppContext
import com.ralreto.aid.pictureediting.utils.picZooms
import java.io.IOException
import java.util.concurrent.Executors

class ImageTaskData {

    private var editImageBack: IEditImageBack?
    constructor(imageBack: IEditImageBack){
        editImageBack = imageBack
    }
    private val exBackservice = Executors.newFixedThreadPool(6)



    /**
     * A resourceId of zero or below skips decoding and reports null.
     */
    fun loadImageForResource(resourceId:Int) {
        var resultBitmap:Bitmap?=null
        if(resourceId>0){
            try {
                resultBitmap = BitmapFactory.decodeResource(myAppContext()!!.resources, resourceId,null)
            }catch (e :Exception){
                e.printStackTrace()
                // Each call triggers exactly one callback, either here or at the end.
                editImageBack?.imageBack(resultBitmap,true)
                return
            }
        }
        editImageBack?.imageBack(resultBitmap,true)
    }

    /**
     * The steps run in order: decode within the screen size, rotate by EXIF, then downscale. If
     * the screen width is null, no decode happens and null is reported.
     */
    fun loadImageForCameraPath(path:String?){
        var resultBitmap:Bitmap?=null
        try {
            if(!TextUtils.isEmpty(path)){
                val screenData = loadScreenWidthAndHeight()
                val px = screenData[0]
                val py = screenData[1]
                if (px!=null) {
                    // If py is null, !! throws; the catch below then reports null.
                    resultBitmap = getBitmapForImagePathAndWH(filePath = path, reqWidth = px,py!!)
                }

                if(resultBitmap!=null){
                    // Rotation comes before the scale calculation, so the screen is compared
                    // against the picture's displayed orientation.
                    val rotatedBitmap = rotateBitmapForDegree(resultBitmap,readExifDegreeForPath(path))
                    resultBitmap = rotatedBitmap

                    val scale = getScaleForScreen(rotatedBitmap.height,rotatedBitmap.width,screenData[0],screenData[1])
                    resultBitmap = scaleDownBitmap(scale,rotatedBitmap)
                }
            }
            editImageBack?.imageBack(resultBitmap,true)
        }catch (e:Exception){
            // This reports whatever bitmap existed when the failure happened. If scaling throws,
            // for example, the rotated but unscaled bitmap is sent.
            editImageBack?.imageBack(resultBitmap,true)
            e.printStackTrace()
        }



    }

    /**
     * Integer division. Example: 4000x3000 with scale 3 gives 1333x1000. scale must not be 0.
     */
    private fun scaleDownBitmap( scale:Int,  bitmap: Bitmap):Bitmap{
       return picZooms (bitmap,(bitmap.width/scale),(bitmap.height/scale))
    }

    // Integer downscale factor (at least 1) that brings the bitmap within the screen size
    private fun getScaleForScreen(bitmapHeight:Int?, bitmapWidth:Int?, screenW:Int?, screenH:Int?):Int{
        var scale = 1

        // When neither side exceeds the screen, scale stays 1.
        if(bitmapHeight!=null&&bitmapWidth!=null){
            // When both sides are too large, the width ratio decides. Example: 4000 wide on a 1080
            // screen gives 3.7, and toInt truncates it to 3.
            if(bitmapHeight> screenH!!&&bitmapWidth> screenW!!){
                scale = (bitmapWidth.toFloat()/screenW).toInt()
                if(scale<1){
                    scale = 1
                }

            }


            // Only the width is too large, so the width ratio is used.
            if(bitmapHeight<= screenH!!&&bitmapWidth> screenW!!){
                scale = (bitmapWidth.toFloat()/screenW).toInt()
                if(scale<1){
                    scale = 1
                }


            }


            // Only the height is too large, so the height ratio is used. A null screen size makes
            // !! throw, which the caller's catch handles.
            if(bitmapHeight> screenH!!&&bitmapWidth<= screenW!!){
                scale = (bitmapHeight.toFloat()/screenH).toInt()
                if(scale<1){
                    scale = 1
                }


            }
        }


        return scale;
    }

    /**
     * Unlike the camera path, this path does no rotation and no extra downscale. The finally block
     * sends one callback even when decoding throws.
     */
    fun loadImageForSetPath( filePath:String?) {
        var bitmap:Bitmap?=null
        try {
            val screenData = loadScreenWidthAndHeight()
            if(screenData!=null&&screenData[0]!=null){
                bitmap = getBitmapForImagePathAndWH(filePath = filePath, reqWidth = screenData[0]!!,screenData[1]!!)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }finally {
            editImageBack?.imageBack(bitmap,true)
        }

    }

    /**
     * Maps the EXIF orientation to rotation degrees. Any other value, and any IOException, gives
     * 0.
     */
    private fun readExifDegreeForPath(  path:String?):Int {
        var degree = 0
        try {
            if (path != null) {
                val exifInterface = ExifInterface(path)
                val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

                if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
                    degree = 180
                }

                if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
                    degree = 270
                }

                if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
                    degree = 90
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }



        return degree

    }
    /**
     * Rotates the bitmap with a matrix. If createBitmap returns the same instance, as it can for 0
     * degrees, bm is kept rather than recycled.
     */
    private fun rotateBitmapForDegree( bm:Bitmap,  degree:Int):Bitmap {
        val m = Matrix()
        m.postRotate(degree.toFloat())
        var bitmap:Bitmap? = null
        try {
            bitmap = Bitmap.createBitmap(bm, 0, 0,bm.width, bm.height, m, true)
        }catch (e:Exception){
            e.printStackTrace()
            val recycleFlag: Boolean? = null
            if(recycleFlag == false){
                bitmap?.recycle()
            }
        }
        if(bitmap==null){
            bitmap = bm
        }
        // The source is recycled only when a new bitmap was made, so callers must not use bm after
        // this call.
        if(bm!=bitmap){
            bm.recycle()
        }

        return bitmap
    }

}
