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

/**
 * Decodes a picture from a resource id or a file path and passes it to IEditImageBack. The
 * callback gets null when nothing was decoded.
 */
class ImageTaskData {

    private var imageTaskData: IEditImageBack?
    constructor(imageTaskDatas: IEditImageBack){
        imageTaskData = imageTaskDatas
    }
    private val exBackservice = Executors.newFixedThreadPool(6)



    fun loadImageForResource(resourceId:Int) {
        var resoutbitmap:Bitmap?=null
        // An id of zero or below is not decoded, and the callback receives null.
        if(resourceId>0){
            try {
                resoutbitmap = BitmapFactory.decodeResource(myAppContext()!!.resources, resourceId,null)
            }catch (e :Exception){
                e.printStackTrace()
                imageTaskData?.imageBack(resoutbitmap,true)
                return
            }
        }
        imageTaskData?.imageBack(resoutbitmap,true)
    }

    fun loadImageForCameraPath(path:String?){
        var resoutbitmap:Bitmap?=null
        try {
            // The steps run in order: decode at about screen size, rotate by the EXIF orientation,
            // then shrink by a whole-number factor.
            if(!TextUtils.isEmpty(path)){
                val screenData = loadScreenWidthAndHeight()
                val px = screenData[0]
                val py = screenData[1]
                // Without a screen size nothing is decoded, and the callback receives null.
                if (px!=null) {
                    resoutbitmap = getBitmapForImagePathAndWH(filePath = path, reqWidth = px,py!!)
                }

                if(resoutbitmap!=null){
                    val bitmapForRectore = regbitmapForRetate(resoutbitmap,imageRectoreBitmapForpath(path))
                    resoutbitmap = bitmapForRectore

                    val bitmapMsg = getBitmapMsg(bitmapForRectore.height,bitmapForRectore.width,screenData[0],screenData[1])
                    resoutbitmap = getCameraNewBitmap(bitmapMsg,bitmapForRectore)
                }
            }
            imageTaskData?.imageBack(resoutbitmap,true)
        }catch (e:Exception){
            imageTaskData?.imageBack(resoutbitmap,true)
            e.printStackTrace()
        }



    }

    /**
     * Integer division. Example: 4000x3000 with datas 3 gives 1333x1000. datas must not be 0.
     */
    private fun getCameraNewBitmap( datas:Int,  m_Bitmap: Bitmap):Bitmap{
       return picZooms (m_Bitmap,(m_Bitmap.width/datas),(m_Bitmap.height/datas))
    }

    // Integer downscale factor (at least 1) that brings the bitmap within the screen size
    private fun getBitmapMsg(bitmapheitht:Int?, bitmapwidth:Int?, screenW:Int?, screenH:Int?):Int{
        // Exactly one of the three cases below applies. If both sides fit, the factor stays 1.
        // Example: 4000x3000 on a 1080x1920 screen gives 4000/1080 = 3.7, truncated to 3. Because
        // of the truncation, the result can still be larger than the screen.
        var scades = 1

        if(bitmapheitht!=null&&bitmapwidth!=null){
            if(bitmapheitht> screenH!!&&bitmapwidth> screenW!!){
                scades = (bitmapwidth.toFloat()/screenW).toInt()
                if(scades<1){
                    scades = 1
                }

            }


            if(bitmapheitht<= screenH!!&&bitmapwidth> screenW!!){
                scades = (bitmapwidth.toFloat()/screenW).toInt()
                if(scades<1){
                    scades = 1
                }


            }


            if(bitmapheitht> screenH!!&&bitmapwidth<= screenW!!){
                scades = (bitmapheitht.toFloat()/screenH).toInt()
                if(scades<1){
                    scades = 1
                }


            }
        }


        return scades;
    }

    /**
     * Unlike the camera path, there is no rotation and no extra downscale. The finally block
     * always fires the callback, with null on failure.
     */
    fun loadImageForSetPath( filePath:String?) {
        var bitmaps:Bitmap?=null
        try {
            val screenData = loadScreenWidthAndHeight()
            if(screenData!=null&&screenData[0]!=null){
                bitmaps = getBitmapForImagePathAndWH(filePath = filePath, reqWidth = screenData[0]!!,screenData[1]!!)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }finally {
            imageTaskData?.imageBack(bitmaps,true)
        }

    }

    /**
     * Maps the EXIF orientation to clockwise degrees. Any other value, or a read failure, gives 0.
     */
    private fun imageRectoreBitmapForpath(  path:String?):Int {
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
     * Returns a rotated copy and recycles the input when a new bitmap was made. For 0 degrees,
     * createBitmap may return the same object, and then nothing is recycled.
     */
    private fun regbitmapForRetate( bm:Bitmap,  degree:Int):Bitmap {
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
        // The caller must not use bm after this call unless the same object came back.
        if(bm!=bitmap){
            bm.recycle()
        }

        return bitmap
    }

}
